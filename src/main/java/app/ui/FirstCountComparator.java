/*
 * Orders Media by like count, highest first, by parsing each likeCount string and subtracting the
 * first value from the second.
 */
package app.ui;

import app.instagram.model.Media;

import java.util.Comparator;

public class FirstCountComparator implements Comparator {
    public FirstCountComparator(MediaFragment mediaFragment) {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        Media media = (Media) obj;
        return Integer.parseInt(((Media) obj2).likeCount) - Integer.parseInt(media.likeCount);
    }
}
