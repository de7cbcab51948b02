// Stand-in for MPAndroidChart YAxis: axis settings; the stand-in chart draws no axes, so they change nothing.
package com.github.mikephil.charting.components;

public class YAxis {
    public void setDrawGridLines(boolean enabled) {
    }

    public void setEnabled(boolean enabled) {
    }
}
