/*
 * Sizes the view to the width it is offered and takes the height from the drawable's aspect ratio;
 * without a drawable of known width it measures like a plain image view.
 */
package com.drasalix.followeranalyzer.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView as wide as its parent allows, whose height follows the picture's aspect ratio.
 */
public class ExtendHeightImageView extends AppCompatImageView {

    public ExtendHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // A missing drawable, or one that reports no width, gives no ratio and would divide by
        // zero, so the stock measuring is used instead.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division: an 800x600 picture offered 1080 px gets 1080*600/800 = 810 px.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
