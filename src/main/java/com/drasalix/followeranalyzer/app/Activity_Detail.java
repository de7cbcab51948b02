/*
 * Shows the analysis screen for one account, either the signed-in user (SELF) or another account
 * (OTHERS). onCreate binds the views and the tab pager, then calls handleIntent. onNewIntent also
 * reaches handleIntent, after flagging the running loaders as cancelled. handleIntent stores the
 * account in ProfileViewModel, resets the progress rows, and then either starts loader tasks that
 * fetch through instagramApi or, after recreation, reads cached lists from files. The tasks report
 * back through the callback interfaces, and showContentIfReady waits until each non-null loader
 * field is finished before it hides the overlay and shows the pager and tab icons. The mode field
 * drives the page count, page ids, fragment classes and icon order, which must stay in step.
 */
package com.drasalix.followeranalyzer.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.task.LoadListTask;
import app.task.ReadFileListTask;
import app.instagram.model.Account;
import app.instagram.model.UserTag;
import app.follower.task.FollowerListTask;
import app.follower.task.FollowerListTaskV2;
import app.follower.task.MediaFeedTask;
import app.follower.task.RecentLikedMediaTask;
import app.follower.task.SearchUserTask;
import app.ui.DetailDialogClickListener;
import app.ui.DetailNoOpListener;
import app.ui.DetailSkipPostsListener;
import app.ui.FollowerFragment;
import app.ui.FollowerProfileFragment;
import app.ui.HashtagFragment;
import app.ui.HashtagFragment2;
import app.ui.LocalizedActivity;
import app.ui.MediaFragment;
import app.ui.RecentFragment;
import app.ui.SearchCursorAdapter;
import app.ui.TrendFragment;
import app.ui.SharedListHolder;
import app.viewmodel.ProfileViewModel;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.preference.Activity_Setting;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity itself is the callback or host for every task it starts, so media, follower,
 * recent, search and cache-file results all arrive as calls on this instance.
 */
public class Activity_Detail extends LocalizedActivity implements MediaFeedTask.FeedCallback,
        FollowerListTask.FollowerListCallback, RecentLikedMediaTask.RecentLikedCallback,
        SearchView.OnQueryTextListener, SearchView.OnSuggestionListener, SearchUserTask.SearchUserCallback, LoadListTask.ListLoaderHost, ReadFileListTask.FileLoaderHost {
    public ViewPager pager;
    public SectionsPagerAdapter pagerAdapter;
    public TabLayout tabLayout;

    public AppBarLayout appBar;
    public RelativeLayout loadingLayout;
    public CustomCircularImageView profileImage;
    public CollapsingToolbarLayout collapsingToolbar;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Each of the four loaders (recent, follower, following, media) has a matching label, done
     * icon and progress wheel across these three lines; handleIntent gives the label and the
     * wheel's maximum the same total.
     */
    public TextView tvProgressRecent, tvProgressFollower, tvProgressFollowing, tvProgressMedia;
    public ImageView completeRecentIcon, completeFollowerIcon, completeFollowingIcon, completeMediaIcon;
    public CustomProgressWheel progressWheelRecent, progressWheelFollower, progressWheelFollowing, progressWheelMedia;
    public MenuItem searchMenuItem;
    public SearchView searchView;

    public SearchCursorAdapter suggestionsAdapter;
    public MatrixCursor suggestionCursor;
    /**
     * BaseColumns._ID is included because SearchView takes a CursorAdapter, and CursorAdapter
     * requires a column named "_id"; the other three names are the columns each suggestion row
     * carries.
     */
    public String[] suggestionColumns = new String[] { BaseColumns._ID, "profile", "username", "fullname" };

    public AdView adView;
    public LinearLayout layoutMedia;
    public LinearLayout layoutFollower;
    public LinearLayout layoutFollowing;
    public LinearLayout layoutRecent;
    public LinearLayout layoutMediaSkip;

    /**
     * Only these four loader fields are checked by showContentIfReady. A non-null one holds back
     * the content until it reports finished, and a null one is ignored. searchUserTask is not
     * checked there.
     */
    public MediaFeedTask mediaLoadTask;
    public FollowerListTask followerLoadTask;
    public FollowerListTask followingLoadTask;
    public RecentLikedMediaTask recentLoadTask;
    public SearchUserTask searchUserTask;

    /**
     * True from onSaveInstanceState until the next onResume; onDestroy uses it only to pick which
     * log line to write.
     */
    public boolean stateSaved = false;
    /**
     * Read by onSuggestionClick, whose position must be a valid index into this list.
     */
    public ArrayList<UserTag> userList;
    /**
     * One session object, passed to every loader and search task this activity starts.
     */
    public Instagram4Android instagramApi;
    /**
     * Same object as this, set in onCreate. handleIntent reads it for the cache directory, so it
     * must be assigned before handleIntent runs.
     */
    public Context context;
    public ProfileViewModel viewModel;
    /**
     * The signed-in account, as distinct from the displayed profile held in viewModel; in SELF
     * mode it also receives the follower and following lists.
     */
    public Account userModel;
    /**
     * Read from the "mode_analyzer" extra. SELF selects six pages and four loaders; any other
     * value takes the five-page layout with only media loaded.
     */
    public int mode;
    /**
     * Besides selecting behaviour, these values form the leading digits of the page ids built in
     * getItemId.
     */
    public static final int SELF = 44;
    public static final int OTHERS = 55;
    /**
     * Guards the one-time icon assignment in showContentIfReady.
     */
    public boolean tabIconsSet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Breadcrumb for crash reports, prefixed with the counter from
        // MyApplication.nextLaunchCount.
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+"Activity_Detail"+". "+"onCreate ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        pager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        profileImage = (CustomCircularImageView) findViewById(R.id.iv_profile);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        tvProgressMedia = (TextView) findViewById(R.id.tv_progress_media);
        tvProgressFollower = (TextView) findViewById(R.id.tv_progress_follower);
        tvProgressFollowing = (TextView) findViewById(R.id.tv_progress_following);
        tvProgressRecent = (TextView) findViewById(R.id.tv_progress_recent);

        completeMediaIcon  = (ImageView) findViewById(R.id.iv_complete_media);
        completeFollowerIcon  = (ImageView) findViewById(R.id.iv_complete_follower);
        completeFollowingIcon  = (ImageView) findViewById(R.id.iv_complete_following);
        completeRecentIcon  = (ImageView) findViewById(R.id.iv_complete_recent);

        progressWheelMedia = (CustomProgressWheel) findViewById(R.id.progress_wheel_media);
        progressWheelFollower = (CustomProgressWheel) findViewById(R.id.progress_wheel_follower);
        progressWheelFollowing = (CustomProgressWheel) findViewById(R.id.progress_wheel_following);
        progressWheelRecent = (CustomProgressWheel) findViewById(R.id.progress_wheel_recent);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        layoutMedia = (LinearLayout) findViewById(R.id.layout_media);
        layoutFollower = (LinearLayout) findViewById(R.id.layout_follower);
        layoutFollowing = (LinearLayout) findViewById(R.id.layout_following);
        layoutRecent = (LinearLayout) findViewById(R.id.layout_recent);
        layoutMediaSkip = (LinearLayout) findViewById(R.id.layout_media_skip);
        adView = (AdView) findViewById(R.id.adView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        // The adapter is attached before handleIntent sets mode, so the first getCount sees mode 0
        // and returns 5. handleIntent's notifyDataSetChanged then recounts with the real mode, for
        // example 6 pages for SELF.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // There are at most 6 pages, so a limit of 5 keeps every other page alive beside the
        // current one, and switching tabs does not tear fragments down.
        pager.setOffscreenPageLimit(5);
        pagerAdapter.notifyDataSetChanged();

        // Tabs mirror the adapter's pages. getPageTitle returns null, so the tabs have no text and
        // are told apart only by the icons set in showContentIfReady.
        tabLayout.setupWithViewPager(pager);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);

        // The ViewModel is scoped to this activity and survives recreation; its profile value is
        // the account on screen and is replaced by every handleIntent.
        viewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        context = this;

        // The skip area of the media row opens a three-button dialog. Each button has its own
        // listener class that receives this activity, and the "always skip" one also gets the
        // context.
        layoutMediaSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context passedContext = context;
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Detail.this);
                builder.setTitle(R.string.skip_posts);
                builder.setMessage(getString(R.string.skip_posts_dialog));
                DetailNoOpListener noOpOnClickListener = new DetailNoOpListener(Activity_Detail.this);
                builder.setNeutralButton(R.string.cancel, noOpOnClickListener);
                builder.setNegativeButton(R.string.always_skip, new DetailSkipPostsListener(Activity_Detail.this, passedContext));
                builder.setPositiveButton(R.string.yes, new DetailDialogClickListener(Activity_Detail.this));
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // The suggestion cursor starts empty with the four columns above, and the adapter wraps it
        // before the search menu is created.
        suggestionCursor = new MatrixCursor(suggestionColumns);
        suggestionsAdapter = new SearchCursorAdapter(this, suggestionCursor);
        // handleIntent runs last because it uses the views, pager adapter, viewModel and context
        // bound above; savedInstanceState decides between the cache and network paths.
        handleIntent(getIntent(), savedInstanceState);
    }

    @Override
    public void onResume() {
        // Cleared on every resume, so a later destroy without a new save is logged as an ordinary
        // one.
        stateSaved = false;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // If the activity is destroyed after this without resuming, onDestroy logs it as a forced
        // destroy.
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the first tab with a smooth scroll; only from the first tab does
        // it leave the activity.
        if(pager != null && pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0,true);
        }
        else {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "Activity_Detail" + ". " + "Back Button Pressed");
            super.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each running loader is only flagged as cancelled. Its field is then cleared, so
        // showContentIfReady stops waiting on it and handleIntent can assign new tasks.
        if(mediaLoadTask != null) {
            mediaLoadTask.cancelled = true;
            mediaLoadTask = null;
        }
        if(followerLoadTask != null) {
            followerLoadTask.setCancelled(true);
            followerLoadTask = null;
        }
        if(followingLoadTask != null) {
            followingLoadTask.setCancelled(true);
            followingLoadTask = null;
        }
        if(recentLoadTask != null) {
            recentLoadTask.cancelled = true;
            recentLoadTask = null;
        }
        // A null bundle sends handleIntent down the network path, so a new intent never reads the
        // cache files.
        handleIntent(intent, null);
    }

    public final void handleIntent(Intent intent, Bundle savedInstanceState) {
        // Both extras are read through getExtras(), so the intent must carry extras. user_data is
        // the account being shown. userModel comes from SharedListHolder.currentAccount, or else
        // from the login file.
        Account currentUser = intent.getExtras().getParcelable("user_data");
        userModel = SharedListHolder.currentAccount;
        if(currentUser == null) {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+"Activity_Detail"+". "+"Current User"+" = NULL");
        }
        else {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+"Activity_Detail"+". "+"Current User"+" = "+"NOT NULL");
        }

        // The outcome of reading the login file is reported to analytics as "ReadLoginData" with
        // Result Success or Fail.
        if(userModel == null) {
            File loginFile = SharedListHolder.loginUserFile(this, false);
            if(loginFile != null) {
                Bundle bundle = new Bundle();
                bundle.putString("Result", "Success");
                MyApplication.getAnalytics().logEvent("ReadLoginData", bundle);
            }
            else {
                Bundle bundle = new Bundle();
                bundle.putString("Result", "Fail");
                MyApplication.getAnalytics().logEvent("ReadLoginData", bundle);
                // On failure, a leftover error_log.txt in the cache directory is copied into the
                // crash log and then deleted, so each stored error is reported once.
                File backUpFile = new File(context.getCacheDir().toString()+"/error_log.txt");
                if(backUpFile.exists()) {
                    String errorMessage = SharedListHolder.readFile(backUpFile);
                    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+"Activity_Detail"+". "+"Login File Error"+" - "+errorMessage);
                    backUpFile.delete();
                }
            }
            userModel = SharedListHolder.readAccount(loginFile);
        }
        // The profile must be set before the steps below, because the loaders and cache-file
        // lookups read viewModel.getProfile().getValue() for the account and its userId.
        viewModel.getProfile().setValue(currentUser);

        // Bundle.getInt returns 0 when the extra is absent, and 0 matches neither SELF nor OTHERS.
        mode = intent.getExtras().getInt("mode_analyzer");
        // The loading overlay stays up until showContentIfReady hides it.
        loadingLayout.setVisibility(View.VISIBLE);

        // This runs after mode is set, so getCount, getItemId and getItem use the new mode;
        // because getItemPosition returns POSITION_NONE, every page is rebuilt.
        pagerAdapter.notifyDataSetChanged();
        tabIconsSet = false;

        // The instance already held by SharedListHolder is reused. The login is restored only when
        // none is held.
        if(SharedListHolder.loggedInInstance != null) {
            instagramApi = SharedListHolder.loggedInInstance;
        }
        else {
            instagramApi = SharedListHolder.restoreLogin(this);
        }

        // Only OTHERS mode sets MyApplication.billingChecked, which onDestroy resets, and loads
        // the banner ad into adView.
        if(mode == OTHERS) {
            MyApplication.billingChecked = true;
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+"Activity_Detail"+". "+"Others"+" =  "+currentUser.userId);
            SharedListHolder.loadBannerAd(this, adView);
        }
        else {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+"Activity_Detail"+". "+"Self"+" =  "+currentUser.userId);
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+"Activity_Detail"+". "+"Followers"+" = "+currentUser.followerCount+"-- Following = "+currentUser.followingCount);
        }

        // Title and avatar come from the displayed account; Glide loads the picture URL into the
        // circular image asynchronously.
        collapsingToolbar.setTitle(currentUser.username);
        Glide.with(this).load(currentUser.profilePicUrl).into(profileImage);

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the saved preference is set, the profile opens at once; otherwise a dialog
                // with a "don't show again" checkbox asks first.
                if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_hide_open_with_insta_dialog", false)) {
                    openInstagramProfile(Activity_Detail.this);
                }
                else {
                    View checkBoxView = LayoutInflater.from(context).inflate(R.layout.alertdialog_checkbox, null);
                    CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox_dont_show_again);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.instagram);
                    builder.setMessage(R.string.open_profile_in_instagram);
                    builder.setView(checkBoxView);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openInstagramProfile(Activity_Detail.this);
                            // The checkbox counts only on Yes; ticking it and pressing Cancel
                            // saves nothing.
                            if(checkBox.isChecked()) {
                                Activity_Setting.saveBooleanPreference(context, "key_hide_open_with_insta_dialog");
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            }
        });

        // The media wheel is shown and its done icon hidden again, undoing the state left by the
        // previous account.
        progressWheelMedia.setVisibility(View.VISIBLE);
        completeMediaIcon.setVisibility(View.GONE);

        // The pager stays invisible, reset to the first tab without animation, until
        // showContentIfReady shows it.
        pager.setVisibility(View.INVISIBLE);
        pager.setCurrentItem(0, false);

        // The labels start at zero out of the total. For example, followerCount "250" shows "0 / 250" for
        // followers.
        tvProgressMedia.setText("0 / "+currentUser.mediaCount);
        tvProgressFollower.setText("0 / "+currentUser.followerCount);
        tvProgressFollowing.setText("0 / "+currentUser.followingCount);
        tvProgressRecent.setText("0 / 100");

        // With post loading skipped, the media label reads "skipped" and its wheel is hidden. In
        // SELF mode loadMedia is then not started, while OTHERS mode still calls it below.
        if(Activity_Setting.isSkipLoadingPostsEnabled(context)) {
            tvProgressMedia.setText(R.string.skipped);
            progressWheelMedia.setVisibility(View.INVISIBLE);
        }

        // All four wheels restart from 0 before their maximums are set from the new account's
        // counts.
        progressWheelMedia.setInstantProgress(0);
        progressWheelFollower.setInstantProgress(0);
        progressWheelFollowing.setInstantProgress(0);
        progressWheelRecent.setInstantProgress(0);

        // The three counts must be decimal integers, or parseInt throws. The recent wheel always tops out at 100.
        progressWheelMedia.setMaximumProgress(Integer.parseInt(currentUser.mediaCount));
        progressWheelFollower.setMaximumProgress(Integer.parseInt(currentUser.followerCount));
        progressWheelFollowing.setMaximumProgress(Integer.parseInt(currentUser.followingCount));
        progressWheelRecent.setMaximumProgress(100);

        // savedInstanceState is non-null only when onCreate runs after recreation; onNewIntent
        // always passes null.
        if (savedInstanceState != null) {
            // Restored state: reload the lists from the cache files instead of the network
            if (mode == SELF) {
                // Each cache file is looked up by the shown account's userId. LoadListTask and
                // ReadFileListTask report to this activity through their host field, as
                // ListLoaderHost and FileLoaderHost.
                File mediaListFile = SharedListHolder.followerFile(this, 1, viewModel.getProfile().getValue().userId, false);
                LoadListTask task4 = new LoadListTask(mediaListFile, 1);
                task4.host = this;
                task4.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                tvProgressFollower.setText(R.string.loading_cache);
                // Alongside each cache read, the matching loader field gets a task built with null
                // arguments that is not executed here; showContentIfReady treats it like any other
                // tracked task and waits on its finished or loaded flag.
                followerLoadTask = new FollowerListTask(null, null);
                File mediaListFile2 = SharedListHolder.followerFile(this, 2, viewModel.getProfile().getValue().userId, false);
                LoadListTask task2 = new LoadListTask(mediaListFile2, 2);
                task2.host = this;
                task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                tvProgressFollowing.setText(R.string.loading_cache);
                followingLoadTask = new FollowerListTask(null, null);
                File recentMediaFileBackup = SharedListHolder.recentMediaBackupFile(this, viewModel.getProfile().getValue().userId, false);
                ReadFileListTask task3 = new ReadFileListTask(recentMediaFileBackup, true);
                task3.host = this;
                task3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                tvProgressRecent.setText(R.string.loading_cache);
                recentLoadTask = new RecentLikedMediaTask(null);

                // Here too, skipping posts leaves mediaLoadTask unset, so the media row does not
                // hold back the content.
                if(Activity_Setting.isSkipLoadingPostsEnabled(this)) {
                    tvProgressMedia.setText(R.string.skipped);
                    progressWheelMedia.setVisibility(View.INVISIBLE);
                }
                else {
                    File mediaListFile4 = SharedListHolder.mediaFullListFile(this, viewModel.getProfile().getValue().userId, false);
                    ReadFileListTask task1 = new ReadFileListTask(mediaListFile4, false);
                    task1.host = this;
                    task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    tvProgressMedia.setText(R.string.loading_cache);
                    mediaLoadTask = new MediaFeedTask(null, null);
                }
            }
            else {
                // OTHERS mode hides the three list rows and restores only the media list.
                layoutFollower.setVisibility(View.GONE);
                layoutFollowing.setVisibility(View.GONE);
                layoutRecent.setVisibility(View.GONE);
                File mediaListFile4 = SharedListHolder.mediaFullListFile(this, viewModel.getProfile().getValue().userId, false);
                ReadFileListTask task1 = new ReadFileListTask(mediaListFile4, false);
                task1.host = this;
                task1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                tvProgressMedia.setText(R.string.loading_cache);
                mediaLoadTask = new MediaFeedTask(null, null);
            }

            // Returns early while any tracked task is unfinished; later calls, such as from
            // onRequestFollowerSuccess, show the content once all are done.
            showContentIfReady();
        }
        else {
            // The network path expands the app bar so the header and progress rows are in view.
            appBar.setExpanded(true);

            // In SELF mode up to four loaders run in parallel on the thread pool, each updating
            // its own label and wheel.
            if(mode == SELF) {
                if(!Activity_Setting.isSkipLoadingPostsEnabled(this)) {
                    loadMedia();
                }
                loadFollowers();
                loadFollowing();
                loadRecent();
            }
            else {
                // OTHERS mode loads only the media feed, whatever the skip setting, and hides the
                // follower, following and recent rows.
                loadMedia();
                layoutFollower.setVisibility(View.GONE);
                layoutFollowing.setVisibility(View.GONE);
                layoutRecent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the displayed account in the Instagram app, or through any handler of the plain web
     * URL when the app is not installed.
     */
    public static void openInstagramProfile(Activity_Detail detail) {

        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "HeaderOtherUser" + ". " + "Click InstaLink = " + detail.viewModel.getProfile().getValue().userId);
        // The profile path segment is the username, also used for the toolbar title. Only the app
        // link uses the "_u/" prefix.
        String username = detail.viewModel.getProfile().getValue().username;
        Uri uri = Uri.parse("http://instagram.com/_u/" + username);
        Intent likeIng = new Intent("android.intent.action.VIEW", uri);

        // Pinning the package makes startActivity throw ActivityNotFoundException when that app is
        // not installed, which leads to the fallback below.
        likeIng.setPackage("com.instagram.android");

        try {
            detail.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            Log.e("Activity_Detail", "INSTAGRAM APP NOT FOUND");
            // The fallback URL has no "_u/" segment and no package, so the system chooses any app
            // that can view it.
            detail.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/"
                                    + detail.viewModel.getProfile().getValue().username)));

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search item is wired to the suggestion adapter built in onCreate, and this activity
        // receives its text and suggestion events.
        getMenuInflater().inflate(R.menu.toolbar_search, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setSuggestionsAdapter(suggestionsAdapter);
        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
        searchView.setQueryHint(getString(R.string.type_username));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it also returns to the first tab
        // before leaving.
        if (id == android.R.id.home) {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+"Activity_Detail"+". "+"Top Back Icon Pressed");
            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        Log.e("CHECK_HEREE","ACTIVITY_DETAIL-onDestroy");

        // Running loaders are only flagged here; unlike onNewIntent, the fields keep their
        // references.
        if(mediaLoadTask != null) {
            mediaLoadTask.cancelled = true;
        }
        if(followerLoadTask != null) {
            followerLoadTask.setCancelled(true);
        }
        if(followingLoadTask != null) {
            followingLoadTask.setCancelled(true);
        }
        if(recentLoadTask != null) {
            recentLoadTask.cancelled = true;
        }
        // Undoes the billingChecked flag that handleIntent set for OTHERS mode.
        if(mode == OTHERS) {
            MyApplication.billingChecked = false;
        }
        // stateSaved separates a destroy that follows a state save without a resume from an
        // ordinary one.
        if(stateSaved) {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+"Activity_Detail"+". "+"!!!FORCE OnDestroy"+" = "+viewModel.getProfile().getValue().userId);
        }
        else {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+"Activity_Detail"+". "+"OnDestroy"+" = "+viewModel.getProfile().getValue().userId);
        }

        super.onDestroy();
    }

    public final void showFollowerDetail(UserTag result) {
        // SearchView's iconify call clears a non-empty query on the first call and collapses the
        // view on the second, so the two calls together empty and close the search box.
        searchView.setIconified(true);
        searchView.setIconified(true);

        FollowerProfileFragment dialogFragment = new FollowerProfileFragment();

        Bundle bundle = new Bundle();
        // The chosen user reaches FollowerProfileFragment under the "follower_data" argument.
        bundle.putParcelable("follower_data", result);
        dialogFragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // DialogFragment.show commits this transaction, and dismissing the dialog pops the
        // back-stack entry it added.
        ft.addToBackStack(null);
        dialogFragment.show(ft, null);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView; searches start from
        // onQueryTextChange instead.
        return false;
    }

    /**
     * Each change starts a new search. The running one is flagged so its result is dropped; an
     * empty box (also after showFollowerDetail clears it) starts none.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if(searchUserTask != null) {
            searchUserTask.cancelled = true;
        }
        if(newText.length() > 0) {
            searchUserTask = new SearchUserTask(newText, instagramApi);
            searchUserTask.callback = this;
            searchUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return true;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false keeps SearchView's default handling when a suggestion is only
        // highlighted.
        return false;
    }

    /**
     * Cursor rows follow the order of userList, which SearchUserTask fills with the same result.
     */
    @Override
    public boolean onSuggestionClick(int position) {
        showFollowerDetail(userList.get(position));
        return true;
    }

    /**
     * The page set and order depend on mode, so getCount, getItemId, getItem and the icon list in
     * showContentIfReady must agree.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the
            // others kept by the offscreen limit stay at most started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            Log.e("RESET", "SectionsPagerAdapter");
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.e("RESET", "instantiateItem = "+position);
            return super.instantiateItem(container, position);
        }

        @Override
        public long getItemId(int position) {
            // The mode fills the tens place, so SELF pages get ids 440 to 445 and OTHERS pages 550
            // to 554; because the ids differ between modes, a page kept for one mode is not reused
            // after a switch.
            return (long) mode * 10 + position;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged treat each page as removed and
            // instantiate it again, rather than keeping the current fragments in place.
            return POSITION_NONE;
        }

        /**
         * A fragment the manager already holds under the name built from the container id and
         * getItemId (mode and position) is reused, so this runs only when none is found. Which
         * class sits at a position depends on mode.
         */
        @Override
        public Fragment getItem(int position) {
            Log.e("RESET", "getItem = "+position);
            Fragment fragment = null;
            if(mode == SELF) {
                if (position == 0) {
                    fragment = new FollowerFragment();
                }
                else if (position == 1) {
                    fragment = new RecentFragment();
                }
                else if (position == 2) {
                    fragment = new MediaFragment();
                }
                else if (position == 3) {
                    fragment = new HashtagFragment();
                } else if (position == 4) {
                    fragment = new HashtagFragment2();
                } else if (position == 5) {
                    fragment = new TrendFragment();
                }
            }
            else {
                if (position == 0) {
                    fragment = new FollowerFragment();
                }
                else if (position == 1) {
                    fragment = new MediaFragment();
                }
                else if (position == 2) {
                    fragment = new HashtagFragment();
                } else if (position == 3) {
                    fragment = new HashtagFragment2();
                } else if (position == 4) {
                    fragment = new TrendFragment();
                }
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        /**
         * This also bounds the positions getItem receives: 0 to 5 in SELF mode and 0 to 4 otherwise.
         * That way every branch there assigns a fragment.
         */
        @Override
        public int getCount() {
            int resultCount = 0;

            if(mode == SELF) {
                resultCount = 6;
            }
            else {
                resultCount = 5;
            }
            return resultCount;
        }
    }

    public final void showContentIfReady() {
        // A destroyed activity returns at once, before any view is touched.
        if(isDestroyed()) {
            return;
        }
        // Each tracked task is checked in turn. A null field counts as done, so a loader that was
        // never started, for example over the 70000 limit or in OTHERS mode, does not block.
        if(mediaLoadTask != null && !mediaLoadTask.finished) {
            return;
        }
        if(followerLoadTask != null && !followerLoadTask.isFinished()) {
            return;
        }
        if(followingLoadTask != null && !followingLoadTask.isFinished()) {
            return;
        }
        if(recentLoadTask != null && !recentLoadTask.loaded) {
            return;
        }

        // The profile is set again to the same object so that LiveData dispatches it to observers
        // again, after the follower and following lists were stored on it in place.
        Account account = viewModel.getProfile().getValue();
        viewModel.getProfile().setValue(account);

        progressWheelFollower.stopSpinning();
        progressWheelFollowing.stopSpinning();
        progressWheelMedia.stopSpinning();
        progressWheelRecent.stopSpinning();
        loadingLayout.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        // The icon order must match the fragment order in SectionsPagerAdapter.getItem, where OTHERS
        // mode leaves out RecentFragment. handleIntent resets the flag, so the icons are set again
        // after a new intent.
        if(!tabIconsSet) {
            if (mode == SELF) {
                tabLayout.getTabAt(0).setIcon(R.drawable.ic_people_white_24dp);
                tabLayout.getTabAt(1).setIcon(R.drawable.ic_history_white_24dp);
                tabLayout.getTabAt(2).setIcon(R.drawable.ic_photo_library_white_24dp);
                tabLayout.getTabAt(3).setIcon(R.drawable.ic_hashtag_white);
                tabLayout.getTabAt(4).setIcon(R.drawable.ic_place_white_24dp);
                tabLayout.getTabAt(5).setIcon(R.drawable.ic_timeline_white_24dp);
            }
            else {
                tabLayout.getTabAt(0).setIcon(R.drawable.ic_people_white_24dp);
                tabLayout.getTabAt(1).setIcon(R.drawable.ic_photo_library_white_24dp);
                tabLayout.getTabAt(2).setIcon(R.drawable.ic_hashtag_white);
                tabLayout.getTabAt(3).setIcon(R.drawable.ic_place_white_24dp);
                tabLayout.getTabAt(4).setIcon(R.drawable.ic_timeline_white_24dp);
            }
            tabIconsSet = true;
        }
        // The tab strip is made visible on every call, even when the icons were set before.
        tabLayout.setVisibility(View.VISIBLE);
    }

    public void onRequestFollowerSuccess(int type, ArrayList<UserTag> result) {
        if(isDestroyed()) {
            return;
        }
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+"Activity_Detail"+". "+"onRequestFollowerSuccess"+" = "+viewModel.getProfile().getValue().userId+" , Type = "+type+" , Count = "+result.size());
        // 32 = follower list, 12 = following list
        if(type == 32) {
            // The follower row swaps its wheel for the done icon, and the list is stored on the
            // displayed account; in SELF mode it is also stored on userModel.
            progressWheelFollower.setVisibility(View.GONE);
            completeFollowerIcon.setVisibility(View.VISIBLE);
            viewModel.getProfile().getValue().followers = result;
            if(mode == SELF) {
                userModel.followers = result;
            }
        }
        else if(type == 12) {
            progressWheelFollowing.setVisibility(View.GONE);
            completeFollowingIcon.setVisibility(View.VISIBLE);
            viewModel.getProfile().getValue().following = result;
            if(mode == SELF) {
                userModel.following = result;
            }
        }
        // Every success, of either type or any other, ends with another readiness check.
        showContentIfReady();
    }

    public void onRequestFollowerFailed(int type, int errorCode) {
        if(isDestroyed()) {
            return;
        }
        // The account's count becomes an analytics bucket, rounded down to whole thousands by
        // integer division: 12345 becomes 12000 and 999 becomes 0. Any type other than 32 reads
        // the following count.
        int number = 0;
        if(type == 32) {
            number = Integer.parseInt(viewModel.getProfile().getValue().followerCount);
        }
        else {
            number = Integer.parseInt(viewModel.getProfile().getValue().followingCount);
        }

        number = number/1000*1000;

        // The API preference is shortened for the label: "Auto (Default)" gives Auto, "New API"
        // gives V2 and anything else gives V1. So a blocked follower request under New API with
        // 12345 followers logs "Blocked-V2-12000".
        String result = "Auto";
        String prefString = Activity_Setting.getInstaApiPreference(this);
        if(prefString.equals("Auto (Default)")) {
            result = "Auto";
        }
        else if(prefString.equals("New API")) {
            result = "V2";
        }
        else {
            result = "V1";
        }

        // 1234 = request blocked by the server
        if(errorCode == 1234) {
            Bundle bundle = new Bundle();
            bundle.putString("Error", "Blocked-"+result+"-"+Integer.toString(number));
            MyApplication.getAnalytics().logEvent("FollowerFailed", bundle);

            // A block flags the media and recent loaders and the other list's loader as cancelled,
            // and puts the blocked image on the failed row's done icon.
            if(mediaLoadTask != null) {
                mediaLoadTask.cancelled = true;
            }
            if(recentLoadTask != null) {
                recentLoadTask.cancelled = true;
            }

            if(type == 32) {
                if(followingLoadTask != null) {
                    followingLoadTask.setCancelled(true);
                }
                progressWheelFollower.setVisibility(View.GONE);
                completeFollowerIcon.setImageResource(R.drawable.blocked);
                completeFollowerIcon.setVisibility(View.VISIBLE);
            }
            else {
                if(followerLoadTask != null) {
                    followerLoadTask.setCancelled(true);
                }
                progressWheelFollowing.setVisibility(View.GONE);
                completeFollowingIcon.setImageResource(R.drawable.blocked);
                completeFollowingIcon.setVisibility(View.VISIBLE);
            }
            // The long snackbar's action opens Activity_WebView with an "id" extra and then
            // dismisses the snackbar.
            final Snackbar snackbar  = Snackbar.make(coordinatorLayout, R.string.request_follower_blocked, Snackbar.LENGTH_LONG);
            snackbar.setAction(getResources().getString(R.string.read_more), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent contextIntent = new Intent(Activity_Detail.this, Activity_WebView.class);
                    contextIntent.putExtra("id",1422);
                    startActivity(contextIntent);
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }
        else {
            // Other errors log "Other-" with the same label parts and show a short fixed-text
            // snackbar. Neither branch calls showContentIfReady, so the loading overlay stays up
            // after a failure.
            Bundle bundle = new Bundle();
            bundle.putString("Error", "Other-"+result+"-"+Integer.toString(number));
            MyApplication.getAnalytics().logEvent("FollowerFailed", bundle);

            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+"Detail"+". "+"onRequestFollowerFailed"+" = "+viewModel.getProfile().getValue().userId+" , Error = "+"Follower Error. Please go back and try again");
            Snackbar.make(coordinatorLayout, "Follower Error. Please go back and try again", Snackbar.LENGTH_SHORT).show();
        }
    }

    public final void loadMedia() {
        // The row and wheel are made visible again, since handleIntent may have hidden the wheel
        // when posts are skipped in OTHERS mode.
        layoutMedia.setVisibility(View.VISIBLE);
        progressWheelMedia.setVisibility(View.VISIBLE);

        // The task reads the displayed account and the shared session and writes progress straight
        // into the media label and wheel; its results come back to this activity as FeedCallback.
        mediaLoadTask = new MediaFeedTask(viewModel.getProfile().getValue(), instagramApi);
        mediaLoadTask.countView = tvProgressMedia;
        mediaLoadTask.progressWheel = progressWheelMedia;
        mediaLoadTask.callback = this;
        mediaLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void loadFollowers() {
        layoutFollower.setVisibility(View.VISIBLE);
        // The follower count is read from followerCount. Counts of 70000 or more are not fetched. Under
        // "Auto (Default)", fewer than 8000 uses FollowerListTaskV2 and 8000 to 69999 uses
        // FollowerListTask. So 5000 gives V2 and 20000 gives the classic task.
        if(Long.parseLong(viewModel.getProfile().getValue().followerCount)<70000) {
            String instaApi = Activity_Setting.getInstaApiPreference(this);
            if(instaApi.equals("Auto (Default)")) {
                Log.e("InstaAPI", "INSTA_API_AUTO");
                if(Long.parseLong(viewModel.getProfile().getValue().followerCount) < 8000) {
                    followerLoadTask = new FollowerListTaskV2(viewModel.getProfile().getValue(), instagramApi);
                }
                else {
                    followerLoadTask = new FollowerListTask(viewModel.getProfile().getValue(), instagramApi);
                }
            }
            else if(instaApi.equals("New API")){
                Log.e("InstaAPI", "NEW");
                followerLoadTask = new FollowerListTaskV2(viewModel.getProfile().getValue(), instagramApi);
            }
            else {
                Log.e("InstaAPI", "CLASSIC");
                followerLoadTask = new FollowerListTask(viewModel.getProfile().getValue(), instagramApi);
            }
            // listType 32 is the value the follower branches of onRequestFollowerSuccess and
            // onRequestFollowerFailed test for. FollowerListTaskV2 is held in the FollowerListTask
            // field, so both task kinds share this setup.
            followerLoadTask.setCallback(this);
            followerLoadTask.setListType(32);
            followerLoadTask.setStatusView(tvProgressFollower);
            followerLoadTask.setProgressWheel(progressWheelFollower);
            followerLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            // Over the limit no task is started, so showContentIfReady does not wait on followers;
            // the row shows "not available" and a long snackbar explains why.
            Snackbar.make(coordinatorLayout, R.string.too_many_follower, Snackbar.LENGTH_LONG).show();
            tvProgressFollower.setText(R.string.not_available);
        }
    }

    public final void loadFollowing() {
        layoutFollowing.setVisibility(View.VISIBLE);
        // These are the same thresholds as loadFollowers, applied to the following count read from
        // followingCount. Over the limit only the label changes and no snackbar is shown.
        if(Long.parseLong(viewModel.getProfile().getValue().followingCount)<70000) {
            String instaApi = Activity_Setting.getInstaApiPreference(this);
            if(instaApi.equals("Auto (Default)")) {
                if(Long.parseLong(viewModel.getProfile().getValue().followingCount) < 8000) {
                    followingLoadTask = new FollowerListTaskV2(viewModel.getProfile().getValue(), instagramApi);
                }
                else {
                    followingLoadTask = new FollowerListTask(viewModel.getProfile().getValue(), instagramApi);
                }
            }
            else if(instaApi.equals("New API")){
                followingLoadTask = new FollowerListTaskV2(viewModel.getProfile().getValue(), instagramApi);
            }
            else {
                followingLoadTask = new FollowerListTask(viewModel.getProfile().getValue(), instagramApi);
            }
            followingLoadTask.setCallback(this);
            // 12 matches the following branch of onRequestFollowerSuccess; on failure any type
            // other than 32 is treated as following.
            followingLoadTask.setListType(12);
            followingLoadTask.setStatusView(tvProgressFollowing);
            followingLoadTask.setProgressWheel(progressWheelFollowing);
            followingLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            tvProgressFollowing.setText(R.string.not_available);
        }
    }

    public final void loadRecent() {
        layoutRecent.setVisibility(View.VISIBLE);
        // The recent loader takes only the session, not the displayed account, and is started only
        // in SELF mode; its wheel maximum was fixed at 100 in handleIntent.
        recentLoadTask = new RecentLikedMediaTask(instagramApi);
        recentLoadTask.callback = this;
        recentLoadTask.countView = tvProgressRecent;
        recentLoadTask.progressWheel = progressWheelRecent;
        recentLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
