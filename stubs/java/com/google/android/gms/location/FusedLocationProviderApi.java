// Stand-in for Play services FusedLocationProviderApi: the device position as the platform's GPS provider gives it.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        android.location.LocationListener update = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        client.locationUpdates.add(update);
        // Only GPS is asked, with the request's interval alone; the fused provider mixes sources
        // and honors priority and fastest interval.
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, update, Looper.getMainLooper());
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }
}
