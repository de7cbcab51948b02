/*
 * Progress wheel styled once from both constructors with equal rim and bar widths, linear
 * progress, a light grey rim and the app's secondary colour for the bar. Callers set an integer
 * maximum and then integer progress, which is turned into the fraction the wheel draws.
 */
package com.drasalix.followeranalyzer.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import app.ui.SharedListHolder;
import com.pnikosis.materialishprogress.ProgressWheel;

import com.drasalix.followeranalyzer.R;

public class CustomProgressWheel extends ProgressWheel {
    public int maximumProgress = 0;
    public int progress = 0;

    public CustomProgressWheel(Context context) {
        super(context);
        initView();
    }

    public CustomProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Static helper giving a size of dpToPx(40); nothing in this class reads it.
     */
    public static int defaultSize(){
        return  SharedListHolder.dpToPx(40);
    }

    public void initView() {
        setRimWidth(SharedListHolder.dpToPx(5));
        setBarWidth(SharedListHolder.dpToPx(5));
        setLinearProgress(true);
        setRimColor(Color.LTGRAY);
        setBarColor(ContextCompat.getColor(getContext(), R.color.colorSecondary));
    }

    public void setMaximumProgress(int maximumProgress) {
        this.maximumProgress = maximumProgress;
    }

    /**
     * Set the maximum first: maximum 50 and progress 20 give 0.4f, but with the default maximum of
     * 0 the float division yields Infinity or NaN instead of throwing.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // The float argument selects the inherited setProgress(float), not this int overload, so
        // there is no recursion.
        setProgress((float)progress/maximumProgress);
    }
}
