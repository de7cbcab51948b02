// Stand-in for Play services LocationRequest: how often updates are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;
    private long fastestInterval;
    private int priority;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /**
     * Any value is kept here; Play services rejects an unknown priority with
     * IllegalArgumentException.
     */
    public LocationRequest setPriority(int value) {
        priority = value;
        return this;
    }
}
