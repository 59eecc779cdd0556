// Part of the plain AdMob stand-in (see MobileAds).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
