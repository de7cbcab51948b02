/*
 * Shows a three-column grid of media under a header for a hashtag, a location or a follower's
 * tagged photos. loadContent reads the mode and account from the intent. On a fresh start it takes
 * the items from SharedListHolder.takeMedia(); on restore it reads them from a cache file. The
 * header and adapter mode then depend on contentMode: offline lists use adapter mode 5, while the
 * online hashtag and location modes use mode 7, start a SearchMediaTask and fetch further pages as
 * the user scrolls. For the offline modes, the items are finally handed to a MediaExportTask with
 * a SharedListHolder.mediaFile using the same per-mode ids as the restore path.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.follower.task.SearchMediaTask;
import app.instagram.model.Account;
import app.instagram.model.Hashtag;
import app.instagram.model.Location;
import app.instagram.model.Media;
import app.instagram.model.UserTag;
import app.task.MediaExportTask;
import app.ui.ImageGridAdapter;
import app.ui.LocalizedActivity;
import app.ui.SharedListHolder;
import app.view.HashtagHeaderView;
import app.view.InstagramLauncher;
import app.view.LocationHeaderView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

import java.io.File;
import java.util.ArrayList;

public class Activity_List_Image extends LocalizedActivity implements SearchMediaTask.SearchMediaCallback {

    public boolean destroyedForced = false;
    public Account userData;
    public AdView adView;
    public CoordinatorLayout coordinatorLayout;
    public ImageGridAdapter imageAdapter;
    public RecyclerView recyclerView;
    public Instagram4Android instagramApi;
    /**
     * Lets the anonymous scroll listener reach the activity's fields and pass it as the task
     * callback.
     */
    public Activity_List_Image self;
    /**
     * Selects the branch in loadContent: 44, 32 and 77 are offline lists; 47 and 39 load online.
     */
    public int contentMode;
    /**
     * Set when a scroll starts a next-page task; while it is true, scrolling starts no further
     * task.
     */
    public boolean loadingMore = false;
    public Location locationData;
    public View headerView;
    public Hashtag tagData;

    public GridLayoutManager gridLayoutManager;
    public ActionBar actionBar;
    /**
     * A non-null value enables scroll paging; it is also passed to the next task as maxId.
     */
    public String pageUrl;
    public ArrayList<Media> items;
    /**
     * Kept so that a later loadContent can remove the old listener before adding a new one.
     */
    public RecyclerView.OnScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Image. onCreate ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_image);

        this.self = this;

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        this.actionBar =  getSupportActionBar();

        this.actionBar.setDisplayShowHomeEnabled(true);
        this.actionBar.setDisplayHomeAsUpEnabled(true);

        this.recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        this.coordinatorLayout = findViewById(R.id.coordinator_layout);
        this.imageAdapter = new ImageGridAdapter(this);
        // Three columns, matching the full-row span of 3 used by the span lookup.
        this.gridLayoutManager = new GridLayoutManager(self, 3);
        recyclerView.setAdapter(imageAdapter);
        this.adView = findViewById(R.id.adView);

        // Uses the logged-in API instance if present, otherwise restores the login.
        this.instagramApi = SharedListHolder.loggedInInstance;
        if (instagramApi == null) {
            instagramApi = SharedListHolder.restoreLogin(this);
        }

        loadContent(getIntent(), savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (destroyedForced) {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Image. !!!FORCE OnDestroy ");
        } else {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Image. OnDestroy ");
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passing null takes the fresh-start path, so the items come from
        // SharedListHolder.takeMedia().
        loadContent(intent, null);
    }

    @Override
    public void onResume() {
        destroyedForced = false;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        destroyedForced = true;
        super.onSaveInstanceState(state);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Image. Top Back Icon Pressed");
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Image. Back Button Pressed");
        super.onBackPressed();
    }

    public final void loadContent(Intent intent, Bundle savedInstanceState) {
        contentMode = intent.getExtras().getInt("mode_content");
        userData = intent.getExtras().getParcelable("user_data");
        // A new adapter on every load drops the images and header of the previous content.
        this.imageAdapter = new ImageGridAdapter(this);
        recyclerView.setAdapter(imageAdapter);

        // A restored instance re-reads offline media from its cache file: mode 44 uses 101, 32
        // uses 102 and 77 uses 100. Other modes restore to an empty list, and a fresh start takes
        // the list handed over by SharedListHolder.takeMedia().
        if (savedInstanceState != null) {
            if (contentMode == 44) {
                File cachedContentFile =
                        SharedListHolder.mediaFile(this, 101,
                                userData.userId, false);
                items = SharedListHolder.readMedia(cachedContentFile);
            } else if (contentMode == 32) {
                File cachedContentFile =
                        SharedListHolder.mediaFile(this, 102,
                                userData.userId, false);
                items = SharedListHolder.readMedia(cachedContentFile);
            } else if (contentMode == 77) {
                File cachedContentFile =
                        SharedListHolder.mediaFile(this, 100,
                                userData.userId, false);
                items = SharedListHolder.readMedia(cachedContentFile);
            } else {
                items = new ArrayList<>();
            }
        } else {
            items = SharedListHolder.takeMedia();
        }

        if (contentMode == 44) {
            Log.e("Activity_List_Image", "MODE_HASHTAG_OFFLINE");
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Image. Hashtag Offline ");
            tagData = intent.getExtras().getParcelable("hashtag");
            // The header label shows the item count as text; for example, 12 items give "12".
            tagData.label = "" + items.size();
            HashtagHeaderView hashtagHeaderView = new HashtagHeaderView(this, userData);
            hashtagHeaderView.bind(tagData, coordinatorLayout);
            // The search button is shown only in the offline hashtag mode.
            hashtagHeaderView.searchButton.setVisibility(View.VISIBLE);
            headerView = hashtagHeaderView;
            actionBar.setTitle("Hashtag");
            imageAdapter.mode = 5;
        } else if (contentMode == 32) {
            Log.e("Activity_List_Image", "MODE_LOCATION_OFFLINE");
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Image. Location Offline ");
            locationData = intent.getExtras().getParcelable("location");
            LocationHeaderView locationHeaderView = new LocationHeaderView(this, userData);
            locationHeaderView.setup(locationData);
            locationHeaderView.searchButton.setVisibility(View.GONE);
            headerView = locationHeaderView;
            actionBar.setTitle("Location");
            imageAdapter.mode = 5;
        } else if (contentMode == 47) {
            Log.e("Activity_List_Image", "MODE_HASHTAG_ONLINE");
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Image. Hashtag Online ");
            tagData = intent.getExtras().getParcelable("hashtag");
            pageUrl = intent.getExtras().getString("url");
            HashtagHeaderView hashtagHeaderView = new HashtagHeaderView(this, userData);
            hashtagHeaderView.bind(tagData, coordinatorLayout);
            hashtagHeaderView.searchButton.setVisibility(View.GONE);
            headerView = hashtagHeaderView;
            actionBar.setTitle("Hashtag");
            imageAdapter.mode = 7;
            SearchMediaTask searchMediaTask = new SearchMediaTask(pageUrl, instagramApi);
            searchMediaTask.callback = this;
            searchMediaTask.tag = tagData;
            // A null maxId asks for the first page.
            searchMediaTask.maxId = null;
            searchMediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (contentMode == 39) {
            Log.e("Activity_List_Image", "MODE_LOCATION_ONLINE");
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Image. Location Online ");
            locationData = intent.getExtras().getParcelable("location");
            pageUrl = InstagramAPI.getLocationMediaUrl(locationData);
            LocationHeaderView locationHeaderView = new LocationHeaderView(this, userData);
            locationHeaderView.setup(locationData);
            locationHeaderView.searchButton.setVisibility(View.GONE);
            headerView = locationHeaderView;
            actionBar.setTitle("Location");
            imageAdapter.mode = 7;
            SearchMediaTask searchMediaTask = new SearchMediaTask(pageUrl, instagramApi);
            searchMediaTask.callback = this;
            // The location task gets no tag or maxId, so it starts from the first page.
            searchMediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (contentMode == 77) {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Image. Tag Photo ");
            UserTag follower = intent.getExtras().getParcelable("follower_data");
            actionBar.setTitle(R.string.most_tagged);
            // Fills the three placeholders with the follower's username, the number of items and
            // userData.username.
            String newMessage = getString(R.string.tagged_in_posts_text)
                    .replace("($user_1)", follower.username)
                    .replace("($no)", "" + items.size())
                    .replace("($user_2)", userData.username);
            InstagramLauncher instagramLauncher =
                    new InstagramLauncher(this, coordinatorLayout);
            instagramLauncher.setup(follower);
            instagramLauncher.setHeaderText(newMessage);
            headerView = instagramLauncher;
            imageAdapter.mode = 5;
        }

        // The header and, while loading more, the footer span the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 (the header) spans the full row. The last position also spans the
                // full row only in online mode 7 with the footer shown. For example, in mode 5 the
                // last image takes one column.
                return (position == 0) ? 3 :
                        (imageAdapter.mode == 7 &&
                                (position == (imageAdapter.getItemCount() - 1)) &&
                                imageAdapter.showFooter) ?
                                3 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        imageAdapter.images = items;
        // The footer flag is set on every load; in offline mode 5 the span lookup ignores it.
        imageAdapter.showFooter = true;
        imageAdapter.headerView = headerView;
        imageAdapter.notifyDataSetChanged();
        // Only this screen's own listener is replaced; the fast scroller keeps its own.
        recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only downward scrolls can start a next-page load.
                if (dy > 0) {
                    int visibleItemCount = gridLayoutManager.getChildCount();
                    int totalItemCount = gridLayoutManager.getItemCount();
                    int pastVisibleItems;

                    pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();

                    // Loads more once the last visible cell reaches the end. For example, 9
                    // visible cells starting at position 21 with 30 items total gives 30 >= 30.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        if (!loadingMore) {
                            if (self.pageUrl != null) {
                                loadingMore = true;
                                SearchMediaTask searchMediaTask = new SearchMediaTask(self.pageUrl, instagramApi);
                                if (tagData == null) {
                                    Log.e("HASHTAG", "NULL");
                                }
                                searchMediaTask.tag = tagData;
                                // The next page is requested with the current pageUrl as maxId.
                                searchMediaTask.maxId = self.pageUrl;
                                searchMediaTask.callback = self;
                                searchMediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }

            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        SharedListHolder.loadBannerAd(this, adView);
        // Only the offline modes (44, 32 and 77) get a cache file; in the online modes nothing is
        // exported.
        File cacheTempFile = null;
        if (contentMode == 44) {
            cacheTempFile = SharedListHolder.mediaFile(this, 101,
                    userData.userId, true);
        } else if (contentMode == 32) {
            cacheTempFile = SharedListHolder.mediaFile(this, 102,
                    userData.userId, true);
        } else if (contentMode == 77) {
            cacheTempFile = SharedListHolder.mediaFile(this, 100,
                    userData.userId, true);
        }

        if (cacheTempFile != null) {
            MediaExportTask mediaExportTask =
                    new MediaExportTask(cacheTempFile, items);
            mediaExportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
