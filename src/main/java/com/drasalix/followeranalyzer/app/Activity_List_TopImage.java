/*
 * Shows posts in a three-column grid, with a title chosen by the mode_list extra. The list comes
 * from memory on a fresh start or from a file after the activity is recreated. loadContent does
 * the setup and, on each run, writes the list to that file with MediaExportTask. onCreate prepares
 * the views and login and then calls loadContent, and onNewIntent calls it again with the new
 * intent. stateSaved records whether onSaveInstanceState ran since the last onResume, so onDestroy
 * can log the two kinds of destruction apart.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import app.instagram.model.Account;
import app.instagram.model.Media;
import app.task.MediaExportTask;
import app.ui.LocalizedActivity;
import app.ui.SharedListHolder;
import app.ui.TopImageAdapter;

import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class Activity_List_TopImage extends LocalizedActivity {
    public FastScrollRecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public AdView adView;

    public ActionBar actionBar;
    public TopImageAdapter adapter;
    public Instagram4Android instagram;

    public int mode;
    public ArrayList<Media> posts;
    public Account userData;
    public boolean stateSaved = false;

    /**
     * Needs recyclerView, layoutManager, actionBar and adView to be set, which onCreate does
     * before calling it; the intent must carry the mode_list and user_data extras.
     */
    public final void loadContent(Intent intent, Bundle savedInstanceState) {
        mode = intent.getExtras().getInt("mode_list");
        userData = intent.getExtras().getParcelable("user_data");

        // After recreation, the list is read back from the file written at the end of this method.
        // Both mediaFile calls pass 105 and the same userId so the read finds that file.
        if (savedInstanceState != null) {
            posts = SharedListHolder.readMedia(SharedListHolder.mediaFile(this, 105, userData.userId, false));
        } else {
            // A fresh start takes the list from the shared holder instead of the file.
            posts = SharedListHolder.takeMedia();
        }
        adapter = new TopImageAdapter(this, mode);
        recyclerView.setAdapter(adapter);

        String title = null;
        // Each known mode code picks a title string; any other code leaves the title null.
        if (mode == 44) {
            title = getString(R.string.most_liked_posts);
        } else if (mode == 47) {
            title = getString(R.string.most_commented_posts);
        } else if (mode == 32) {
            title = getString(R.string.lowest_liked_posts);
        } else if (mode == 39) {
            title = getString(R.string.lowest_commented_posts);
        } else if (mode == 88) {
            title = getString(R.string.most_viewed_video);
        } else if (mode == 99) {
            title = getString(R.string.lowest_viewed_video);
        }
        actionBar.setTitle(title);

        // The list goes to the adapter by reference, so the adapter shows the same object that is
        // exported below.
        adapter.photos = posts;
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.setLayoutManager(layoutManager);

        //Load banner ad
        SharedListHolder.loadBannerAd(this, adView);

        //Save list to external file
        File file = SharedListHolder.mediaFile(this, 105, userData.userId, true);
        // A null file skips the export; otherwise the task writes the posts in the background so a
        // later recreation can read them back.
        if (file != null) {
            new MediaExportTask(file, posts).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passing null makes loadContent take the shared holder's list, not the file.
        loadContent(intent, null);
    }

    @Override
    public void onBackPressed() {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_TopImage. Back Button Pressed");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_TopImage. onCreate ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_image);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //ActionBar
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Handle recyclerView
        recyclerView = (FastScrollRecyclerView)findViewById(R.id.recycle_view);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring on updates.
        recyclerView.setHasFixedSize(true);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        // Three columns per row.
        layoutManager = new GridLayoutManager(this, 3);
        adView = (AdView) findViewById(R.id.adView);

        instagram = SharedListHolder.loggedInInstance;
        if (instagram == null) {
            instagram = SharedListHolder.restoreLogin(this);
        }

        loadContent(getIntent(), savedInstanceState);
    }

    @Override
    public void onResume() {
        // Cleared before each resume, so only a save after the latest resume counts in onDestroy.
        stateSaved = false;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // A destroy that follows onSaveInstanceState is logged with the FORCE marker, so it can be
        // told apart from a destroy with no save.
        if (stateSaved) {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_TopImage. !!!FORCE OnDestroy ");
        } else {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_TopImage. OnDestroy ");
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is handled as a back press, closing this screen.
        if (item.getItemId() == android.R.id.home) {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_TopImage. Top Back Icon Pressed");
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
