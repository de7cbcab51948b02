/*
 * Crops its image to fill the view and forces its height to equal its measured width, so it is
 * always square.
 */
package com.drasalix.followeranalyzer.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImage extends AppCompatImageView{
    public SquareImage(Context context) {
        super(context);
        this.setScaleType(ScaleType.CENTER_CROP);
    }

    public SquareImage(Context context, AttributeSet attrs){
        super(context, attrs);
        this.setScaleType(ScaleType.CENTER_CROP);
    }

    public SquareImage(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the width reflects the parent's constraints. The measured height is
        // then replaced by that width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

}
