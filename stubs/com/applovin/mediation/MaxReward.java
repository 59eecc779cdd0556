// Part of the plain AppLovin MAX stand-in (see AppLovinSdk).
package com.applovin.mediation;

public class MaxReward {
}
