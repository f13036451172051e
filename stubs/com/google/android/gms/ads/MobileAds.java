package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK's start-up entry point: there is no ad service to start. */
public class MobileAds {
    public static void initialize(Context context) {
    }
}
