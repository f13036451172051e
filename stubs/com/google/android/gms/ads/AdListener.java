package com.google.android.gms.ads;

/** Stand-in for the ads SDK's listener: onAdClosed() is called when the ad closes. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
