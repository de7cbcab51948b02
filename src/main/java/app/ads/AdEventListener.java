/*
 * Ad listener for an interstitial ad. It logs open, load and close events. When loading finishes,
 * it shows the ad only if the given activity is marked resumed at that moment, so an ad that loads
 * while the activity is in the background is never shown by this listener.
 */
package app.ads;

import android.util.Log;

import app.ui.LocalizedActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public final class AdEventListener extends AdListener {

    /**
     * Activity whose resumed flag is checked when the ad finishes loading.
     */
    public final LocalizedActivity config;
    public final InterstitialAd callback;

    public AdEventListener(LocalizedActivity config, InterstitialAd callback) {
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void onAdOpened() {
        Log.e("Ads", "onAdOpened");
    }

    @Override
    public void onAdLoaded() {
        Log.e("Ads", "onAdLoaded");
        if (config.resumed) callback.show();
    }

    @Override
    public void onAdClosed() {
        Log.e("Ads", "onAdClosed");
    }
}
