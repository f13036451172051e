package com.google.android.gms.ads;

/** Stand-in for the ads SDK's listener: f() is called when the ad closes. */
public abstract class AdListener {
    public void f() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
