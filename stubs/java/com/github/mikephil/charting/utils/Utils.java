// Stand-in for MPAndroidChart Utils: init has nothing to prepare, as the stand-in chart reads screen density from its own resources.
package com.github.mikephil.charting.utils;

import android.content.Context;

public final class Utils {
    private Utils() {
    }

    public static void init(Context context) {
    }
}
