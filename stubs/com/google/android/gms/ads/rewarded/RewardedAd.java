package com.google.android.gms.ads.rewarded;

/** Stand-in for the ads SDK's rewarded ad type, which AdHolder only holds. */
public class RewardedAd {
}
