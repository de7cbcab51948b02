/*
 * A header view for one location. setup stores the location and then inflates the layout, starts
 * an embedded map that is filled in asynchronously, and wires up a search button. When the map is
 * ready, it places a marker titled with the location's name at the location's coordinates and
 * moves the camera there. Clicking the button opens Activity_List_Image for that location with the
 * current user.
 */
package com.drasalix.followeranalyzer.View;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Image;
import com.drasalix.followeranalyzer.app.IntermediateActivityData;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.data.LocationData;
import com.drasalix.followeranalyzer.data.UserData;

import java.util.ArrayList;

public class HeaderLocation extends RelativeLayout implements View.OnClickListener,
        OnMapReadyCallback {

    private Context context;
    private LocationData location;
    private UserData currentUser;

    private LayoutInflater layoutInflater;
    private MapView mapView;
    private Button buttonSearch;



    public HeaderLocation(Context context, UserData userData) {
        super(context);
        this.context = context;
        this.currentUser = userData;
    }

    /**
     * This must run before showSearchButton, because buttonSearch is assigned only in init.
     */
    public void setup(LocationData locationData) {
        this.location = locationData;
        init();
    }

    public void showSearchButton(boolean showSearch) {
        if(showSearch) {
            buttonSearch.setVisibility(View.VISIBLE);
        } else {
            buttonSearch.setVisibility(View.GONE);
        }
    }

    public void init() {
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.header_location, this);
        mapView = getRootView().findViewById(R.id.mapview);
        // A MapView needs onCreate before getMapAsync. The null bundle means there is no saved map
        // state to restore, and onResume then starts the map at once.
        mapView.onCreate(null);
        // onMapReady may run after init has returned, and it reads the location field at that
        // point.
        mapView.getMapAsync(this);
        mapView.onResume();
        buttonSearch = getRootView().findViewById(R.id.bt_search);
        buttonSearch.setOnClickListener(this);
        // For example, a location named Park gives "Search posts in Park".
        buttonSearch.setText("Search posts in " + location.getName());
    }

    @Override
    public void onClick(View v) {
        Crashlytics.log(MyApplication.getActivityCounter() + ") HeaderLocation. Click Location = " + location.getName());
        Intent instantActivityIntent = new Intent(context, Activity_List_Image.class);
        instantActivityIntent.putExtra("mode_content", 39);
        instantActivityIntent.putExtra("user_data", currentUser);
        instantActivityIntent.putExtra("location", location);
        instantActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Like the hashtag header, this clears the shared media list before the list activity
        // starts.
        IntermediateActivityData.setListMediaIntent(new ArrayList<>());
        context.startActivity(instantActivityIntent);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // The coordinates are stored as strings and parsed here. A non-numeric value throws
        // NumberFormatException, and a null one throws NullPointerException.
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude())))
                .title(location.getName()));
        //Move & zoom the map view at the marker position.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude())), 15));
    }
}
