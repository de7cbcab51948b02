package app.util;

import app.instagram.model.Location;

import java.util.Comparator;

/**
 * Orders locations by count, the number of posts at each, most first.
 */
public class LocationCountComparator implements Comparator<Location> {

    @Override
    public int compare(Location lhs, Location rhs) {
        return rhs.count - lhs.count;
    }
}
