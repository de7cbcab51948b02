package com.drasalix.followeranalyzer.app;

import android.content.Context;
import android.location.Location;

import com.drasalix.followeranalyzer.instagram4android.InstagramConstants;

/**
 * URLs of the network's public (v1) location API.
 */
public class InstagramAPI {

    /**
     * The places within 5000 m, the API's widest search, of the position.
     */
    public static String getSearchLocationUrl(Location location, Context context) {
        return InstagramConstants.baseUrl() + "/v1/locations/search?lat=" + location.getLatitude()
                + "&lng=" + location.getLongitude() + "&distance=5000";
    }

    /**
     * The first page of the posts taken at a place: those within 100 m of its coordinates. Each
     * page gives the URL of the next one.
     */
    public static String getLocationMediaUrl(app.instagram.model.Location location) {
        return InstagramConstants.baseUrl() + "/v1/media/search?lat=" + location.latitude
                + "&lng=" + location.longitude + "&distance=100";
    }
}
