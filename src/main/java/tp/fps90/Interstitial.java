/*
 * Loads and shows one full-screen interstitial at a time through static state, trying AdMob first
 * and falling back to AppLovin MAX when an AdMob load or show fails. loadInter sets the preferred
 * network to ADMOB and starts the load. Its failure callback switches preferred to APPLOVIN and
 * calls loadAppLovinInter, which does nothing unless that switch has happened. showInterstitial
 * picks the network from preferred, and the close callbacks of each network reset preferred to
 * NONE and start the next load. isShowing, lastActivity and lastAdError are shared by both paths
 * and by the events sent to the app's listener.
 */
package tp.fps90;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Interstitial {

    // ===== AdMob =====
    static InterstitialAd mInterstitialAd = null;


    /**
     * Set before an AdMob load starts and cleared in both load callbacks, so loadInter cannot
     * issue a second request while one is in flight.
     */
    static boolean isAdMobLoading = false;
    /**
     * Set by showInterstitial just before a show and by the display callbacks, and cleared on
     * dismiss or show failure. While it is true, showInterstitial returns at once.
     */
    static boolean isShowing = false;
    /**
     * The Activity used for reloads after an ad closes and for AppLovin, which is handed an
     * Activity here. It is updated by loadInter when given an Activity, and by every
     * showInterstitial call that gets past the isShowing check.
     */
    static Activity lastActivity ;

    /**
     * Events carry the network name: "AdMob" or "AppLovin", or "NoAd" when showInterstitial has
     * nothing to show.
     */
    public interface InterstitialListener {
        void onAdLoaded(String adNetwork);
        void onAdShown(String adNetwork);
        void onAdClosed(String adNetwork);
        void onAdFailed(String adNetwork, String error);
    }

    /**
     * Latest error text, reset to "No error" when a load starts or succeeds. showInterstitial
     * passes it to the listener, or shows it as a Toast when no listener is set.
     */
    public static String lastAdError = "Ad not loaded yet";
    static InterstitialListener interstitialListener;

    /**
     * Holds a single listener, so a later call replaces it. Every event site checks for null, so
     * passing null silences all events.
     */
    public static void setInterstitialListener(InterstitialListener listener) {

        interstitialListener = listener;
    }

    /**
     * Only the preferred network counts. With APPLOVIN any held AdMob ad is ignored, with ADMOB
     * the MAX ad is ignored, and with NONE (as after a close) either network will do.
     */
    public static boolean isReady() {
        if (preferred == PreferredNetwork.APPLOVIN) {
            return maxInterstitialAd != null && maxInterstitialAd.isReady();
        } else if (preferred == PreferredNetwork.ADMOB) {
            return mInterstitialAd != null;
        } else {
            return mInterstitialAd != null
                    || (maxInterstitialAd != null && maxInterstitialAd.isReady());
        }
    }



    // ===== Retry tracking =====
    static int admobRetry = 0;
    private static int applovinRetry = 0;
    private static final int ADMOB_MAX_RETRY = 1;
    private static final int APPLOVIN_MAX_RETRY = 1;


    /**
     * Tells showInterstitial and isReady which network to use. loadInter moves it to ADMOB, any
     * AdMob load or show failure moves it to APPLOVIN, and closing either ad moves it back to
     * NONE.
     */
    static PreferredNetwork preferred = PreferredNetwork.NONE;

    enum PreferredNetwork { NONE, ADMOB, APPLOVIN }

    /**
     * Each call resets preferred to ADMOB, even while a MAX ad is loaded, so a later show looks at
     * AdMob only. If an AdMob ad is already held, it reports onAdLoaded again and returns without
     * making a request.
     */
    public static void loadInter(Context context) {
        if (context instanceof Activity) {
            lastActivity = (Activity) context;
        }

        preferred = PreferredNetwork.ADMOB;

        if(mInterstitialAd!=null){
            if (interstitialListener != null) {
                interstitialListener.onAdLoaded("AdMob");
            }
            return;
        }

        // A call made during a load returns here, after preferred has already been set to ADMOB.
        if (isAdMobLoading) return;
        isAdMobLoading = true;
        admobRetry = 0;
        lastAdError = "No error";

        // Initialisation is requested on every fresh load. Its completion callback is empty, and
        // the load is issued straight after without waiting for it.
        MobileAds.initialize(context, initializationStatus -> {});

        String ADMOB_INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
        InterstitialAd.load(
                context,
                ADMOB_INTERSTITIAL_AD_UNIT_ID,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        mInterstitialAd = ad;
                        isAdMobLoading = false;
                        admobRetry = 0;
                        lastAdError = "No error";
                        Log.d("Ads", "AdMob interstitial loaded");

                        if (interstitialListener != null) {
                            interstitialListener.onAdLoaded("AdMob");
                        }

                        // ===== AdMob callbacks =====
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                isShowing = true;
                                // The ad is released as soon as it is on screen, so isReady turns
                                // false and a new load can start during display. The content
                                // callbacks are attached per loaded ad, so each ad carries its own
                                // handlers.
                                mInterstitialAd = null;
                                if (interstitialListener != null)
                                    interstitialListener.onAdShown("AdMob");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                isShowing = false;
                                if (interstitialListener != null)
                                    interstitialListener.onAdClosed("AdMob");
                                 // Clearing preferred before reloading lets loadInter set ADMOB
                                 // afresh. The reload uses lastActivity, which is the Activity
                                 // from the latest showInterstitial or loadInter call.
                                 preferred=PreferredNetwork.NONE;
                                loadInter(lastActivity);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                isShowing = false;
                                lastAdError = "AdMob Show Error: " + adError.getMessage();
                                Log.d("Ads", lastAdError);
                                if (interstitialListener != null)
                                    interstitialListener.onAdFailed("AdMob", lastAdError);

                                mInterstitialAd = null;
                                // A show failure drops the AdMob ad and moves to AppLovin, so the
                                // next showInterstitial looks only at MAX.
                                preferred=PreferredNetwork.APPLOVIN;
                                loadAppLovinInter(lastActivity);

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        isAdMobLoading = false;

                        lastAdError = "AdMob Load Error: " + loadAdError.getMessage();
                        Log.d("Ads", "AdMob inter failed: " + lastAdError);

                        // preferred must be set first, because loadAppLovinInter returns at once
                        // unless it is APPLOVIN. The listener is not told about this AdMob
                        // failure; only the MAX path reports onAdFailed.
                        preferred=PreferredNetwork.APPLOVIN;
                        loadAppLovinInter(context);

                    }
                }
        );

    }

    /**
     * A single MAX ad shared by all loads, created on first use inside the SDK init callback.
     */
    private static MaxInterstitialAd maxInterstitialAd;
    /**
     * Blocks overlapping MAX loads. It is set when a load starts or a delayed retry fires, and
     * cleared in the MAX load callbacks.
     */
    private static boolean isAppLovinLoading = false;
    private static final String APPLOVIN_AD_UNIT_ID = "YOUR_APPLOVIN_INTERSTITIAL_AD_UNIT_ID";
    private static final String TAG = "Ads";

    /**
     * Needs an Activity. With no lastActivity and a non-Activity context, it returns without
     * loading or reporting anything. SDK init is requested on every call, and the load is issued
     * from inside the init callback.
     */
    static void loadAppLovinInter(Context context) {
        if(preferred!=PreferredNetwork.APPLOVIN)
            return;
        if (isAppLovinLoading) return; // already loading
        // The last known activity takes precedence over the given context
        Activity activity = null;
        if (lastActivity != null) {
            activity = lastActivity;
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            return;
        }
        isAppLovinLoading = true;
        applovinRetry = 0;
        lastAdError = "No error";

        // The mediation provider is set on each call, before initialisation is requested.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");

        final Activity finalActivity = activity;
        AppLovinSdk.getInstance(activity).initializeSdk(configuration -> {
            // By the time init completes, loadInter may have moved preferred back to ADMOB. In
            // that case the load is dropped and the busy flag is cleared, so a later fallback can
            // start.
            if(preferred!=PreferredNetwork.APPLOVIN){
                isAppLovinLoading=false;
                return;
            }

            // One MaxInterstitialAd is created and bound to the first Activity. Later calls reuse
            // it, replacing the listener before the load.
            if (maxInterstitialAd == null) {
                maxInterstitialAd = new MaxInterstitialAd(APPLOVIN_AD_UNIT_ID, finalActivity);
            }

            maxInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    isAppLovinLoading = false;
                    applovinRetry = 0;
                    lastAdError = "No error";
                    Log.d(TAG, "AppLovin inter loaded");

                    if (interstitialListener != null) {
                        interstitialListener.onAdLoaded("AppLovin");
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    isAppLovinLoading = false;
                    lastAdError = "AppLovin Load Error: " + error.getMessage();
                    Log.d(TAG, "AppLovin inter load failed: " + lastAdError);

                    // After loadAppLovinInter resets the count, the first failure schedules one
                    // more load 500 ms later. The listener's onAdFailed fires only once the count
                    // reaches APPLOVIN_MAX_RETRY (1).
                    if (applovinRetry < APPLOVIN_MAX_RETRY) {
                        applovinRetry++;
                        new Handler().postDelayed(() -> {
                            if (maxInterstitialAd != null) {
                                // Marks the retry as an active load, so a loadAppLovinInter call
                                // made while it runs returns early.
                                isAppLovinLoading = true;
                                maxInterstitialAd.loadAd();
                            }
                        }, 500);
                    } else {
                        // Max retries reached
                        if (interstitialListener != null) {
                            interstitialListener.onAdFailed("AppLovin", lastAdError);
                        }
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    isShowing = true;
                    if (interstitialListener != null) {
                        interstitialListener.onAdShown("AppLovin");
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    isShowing = false;
                    if (interstitialListener != null) {
                        interstitialListener.onAdClosed("AppLovin");
                    }

                    // The MAX ad is reloaded directly rather than through loadAppLovinInter.
                    // preferred therefore stays NONE and isReady accepts either network, and
                    // isAppLovinLoading is not set for this load.
                    preferred=PreferredNetwork.NONE;
                    if (maxInterstitialAd != null) {
                        maxInterstitialAd.loadAd();
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    isShowing = false;
                    lastAdError = "AppLovin Show Error: " + error.getMessage();
                    if (interstitialListener != null) {
                        interstitialListener.onAdFailed("AppLovin", lastAdError);
                    }
                    // A display failure reports onAdFailed and, while the count is still 0,
                    // reloads once. The count is reset only when a MAX load succeeds, so later
                    // display failures only report.
                    if (applovinRetry < APPLOVIN_MAX_RETRY) {
                        applovinRetry++;
                        if (maxInterstitialAd != null) {
                            maxInterstitialAd.loadAd();
                        }
                    }
                }

            });
            // Called after the listener is replaced, so the callbacks above handle this request.
            maxInterstitialAd.loadAd();
        });
    }


    /**
     * Does nothing while an ad is on screen. With APPLOVIN preferred only MAX is tried; otherwise
     * only AdMob is tried. With no ready ad, the listener gets onAdFailed("NoAd", lastAdError), or
     * a Toast is shown when no listener is set.
     */
    public static void showInterstitial(Activity activity) {
        if(isShowing) return;
        lastActivity =activity;

        if (preferred == PreferredNetwork.APPLOVIN) {
            if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                // isShowing is set before showAd, so a second call before onAdDisplayed returns
                // early.
                isShowing = true;
                maxInterstitialAd.showAd();
            } else {
                if (interstitialListener != null) {
                    interstitialListener.onAdFailed("NoAd", lastAdError);
                } else Toast.makeText(activity, lastAdError, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (mInterstitialAd != null) {
            // Set before show for the same reason; the AdMob show callback sets it again.
            isShowing = true;
            mInterstitialAd.show(activity);
        } else {
            if (interstitialListener != null) {
                interstitialListener.onAdFailed("NoAd", lastAdError);
            } else Toast.makeText(activity, lastAdError, Toast.LENGTH_SHORT).show();
            // Only the AdMob branch reloads on a miss, and this call moves preferred to ADMOB.
            loadInter(activity);
        }
    }
}
