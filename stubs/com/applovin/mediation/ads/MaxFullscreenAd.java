// Part of the plain AppLovin MAX stand-in (see AppLovinSdk): what its blank full-screen ads share.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public abstract class MaxFullscreenAd<L extends MaxAdListener> {
    private final String adUnitId;
    protected L listener;
    private MaxAd loadedAd;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /** Answers on the main thread: a blank ad, or AppLovinSdk.failure. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AppLovinSdk.failure == null) {
                loadedAd = new MaxAd();
                listener.onAdLoaded(loadedAd);
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError(AppLovinSdk.failure));
            }
        });
    }

    /** Shows the loaded ad: displayed, then the reward where there is one, then hidden. */
    public void showAd() {
        MaxAd ad = loadedAd;
        if (ad == null || AppLovinSdk.failure != null) {
            listener.onAdDisplayFailed(ad, new MaxError(ad == null ? "No ad loaded" : AppLovinSdk.failure));
            return;
        }
        loadedAd = null;
        listener.onAdDisplayed(ad);
        reward(ad);
        listener.onAdHidden(ad);
    }

    void reward(MaxAd ad) {
    }
}
