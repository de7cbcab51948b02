/*
 * Orders Media by ascending viewCount, returning the first count minus the second, so a negative
 * result puts o1 first.
 */
package app.ui;

import app.instagram.model.Media;

import java.util.Comparator;

public class FollowerCountComparator implements Comparator<Media> {

    public FollowerCountComparator(MediaFragment mediaFragment) {
    }

    @Override
    public int compare(Media o1, Media o2) {
        return o1.viewCount - o2.viewCount;
    }
}
