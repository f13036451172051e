package com.master.languagemidu.common;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Keeps ad objects in static fields so they outlive any single screen.
 */
public class AdHolder {
    public static RewardedAd rewardAd = null;
    public static InterstitialAd interstitialAd = null;

    public static void release() {
        // Nulls the field after destroy() so a repeated release does nothing.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
