package app.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Only the ad view's visibility is changed: onAdLoaded shows it, onAdClosed collapses it.
 */
public final class AdVisibilityListener extends AdListener {

    public final AdView adView;

    public AdVisibilityListener(Context context, AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLoaded() {
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClosed() {
        // GONE rather than INVISIBLE, so the hidden ad frees its layout space.
        adView.setVisibility(View.GONE);
    }
}
