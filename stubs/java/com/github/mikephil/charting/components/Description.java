// Stand-in for MPAndroidChart Description: the chart's description label; the stand-in chart draws none.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
