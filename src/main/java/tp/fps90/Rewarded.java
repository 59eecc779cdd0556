/*
 * Loads and shows a rewarded ad through static state, trying AdMob first and AppLovin MAX after an
 * AdMob load or show failure. The caller supplies Runnables to run for the reward and for closing.
 * loadRewardAd sets preferred to ADMOB; its failure sets APPLOVIN and starts MAX init and load.
 * showRewardAd chooses the network from preferred. For AdMob it installs callbacks on each show;
 * for MAX it stores the Runnables in static fields read by the single shared listener. Closing an
 * AdMob ad reloads AdMob, while closing a MAX ad only resets preferred.
 */
package tp.fps90;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class Rewarded {

    /**
     * Non-null means a loaded, unshown AdMob ad. It is cleared on dismiss or show failure.
     */
    public static RewardedAd mRewardedAd=null;
    public static MaxRewardedAd maxRewardedAd;

    private static int retryCount = 0;
    /**
     * Counts MAX retries. Once it reaches 1, initAndLoadMaxRewardedAd stops loading until a MAX
     * load succeeds.
     */
    private static int maxRetryCount = 0;

    private static final int MAX_RETRIES = 1;
    private static final int MAX_MAX_RETRIES = 1;

    /**
     * Runnables for the current MAX show. showRewardAd sets them just before showAd, and they are
     * cleared when the ad is hidden or fails to display.
     */
    private static Runnable pendingOnRewardEarned;
    private static Runnable pendingOnAdClosed;

    public static String lastAdError = "Rewarded ad not loaded yet";



    private static PreferredNetwork preferred = PreferredNetwork.NONE;
    private static Activity lastActivity = null;

    private enum PreferredNetwork {
        NONE, ADMOB, APPLOVIN
    }

    // Load AdMob Rewarded Ad
    public static void loadRewardAd(Context context) {
        // Sets preferred to ADMOB on every call, even when an AdMob ad is already held; in that
        // case it returns without a request. Each call made without a held ad issues a new load.
        if (context instanceof Activity) {
            lastActivity= (Activity) context;
        }
        preferred=PreferredNetwork.ADMOB;
        if (mRewardedAd != null) return;

        MobileAds.initialize(context, s -> {});
        String ADMOB_REWARDED_AD_UNIT_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, ADMOB_REWARDED_AD_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                mRewardedAd = ad;
                retryCount = 0;
                lastAdError = "No error";
                Log.d("Ads", "AdMob rewarded loaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mRewardedAd = null;
                lastAdError = "AdMob load error: " + loadAdError.getMessage();
                Log.d("Ads", "AdMob rewarded failed: " + lastAdError);

                // preferred must be APPLOVIN before this call, since loadAppLovinRewardAd returns
                // at once otherwise.
                preferred = PreferredNetwork.APPLOVIN;
                loadAppLovinRewardAd(context);
            }
        });
    }

    // =====================================================
    // APPLOVIN INIT
    // =====================================================
    private static void loadAppLovinRewardAd(Context context) {
        // An Activity argument takes precedence over lastActivity and is stored. If neither
        // exists, the error text is set and nothing loads.
        if (preferred != PreferredNetwork.APPLOVIN) return;

        Activity activity = (context instanceof Activity)
                ? (Activity) context
                : lastActivity;
        if (activity != null) {
            lastActivity = activity;
        } else if (lastActivity == null) {
            lastAdError = "AppLovin requires Activity context";
            return;
        }
        AppLovinSdk.getInstance(activity).setMediationProvider("max");

        AppLovinSdk.getInstance(activity).initializeSdk(config -> {
                    // Each call requests SDK init, and the MAX load runs only after init
                    // completes.
                    initAndLoadMaxRewardedAd(activity);
        });
    }

    private static void initAndLoadMaxRewardedAd(Activity activity) {
        // Once maxRetryCount reaches MAX_MAX_RETRIES (1), further calls do nothing until a MAX
        // onAdLoaded resets it to 0.
        if (maxRetryCount >= MAX_MAX_RETRIES) {
            return;
        }
        String APPLOVIN_REWARDED_AD_UNIT_ID = "YOUR_APPLOVIN_REWARDED_AD_UNIT_ID";

        // The ad and its listener are created once, bound to the first Activity given. Later calls
        // only call loadAd.
        if (maxRewardedAd == null) {
            maxRewardedAd = MaxRewardedAd.getInstance(
                    APPLOVIN_REWARDED_AD_UNIT_ID, activity
            );

            maxRewardedAd.setListener(new MaxRewardedAdListener() {

                @Override
                public void onAdLoaded(MaxAd ad) {
                    maxRetryCount = 0;
                    lastAdError = "No error";
                    Log.d("Ads", "AppLovin rewarded loaded");
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    lastAdError = "AppLovin load error: " + error.getMessage();
                    Log.d("Ads", "AppLovin rewarded failed: " + lastAdError);

                    // After a reset, the first failure reloads at once with no delay. The second
                    // failure leaves the count at 1, which also blocks initAndLoadMaxRewardedAd
                    // until a load succeeds.
                    if (maxRetryCount < MAX_MAX_RETRIES) {
                        maxRetryCount++;
                        maxRewardedAd.loadAd();
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    lastAdError = "AppLovin show error: " + error.getMessage();

                    // The close Runnable also runs on a display failure, so the caller still gets
                    // a close callback; the reward Runnable is dropped.
                    if (pendingOnAdClosed != null) {
                        pendingOnAdClosed.run();
                    }

                    pendingOnRewardEarned = null;
                    pendingOnAdClosed = null;

                    if (maxRetryCount < MAX_MAX_RETRIES) {
                        maxRetryCount++;
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // fire close
                    if (pendingOnAdClosed != null) {
                        pendingOnAdClosed.run();
                    }

                    pendingOnRewardEarned = null;
                    pendingOnAdClosed = null;

                    // preferred returns to NONE, but no reload starts here. A new MAX load begins
                    // only through another AdMob load or show failure.
                    preferred=PreferredNetwork.NONE;
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if (pendingOnRewardEarned != null) {
                        pendingOnRewardEarned.run();
                    }
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }
            });
        }
        maxRewardedAd.loadAd();
    }

    /**
     * Stores the Activity, then shows on the preferred network. With APPLOVIN preferred and no
     * ready ad, it shows lastAdError as a Toast and runs onAdClosed at once. In the AdMob branch
     * with no ad, only the Toast is shown.
     */
    public static void showRewardAd(Activity activity, Runnable onRewardEarned, Runnable onAdClosed) {

        Rewarded.lastActivity= activity;


        if (preferred == PreferredNetwork.APPLOVIN) {
            if (maxRewardedAd != null && maxRewardedAd.isReady()) {
                pendingOnRewardEarned = onRewardEarned;
                pendingOnAdClosed = onAdClosed;
                maxRewardedAd.showAd();
            } else {
                Toast.makeText(activity, lastAdError, Toast.LENGTH_SHORT).show();
                if (onAdClosed != null) onAdClosed.run();
            }
            return;
        }

        if (mRewardedAd != null) {
            // Callbacks are attached on each show, so they capture this call's Runnables and
            // Activity.
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (onAdClosed != null) onAdClosed.run();
                    mRewardedAd = null;
                    preferred=PreferredNetwork.NONE;
                    loadRewardAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    lastAdError = "AdMob show error: " + adError.getMessage();
                    Log.d("Ads", lastAdError);
                    mRewardedAd = null;
                    // A failed AdMob show falls back to MAX before the close Runnable runs.
                    preferred=PreferredNetwork.APPLOVIN;
                    loadAppLovinRewardAd(activity);

                    Toast.makeText(activity, lastAdError, Toast.LENGTH_SHORT).show();
                    if (onAdClosed != null) onAdClosed.run();
                }
            });

            // The reward Runnable runs from AdMob's reward callback, separately from dismissal.
            mRewardedAd.show(activity, rewardItem -> {
                if (onRewardEarned != null) onRewardEarned.run();
            });

        } else {
            Toast.makeText(activity, lastAdError, Toast.LENGTH_SHORT).show();
        }
    }

    // Expose unified ready state
    public static boolean isReady() {
        // Same rule as the interstitial: only the preferred network counts, and either counts when
        // preferred is NONE.
        if (preferred == PreferredNetwork.APPLOVIN) {
            return maxRewardedAd != null && maxRewardedAd.isReady();
        } else if (preferred == PreferredNetwork.ADMOB) {
            return mRewardedAd != null;
        } else {
            return mRewardedAd != null
                    || (maxRewardedAd != null && maxRewardedAd.isReady());
        }
    }
}
