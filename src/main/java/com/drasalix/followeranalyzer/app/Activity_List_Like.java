/*
 * Shows liked media in a three-column grid and rebuilds the whole screen in loadLikes, which
 * onCreate and onNewIntent both call once the views and layout manager are in place. loadLikes
 * reads the extras, obtains and sorts the list, builds the header and footer views, binds a new
 * TaggedPhotoAdapter, applies the span rule and starts a background export of the sorted list.
 * updateSpanSizeLookup sets cell widths from the purchase check and analyzerMode, and onRestart
 * runs it again so the check is re-evaluated. forceDestroy is set in onSaveInstanceState, cleared
 * in onResume and read only by onDestroy to pick its log line.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.InstagramLauncher;
import app.view.PurchasePromptView;
import app.ui.LocalizedActivity;
import app.ui.TaggedPhotoAdapter;
import app.ui.SharedListHolder;
import app.task.MediaExportTask;
import app.instagram.model.Account;
import app.instagram.model.Media;
import app.instagram.model.MediaTimeComparator;
import app.instagram.model.UserTag;

import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of liked media with an account header above and a purchase prompt below. The list comes
 * from a hand-over in SharedListHolder, or from a stored file after a state restore.
 */
public class Activity_List_Like extends LocalizedActivity {
  /**
   * True from onSaveInstanceState until the next onResume; onDestroy uses it only to choose
   * between its two log messages.
   */
  public boolean forceDestroy = false;
  
  public UserTag followerData;
  public Account userData;
  /**
   * 55 with the detail purchase missing switches every cell to full width in updateSpanSizeLookup.
   */
  public int analyzerMode;
  /**
   * 33 selects the post-liked header text in loadLikes; every other value selects the liked-by
   * text.
   */
  public int fromMode;
  public ArrayList<Media> likes;
  public TaggedPhotoAdapter adapter;
  public GridLayoutManager layoutManager;
  public RecyclerView recyclerView;
  public CoordinatorLayout coordinatorLayout;
  public ActionBar actionBar;
  public Instagram4Android instagram;
  public AdView adView;
  
  @Override public void onCreate(Bundle savedInstanceState) {
    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_Like.class.getSimpleName() + ". onCreate ");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list_like);
    
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(R.string.likes);
    
    recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
    recyclerView.setHasFixedSize(true);
    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
    adView = (AdView) findViewById(R.id.adView);
    
    // Three columns: a span size of 3 in updateSpanSizeLookup fills a whole row, and a span size
    // of 1 fills one column.
    layoutManager = new GridLayoutManager(this, 3);
    recyclerView.setLayoutManager(layoutManager);
    instagram = SharedListHolder.loggedInInstance;
    // Falls back to restoring the login when the holder has no logged-in instance.
    if(instagram == null) instagram = SharedListHolder.restoreLogin(Activity_List_Like.this);
    
    // Must run after the fields above are set, because loadLikes uses coordinatorLayout,
    // recyclerView, layoutManager and adView.
    loadLikes(getIntent(), savedInstanceState);
  }
  
  @Override public void onBackPressed() {
    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_Like.class.getSimpleName() + ". Back Button Pressed");
    super.onBackPressed();
  }
  
  @Override public void onDestroy() {
    if(forceDestroy){
      FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_Like.class.getSimpleName() + ". !!!FORCE OnDestroy ");
    }else{
      FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_Like.class.getSimpleName() + ". OnDestroy ");
    }
    super.onDestroy();
  }
  
  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_Like.class.getSimpleName() + ". onNewIntent");
    // A null bundle makes loadLikes take the handed-over list instead of reading the stored file.
    loadLikes(intent, null);
  }
  
  @Override public void onRestart() {
    super.onRestart();
    // Repeats the span rule on restart, so the purchase check is evaluated again when the screen
    // comes back.
    updateSpanSizeLookup();
  }
  
  @Override public void onResume() {
    forceDestroy = false;
    super.onResume();
  }
  
  @Override public void onSaveInstanceState(Bundle outState) {
    forceDestroy = true;
    super.onSaveInstanceState(outState);
  }
  
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_Like.class.getSimpleName() + ". Top Back Icon Pressed");
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
  
  /**
   * Requires extras holding follower_data and user_data: userData.userId names the files and both
   * usernames fill the header, so a missing parcel throws.
   */
  public final void loadLikes(Intent intent, Bundle savedInstanceState) {
    followerData = intent.getExtras().getParcelable("follower_data");
    userData = intent.getExtras().getParcelable("user_data");
    analyzerMode = intent.getExtras().getInt("mode_analyzer");
    fromMode = intent.getExtras().getInt("mode_from");
    
    if(savedInstanceState != null){
      // Uses the same 103 and user id as the export file below, but with false as the last
      // argument where the export uses true.
      File file = SharedListHolder.mediaFile(Activity_List_Like.this, 103, userData.userId, false);
      likes = (ArrayList<Media>) SharedListHolder.readMedia(file);
    }else{
      likes = (ArrayList<Media>) SharedListHolder.takeMedia();
    }
    
    // An absent list becomes empty so that sorting, the header count (0) and the adapter still
    // work.
    if(likes == null){
      Log.e("Sort", "LikeList == null");
      likes = new ArrayList<>();
    }else{
      Log.e("Sort", "LikeList = " + likes.size());
    }
    // Sorts in place; the adapter and the export task both receive this same list object, so both
    // see the sorted order.
    Collections.sort(likes, new MediaTimeComparator());
    
    InstagramLauncher launcher = new InstagramLauncher(Activity_List_Like.this, coordinatorLayout);
    launcher.setup(followerData);
    // Placeholders are replaced literally: with 12 likes, "($total_liked)" becomes "12". Mode 33
    // uses the post-liked text. Any other mode uses the liked-by text, which also fills "($user)"
    // from userData.username.
    if(fromMode == 33){
      launcher.setHeaderText(getString(R.string.post_liked)
                     .replace("($total_liked)", likes.size() + "")
                     .replace("($follower)", followerData.username));
    }else{
      launcher.setHeaderText(getString(R.string.liked_by)
                     .replace("($total_liked)", likes.size() + "")
                     .replace("($follower)", followerData.username)
                     .replace("($user)", userData.username));
    }
    
    PurchasePromptView promptView = new PurchasePromptView(Activity_List_Like.this);
    
    adapter = new TaggedPhotoAdapter(Activity_List_Like.this);
    adapter.HeaderView = launcher;
    adapter.footerView = promptView;
    adapter.photos = likes;
    recyclerView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    
    // Must follow the adapter creation, because updateSpanSizeLookup writes adapter.isEmpty and
    // calls notifyDataSetChanged on it.
    updateSpanSizeLookup();
    
    SharedListHolder.loadBannerAd(Activity_List_Like.this, adView);
    
    File exportFile = SharedListHolder.mediaFile(Activity_List_Like.this, 103, userData.userId, true);
    // The export runs only when a file is returned, on the shared thread pool so that writing does
    // not block the main thread.
    if(exportFile != null){
      MediaExportTask exporter = new MediaExportTask(exportFile, likes);
      exporter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }
  
  /**
   * Replaces the span lookup and resets adapter.isEmpty, then refreshes the adapter so it reads
   * the new flag. In the usual branch position 0, the header, spans 3 and every other position
   * spans 1, so positions 1 to 3 share the first row below it and positions 4 to 6 the next.
   */
  public final void updateSpanSizeLookup(){
    // without the purchase in mode 55 every item takes the full row
    if(!MyApplication.isDetailLikerAndCommenter(Activity_List_Like.this)
        && analyzerMode == 55){
      adapter.isEmpty = true;
      layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override public int getSpanSize(int position) {
          return 3;
        }
      });
    }else{
      adapter.isEmpty = false;
      layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override public int getSpanSize(int position) {
          return (position == 0) ? 3 : 1;
        }
      });
    }
    adapter.notifyDataSetChanged();
  }
}
