/*
 * Shows an app-open ad each time the app comes back from the background, by counting activity
 * starts and stops through lifecycle callbacks that the constructor registers on itself. The
 * constructor also starts the first load, and the load callback stores the ad in appOpenAd.
 * onActivityStarted takes the ad and clears the field before showing it, and its dismissal
 * callback loads the next one, so at most one ad is held and each is shown once. The unit id is
 * read from AdConfig when a load starts, so AdConfig.apply must run before this constructor.
 */
package tp.fps90;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import unnamed.AdConfig;

/**
 * Loads an AdMob app-open ad with the unit that AdConfig applied and shows it when the app comes
 * back to the foreground: its first activity started after all had stopped. The next ad is loaded
 * when that one closes.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Package-visible so the test can read which ad is held; it is null while none has loaded and
     * after one is taken for showing.
     */
    AppOpenAd appOpenAd;
    /**
     * Counts activities that are started but not yet stopped; 0 means no activity is visible.
     */
    private int startedActivities = 0;
    /**
     * Stays false until the count first drops to 0, so the cold launch's first start shows no ad;
     * nothing here sets it back to false.
     */
    private boolean wasInBackground = false;

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        loadAd(application);
    }

    private void loadAd(Context context) {
        AppOpenAd.load(context, AdConfig.getAppOpenAdUnitId(), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Only logs, and nothing else here starts another load, so appOpenAd stays
                        // as it was after a failure.
                        Log.d("Ads", "App-open ad failed: " + loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Example: the launch start takes the count from 0 to 1 with the flag false, so no ad; the
        // stop takes it to 0 and sets the flag; the next start goes from 0 to 1 and shows the ad.
        // A second activity starting while another is still started sees a count above 0.
        if (startedActivities++ == 0 && wasInBackground && appOpenAd != null) {
            AppOpenAd ad = appOpenAd;
            // Clearing the field before show keeps a later start from showing the same ad twice;
            // the local keeps it for this show.
            appOpenAd = null;
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Only dismissal starts the next load, and it uses the application context
                    // rather than the activity that showed the ad.
                    loadAd(activity.getApplicationContext());
                }
            });
            ad.show(activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Pre-decrement, so it is the stop that brings the count to 0 that marks the app as
        // backgrounded.
        if (--startedActivities == 0) wasInBackground = true;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
