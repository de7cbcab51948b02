package app.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Only the ad view's visibility is changed: z shows it, e collapses it.
 */
public final class AdVisibilityListener extends c.c.b.b.a.c_2 {

    public final AdView adView;

    public AdVisibilityListener(Context context, AdView adView) {
        this.adView = adView;
    }

    @Override
    public void A() {

    }

    @Override
    public void z() {
        adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void e() {
        // GONE rather than INVISIBLE, so the hidden ad frees its layout space.
        adView.setVisibility(View.GONE);
    }
}
