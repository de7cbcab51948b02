// Stand-in for Google Mobile Ads InterstitialAd (pre-20 API): loads nothing and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** No ad is served here, so the listener is never told that one loaded. */
    public void loadAd(AdRequest request) {
    }

    public void show() {
        Log.w("Ads", "Interstitial " + adUnitId + " not shown: no ad loaded");
    }
}
