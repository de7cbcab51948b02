/*
 * A header for a location page that shows the place on an embedded Google map and offers a button
 * to search posts there. setup inflates the layout, drives the MapView by hand (onCreate, an async
 * map request, then onResume) and wires the button. onMapReady later adds a marker and zooms in
 * when coordinates are present. A click logs the location name, resets the shared pending media
 * list and opens Activity_List_Image in mode 39, with the account and the location as extras.
 */
package app.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.instagram.model.Account;
import app.instagram.model.Location;
import app.ui.SharedListHolder;

import c.a.b.a.LogFormatter;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Image;

import java.util.ArrayList;

public class LocationHeaderView extends RelativeLayout implements View.OnClickListener, OnMapReadyCallback {

    public LayoutInflater inflater;
    public Context context;
    public Button searchButton;
    public Account userInfo;
    public Location locationInfo;
    public MapView mapView;

    public LocationHeaderView(Context context, Account userInfo) {
        super(context);
        this.context = context;
        this.userInfo = userInfo;
    }

    /**
     * locationInfo is assigned first because onMapReady and onClick both read it.
     */
    public void setup(Location locationInfo) {
        this.locationInfo = locationInfo;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.header_location, this);
        mapView = (MapView) getRootView().findViewById(R.id.mapview);
        // The MapView must receive onCreate before use; null means no saved state to restore.
        // onResume follows immediately so the map starts rendering without waiting for host
        // lifecycle calls.
        mapView.onCreate(null);
        mapView.getMapAsync(this);
        mapView.onResume();

        searchButton = (Button) getRootView().findViewById(R.id.bt_search);
        searchButton.setOnClickListener(this);
        // The label is built from a fixed English prefix and the location name.
        searchButton.setText(new StringBuilder().append("Search posts in ").append(this.locationInfo.name).toString());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Coordinates arrive as strings. A null or empty latitude, or one containing "null",
        // leaves the map without a marker or a camera move. Only the latitude is checked here.
        if (locationInfo.latitude == null || locationInfo.latitude.equals("") || locationInfo.latitude.contains("null")) {
            return;
        }

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // The marker and the camera parse the same coordinates.
        LatLng latLng = new LatLng(Double.parseDouble(locationInfo.latitude), Double.parseDouble(locationInfo.longitude));
        googleMap.addMarker(new MarkerOptions().position(latLng).title(locationInfo.name));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
    }

    @Override
    public void onClick(View v) {
        FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
        StringBuilder message = new StringBuilder();
        LogFormatter.appendMessage(message, ") HeaderLocation. Click Location = ");
        logger.log(message.append(locationInfo.name).toString());

        Intent intent = new Intent(context, Activity_List_Image.class);
        intent.putExtra("mode_content", 39);
        intent.putExtra("user_data", userInfo);
        intent.putExtra("location", locationInfo);
        // REORDER_TO_FRONT brings an existing instance of the activity forward instead of stacking
        // a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The shared list is replaced with an empty one before the activity starts.
        SharedListHolder.pendingMedia = new ArrayList<>();

        context.startActivity(intent);
    }
}
