/*
 * Orders Media by takenAt parsed as a long, largest first, so newer posts come first; takenAt must
 * be numeric text or compare throws.
 */
package app.instagram.model;

import java.util.Comparator;

public final class MediaTimeComparator implements Comparator {

    @Override
    public int compare(Object x, Object y) {
        // Sorts newest first. Equal times return 0.
        if (Long.parseLong(((Media) x).takenAt) > Long.parseLong(((Media) y).takenAt)) {
            return -1;
        } else if (Long.parseLong(((Media) x).takenAt) < Long.parseLong(((Media) y).takenAt)) {
            return 1;
        } else {
            return 0;
        }
    }
}
