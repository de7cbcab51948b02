/*
 * Searches for places around a given point and loads every result page. It then keeps only the
 * places within the radius stored in the preferences, sorted. doInBackground follows next-page
 * URLs until none is left, adding each page to resultList. After the last page it computes each
 * place's distance with haversine and builds filterList. onPostExecute gives both lists to the
 * listener when the status code is 5, and reports failure cause 2 for any other code.
 */
package com.drasalix.followeranalyzer.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.drasalix.followeranalyzer.app.InstagramAPI;
import com.drasalix.followeranalyzer.app.InstagramResponse;
import com.drasalix.followeranalyzer.data.LocationData;
import com.drasalix.followeranalyzer.preference.NumberPickerPreference;
import com.drasalix.followeranalyzer.utils.HttpConnection;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchLocationTask extends AsyncTask<Void, Void, Integer> {

    /**
     * resultList holds every place from every page. filterList is built only after all pages load
     * without error.
     */
    private ArrayList<LocationData> resultList, filterList;
    private Context context;
    private Location locationSearch;
    private OnSearchLocationListener listener;
    private boolean isFinished = false;

    public SearchLocationTask(Context context, Location locationSearch) {
        this.context = context;
        this.locationSearch = locationSearch;
        resultList = new ArrayList<LocationData>();
    }

    public interface OnSearchLocationListener {
        void onSearchLocationSuccess(ArrayList<LocationData> result, ArrayList<LocationData> filterList);
        void onSearchLocationFailed(int cause);
    }

    public void setOnSearchLocationListener(OnSearchLocationListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        String url = InstagramAPI.getSearchLocationUrl(locationSearch, context);
        JSONObject jObj = null;
        int result;
        boolean hasNextPage;

        // Each pass fetches one page, parses it, checks its status, and takes the next page's URL.
        do {
            String json = HttpConnection.connect(url);
            Log.e("HASHTAG_URL", url);
            jObj = null;

            try {
                // Malformed JSON throws JSONException, and a top-level value that is not an object
                // throws ClassCastException. Both leave jObj null, and the task then returns 44.
                jObj = (JSONObject) new JSONTokener(json).nextValue();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }

            if (jObj == null) {
                return 44;
            }

            // Check request status, 5 = Success
            result = InstagramResponse.requestStatus(jObj);
            // A non-success status stops the loop at once. Items from earlier pages stay in
            // resultList, but onPostExecute does not deliver them.
            if (result != 5) {
                return result;
            }
            // If there is next page to get
            url = InstagramResponse.getNextPageUrl(jObj);
            // A null next URL ends the loop, but only after this page's items are added below.
            hasNextPage = url != null;

            resultList.addAll(InstagramResponse.getLocationSearchList(jObj));

        } while (hasNextPage);

        filterList = filterOutOfRangeLocation(resultList);

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        isFinished = true;

        // Any non-5 code, including 44 and the server status codes, reaches the listener as cause
        // 2.
        if (result == 5) {
            listener.onSearchLocationSuccess(resultList, filterList);
        } else {
            listener.onSearchLocationFailed(2);
        }
    }

    /**
     * Great-circle distance in kilometres between two points given in degrees. For example, two
     * points one degree of latitude apart on the same meridian give dLat = 0.017453 rad and c =
     * 0.017453, so 6371 × 0.017453 ≈ 111.19 km.
     */
    public static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLon = Math.toRadians(lon2 - lon1);
        double dLat = Math.toRadians(lat2 - lat1);

        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(lat1) * Math.cos(lat2) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // The atan2 form gives the central angle from a, the squared half-chord.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Earth radius = 6371 km
        return 6371 * c;
    }

    private ArrayList<LocationData> filterOutOfRangeLocation(ArrayList<LocationData> list) {

        ArrayList<LocationData> filterList = new ArrayList<LocationData>();
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored radius defaults to 7 when the preference has never been set, and
        // NumberPickerPreference.convertToMeter turns it into metres.
        int radius = mPreferences.getInt("key_look_around_radius", 7);
        // Convert the radius to meter
        int sortRadiusInMeter = NumberPickerPreference.convertToMeter(radius);

        for (LocationData item : list) {

            // Latitude and longitude are stored as strings and parsed here before the distance is
            // computed.
            double lat = Double.parseDouble(item.getLatitude());
            double lon = Double.parseDouble(item.getLongitude());

            double calculatedDistance = haversine(locationSearch.getLatitude(), locationSearch.getLongitude(), lat, lon);
            // Kilometres times 1000 give metres, and the int cast truncates. For example, 0.4567
            // km becomes 456 m, which is stored on the item and compared inclusively against the
            // radius.
            double finalDistance = calculatedDistance * 1000; // Convert back to meter
            item.setDistance((int) finalDistance);

            if (((int)finalDistance) <= sortRadiusInMeter) {
                filterList.add(item);
            }
        }

        // filterList is ordered by LocationData's own compareTo. resultList keeps the order in
        // which the pages returned the places.
        Collections.sort(filterList);

        return filterList;
    }
}
