// Plain stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry here serves.
// It serves no real ads: a load answers on the main thread with a blank ad, and a show reports
// shown, then the reward where there is one, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Set only by tests: while not null, every AdMob load and show fails with this message. */
    public static String failure;

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(null));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
