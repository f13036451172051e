package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the ads SDK's interstitial: no ad network is asked. It counts as loaded once
 * loadAd ran, shows a plain dialog in place of the ad, and reports the close of that dialog.
 */
public class InterstitialAd {
    private final Context context;
    private AdListener adListener;
    private AdRequest adRequest;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Whether the ad is loaded. */
    public boolean isLoaded() {
        // Loaded as soon as loadAd ran; the SDK loads asynchronously.
        return adRequest != null;
    }

    public void show() {
        new AlertDialog.Builder(context).setMessage("Ad").setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        }).show();
    }

    /** Releases the ad. */
    public void destroy() {
        adRequest = null;
        adListener = null;
    }
}
