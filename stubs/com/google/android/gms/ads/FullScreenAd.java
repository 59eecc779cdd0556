// Part of the plain AdMob stand-in (see MobileAds): what its blank full-screen ads share.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback = new FullScreenContentCallback() {};

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Answers the load on the main thread: the ad, or MobileAds.failure. */
    protected static <AdT> void deliver(AdT ad, AdLoadCallback<AdT> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.failure == null) loadCallback.onAdLoaded(ad);
            else loadCallback.onAdFailedToLoad(new LoadAdError(MobileAds.failure));
        });
    }

    /** Shows the blank ad: shown, then the reward where there is one, then closed. */
    protected void present(Runnable reward) {
        if (MobileAds.failure != null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(MobileAds.failure));
            return;
        }
        callback.onAdShowedFullScreenContent();
        if (reward != null) reward.run();
        callback.onAdDismissedFullScreenContent();
    }
}
