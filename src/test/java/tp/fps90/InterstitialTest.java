/*
 * Drives Interstitial through load and show on a plain activity and records each listener call as
 * text, so each test compares the exact order of events. The three cases run from AdMob answering,
 * to AdMob failing while AppLovin MAX serves, to both failing. They are set up through
 * MobileAds.failure and AppLovinSdk.failure, which resetAds clears before each test.
 */
package tp.fps90;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Filled by the listener in call order; JUnit makes a new instance, and so a new list, for
     * each test.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Interstitial.setInterstitialListener(new Interstitial.InterstitialListener() {
            @Override
            public void onAdLoaded(String adNetwork) {
                events.add("loaded " + adNetwork);
            }

            @Override
            public void onAdShown(String adNetwork) {
                events.add("shown " + adNetwork);
            }

            @Override
            public void onAdClosed(String adNetwork) {
                events.add("closed " + adNetwork);
            }

            @Override
            public void onAdFailed(String adNetwork, String error) {
                events.add("failed " + adNetwork + ": " + error);
            }
        });
    }

    private void loadAndShow() {
        Interstitial.loadInter(activity);
        // Advances the main looper by one second of simulated time, so that posted and delayed
        // load work is done before the show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Interstitial.showInterstitial(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAdMobAdLoadsShowsClosesAndTheNextIsLoaded() {
        loadAndShow();

        // Four events, because closing the shown ad starts the next load, which reports a second
        // loaded event.
        assertEquals(List.of("loaded AdMob", "shown AdMob", "closed AdMob", "loaded AdMob"), events);
        assertTrue(Interstitial.isReady());
    }

    @Test
    public void anAdMobLoadFailureGivesAMaxAd() {
        MobileAds.failure = "No fill";

        loadAndShow();

        // The AdMob failure adds no event of its own; only AppLovin's events appear, in the same
        // four-step order.
        assertEquals(List.of("loaded AppLovin", "shown AppLovin", "closed AppLovin", "loaded AppLovin"), events);
    }

    @Test
    public void withNoAdAtAllTheListenerGetsNoAd() {
        MobileAds.failure = "No fill";
        AppLovinSdk.failure = "No MAX fill";

        loadAndShow();

        // When both networks fail, the listener gets two failed calls, the second under the name
        // NoAd with the same message, and no shown or closed event.
        assertEquals(List.of("failed AppLovin: AppLovin Load Error: No MAX fill",
                "failed NoAd: AppLovin Load Error: No MAX fill"), events);
    }
}
