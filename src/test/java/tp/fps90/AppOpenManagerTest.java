/*
 * Builds the manager on the test application and checks two moments. After the first launch, the
 * first loaded ad is still held. After the activity stops and starts again, that ad has been shown
 * and a fresh one has taken its place. resetAds runs first because the ad state is static, and
 * AdConfig.apply comes before the constructor, which reads the unit id.
 */
package tp.fps90;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    @Test
    public void showsItsAdOnReturnToTheForegroundAndNotOverTheFirstLaunch() throws Exception {
        TestSupport.resetAds();
        Application application = RuntimeEnvironment.getApplication();
        AdConfig.apply(AdConfig.load(application));
        AppOpenManager manager = new AppOpenManager(application);
        // Idling the main looper lets the first load answer before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        AppOpenAd first = manager.appOpenAd;
        assertNotNull(first);

        ActivityController<Activity> launch = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Same ad: the launch's start found wasInBackground still false, so nothing was shown.
        assertSame(first, manager.appOpenAd);

        launch.pause().stop();
        // The stop brought the count to 0 and set the flag, so this start finds a count of 0 and
        // shows the held ad.
        launch.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Shown and closed, so the next ad was loaded in its place.
        assertNotNull(manager.appOpenAd);
        assertNotSame(first, manager.appOpenAd);
    }
}
