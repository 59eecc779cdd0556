// Part of the plain AdMob stand-in (see MobileAds): the stand-in reports no adapter status.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
