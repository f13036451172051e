package com.master.languagemidu.common;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.l;

/**
 * Keeps ad objects in static fields so they outlive any single screen.
 */
public class AdHolder {
    public static l rewardAd = null;
    public static InterstitialAd interstitialAd = null;

    public static void release() {
        // Nulls the field after a() so a repeated release does nothing.
        if (interstitialAd != null) {
            interstitialAd.a();
            interstitialAd = null;
        }
    }
}
