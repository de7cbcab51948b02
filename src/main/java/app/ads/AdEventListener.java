package app.ads;

import android.util.Log;

import c.c.b.b.a.k;
import app.ui.LocalizedActivity;

public final class AdEventListener extends c.c.b.b.a.c_2 {

    public final LocalizedActivity config;
    public final k callback;

    public AdEventListener(LocalizedActivity config, k callback) {
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void A() {
        Log.e("Ads", "onAdOpened");
    }

    @Override
    public void z() {
        Log.e("Ads", "onAdLoaded");
        // The callback fires only while the activity reports resumed; a load that finishes in the
        // background is dropped, not queued.
        if (config.resumed) callback.e();
    }

    @Override
    public void e() {
        Log.e("Ads", "onAdClosed");
    }
}
