/*
 * Renders a 1400 by 1750 share image. It pastes up to six profile pictures into fixed slots, lays
 * a drawable frame over them, then writes each secondary user's name and counter under its slot, a
 * heading chosen by mode, and the first user's name. Index i of the slot list, resultImages and
 * result all refer to the same person, and index 0 is the main slot. Everything is painted in
 * order onto one new ARGB_8888 bitmap, which is returned, so later draws land on top of earlier
 * ones.
 */
package com.drasalix.followeranalyzer.sharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.data.FollowerData;

import java.util.ArrayList;

public class ImageTemplateV2 {

    /**
     * Preconditions: resultImages holds one to six decodable image paths, and result has at least
     * as many entries. mode 66 picks the comment icon and heading; any other value picks the like
     * ones.
     */
    public static Bitmap combineImages(Context context, ArrayList<FollowerData> result, ArrayList<String> resultImages, int mode){
        Bitmap cs = null;

        // All four paints are white and anti-aliased; only the sizes differ (70 heading, 50 main
        // name, 27 slot names, 33 counters), and the counter paint keeps the default typeface.
        Paint topMessage = new Paint(Paint.ANTI_ALIAS_FLAG);
        topMessage.setColor(Color.WHITE);
        topMessage.setTextSize(70f);
        topMessage.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        topMessage.setStyle(Paint.Style.FILL);

        Paint bottomMessage = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomMessage.setColor(Color.WHITE);
        bottomMessage.setTextSize(50f);
        bottomMessage.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        bottomMessage.setStyle(Paint.Style.FILL);

        Paint followerNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        followerNamePaint.setColor(Color.WHITE);
        followerNamePaint.setTextSize(27f);
        followerNamePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        followerNamePaint.setStyle(Paint.Style.FILL);

        Paint counterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        counterPaint.setColor(Color.WHITE);
        counterPaint.setTextSize(33f);
        counterPaint.setStyle(Paint.Style.FILL);

        ArrayList<ImageSettingV2> settingV2List = new ArrayList<ImageSettingV2>();

        // Index 0 is the main follower's slot; indexes 1 to 5 serve the other pictures in order.
        settingV2List.add(new ImageSettingV2(336, 700, 392));
        settingV2List.add(new ImageSettingV2(270, 701, 853));
        settingV2List.add(new ImageSettingV2(270, 1066, 884));
        settingV2List.add(new ImageSettingV2(270, 335, 884));
        settingV2List.add(new ImageSettingV2(270, 898, 1309));
        settingV2List.add(new ImageSettingV2(270, 504, 1309));

        Bitmap overlay = Bitmap.createBitmap(1400, 1750, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);

        Bitmap mainFollower = BitmapFactory.decodeFile(resultImages.get(0), null);
        int mainFollowerSize = settingV2List.get(0).getDiameter();
        // Each picture is scaled to a filtered square of the slot's diameter, whatever its own
        // aspect ratio.
        Bitmap scaledMainFollower = Bitmap.createScaledBitmap(mainFollower, mainFollowerSize, mainFollowerSize, true);
        canvas.drawBitmap(scaledMainFollower, settingV2List.get(0).getImageLeft(), settingV2List.get(0).getImageTop(), null);

        if(resultImages.size() > 1) {
            for (int i = 1; i < resultImages.size(); i++) {
                Bitmap subFollower = BitmapFactory.decodeFile(resultImages.get(i), null);
                int subFollowerSize = settingV2List.get(i).getDiameter();
                Bitmap scaledSubFollower = Bitmap.createScaledBitmap(subFollower, subFollowerSize, subFollowerSize, true);
                canvas.drawBitmap(scaledSubFollower, settingV2List.get(i).getImageLeft(), settingV2List.get(i).getImageTop(), null);
            }
        }

        // frame is drawn over the profile pictures
        Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.topliker_v5);
        // Names, counters and headings are painted after this call so they appear above the frame.
        canvas.drawBitmap(background, 0f, 0f, null);

        if(resultImages.size()>1){
            for(int t=1; t < resultImages.size(); t++){
                // Names are centred on the slot at x = centerX - width / 2, so with a centre of
                // 500 and a measured width of 120 the text starts at 380.
                float followerNameLength = followerNamePaint.measureText(result.get(t).getUsername(), 0, result.get(t).getUsername().length());

                canvas.drawText(result.get(t).getUsername(),
                        settingV2List.get(t).getCenterX() - (followerNameLength/2),
                        settingV2List.get(t).getFollowerNameBaselineYPosition(),
                        followerNamePaint);

                Bitmap counterBitmap;
                if(mode == 66){ // comment share
                    counterBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon_comment);
                } else { // like share
                    counterBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon_like);
                }

                float heartWidth = counterBitmap.getWidth();
                String counterString = "  " + result.get(t).getCounter();

                float counterLength = counterPaint.measureText(counterString);
                // The icon and the counter text are centred as one unit: the icon's left edge is
                // centerX minus half their combined width, and the text starts right after the
                // icon. For example, a centre of 500, an icon 40 wide and text 60 wide put the
                // icon at 450 and the text at 490. The two leading spaces in the counter string
                // leave a gap after the icon.
                float requiredCounterAndHeartWidth = heartWidth + counterLength;

                // The icon's top sits 27 pixels above the counter text baseline.
                canvas.drawBitmap(counterBitmap,
                        settingV2List.get(t).getCenterX() - (requiredCounterAndHeartWidth/ 2),
                        settingV2List.get(t).getCounterBaselineYPosition() - 27,
                        null);

                canvas.drawText(counterString,
                        settingV2List.get(t).getCenterX() - (requiredCounterAndHeartWidth/ 2) + heartWidth,
                        settingV2List.get(t).getCounterBaselineYPosition(),
                        counterPaint);
            }
        }

        String topLabel ;
        if(mode == 66){ // comment share
            topLabel = "TOP COMMENTER";
        } else { // like share
            topLabel = "TOP LIKER";
        }

        float topMessageLength = topMessage.measureText(topLabel);

        // overlay.getWidth()/2 is integer division, 700 here, so a heading measured at 400 pixels
        // starts at x 500, with its baseline at y 120.
        canvas.drawText(topLabel, overlay.getWidth()/2 - (topMessageLength/2), 120, topMessage);

        float bottomMessageLength = bottomMessage.measureText(result.get(0).getUsername());
        // The main user's name is centred the same way, with its baseline at y 620.
        canvas.drawText(result.get(0).getUsername(), overlay.getWidth()/2 - (bottomMessageLength/2), 620, bottomMessage);

        cs = overlay;

        return cs;
    }
}
