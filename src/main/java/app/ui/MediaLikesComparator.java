/*
 * Sorts Media by viewCount, largest first; viewCount 5 against 8 returns 3, placing the second
 * first.
 */
package app.ui;

import app.instagram.model.Media;

import java.util.Comparator;

public class MediaLikesComparator implements Comparator {

    public MediaLikesComparator(MediaFragment f) {}

    @Override
    public int compare(Object o1, Object o2) {
        Media media1 = (Media) o1;
        Media media2 = (Media) o2;
        return media2.viewCount - media1.viewCount;
    }
}
