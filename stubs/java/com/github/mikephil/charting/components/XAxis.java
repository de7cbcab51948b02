// Stand-in for MPAndroidChart XAxis: axis settings; the stand-in chart draws no axes, so they change nothing.
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition {
        BOTTOM
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setPosition(XAxisPosition position) {
    }
}
