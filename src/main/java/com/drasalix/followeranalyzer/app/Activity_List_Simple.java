/*
 * Shows a list of users fetched a page at a time with the stored login cookie. onCreate reads the
 * request mode and title from the intent extras, builds the list, and starts the first
 * InstagramCustomRequest with a null cursor. Each successful response appends users to the adapter
 * and stores the next cursor. The scroll listener starts a further request with that cursor when
 * the user nears the end, and the fetching flag keeps a second scroll-triggered request from
 * starting while one runs. A failed request clears the flag and shows a snackbar that stays up.
 */
package com.drasalix.followeranalyzer.app;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.UserTag;
import app.ui.FollowerListAdapter2;
import app.ui.LocalizedActivity;
import app.ui.SharedListHolder;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.custom.InstagramCustomRequest;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class Activity_List_Simple extends LocalizedActivity implements InstagramCustomRequest.OnInstagramCustomRequestListener {
    public ActionBar actionBar;
    public FollowerListAdapter2 adapter;
    public Instagram4Android instagram;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayout progressLayout;
    public RelativeLayout emptyLayout;
    public FastScrollRecyclerView recyclerView;
    public int mode;
    public String title;
    /**
     * Cursor for the next page, taken from the last successful response; null means no further
     * page and stops the scroll listener from requesting more.
     */
    public String nextCursor;
    /**
     * Set just before a scroll-triggered request starts and cleared by both the success and the
     * fail callback, so at most one such request runs at a time.
     */
    public boolean fetching;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Simple. onCreate ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_simple);

        // getExtras() is read without a null check, so the starting intent must carry the
        // mode_request and title extras.
        mode = getIntent().getExtras().getInt("mode_request");
        title = getIntent().getExtras().getString("title");

        recyclerView = (FastScrollRecyclerView)findViewById(R.id.lv_follower_list);
        emptyLayout = (RelativeLayout)findViewById(R.id.layout_nothing);
        progressLayout = (LinearLayout) findViewById(R.id.layout_progress_bar);
        AdView adView = (AdView) findViewById(R.id.adView);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //ActionBar
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        actionBar.setTitle(title);

        adapter = new FollowerListAdapter2(this);
        recyclerView.setAdapter(adapter);

        //Handle login part
        instagram = SharedListHolder.loggedInInstance;
        // Falls back to restoring the login when the shared instance is empty; the cookie read
        // below needs one of the two to give an instance.
        if (instagram == null) {
            instagram = SharedListHolder.restoreLogin(this);
        }

        //Load content
        final String cookie = instagram.getCookie();
        // The first page uses a null cursor; the cookie is kept final so the scroll listener
        // reuses it for every later page.
        InstagramCustomRequest request = new InstagramCustomRequest(mode, null, cookie);
        request.setOnInstagramCustomRequestListener(this);
        request.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);

        // Kept in a local so the anonymous scroll listener can register the activity, since this
        // inside the listener refers to the listener itself.
        final Activity_List_Simple listener = this;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward or zero scrolls are checked; scrolling up never triggers a fetch.
                if (dy >= 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                    Log.e("SCROLL", "Visible = " + visibleItemCount);
                    Log.e("SCROLL", "Total = " + totalItemCount);
                    Log.e("SCROLL", "Past = " + pastVisibleItems);

                    if (nextCursor != null && !fetching) {
                        // Fetches when the visible range reaches within three items of the end:
                        // with 8 visible from position 20 and 30 items, 28 >= 27, so a request
                        // starts.
                        if (visibleItemCount + pastVisibleItems >= totalItemCount - 3) {
                            fetching = true;
                            Log.e("SCROLL", "Fetching new data at " + (visibleItemCount + pastVisibleItems) + " / " + (totalItemCount - 3));

                            InstagramCustomRequest request = new InstagramCustomRequest(mode, nextCursor, cookie);
                            request.setOnInstagramCustomRequestListener(listener);
                            request.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }
        });

        //Show interstitial ad every second time
        MyApplication.adCounter++;
        // adCounter is static in MyApplication; after the increment a value of 2 shows the ad and
        // resets it to 0, so with no other writers every second entry shows one.
        boolean showAd = false;
        if (MyApplication.adCounter == 2) {
            showAd = true;
            MyApplication.adCounter = 0;
        }

        if (showAd) {
            SharedListHolder.showInterstitialAd(this, R.string.interstitial_ad_activty_list_simple);
        }
    }

    //Handle response from task
    public void onInstagramCustomRequestSuccess(ArrayList<UserTag> users, String nextCursor) {
        // Runs for each page; clearing fetching here lets the scroll listener ask for the next
        // page.
        fetching = false;
        this.nextCursor = nextCursor;
        // The adapter's loading flag tracks whether more pages exist, so it is false after the
        // last page.
        if (nextCursor != null) {
            adapter.loading = true;
        } else {
            adapter.loading = false;
        }
        // Pages are appended rather than replaced, so the list grows with each response; users are
        // not checked for duplicates.
        adapter.followers.addAll(users);
        adapter.notifyDataSetChanged();

        //Hide layoutProgress
        progressLayout.setVisibility(View.GONE);

        //Determine if account has follower
        if (adapter.followers.size() > 0) {
            // The empty view shows only when no user has arrived over all pages so far.
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onInstagramCustomRequestFail() {
        fetching = false;
        // Users already loaded stay visible; the empty view appears only if nothing was loaded
        // before the failure.
        if (adapter.followers.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        progressLayout.setVisibility(View.GONE);
        // nextCursor is left unchanged and fetching is cleared, so a later scroll near the end can
        // request the same page again.
        Snackbar.make(coordinatorLayout, getString(R.string.request_failed), Snackbar.LENGTH_INDEFINITE).show();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is handled as a back press, closing this screen.
        if (item.getItemId() == android.R.id.home) {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Simple. Top Back Icon Pressed");
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
