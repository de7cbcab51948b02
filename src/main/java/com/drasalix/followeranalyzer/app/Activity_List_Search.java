package com.drasalix.followeranalyzer.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.HashtagView;
import app.view.LocationListener;
import app.ui.LocalizedActivity;
import app.ui.SearchListAdapter;
import app.ui.XmlStorage;
import app.follower.task.SearchHashtagTask;
import app.instagram.model.Account;

import c.c.b.b.d.m.d_2;
import c.c.b.b.h.c_2;
import c.c.d.l.e_2;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.MapView;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

import java.util.Collections;
import java.util.List;

/**
 * Search screen for hashtags (mode 56) or locations (any other mode). Map lifecycle events are
 * forwarded only in mode 55 with location permission granted.
 */
public class Activity_List_Search extends LocalizedActivity implements SearchHashtagTask.SearchHashtagCallback {
  public Account userData;
  public Instagram4Android instagram;
  public SearchListAdapter adapter;
  public LocationListener listener;
  public d_2 googleApiClient;
  public LocationRequest locRequest;
  public int permissionResult;
  public int searchMode;
  public View contentView;
  public RecyclerView recyclerView;
  public LinearLayoutManager layoutManager;
  public LinearLayout parent;
  public CoordinatorLayout coordinatorLayout;
  public b.b.c.a_2 actionBar;
  
  @Override public void onBackPressed() {
    e_2.a().b(MyApplication.nextLaunchCount() + ") " + Activity_List_Search.class.getSimpleName() + ". Back Button Pressed");
    g.a();
  }
  
  @Override public void onCreate(Bundle savedInstanceState) {
    e_2.a().b(MyApplication.nextLaunchCount() + ") " + Activity_List_Search.class.getSimpleName() + ". onCreate ");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_list);
    
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    C(toolbar);
    actionBar = y();
    actionBar.m(true);
    
    parent = (LinearLayout) findViewById(R.id.parent);
    recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
    
    // Created once here and reused each time applySearchMode rebuilds the views.
    layoutManager = new LinearLayoutManager(1, false);
    layoutManager.C1(1);
    
    applySearchMode(getIntent());
  }
  
  @Override public void onDestroy() {
    e_2.a().b(MyApplication.nextLaunchCount() + ") " + Activity_List_Search.class.getSimpleName() + ". OnDestroy ");
    super.onDestroy();
    // Runs after super.onDestroy. A RemoteException from the map delegate is rethrown unchecked
    // rather than dropped.
    if(searchMode == 55
    && permissionResult == PackageManager.PERMISSION_GRANTED){
      // forward the destroy event to the map view
      c.c.b.b.e.a_2 lifecycleHelper = listener.mapView.b;
      c.c.b.b.e.c_2 delegate = lifecycleHelper.a;
      if(delegate != null){
        MapView.a_2 mapDelegate = (MapView.a_2) delegate;
        try{
          mapDelegate.b.onDestroy();
        }catch(RemoteException e){
          throw new c.c.b.b.i.i.d_2(e);
        }
      }else{
        lifecycleHelper.b(1);
      }
    }
  }
  
  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    applySearchMode(intent);
  }
  
  @Override public void onPause() {
    super.onPause();
    // Uses the same condition as onResume, so pause and resume reach the map in pairs.
    if(searchMode == 55
    && permissionResult == PackageManager.PERMISSION_GRANTED){
      // forward the pause event to the map view
      c.c.b.b.e.a_2 lifecycleHelper = listener.mapView.b;
      c.c.b.b.e.c_2 delegate = lifecycleHelper.a;
      if(delegate != null){
        MapView.a_2 mapDelegate = (MapView.a_2) delegate;
        try{
          mapDelegate.b.onPause();
        }catch(RemoteException e){
          throw new c.c.b.b.i.i.d_2(e);
        }
      }else{
        lifecycleHelper.b(5);
      }
      if(listener.googleApiClient.j()){
        listener.googleApiClient.e();
      }
    }
  }
  
  /**
   * Checks the permission result recorded when the views were built.
   */
  @Override public void onResume() {
    super.onResume();
    if(searchMode == 55
    && permissionResult == PackageManager.PERMISSION_GRANTED){
      listener.mapView.c();
      if(!listener.googleApiClient.j()){
        listener.googleApiClient.d();
      }
    }
  }
  
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        e_2.a().b(MyApplication.nextLaunchCount() + ") " + Activity_List_Search.class.getSimpleName() + ". Top Back Icon Pressed");
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
  
  /**
   * Rebuilds the screen for the mode in the intent. The parent is emptied first so the content
   * view and the list can be re-added in order.
   */
  public final void applySearchMode(Intent intent) {
    searchMode = intent.getExtras().getInt("mode_search");
    userData = intent.getExtras().getParcelable("user_data");
    instagram = XmlStorage.loggedInInstance;
    // Falls back to restoring a stored login when no logged-in instance is held.
    if(instagram == null) instagram = XmlStorage.restoreLogin(Activity_List_Search.this);
    parent.removeAllViews();
    
    if(searchMode == 55){
      actionBar.p(R.string.search_location);
    }else{
      actionBar.p(R.string.search_hashtag);
    }
    
    if(searchMode == 56){
      e_2.a().b(MyApplication.nextLaunchCount() + ") " + Activity_List_Search.class.getSimpleName() + ". Mode Hashtag ");
      adapter = new SearchListAdapter(Activity_List_Search.this, 45, userData);
      contentView = new HashtagView(Activity_List_Search.this, adapter, instagram);
    }else{
      e_2.a().b(MyApplication.nextLaunchCount() + ") " + Activity_List_Search.class.getSimpleName() + ". Mode Location ");
      adapter = new SearchListAdapter(Activity_List_Search.this, 55, userData);
      listener = new LocationListener(Activity_List_Search.this, adapter);
      contentView = listener;
      adapter.layoutManager = layoutManager;
      
      synchronized (this) {
        Log.i("Activity_List_Search", "Building GoogleApiClient");
        d_2.a_2 builder = new d_2.a_2(this);
        c.c.b.b.c.a_2.p(listener, "Listener must not be null");
        builder.l.add(listener);
        c.c.b.b.c.a_2.p(listener, "Listener must not be null");
        builder.m.add(listener);
        c.c.b.b.d.m.a_2 api = c_2.a;
        c.c.b.b.c.a_2.p(api, "Api must not be null");
        builder.g.put(api, null);
        c.c.b.b.c.a_2.p(api.a, "Base client builder must not be null");
        List list = Collections.emptyList();
        builder.b.addAll(list);
        builder.a.addAll(list);
        googleApiClient = builder.a();
      }
      
      // 3 s interval, 2 s fastest interval, high accuracy priority
      locRequest = new LocationRequest();
      LocationRequest.u(3000L);
      locRequest.c_4 = 3000L;
      if(!locRequest.e){
        // This derived value, 3000 / 6.0 = 500, is replaced by 2000 just below.
        locRequest.d = (long) (3000L / 6.0);
      }
      LocationRequest.u(2000L);
      locRequest.e = true;
      locRequest.d = 2000L;
      locRequest.b = 100;
      listener.setGoogleApiClient(googleApiClient);
      listener.setLocationRequest(locRequest);
      
      permissionResult = b.i.c.a_2.a(Activity_List_Search.this,
                                          Manifest.permission.ACCESS_FINE_LOCATION);
      // Both branches ask again with request code 777, which onRequestPermissionsResult matches.
      // They differ only in the log line.
      if(permissionResult == PackageManager.PERMISSION_DENIED){
        Log.e("Activity_List_Search", "PERMISSION DENIED");
        
        if(Build.VERSION.SDK_INT >= 23
            && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
          Log.e("PERMISSION", "ALREADY DENIED BEFORE");
          b.i.b.a_2.c(Activity_List_Search.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 777);
        }else{
          Log.e("PERMISSION", "NOT YET DENIED");
          b.i.b.a_2.c(Activity_List_Search.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 777);
        }
      }else{
        Log.e("Activity_List_Search", "PERMISSION GRANTED");
        googleApiClient.d();
      }
    }
    
    // The content view at index 0 sits above the result list at index 1.
    parent.addView(contentView, 0);
    parent.addView(recyclerView, 1);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(layoutManager);
    adapter.b_4.b();
  }
  
  @Override public void onRequestPermissionsResult(int requestCode,
                                                   String permissions[], int[] grantResults) {
    switch(requestCode){
      case 777:{
        if(grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
          Log.e("PERMISSION", "GRANTED");
          
          googleApiClient.d();
        }else{
          Log.e("PERMISSION", "DENIED");
        }
      }
    }
  }
}
