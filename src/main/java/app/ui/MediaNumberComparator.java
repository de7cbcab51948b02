/*
 * Sorts Media in ascending order of likeCount, parsing each string as an int; "12" against "4"
 * returns 8.
 */
package app.ui;

import app.instagram.model.Media;

import java.util.Comparator;

public class MediaNumberComparator implements Comparator {

    public MediaNumberComparator(MediaFragment f) {}

    @Override
    public int compare(Object o1, Object o2) {
        Media media1 = (Media) o1;
        Media media2 = (Media) o2;
        return Integer.parseInt(media1.likeCount) - Integer.parseInt(media2.likeCount);
    }
}
