/*
 * Displays the result of one follower analysis as tabbed follower lists. loadFollowerData reads
 * the intent extras and fills in missing follower and following lists from cache files. It then
 * either takes prepared maps and a list from SharedListHolder's static fields or starts one
 * LikesAndCommentsTask per cached media item. Each task reports to onLikesLoaded, which merges its
 * batch into the view model's map; only when every task is done does it publish the final list
 * through viewModel.getFollowers(). The pager records each page's FollowerListFragment in
 * pageFragments, and the info, export and sort menu handlers read the current page's fragment from
 * there.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import app.follower.task.LikesAndCommentsTask;
import app.follower.task.TaskExecutor;
import app.instagram.model.Account;
import app.instagram.model.FeedEntry;
import app.instagram.model.Media;
import app.instagram.model.MediaRef;
import app.instagram.model.UserTag;
import app.ui.FollowerListFragment;
import app.ui.LocalizedActivity;
import app.ui.NameComparator;
import app.ui.SharedListHolder;
import app.ui.TabPurchaseListener;
import app.ui.TabSnackbarDismissListener;
import app.viewmodel.FollowerAnalysisViewModel;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows one analysis result as up to five tabbed follower lists. The lists either arrive through
 * SharedListHolder static fields or are built by running one LikesAndCommentsTask per cached media item.
 */
public class Activity_List_Follower_Tab extends LocalizedActivity
        implements MenuItem.OnMenuItemClickListener, LikesAndCommentsTask.LikesCallback {

    /**
     * Set true in onSaveInstanceState and cleared in onResume, so onDestroy can log whether
     * destruction followed a state save.
     */
    public boolean destroyedForced = false;
    /**
     * Gate for task callbacks: true from onResume until onDestroy. onLikesLoaded drops any result
     * that arrives while it is false.
     */
    public boolean requestCompleted;

    public LinearLayout loadingLayout;
    public CustomProgressWheel progressWheel;
    /**
     * One task per media item, all started by loadFollowerData; onLikesLoaded checks their done
     * flags to find the last one to report.
     */
    public ArrayList<LikesAndCommentsTask> requestTasks;
    public Account userData, cachedUserData;
    public FollowerAnalysisViewModel viewModel;
    public FollowerPagerAdapter pagerAdapter;
    public CoordinatorLayout coordinatorLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Filled by FollowerPagerAdapter.instantiateItem, keyed by page position; the menu handlers
     * look pages up by viewPager.getCurrentItem().
     */
    public SimpleArrayMap<Integer, FollowerListFragment> pageFragments;
    public String title;
    /**
     * requestMode 33 selects the likes map and any other value selects the comments map;
     * analyzerMode is only copied into the view model.
     */
    public int requestMode, analyzerMode;
    /**
     * Decides both the page count (5 with it, 2 without) and whether the result is the ranked list
     * or the followers who did not interact.
     */
    public boolean showCounter;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "Activity_List_Follower_Tab" + ". onCreate ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_follower_tab);
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_layout);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        adView = findViewById(R.id.adView);
        loadingLayout = findViewById(R.id.layout_loading);
        progressWheel = findViewById(R.id.progress_wheel_media);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The view model and pageFragments must exist before loadFollowerData, which writes into
        // both.
        viewModel = new ViewModelProvider(this).get(FollowerAnalysisViewModel.class);
        pageFragments = new ArrayMap<>();
        loadFollowerData(getIntent());
    }

    @Override
    public void onDestroy() {
        // Cleared here so results from tasks still running after destruction return early in
        // onLikesLoaded.
        requestCompleted = false;
        if (destroyedForced) {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "Activity_List_Follower_Tab" + ". !!!FORCE OnDestroy");
        } else {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "Activity_List_Follower_Tab" + ". OnDestroy");
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the adapter and the data from the new intent's extras.
        loadFollowerData(intent);
    }

    @Override
    public void onResume() {
        destroyedForced = false;
        // Until the first resume, onLikesLoaded ignores callbacks. This is also why the
        // empty-media case posts its callback instead of calling it directly.
        requestCompleted = true;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        destroyedForced = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "Activity_List_Follower_Tab"
                        + ". Top Back Icon Pressed");
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from any page other than the first returns to page 0. Only a back press on page 0
        // reaches super.onBackPressed().
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "Activity_List_Follower_Tab"
                    + ". Back Button Pressed");
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_follower_info, menu);

        // The sort item starts unchecked. onMenuItemClick flips its checked state and icon and
        // reorders every page.
        MenuItem menuItem = menu.findItem(R.id.menu_sort);
        menuItem.setCheckable(true);
        menuItem.setChecked(false);
        menuItem.setOnMenuItemClickListener(this);

        MenuItem menu_info = menu.findItem(R.id.menu_info);
        menu_info.setOnMenuItemClickListener(this);

        MenuItem menu_export = menu.findItem(R.id.menu_export);
        menu_export.setOnMenuItemClickListener(this);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The info text depends on the current page. Page 0 matches the activity title against
        // four strings and leaves the text empty when none match; page 4 and higher get the
        // stranger text.
        if (id == R.id.menu_info) {
            int currentPageIndex = viewPager.getCurrentItem();
            String info = "";
            switch (currentPageIndex) {
                case 0: {
                    if (title.equals(getString(R.string.top_likers))) {
                        info = getString(R.string.info_all_liker);
                    } else if (title.equals(getString(R.string.top_commenters))) {
                        info = getString(R.string.info_all_commenter);
                    } else if (title.equals(getString(R.string.non_liker))) {
                        info = getString(R.string.info_non_liker);
                    } else if (title.equals(getString(R.string.non_commenter))) {
                        info = getString(R.string.info_non_commenter);
                    }
                    break;
                }
                case 1: {
                    info = getString(R.string.info_friend);
                    break;
                }
                case 2: {
                    info = getString(R.string.info_fans);
                    break;
                }
                case 3: {
                    info = getString(R.string.info_not_follow_back);
                    break;
                }
                default: {
                    info = getString(R.string.info_stranger);
                    break;
                }
            }

            // Stays on screen until the OK action's TabSnackbarDismissListener dismisses it.
            final Snackbar snackbar = Snackbar.make(coordinatorLayout, info,
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(getResources().getString(R.string.ok),
                    new TabSnackbarDismissListener(this, snackbar));
            snackbar.show();
        } else if (id == R.id.menu_export) {
            // Export needs a purchase. Without it, a purchase prompt is shown in place of the
            // export screen.
            boolean canExport = MyApplication.isExportList(this);
            if (!canExport) {
                String message = getResources().getString(R.string.need_to_purchase_export_list);
                //noinspection HardCodedStringLiteral
                String replacement = "\"" + getString(R.string.purchase_item_export_list) + "\"";
                // Puts the quoted purchase item name into the ($purchase_item) placeholder.
                message = message.replace("($purchase_item)", replacement);
                Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                snackbar.setAction(getResources().getString(R.string.purchase),
                        new TabPurchaseListener(this, this));
                View snackbarview = snackbar.getView();
                TextView textView = snackbarview.findViewById(R.id.snackbar_text);
                if (textView != null) {
                    // Raises the line limit so the longer purchase message is not cut off.
                    textView.setMaxLines(3);
                }
                snackbar.show();
            } else {
                int currentPageIndex = viewPager.getCurrentItem();
                // The page's filtered list goes to Activity_ExportList through the static
                // SharedListHolder.pendingFollowers, not through the intent. It is set even when
                // the list turns out empty and no export starts.
                FollowerListFragment followerListFragment = pageFragments.get(currentPageIndex);
                SharedListHolder.pendingFollowers = followerListFragment.adapter.filteredFollowers;
                Intent intent = new Intent(this, Activity_ExportList.class);
                intent.putExtra("title", title);
                intent.putExtra("user_data", userData);
                CharSequence detail = viewPager.getAdapter().getPageTitle(currentPageIndex);
                intent.putExtra("detail", detail);
                // Without the counter, count_type is 0. With it, the value follows whichever map
                // is set, likesByFollower first, and no count_type is added when both maps are
                // null.
                if (!showCounter) {
                    intent.putExtra("count_type", 0);
                } else {
                    if (viewModel.likesByFollower != null) {
                        intent.putExtra("count_type", 886);
                    } else if (viewModel.commentsByFollower != null) {
                        intent.putExtra("count_type", 563);
                    }
                }

                ArrayList<UserTag> followerList = followerListFragment.adapter.filteredFollowers;
                // The export screen opens only for a non-empty list; a null or empty list shows
                // the failure message instead.
                if (followerList != null && followerList.size() > 0) {
                    startActivity(intent);
                } else {
                    String message = getString(R.string.export_failed_description);
                    Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE).show();
                }
            }
        } else if (menuItem.getItemId() == R.id.menu_sort) {
            if (menuItem.isChecked()) {
                menuItem.setChecked(false);
                menuItem.setIcon(R.drawable.sort_unchecked);
            } else {
                menuItem.setChecked(true);
                menuItem.setIcon(R.drawable.sort_checked);
            }
            // The loop visits keys 0 to size-1, the positions recorded by instantiateItem. With
            // the offscreen limit of 5, every page of the 2 or 5 is kept instantiated.
            int pageCount = pageFragments.size();
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                FollowerListFragment pageFragment = pageFragments.get(pageIndex);
                // When sorting, the page keeps its current filtered list in followers and shows a
                // sorted clone, so that order is untouched. For example, [c, a, b] is saved and
                // the clone is ordered by NameComparator. Unchecking shows [c, a, b] again and
                // clears followers.
                if (menuItem.isChecked()) {
                    ArrayList<UserTag> followerList = pageFragment.adapter.filteredFollowers;
                    pageFragment.followers = followerList;

                    @SuppressWarnings({"unchecked"}) ArrayList<UserTag> clone =
                            (ArrayList<UserTag>) followerList.clone();
                    Collections.sort(clone, new NameComparator(pageFragment));
                    pageFragment.adapter.setList(clone);
                } else {
                    ArrayList<UserTag> followerList = pageFragment.followers;
                    pageFragment.followers = null;
                    pageFragment.adapter.setList(followerList);
                }
                pageFragment.adapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    public final void loadFollowerData(Intent intent) {
        // The intent must carry extras; each call overwrites the mode, title and account fields.
        showCounter = intent.getExtras().getBoolean("show_counter");
        analyzerMode = intent.getExtras().getInt("mode_analyzer");
        requestMode = intent.getExtras().getInt("mode_request");
        title = intent.getExtras().getString("title");
        userData = intent.getExtras().getParcelable("user_data");

        // Uses the account already in SharedListHolder, otherwise reads it from the login user
        // cache file.
        cachedUserData = SharedListHolder.currentAccount;
        if (cachedUserData == null) {
            File cachedUserFile = SharedListHolder.loginUserFile(this, false);
            cachedUserData = SharedListHolder.readAccount(cachedUserFile);
        }

        // The followers (list type 1) and following (list type 2) are loaded from cache only when
        // absent. A null file leaves the list null.
        if (cachedUserData.followers == null) {
            File cachedUserFollowerFile =
                    SharedListHolder.followerFile(this, 1,
                            cachedUserData.userId, false);
            if (cachedUserFollowerFile != null) {
                cachedUserData.followers = SharedListHolder.readFollowers(cachedUserFollowerFile);
            }
        }

        if (cachedUserData.following == null) {
            File cachedUserFollowingFile =
                    SharedListHolder.followerFile(this, 2,
                            cachedUserData.userId, false);
            if (cachedUserFollowingFile != null) {
                cachedUserData.following = SharedListHolder.readFollowers(cachedUserFollowingFile);
            }
        }

        this.setTitle(title);
        // A fresh adapter on every load, so a new intent rebuilds all pages. The offscreen limit
        // of 5 keeps every page alive, so pageFragments holds each one.
        pagerAdapter = new FollowerPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0, false);
        pagerAdapter.notifyDataSetChanged();
        SharedListHolder.loadBannerAd(this, adView);

        // Each static handoff is read and then cleared, so a later load cannot reuse the previous
        // analysis.
        SimpleArrayMap<UserTag, ArrayList<MediaRef>> interactionMap =
                SharedListHolder.interactionsByFollower;
        SharedListHolder.interactionsByFollower = null;
        SimpleArrayMap<UserTag, ArrayList<FeedEntry>> commentMap = SharedListHolder.commentsByFollower;
        SharedListHolder.commentsByFollower = null;
        ArrayList<UserTag> followers = SharedListHolder.pendingFollowing;
        SharedListHolder.pendingFollowing = null;

        viewModel.analyzerMode = analyzerMode;
        viewModel.requestMode = requestMode;
        viewModel.showCounter = showCounter;
        viewModel.userProfile = userData;

        // A ready follower list plus at least one map skips all network requests. requestMode 33
        // keeps likesByFollower and nulls commentsByFollower; any other mode does the reverse.
        if ((interactionMap != null || commentMap != null) && followers != null) {
            if (requestMode == 33) {
                viewModel.commentsByFollower = null;
                viewModel.likesByFollower = interactionMap;
            } else {
                viewModel.likesByFollower = null;
                viewModel.commentsByFollower = commentMap;
            }
            viewModel.getFollowers().setValue(followers);
            loadingLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            // Starts an empty map of the mode's type. The task callbacks fill it.
            if (requestMode == 33) {
                SimpleArrayMap<UserTag, ArrayList<MediaRef>> interactions = new SimpleArrayMap<>();
                viewModel.commentsByFollower = null;
                viewModel.likesByFollower = interactions;
            } else {
                SimpleArrayMap<UserTag, ArrayList<FeedEntry>> comments = new SimpleArrayMap<>();
                viewModel.likesByFollower = null;
                viewModel.commentsByFollower = comments;
            }
            requestTasks = new ArrayList<>();

            // The media list comes from the cache file for userData's id, so userData must be
            // present in the extras.
            File mediaFile = SharedListHolder.mediaFullListFile(this, userData.userId, false);
            ArrayList<Media> medias = SharedListHolder.readMedia(mediaFile);

            int mode = requestMode;
            // The wheel's maximum is one step per media item, e.g. 40 media give a maximum of 40.
            // With no media, no task starts and the empty result is handed on once the screen runs.
            progressWheel.setMaximumProgress(medias.size());
            // All tasks share one API instance: the logged-in one if present, otherwise a restored
            // login.
            Instagram4Android api = SharedListHolder.loggedInInstance;
            if (api == null) {
                api = SharedListHolder.restoreLogin(this);
            }
            // Each task updates the shared progress wheel and reports back to this activity
            // through callback. All tasks run on the shared TaskExecutor.
            for (Media media : medias) {
                LikesAndCommentsTask likesAndCommentsTask =
                        new LikesAndCommentsTask(mode, media, api);
                likesAndCommentsTask.progressWheel = progressWheel;
                requestTasks.add(likesAndCommentsTask);
                likesAndCommentsTask.callback = this;
                likesAndCommentsTask.executeOnExecutor(
                        TaskExecutor.getInstance().executor);
            }
            if (medias.isEmpty()) {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        onLikesLoaded(mode, new ArrayList<UserTag>());
                    }
                });
            }
        }
    }

    @Override
    public void onLikesLoaded(int mode, ArrayList<UserTag> likes) {
        if (!requestCompleted) return;

        // Mode 66 results go into commentsByFollower and every other mode into likesByFollower,
        // matching the maps set up in loadFollowerData.
        if (mode == 66) {
            // Every call merges its batch into the map. Only the call that finds all tasks done
            // goes on to build the list.
            SharedListHolder.groupComments(viewModel.commentsByFollower, likes);
        } else {
            SharedListHolder.groupInteractions(viewModel.likesByFollower, likes);
        }

        // With no media, requestTasks is empty, so the posted empty callback passes this check at
        // once.
        for (LikesAndCommentsTask task : requestTasks) {
            if (task.done == false) {
                return;
            }
        }

        //All Tasks completed
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "Activity_List_Follower_Tab"
                + ". onRequestLikeAndCommentSuccess ");

        progressWheel.setVisibility(View.GONE);
        ArrayList<UserTag> followers_sorted_instance;
        // For comments, the ranking drops the entry equal to a UserTag carrying only the account's
        // own id.
        if (mode == 66) {
            followers_sorted_instance = SharedListHolder.sortFollowersByComments(viewModel.commentsByFollower);
            //remove my data from comments
            UserTag me = new UserTag();
            me.pk = userData.userId;
            followers_sorted_instance.remove(me);
        } else {
            followers_sorted_instance =
                    SharedListHolder.sortFollowersByInteractions(viewModel.likesByFollower);
        }

        // Without the counter, the result is the followers minus everyone who interacted. For
        // example, followers {a, b, c} and likers {b} give {a, c}.
        if (!showCounter) {
            if (userData.followers == null) {
                File cachedUserFollowerFile =
                        SharedListHolder.followerFile(this, 1, userData.userId, false);
                if (cachedUserFollowerFile != null) {
                    userData.followers = SharedListHolder.readFollowers(cachedUserFollowerFile);
                }
            }

            if (userData != null) {
                @SuppressWarnings({"unchecked, rawtypes"})
                ArrayList<UserTag> copyArrayList = new ArrayList(userData.followers);
                copyArrayList.removeAll(followers_sorted_instance);
                viewModel.getFollowers().setValue(copyArrayList);
            }
        } else {
            // With the counter, the ranked list is shown as is.
            viewModel.getFollowers().setValue(followers_sorted_instance);
        }
        loadingLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLikesFailed(int errorCode) {
        // The failed task counts as done, so when it is the last of its run the list is still
        // built from the posts that loaded.
        onLikesLoaded(requestMode, new ArrayList<UserTag>());
    }

    /**
     * Page positions double as filter modes for FollowerListFragment: 0 all, 1 friend, 2 fans, 3
     * not follow back, 4 stranger.
     */
    public class FollowerPagerAdapter extends FragmentStatePagerAdapter {

        public FollowerPagerAdapter(FragmentManager fm) {
            // Only the visible page's fragment is resumed; the other pages stay created but not
            // resumed.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return showCounter ? 5 : 2;
        }

        @Override
        public CharSequence getPageTitle(int pageIndex) {
            if (pageIndex == 0) {
                return getString(R.string.all);
            } else if (pageIndex == 1) {
                return getString(R.string.friend);
            } else if (pageIndex == 2) {
                return getString(R.string.fans);
            } else if (pageIndex == 3) {
                return getString(R.string.not_follow_back);
            }
            // Any position above 3 gets the stranger title.
            return getString(R.string.stranger);
        }

        @Override
        public Fragment getItem(int position) {
            // Only called when no restored fragment exists for the position; super.instantiateItem
            // reuses restored ones.
            return new FollowerListFragment();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FollowerListFragment followerListFragment = (FollowerListFragment) super.instantiateItem(container, position);
            // Runs for both new and restored fragments, so filterMode always equals the page
            // position and pageFragments is refreshed after recreation.
            followerListFragment.filterMode = position;

            pageFragments.put(position, followerListFragment);
            return followerListFragment;
        }
    }
}
