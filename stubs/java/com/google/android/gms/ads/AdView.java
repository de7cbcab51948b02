// Stand-in for Google Mobile Ads AdView: an empty FrameLayout that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** No ad is served here, so the view stays empty and the listener is never called. */
    public void loadAd(AdRequest request) {
    }
}
