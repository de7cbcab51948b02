/*
 * Static helpers with no shared state. They convert between dp and pixels using the system display
 * density, format an epoch-seconds string as a day, full month name and year in a fixed GMT+8
 * zone, and draw a desaturated copy of a bitmap.
 */
package com.drasalix.followeranalyzer.func;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Calc {
    private static final String TAG = "CALC";

    /**
     * Multiplies by the system density and truncates toward zero, so at density 2.75, 15 dp gives
     * 41 px (41.25 cut down).
     */
    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Divides and truncates, so a round trip can lose a unit: 41 px at density 2.75 gives 14 dp
     * (14.9 cut down).
     */
    public static int pxToDp(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (px / density);
    }

    /**
     * parseLong throws NumberFormatException on empty or non-numeric text. The seconds are scaled
     * by 1000 because Date expects milliseconds, and the month name comes out in the default
     * locale.
     */
    public static String epochToNormalTime(String epochInSeconds) {
        Long _epochInSeconds = Long.parseLong(epochInSeconds);
        Date date = new java.util.Date(_epochInSeconds * 1000L);
        // the format of your date
        SimpleDateFormat sdf = new java.text.SimpleDateFormat("d MMMM yyyy");
        // give a timezone reference for formatting
        sdf.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        return sdf.format(date);
    }

    /**
     * Draws the source through a zero-saturation colour matrix onto a new bitmap of the same size.
     * RGB_565 has no alpha channel, so transparency is lost, and the source bitmap is left
     * untouched.
     */
    public static Bitmap toGrayscale(Bitmap profilePic) {
        int bmpID = profilePic.getHeight();

        Bitmap bmpGrayscale = Bitmap.createBitmap(profilePic.getWidth(), bmpID, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(profilePic, 0, 0, paint);
        return bmpGrayscale;
    }
}
