// Part of the plain AppLovin MAX stand-in (see AppLovinSdk): a blank ad.
package com.applovin.mediation;

public class MaxAd {
}
