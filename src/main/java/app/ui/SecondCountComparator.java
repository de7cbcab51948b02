/*
 * Orders Media by comment count, highest first, by parsing each commentCount string and
 * subtracting the first from the second.
 */
package app.ui;

import app.instagram.model.Media;

import java.util.Comparator;

public class SecondCountComparator implements Comparator {
    public SecondCountComparator(MediaFragment mediaFragment) {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        Media media = (Media) obj;
        return Integer.parseInt(((Media) obj2).commentCount) - Integer.parseInt(media.commentCount);
    }
}
