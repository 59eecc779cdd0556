/*
 * Loads and shows a rewarded ad through Rewarded, with a reward action and a close action that
 * both record into events. The three cases cover AdMob serving, AdMob failing while MAX serves,
 * and both failing. The expected lists fix the order, with the reward before the close, and show
 * that the close action runs even when no ad can be shown.
 */
package tp.fps90;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void loadAndShow() {
        Rewarded.loadRewardAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The show comes after idling the looper, so the load has answered.
        Rewarded.showRewardAd(activity, () -> events.add("reward"), () -> events.add("closed"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAdMobAdRewardsClosesAndReloads() {
        Rewarded.loadRewardAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // A first load and idle capture the held ad; loadAndShow then loads again and shows.
        RewardedAd first = Rewarded.mRewardedAd;

        loadAndShow();

        assertEquals(List.of("reward", "closed"), events);
        assertNotNull(Rewarded.mRewardedAd);
        // After the show and close, a different ad is held, so closing starts the next load.
        assertNotSame(first, Rewarded.mRewardedAd);
    }

    @Test
    public void anAdMobFailureGivesAMaxAdThatRewardsAndCloses() {
        MobileAds.failure = "No fill";

        loadAndShow();

        assertEquals(List.of("reward", "closed"), events);
    }

    @Test
    public void withNoMaxAdTheCloseActionStillRuns() {
        MobileAds.failure = "No fill";
        AppLovinSdk.failure = "No MAX fill";

        loadAndShow();

        // With no ad, no reward is given, but the close action still runs once.
        assertEquals(List.of("closed"), events);
    }
}
