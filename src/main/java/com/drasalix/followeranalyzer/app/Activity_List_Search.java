/*
 * Hosts a hashtag or location search above a shared results list, chosen by the mode_search extra
 * in applySearchMode, which onCreate and onNewIntent both call. Each call clears the parent
 * layout, creates a new SearchListAdapter and content view, and adds that view above the
 * RecyclerView. Mode 56 uses a HashtagView; any other mode builds a LocationListener with a
 * GoogleApiClient and a location request, and connects once fine location permission is held,
 * either at once or after onRequestPermissionsResult. While searchMode is 55 and permission is
 * granted, onPause, onResume and onDestroy forward to the listener's map view and disconnect or
 * reconnect the listener's client.
 */
package com.drasalix.followeranalyzer.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.HashtagView;
import app.view.LocationListener;
import app.ui.LocalizedActivity;
import app.ui.SearchListAdapter;
import app.ui.SharedListHolder;
import app.follower.task.SearchHashtagTask;
import app.instagram.model.Account;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

public class Activity_List_Search extends LocalizedActivity implements SearchHashtagTask.SearchHashtagCallback {
  public Account userData;
  public Instagram4Android instagram;
  public SearchListAdapter adapter;
  public LocationListener listener;
  public GoogleApiClient googleApiClient;
  public LocationRequest locRequest;
  /**
   * Set from checkSelfPermission in location mode and set to granted on a positive request result;
   * together with searchMode 55 it gates the map and client calls in the lifecycle methods.
   */
  public int permissionResult;
  /**
   * The raw mode_search extra: 55 sets the location title and the lifecycle forwarding, and 56
   * selects the hashtag content.
   */
  public int searchMode;
  public View contentView;
  public RecyclerView recyclerView;
  public LinearLayoutManager layoutManager;
  public LinearLayout parent;
  public CoordinatorLayout coordinatorLayout;
  public ActionBar actionBar;
  
  @Override public void onBackPressed() {
    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_Search.class.getSimpleName() + ". Back Button Pressed");
    super.onBackPressed();
  }
  
  @Override public void onCreate(Bundle savedInstanceState) {
    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_Search.class.getSimpleName() + ". onCreate ");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_list);
    
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    
    parent = (LinearLayout) findViewById(R.id.parent);
    recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
    
    // Created once and reused by every applySearchMode call.
    layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    
    applySearchMode(getIntent());
  }
  
  @Override public void onDestroy() {
    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_Search.class.getSimpleName() + ". OnDestroy ");
    super.onDestroy();
    // Runs after super.onDestroy.
    if(searchMode == 55
    && permissionResult == PackageManager.PERMISSION_GRANTED){
      // forward the destroy event to the map view
      listener.mapView.onDestroy();
    }
  }
  
  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    applySearchMode(intent);
  }
  
  @Override public void onPause() {
    super.onPause();
    if(searchMode == 55
    && permissionResult == PackageManager.PERMISSION_GRANTED){
      // forward the pause event to the map view
      listener.mapView.onPause();
      // The client held by the listener stays connected only between onResume and onPause.
      if(listener.googleApiClient.isConnected()){
        listener.googleApiClient.disconnect();
      }
    }
  }
  
  @Override public void onResume() {
    super.onResume();
    if(searchMode == 55
    && permissionResult == PackageManager.PERMISSION_GRANTED){
      listener.mapView.onResume();
      // Connects only when the client is not already connected.
      if(!listener.googleApiClient.isConnected()){
        listener.googleApiClient.connect();
      }
    }
  }
  
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_Search.class.getSimpleName() + ". Top Back Icon Pressed");
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
  
  /**
   * Requires extras holding mode_search and user_data. Clearing parent first means a new intent
   * replaces the previous content instead of stacking a second view, and the recycler view is then
   * added back below the new one.
   */
  public final void applySearchMode(Intent intent) {
    searchMode = intent.getExtras().getInt("mode_search");
    userData = intent.getExtras().getParcelable("user_data");
    instagram = SharedListHolder.loggedInInstance;
    if(instagram == null) instagram = SharedListHolder.restoreLogin(Activity_List_Search.this);
    parent.removeAllViews();
    
    // The title checks for 55 and the content below checks for 56, so any value other than these
    // two gets the hashtag title with location content.
    if(searchMode == 55){
      actionBar.setTitle(R.string.search_location);
    }else{
      actionBar.setTitle(R.string.search_hashtag);
    }
    
    if(searchMode == 56){
      FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_Search.class.getSimpleName() + ". Mode Hashtag ");
      // The adapter is built with 45 here and with 55 in location mode.
      adapter = new SearchListAdapter(Activity_List_Search.this, 45, userData);
      contentView = new HashtagView(Activity_List_Search.this, adapter, instagram);
    }else{
      FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_Search.class.getSimpleName() + ". Mode Location ");
      adapter = new SearchListAdapter(Activity_List_Search.this, 55, userData);
      listener = new LocationListener(Activity_List_Search.this, adapter);
      contentView = listener;
      // Only the location adapter is given the layout manager.
      adapter.layoutManager = layoutManager;
      
      synchronized (this) {
        Log.i("Activity_List_Search", "Building GoogleApiClient");
        googleApiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(listener)
            .addOnConnectionFailedListener(listener)
            .addApi(LocationServices.API)
            .build();
      }
      
      // 3 s interval, 2 s fastest interval, high accuracy priority
      locRequest = LocationRequest.create()
          .setInterval(3000)
          .setFastestInterval(2000)
          .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      // The listener is registered on the client for connection and failure callbacks, and it
      // receives the client and request here, before any connect call.
      listener.setGoogleApiClient(googleApiClient);
      listener.setLocationRequest(locRequest);
      
      // When the permission is denied, the request below uses code 777, which
      // onRequestPermissionsResult answers; when it is granted, the client connects at once.
      permissionResult = ContextCompat.checkSelfPermission(Activity_List_Search.this,
                                          Manifest.permission.ACCESS_FINE_LOCATION);
      if(permissionResult == PackageManager.PERMISSION_DENIED){
        Log.e("Activity_List_Search", "PERMISSION DENIED");
        
        // shouldShowRequestPermissionRationale exists only from API 23; both branches send the
        // same request and differ only in the log text.
        if(Build.VERSION.SDK_INT >= 23
            && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
          Log.e("PERMISSION", "ALREADY DENIED BEFORE");
          ActivityCompat.requestPermissions(Activity_List_Search.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 777);
        }else{
          Log.e("PERMISSION", "NOT YET DENIED");
          ActivityCompat.requestPermissions(Activity_List_Search.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 777);
        }
      }else{
        Log.e("Activity_List_Search", "PERMISSION GRANTED");
        googleApiClient.connect();
      }
    }
    
    // Index 0 puts the search view above the results list at index 1.
    parent.addView(contentView, 0);
    parent.addView(recyclerView, 1);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(layoutManager);
    adapter.notifyDataSetChanged();
  }
  
  /**
   * Handles only request 777. An empty result array counts as denied. On a grant, permissionResult
   * is updated so the lifecycle methods start forwarding, and the client connects; on a denial the
   * client stays disconnected and nothing else changes.
   */
  @Override public void onRequestPermissionsResult(int requestCode,
                                                   String permissions[], int[] grantResults) {
    switch(requestCode){
      case 777:{
        if(grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
          Log.e("PERMISSION", "GRANTED");
          permissionResult = PackageManager.PERMISSION_GRANTED;
          
          googleApiClient.connect();
        }else{
          Log.e("PERMISSION", "DENIED");
        }
      }
    }
  }
}
