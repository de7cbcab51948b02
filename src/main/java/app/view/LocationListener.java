/*
 * Hosts a map in a list header, feeds the map's my-location layer from fused location updates, and
 * fetches the places near the latest fix when the header is tapped. onMapReady and onConnected can
 * arrive in either order: onConnected does nothing until googleMap is set, and onMapReady replays
 * onConnected if the client is already connected. Each update passes through onLocationChanged,
 * which forwards it to the layer, stores it in currentLocation, refreshes the accuracy text and
 * centers the camera on the first fix only. The nearby search reads currentLocation, downloads on
 * a background thread and rewrites the adapter's list on the main thread. onConnected reads both
 * the client and the request, so both setters must run before it does.
 */
package app.view;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.ui.SearchListAdapter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Search;
import com.drasalix.followeranalyzer.app.InstagramAPI;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.utils.HttpConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map header of the location search. It feeds the map's my-location dot from fused location
 * updates. The owner sets the client and the request, and forwards onResume, onPause and onDestroy
 * to mapView.
 */
public class LocationListener extends RelativeLayout implements OnMapReadyCallback, LocationSource,
        com.google.android.gms.location.LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    public MapView mapView;
    /**
     * Set only by onMapReady; onConnected returns early while this is null.
     */
    public GoogleMap googleMap;
    public GoogleApiClient googleApiClient;
    public LocationRequest locationRequest;
    // The map's my-location layer; null while the layer is inactive.
    public LocationSource.OnLocationChangedListener locationChangedListener;
    /**
     * The latest fix, from the cached last location or an update; onClick refuses to search while
     * it is null.
     */
    public Location currentLocation;
    public TextView accuracyText;
    // Set by the first update, so the camera follows the user only once.
    public boolean cameraSet = false;
    public Activity_List_Search activity;
    /**
     * onClick rewrites this adapter's locations list and showLoading flag.
     */
    public SearchListAdapter adapter;

    public LocationListener(Activity_List_Search activity, SearchListAdapter adapter) {
        super(activity);
        this.activity = activity;
        this.adapter = adapter;

        // Inflated into this view itself, so the findViewById calls below find the layout's
        // children.
        LayoutInflater.from(activity).inflate(R.layout.header_search_location, this);
        mapView = findViewById(R.id.mapview);
        accuracyText = findViewById(R.id.tv_accuracy);
        findViewById(R.id.container).setOnClickListener(this);
        // Created with no saved state and resumed at once, so the map loads before the owner's
        // onResume.
        mapView.onCreate(null);
        mapView.getMapAsync(this);
        mapView.onResume();
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    public void setLocationRequest(LocationRequest locationRequest) {
        this.locationRequest = locationRequest;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // With this as the source, the map calls activate and deactivate as its location layer
        // turns on and off.
        googleMap.setLocationSource(this);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // If the client connected before the map was ready, onConnected returned early; this call
        // replays it. Passing null is harmless because onConnected never reads the bundle.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            onConnected(null);
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationChangedListener = listener;
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Forwarded only while the layer is active; the fix is still stored and shown below either
        // way.
        if (locationChangedListener != null) {
            locationChangedListener.onLocationChanged(location);
        }
        currentLocation = location;
        // The cast truncates, so an accuracy of 12.7 shows as "Accurate to 12 meters".
        accuracyText.setText("Accurate to " + (int) location.getAccuracy() + " meters");
        if (!cameraSet) {
            cameraSet = true;
            centerCamera(location);
        }
    }

    /**
     * Waits for onMapReady to set googleMap, which then runs this again. Enabling the layer makes
     * the map call activate.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (googleMap == null) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        // Null when no fix is cached; the map then waits for the first update.
        Location last = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        // The cached fix is skipped if the layer has not called activate yet. cameraSet stays
        // false here, so the first update centers the camera again.
        if (locationChangedListener != null && last != null) {
            currentLocation = last;
            accuracyText.setText("Accurate to " + (int) last.getAccuracy() + " meters");
            locationChangedListener.onLocationChanged(last);
            centerCamera(last);
        }
        Log.e("HeaderSearchLocation", "START LOCATION UPDATED");
        // Each onConnected run registers this listener again, after the onMapReady replay as well
        // as after a reconnect.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnecting runs onConnected again, which asks for updates again.
        googleApiClient.connect();
    }

    /**
     * Nothing is retried, so currentLocation stays null and a tap on the header only shows the
     * toast.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * "Nearby": empties the list and shows the loading row until the places near the position
     * arrive.
     */
    @Override
    public void onClick(View view) {
        if (currentLocation == null) {
            Toast.makeText(activity, "No location available. Make sure the location service is enable", Toast.LENGTH_SHORT).show();
            return;
        }
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") HeaderSearchLocation. Click Nearby = " + currentLocation.getLatitude() + "," + currentLocation.getLongitude());
        // Old results are cleared before the request starts, so only the loading row shows while
        // it runs.
        adapter.locations.clear();
        adapter.showLoading = true;
        adapter.notifyDataSetChanged();

        // Built from the fix at tap time; later updates do not change a search that is already
        // running.
        final String url = InstagramAPI.getSearchLocationUrl(currentLocation, activity);
        // Runs on the thread pool, so two taps can overlap; whichever finishes last fills the
        // list.
        new AsyncTask<Void, Void, ArrayList<app.instagram.model.Location>>() {
            @Override
            protected ArrayList<app.instagram.model.Location> doInBackground(Void... params) {
                // A reply that is not the expected JSON ends the list where it is, possibly empty.
                ArrayList<app.instagram.model.Location> places = new ArrayList<>();
                try {
                    // HttpConnection returns "" when the server can't be reached, and parsing ""
                    // throws JSONException. An entry missing one of the four keys also throws,
                    // which keeps the entries before it.
                    JSONArray data = new JSONObject(HttpConnection.connect(url)).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject place = data.getJSONObject(i);
                        app.instagram.model.Location location = new app.instagram.model.Location();
                        location.id = place.getString("id");
                        location.name = place.getString("name");
                        location.latitude = place.getString("latitude");
                        location.longitude = place.getString("longitude");
                        places.add(location);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return places;
            }

            @Override
            protected void onPostExecute(ArrayList<app.instagram.model.Location> places) {
                // onPostExecute runs on the main thread. It clears the list again so that this
                // result replaces the list rather than adding to it.
                adapter.showLoading = false;
                adapter.locations.clear();
                adapter.locations.addAll(places);
                adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void centerCamera(Location location) {
        // Zoom level 10, at the same level on every call.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 10));
    }
}
