/*
 * Shows followers with the media they are tagged in, and offers a username filter, a name-sort
 * toggle and an export action. loadData fills followers and taggedMap from the hand-over fields of
 * SharedListHolder, or after a restore by reading the stored full media list and grouping it by
 * each media's userTags; it then binds a new MostTaggedAdapter. The adapter's allFollowers is the
 * base list that afterTextChanged filters into its followers, the list shown. The sort toggle
 * swaps both adapter lists for a sorted copy or the saved original, and export writes each
 * follower's count into follower.index before passing the list on through
 * SharedListHolder.pendingFollowers.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.SimpleArrayMap;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.FollowerNameComparator2;
import app.ui.LocalizedActivity;
import app.ui.MostTaggedAdapter;
import app.ui.PurchaseClickListener;
import app.ui.SharedListHolder;
import app.instagram.model.Account;
import app.instagram.model.Media;
import app.instagram.model.UserTag;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Listens to its own filter field as a TextWatcher and to the sort and export menu items as their
 * click listener.
 */
public class Activity_List_MostTaggedFollower extends LocalizedActivity implements TextWatcher,
                                                            MenuItem.OnMenuItemClickListener {
  /**
   * True from onSaveInstanceState until the next onResume; only onDestroy reads it, to pick its
   * log line.
   */
  public boolean forceDestroy = false;
  
  public Account userData;
  public ArrayList<UserTag> followers;
  /**
   * Holds the unsorted list while the sort item is checked and is null otherwise, so unchecking
   * restores the earlier order.
   */
  public ArrayList<UserTag> sortBackup;
  /**
   * Maps each follower to the media tagged with them; export reads the size of each follower's
   * list.
   */
  public SimpleArrayMap<UserTag, ArrayList<Media>> taggedMap;
  public EditText filterField;
  public MostTaggedAdapter adapter;
  public FastScrollRecyclerView recyclerView;
  public CoordinatorLayout coordinatorLayout;
  public ActionBar actionBar;
  public AdView adView;
  
  @Override public void onCreate(Bundle savedInstanceState) {
    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_MostTaggedFollower.class.getSimpleName()  + ". onCreate ");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list_most_tagged);
    
    coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
    recyclerView = (FastScrollRecyclerView) findViewById(R.id.lv_most_tagged);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    adView = (AdView) findViewById(R.id.adView);
    filterField = (EditText) findViewById(R.id.et_filter);
    
    setSupportActionBar(toolbar);
    actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    
    // 1 is the vertical orientation constant, so the list scrolls vertically and is not reversed.
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
    layoutManager.setOrientation(1);
    recyclerView.setLayoutManager(layoutManager);
    
    loadData(getIntent(), savedInstanceState);
    
    // Attached after loadData, so any text change already finds an adapter.
    filterField.addTextChangedListener(Activity_List_MostTaggedFollower.this);
  }
  
  @Override public void onBackPressed() {
    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_MostTaggedFollower.class.getSimpleName() + ". Back Button Pressed");
    super.onBackPressed();
  }
  
  @Override public void onDestroy() {
    if(forceDestroy){
      FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_MostTaggedFollower.class.getSimpleName()  + ". !!!FORCE OnDestroy ");
    }else{
      FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_MostTaggedFollower.class.getSimpleName()  + ". OnDestroy ");
    }
    super.onDestroy();
  }
  
  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A null bundle takes the hand-over path; text already in the filter field is not reapplied to
    // the new adapter until it changes again.
    loadData(intent, null);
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
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_MostTaggedFollower.class.getSimpleName()  + ". Top Back Icon Pressed");
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
  
  /**
   * Requires extras holding user_data and title; userData.userId selects the stored media file.
   */
  public final void loadData(Intent intent, Bundle savedInstanceState) {
    userData = intent.getExtras().getParcelable("user_data");
    String toolbarTitle = intent.getExtras().getString("title");
    actionBar.setTitle(toolbarTitle);
    
    if(savedInstanceState != null){
      File file = SharedListHolder.mediaFullListFile(Activity_List_MostTaggedFollower.this, userData.userId, false);
      ArrayList<Media> photos = SharedListHolder.readMedia(file);
      
      // The map is built fresh so grouping starts empty, and each media is added under every tag
      // in its userTags.
      taggedMap = new SimpleArrayMap<>();
      for(Media media : photos){
        SharedListHolder.groupMedia(taggedMap, media.userTags, media);
      }
      // The follower list is derived from the rebuilt map, so after a restore both come from the
      // same media.
      followers = SharedListHolder.sortFollowersByMedia(taggedMap);
    }else{
      followers = SharedListHolder.takeFollowers();
      // the grouped media is handed over once, then released
      SimpleArrayMap<UserTag, ArrayList<Media>> grouped = SharedListHolder.mediaByFollower;
      // With the field cleared, a later call on this path gets a null map unless the holder is
      // filled again.
      SharedListHolder.mediaByFollower = null;
      taggedMap = grouped;
    }
    
    adapter = new MostTaggedAdapter(Activity_List_MostTaggedFollower.this, userData);
    // Both start as the same list: allFollowers is the base for filtering, and followers is what
    // is shown.
    adapter.allFollowers = followers;
    adapter.followers = followers;
    adapter.mediaByFollower = taggedMap;
    recyclerView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    
    SharedListHolder.loadBannerAd(Activity_List_MostTaggedFollower.this, adView);
  }
  
  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }
  
  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
  
  /**
   * Keeps the followers whose username contains the text, ignoring case by lowering both in the
   * default locale, and keeps their order from allFollowers. For example, "ann" matches "Joanna";
   * an empty text matches every username because every string contains the empty string, which
   * shows the full list again.
   */
  @Override public void afterTextChanged(Editable s) {
    if(s.toString().length() == 0){
      Log.e("SIZE", "TEXT CHANGE = 0");
    }
    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + Activity_List_MostTaggedFollower.class.getSimpleName() + ". afterTextChanged = " + s.toString());
    // Text changes before loadData has run find no adapter and are ignored.
    if(adapter != null){
      String keyword = s.toString();
      if(adapter.allFollowers != null){
        Log.e("SIZE", "FILTER STRING = " + keyword);
        ArrayList<UserTag> filtered = new ArrayList<>();
        String lowerKeyword = keyword.toLowerCase();
        for(int i = 0; i < adapter.allFollowers.size(); i++){
          UserTag follower = adapter.allFollowers.get(i);
          if(follower.username.toLowerCase().contains(lowerKeyword)){
            filtered.add(follower);
          }
        }
        // Only the shown list is replaced; allFollowers stays whole, so each new keyword filters
        // the full list again.
        adapter.followers = filtered;
        adapter.notifyDataSetChanged();
      }
    }
  }
  
  /**
   * The sort item starts unchecked, matching sortBackup being null; both items report to
   * onMenuItemClick.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.toolbar_follower, menu);
    
    MenuItem menuSort = menu.findItem(R.id.menu_sort);
    menuSort.setCheckable(true);
    menuSort.setChecked(false);
    menuSort.setOnMenuItemClickListener(this);
    
    MenuItem menuExport = menu.findItem(R.id.menu_export);
    menuExport.setOnMenuItemClickListener(this);
    
    return true;
  }
  
  @Override public boolean onMenuItemClick(MenuItem item) {
    if(item.getItemId() == R.id.menu_export){
      // Without the export purchase, a snackbar offers the purchase, puts the quoted item name in
      // place of the placeholder and allows up to three lines of text.
      if(!MyApplication.isExportList(Activity_List_MostTaggedFollower.this)){
        String message = getResources().getString(R.string.need_to_purchase_export_list)
                                       .replace("($purchase_item)", "\"" + getString(R.string.purchase_item_export_list) + "\"");
        Snackbar snack = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snack.setAction(getResources().getString(R.string.purchase), new PurchaseClickListener(Activity_List_MostTaggedFollower.this, Activity_List_MostTaggedFollower.this));
        TextView textView = (TextView) snack.getView().findViewById(R.id.snackbar_text);
        if(textView != null) textView.setMaxLines(3);
        snack.show();
      }else{
        // Every follower must be a key in taggedMap, or medias is null and the size call throws.
        // The loop walks the current full order, not the filtered list; a follower tagged in 4
        // media gets index 4.
        for(UserTag follower : followers){
          ArrayList<Media> medias = taggedMap.get(follower);
          follower.index = medias.size();
        }
        // The list travels through the static holder field rather than the intent, and count_type
        // 124 goes with it.
        SharedListHolder.pendingFollowers = followers;
        
        Intent intentExport = new Intent(Activity_List_MostTaggedFollower.this, Activity_ExportList.class);
        intentExport.putExtra("title", getString(R.string.most_tagged));
        intentExport.putExtra("user_data", userData);
        intentExport.putExtra("count_type", 124);
        startActivity(intentExport);
      }
    }else if(item.getItemId() == R.id.menu_sort){
      // The framework does not toggle a checkable item on click, so the state and icon are flipped
      // here before the check below reads them.
      if(item.isChecked()){
        item.setChecked(false);
        item.setIcon(R.drawable.sort_unchecked);
      }else{
        item.setChecked(true);
        item.setIcon(R.drawable.sort_checked);
      }
      
      // Sorting a shallow clone leaves the backup in its earlier order. For example, [b, a] is
      // kept as the backup and [a, b] is shown; unchecking returns [b, a] and clears the backup.
      if(item.isChecked()){
        sortBackup = followers;
        followers = (ArrayList<UserTag>) followers.clone();
        Collections.sort(followers, new FollowerNameComparator2(Activity_List_MostTaggedFollower.this));
      }else{
        followers = sortBackup;
        sortBackup = null;
      }
      // Both adapter lists are reset, so the full list is shown even if filter text remains, and
      // the next text change filters the new order.
      adapter.allFollowers = followers;
      adapter.followers = followers;
      adapter.mediaByFollower = taggedMap;
      adapter.notifyDataSetChanged();
    }
    // The click counts as handled for both items.
    return true;
  }
}
