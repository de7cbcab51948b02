package app.view;

import android.content.Context;

import com.drasalix.followeranalyzer.View.SquareImage;

/**
 * The square image of SquareImageVIewWithIcon: a SquareImage, height equal to width.
 */
public class ZoomImageView extends SquareImage {

    public ZoomImageView(Context context) {
        super(context);
    }
}
