package com.drasalix.followeranalyzer.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ui.ImageViewerAdapter;

/**
 * ViewPager as tall as its tallest page, so it can sit inside a scroll view.
 */
public class CustomHeightViewPager extends ViewPager {

    public CustomHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Shows the page indicator of the page just selected again, then lets it hide itself.
     */
    public static class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        public ImageViewerAdapter adapter;

        @Override
        public void onPageSelected(int position) {
            PageIndicator indicator = adapter.pageIndicators.get(position);
            if (indicator != null) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setAutoDissapear(true);
            }
        }
    }
}
