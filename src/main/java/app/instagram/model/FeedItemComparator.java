package app.instagram.model;

import java.util.Comparator;

public final class FeedItemComparator implements Comparator {

    @Override
    public int compare(Object x, Object y) {
        // Sorts newest takenAt first. Equal times put the smaller sortKey first. Both values must
        // parse as long, and the method returns 0 only when both values are equal.
        if ((Long.parseLong(((FeedEntry) x).media.takenAt)) < Long.parseLong(((FeedEntry) y).media.takenAt)
        || (Long.parseLong(((FeedEntry) x).media.takenAt)) == Long.parseLong(((FeedEntry) y).media.takenAt)
                && (Long.parseLong(((FeedEntry) x).sortKey)) > Long.parseLong(((FeedEntry) y).sortKey)) {
            return 1;
        } else if ((Long.parseLong(((FeedEntry) x).media.takenAt)) == Long.parseLong(((FeedEntry) y).media.takenAt)
                && (Long.parseLong(((FeedEntry) x).sortKey)) == Long.parseLong(((FeedEntry) y).sortKey)) {
            return 0;
        } else {
            return -1;
        }
    }
}
