package app.view;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.instagram.model.Account;
import app.instagram.model.Location;
import app.ui.XmlStorage;

import c.a.b.a.LogFormatter;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Image;

import java.util.ArrayList;

public class LocationHeaderView extends RelativeLayout implements View.OnClickListener, c.c.b.b.i.e_2 {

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
     * locationInfo is assigned first because a(...) and onClick both read it.
     */
    public void setup(Location locationInfo) {
        this.locationInfo = locationInfo;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.header_location, this);
        mapView = (MapView) getRootView().findViewById(R.id.mapview);
        mapView.b(null);
        mapView.a(this);
        mapView.c();

        searchButton = (Button) getRootView().findViewById(R.id.bt_search);
        searchButton.setOnClickListener(this);
        searchButton.setText(new StringBuilder().append("Search posts in ").append(this.locationInfo.name).toString());
    }

    @Override
    public void a(c.c.b.b.i.b_2 googleMap) {
        // Map setup is skipped when latitude is null, empty or contains "null". Longitude is never
        // checked, so Double.parseDouble throws NumberFormatException when it does not parse.
        if (locationInfo.latitude == null || locationInfo.latitude.equals("") || locationInfo.latitude.contains("null")) {
            return;
        }

        try {
            // Each RemoteException below is rethrown wrapped in c.c.b.b.i.i.d_2, so one failure
            // stops the remaining steps.
            googleMap.a.M0(1);
        } catch (RemoteException e) {
            throw new c.c.b.b.i.i.d_2(e);
        }

        c.c.b.b.i.g_2 settings = googleMap.a();
        try {
            settings.a.y2(false);
        } catch (RemoteException e) {
            throw new c.c.b.b.i.i.d_2(e);
        }

        c.c.b.b.i.i.c_2 marker = new c.c.b.b.i.i.c_2();
        // The marker and the call below parse the same coordinates.
        marker.b = new LatLng(Double.parseDouble(locationInfo.latitude), Double.parseDouble(locationInfo.longitude));
        marker.c_4 = locationInfo.name;
        try {
            googleMap.a.U6(marker);
        } catch (RemoteException e) {
            throw new c.c.b.b.i.i.d_2(e);
        }

        c.c.b.b.i.a_2 center = c.c.b.b.c.a_2.U(new LatLng(Double.parseDouble(locationInfo.latitude), Double.parseDouble(locationInfo.longitude)), 15.0f);
        try {
            googleMap.a.D4(center.a);
        } catch (RemoteException e) {
            throw new c.c.b.b.i.i.d_2(e);
        }
    }

    @Override
    public void onClick(View v) {
        c.c.d.l.e_2 logger = c.c.d.l.e_2.a();
        StringBuilder message = new StringBuilder();
        LogFormatter.appendMessage(message, ") HeaderLocation. Click Location = ");
        logger.b(message.append(locationInfo.name).toString());

        // Mode 39 is passed along with the account and location. FLAG_ACTIVITY_REORDER_TO_FRONT
        // brings a running Activity_List_Image forward instead of starting another.
        Intent intent = new Intent(context, Activity_List_Image.class);
        intent.putExtra("mode_content", 39);
        intent.putExtra("user_data", userInfo);
        intent.putExtra("location", locationInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Replaced before startActivity, so the opened screen never sees entries from an earlier
        // launch.
        XmlStorage.pendingMedia = new ArrayList<>();

        context.startActivity(intent);
    }
}
