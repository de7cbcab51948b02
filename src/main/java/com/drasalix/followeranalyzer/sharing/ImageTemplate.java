/*
 * Composes a ranking share image on a drawable background. Up to five ranked profile photos are
 * drawn as circles at fixed positions, each with a centered username and count label, and then a
 * top user photo and a larger name are added. combineImages chooses the layout by mode and builds
 * one ImageSetting per slot. It then decodes each photo file, scales it, and hands it to
 * getCircularBitmap to be cut to a circle before drawing. listImage, dataList and the settings
 * list are read by the same index.
 */
package com.drasalix.followeranalyzer.sharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.data.FollowerData;

import java.util.ArrayList;

public class ImageTemplate {

    public static Bitmap combineImages (Context context, ArrayList<FollowerData> dataList, ArrayList<String> listImage, int mode) {

        // Index 0 holds the top slot and indices 1 to 5 hold the ranked balls. listImage and
        // dataList must line up with these positions, so listImage may hold at most six entries
        // and dataList at least as many as listImage.
        ArrayList<ImageSetting> listSetting = new ArrayList<ImageSetting>();
        String likeName;
        final int coin, topNameCenterX;

        // Mode 66 picks the other background and the " COMMENTS" label, and moves the top photo
        // and name further left. Any other mode value uses the " LIKES" layout.
        if (mode == 66) {
            coin = R.drawable.toplcommenter_v2;
            likeName = " COMMENTS";
            topNameCenterX = 457; // Top image position X for Commenter

            // Top image setting for Commenter
            listSetting.add(new ImageSetting(60, 217, 68));

        } else {
            coin = R.drawable.topliker_v2;
            likeName = " LIKES";
            topNameCenterX = 493; // Top image position X for Liker

            // Top image setting for Liker
            listSetting.add(new ImageSetting(60, 325, 68));
        }

        // circle ball position and size
        ImageSetting t_first   = new ImageSetting(189, 261, 498);
        ImageSetting t_second  = new ImageSetting(160, 541, 756);
        ImageSetting t_third   = new ImageSetting(136, 760, 517);
        ImageSetting t_forth   = new ImageSetting(115, 560, 332);
        ImageSetting t_fifth   = new ImageSetting(97, 717, 162);

        listSetting.add(t_first);
        listSetting.add(t_second);
        listSetting.add(t_third);
        listSetting.add(t_forth);
        listSetting.add(t_fifth);

        Bitmap coinBitmap = BitmapFactory.decodeResource(context.getResources(), coin);
        // A decoded resource bitmap cannot be drawn on, so it is copied as a mutable ARGB_8888
        // bitmap for the Canvas. The decoded original is recycled because only the copy is used
        // afterwards.
        Bitmap result = coinBitmap.copy(Bitmap.Config.ARGB_8888, true);
        coinBitmap.recycle();
        Canvas resultCanvas = new Canvas(result);

        // Username text
        Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        namePaint.setColor(Color.WHITE);
        namePaint.setTextSize(ImageSetting.NAME_TEXT_SIZE);
        namePaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        namePaint.setStyle(Paint.Style.FILL);

        // Counter text
        Paint counterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        counterPaint.setColor(Color.WHITE);
        counterPaint.setTextSize(ImageSetting.COUNTER_TEXT_SIZE);
        counterPaint.setStyle(Paint.Style.FILL);

        // The loop starts at 1 because slot 0, the top user, is drawn after it with its own paint
        // and position.
        for (int i=1; i<listImage.size(); i++) {

            Bitmap bmpImageForResize = BitmapFactory.decodeFile(listImage.get(i), null);
            // Each photo is scaled to a square whose side is twice the image radius. For example,
            // the first ball has radius 154, so its photo becomes 308×308.
            Bitmap resizeBitmap = Bitmap.createScaledBitmap(bmpImageForResize,
                    listSetting.get(i).getImageRadius()*2, listSetting.get(i).getImageRadius()*2, true);

            // Make it round
            Bitmap dstBitmap = getCircularBitmap(resizeBitmap);
            Log.e("IMAGE", "SCALE WIDTH = " + dstBitmap.getWidth());

            resultCanvas.drawBitmap(dstBitmap, listSetting.get(i).getImageLeft(), listSetting.get(i).getImageTop(), null);

            // Draw Username
            float lent = namePaint.measureText(dataList.get(i).getUsername(), 0, dataList.get(i).getUsername().length());
            // Subtracting half the measured text width from the slot's center x centers the name
            // horizontally. The y value is the text baseline.
            resultCanvas.drawText(dataList.get(i).getUsername(),
                    listSetting.get(i).getCenterX() - lent/2,
                    listSetting.get(i).getNameTop(),
                    namePaint);

            // Draw Counter
            String count = dataList.get(i).getCounter() + likeName;
            float countLength = counterPaint.measureText(count, 0, count.length());
            resultCanvas.drawText(count,
                    listSetting.get(i).getCenterX() - countLength/2,
                    listSetting.get(i).getCounterTop(),
                    counterPaint);
        }

        // Top user name
        Paint topNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topNamePaint.setColor(Color.WHITE);
        topNamePaint.setTextSize(37);
        topNamePaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        topNamePaint.setStyle(Paint.Style.FILL);

        Bitmap bmpInput = BitmapFactory.decodeFile(listImage.get(0), null);

        // The top photo uses slot 0. With radius 60 its image radius is 49, so the photo is scaled
        // to 98×98.
        Bitmap scale = Bitmap.createScaledBitmap(bmpInput, listSetting.get(0).getImageRadius()*2, listSetting.get(0).getImageRadius()*2, true);

        // Make it round
        Bitmap circle = getCircularBitmap(scale);
        resultCanvas.drawBitmap(circle, listSetting.get(0).getImageLeft(), listSetting.get(0).getImageTop(), null);

        // The top name is centered on topNameCenterX, not on the slot's own center, and its
        // baseline is fixed at y 58.
        float nameLength = topNamePaint.measureText(dataList.get(0).getUsername(), 0, dataList.get(0).getUsername().length());
        // Draw Username
        resultCanvas.drawText(dataList.get(0).getUsername(),
                topNameCenterX - nameLength/2,
                58,
                topNamePaint);

        return result;
    }

    /**
     * Cuts a bitmap to a circle. The output is a square whose side is the shorter edge of the
     * input, with an opaque circle of radius half that side. The source is drawn unscaled at the
     * origin through SRC_IN, so only pixels inside the circle remain, and anything past the
     * square's bounds is clipped. Callers here always pass square bitmaps, so the output is the
     * same size as the input.
     */
    private static Bitmap getCircularBitmap(Bitmap bitmap) {

        Bitmap output;
        final Rect rect;
        final float r;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // This is integer division before the float conversion, so an odd side of 307 gives r
            // = 153.0.
            r = bitmap.getHeight() / 2;

        } else {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
            rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            r = bitmap.getWidth() / 2;
        }

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(output);
        // Clears the new bitmap to fully transparent, so everything outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawCircle(r, r, r, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was already painted, and their
        // alpha follows the circle's.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
