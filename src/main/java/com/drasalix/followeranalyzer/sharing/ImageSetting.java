/*
 * Describes where one circular photo sits on the share image. It takes a ball's radius and center
 * and derives the photo's bounding box and the vertical positions for the name and counter text
 * below it.
 */
package com.drasalix.followeranalyzer.sharing;

/**
 * This class contains various parameters related to image processing
 */
public class ImageSetting {

    private int radius, centerX, centerY;
    private final float ratioImageToBallon = 0.82f;

    public static final int NAME_TEXT_SIZE = 27;
    public static final int COUNTER_TEXT_SIZE = 33;

    public ImageSetting(int radius, int centerX, int centerY) {
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public int getCenterX () {
        return centerX;
    }

    public int getCenterY () {
        return centerY;
    }

    public int getImageRadius () {
        // The value is cast to int, which truncates. For example, radius 189 gives 189 × 0.82 =
        // 154.98, which becomes 154.
        return (int)(radius * ratioImageToBallon);
    }

    public int getImageLeft () {
        return centerX - getImageRadius();
    }

    public int getImageTop () {
        return centerY - getImageRadius();
    }

    private int getImageBottom () {
        return centerY + getImageRadius();
    }

    public int getNameTop () {
        // Worked example for radius 189 at center (261, 498): the image bottom is 498 + 154 = 652,
        // the name is at 677, and the counter is at 677 + 27 + 5 = 709.
        return getImageBottom() + 25;
    }

    public int getCounterTop () {
        return getNameTop() + NAME_TEXT_SIZE + 5;
    }
}
