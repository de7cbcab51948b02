/*
 * Shows a Google map in a list header, follows the device location through a GoogleApiClient and
 * LocationRequest that the owner supplies, and turns LocationData results into red markers. Map
 * readiness and client connection can arrive in either order, and whichever comes second runs the
 * setup in onConnected: it enables the location layer, reads the last known fix and starts fused
 * updates. Each fix then goes through onLocationChanged to the map's location dot, the accuracy
 * label and a one-time camera move. The owner must call setGoogleApiClient and setLocationRequest
 * before onResume, and must forward onResume, onPause and onDestroy.
 */
package com.drasalix.followeranalyzer.View;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Search;
import com.drasalix.followeranalyzer.app.Adapter_List_Search;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.data.LocationData;

import java.util.ArrayList;

public class HeaderSearchLocation extends RelativeLayout implements OnMapReadyCallback, LocationListener, GoogleMap.OnMyLocationButtonClickListener, GoogleMap.OnMarkerClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,View.OnClickListener{
    private final String TAG = "HeaderSearchLocation";
    private LayoutInflater layoutInflater;
    private MapView mapView;
    private Activity_List_Search activity;
    private GoogleMap googleMap;
    private GoogleApiClient googleApiClient;
    /**
     * Set by CustomLocationSource.activate once the map's location layer is on, and cleared by
     * deactivate. While it is null, fixes are not drawn on the map, but the label and camera still
     * update.
     */
    private LocationSource.OnLocationChangedListener mListener;
    protected LocationRequest locationRequest;
    private Adapter_List_Search adapter;
    private ArrayList<Marker> markerList;
    private RelativeLayout containerSearch;
    private Marker lastClickMarker;
    private Location currentLocation;
    private TextView tvAccuracy;
    /**
     * Limits onLocationChanged to centering the camera on the first fix only, so later fixes do
     * not pull the view back after the user pans.
     */
    private boolean isCameraSet=false;

    public HeaderSearchLocation(Activity_List_Search activity, Adapter_List_Search adapter){
        super(activity);
        this.activity = activity;
        this.adapter = adapter;
        markerList = new ArrayList<>();
        // Runs after markerList and adapter are assigned, because it starts the async map load
        // that ends in onMapReady.
        init();
    }

    /** OVERRIDE ** OVERRIDE ** OVERRIDE ** OVERRIDE ** OVERRIDE ** OVERRIDE ** OVERRIDE ** OVERRIDE ** OVERRIDE **/

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setOnMyLocationButtonClickListener(this);
        googleMap.setOnMarkerClickListener(this);
        // With a custom source, the location dot shows only the fixes this class pushes through
        // mListener.
        googleMap.setLocationSource(new CustomLocationSource());
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        if (googleApiClient != null && googleApiClient.isConnected())
            onConnected(null);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mListener != null)
            mListener.onLocationChanged(location);
        currentLocation = location;
        // The cast truncates, so an accuracy of 12.8 shows as "Accurate to 12 meters".
        tvAccuracy.setText("Accurate to "+(int)currentLocation.getAccuracy()+" meters");

        if(!isCameraSet){
            isCameraSet = true;
            centerCamera(location);
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false keeps the map's default behaviour of moving the camera to the current
        // location.
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.e("MARKER","CLICK");
        // Only one marker is blue at a time: the previous selection goes back to red before the
        // new one is highlighted.
        if(lastClickMarker!=null){
            lastClickMarker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        }
        marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        lastClickMarker = marker;
        adapter.selectItem(lastClickMarker);
        // Returning false lets the map also run its default marker behaviour, such as showing the
        // title in an info window.
        return false;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Waits for onMapReady to set googleMap, which then runs this again. Enabling the layer
        // makes the map call CustomLocationSource.activate, which sets the mListener checked below.
        if (googleMap == null)
            return;
        googleMap.setMyLocationEnabled(true);

        // This can be null if no fix is cached yet. The UI then waits for the first update from
        // startLocationUpdates.
        Location loc = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (mListener!=null && loc!=null) {
            currentLocation = loc;
            tvAccuracy.setText("Accurate to "+(int)currentLocation.getAccuracy()+" meters");
            mListener.onLocationChanged(loc);
            // This centers without setting isCameraSet, so the first onLocationChanged centers the
            // camera again.
            centerCamera(loc);
        }
        // Updates use the locationRequest given through setLocationRequest and arrive in
        // onLocationChanged.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A successful reconnect runs onConnected again, which requests updates again.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View view) {
        if(currentLocation==null){
            Toast.makeText(activity, "No location available. Make sure the location service is enable", Toast.LENGTH_SHORT).show();
            return;
        }
        Crashlytics.log(MyApplication.getActivityCounter()+") HeaderSearchLocation. Click Nearby = "+currentLocation.getLatitude()+","+currentLocation.getLongitude());
        adapter.clearSeachList();
        // The flag is set before notifyDataSetChanged so the redraw can show the loading state.
        adapter.isLoading = true;
        adapter.notifyDataSetChanged();
    }

    /** END OVERRIDE ** END OVERRIDE ** END OVERRIDE ** END OVERRIDE ** END OVERRIDE **  END OVERRIDE ** END OVERRIDE **/

    public void onResume() {
        mapView.onResume();
        // Connecting completes asynchronously in onConnected, which restarts location updates.
        if(!googleApiClient.isConnected())
            googleApiClient.connect();

    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onPause() {
        mapView.onPause();
        // Disconnecting stops the fused updates. onResume reconnects and starts them again.
        if (googleApiClient.isConnected())
            googleApiClient.disconnect();
    }

    public void init() {
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.header_search_location, this);
        mapView = (MapView) getRootView().findViewById(R.id.mapview);
        containerSearch = (RelativeLayout) getRootView().findViewById(R.id.container);
        tvAccuracy = (TextView) findViewById(R.id.tv_accuracy);
        containerSearch.setOnClickListener(this);
        // The MapView is driven through its lifecycle by hand: created with no saved state, then
        // asked for the map, which arrives in onMapReady.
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

    private void startLocationUpdates() {
        Log.e("HeaderSearchLocation", "START LOCATION UPDATED");
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    private void centerCamera(Location location){

        // Zoom level 10 on the fix's coordinates.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 10);
        googleMap.animateCamera(cameraUpdate);
    }

    public void buildMarkerLocation(ArrayList<LocationData> locationDataArrayList) {
        // Clearing removes every marker from the map, so markerList is rebuilt to match only the
        // new results.
        googleMap.clear();
        markerList.clear();
        for(LocationData data : locationDataArrayList){
            // Coordinates are parsed from strings. A value that is not numeric throws
            // NumberFormatException, and markers added before it stay on the map.
            Marker  marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude())))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                    .title(data.getName()));
            markerList.add(marker);
        }

    }

    private class CustomLocationSource implements LocationSource{
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            Log.e("LAST_LOCATION", "onLocationChangedListener");
            // The map calls this when setMyLocationEnabled(true) turns the layer on.
            mListener = onLocationChangedListener;
        }

        @Override
        public void deactivate() {
            mListener = null;
        }
    }
}
