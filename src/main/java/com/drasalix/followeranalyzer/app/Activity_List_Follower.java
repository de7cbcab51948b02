/*
 * Shows one list of user tags for the signed-in account, in one of two ways chosen by the
 * mode_view extra. With view mode 4 it takes a list and one per-user map from static fields of
 * SharedListHolder, or reloads the list from a file after recreation. It shows them with a
 * filterable, sortable FollowerListAdapter3 and saves a non-empty list in the background.
 * Otherwise it reads a stored list and, for types 5 to 8, an unread list. It shows both with
 * FollowerListAdapter, then writes the unread users to a file and deletes the unread file. Toolbar
 * items depend on the show_info and show_delete extras, and lifecycle flags decide whether the
 * maps are put back into SharedListHolder on destroy.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.SimpleArrayMap;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.view.InstagramLauncher;
import app.ui.FollowerListAdapter;
import app.ui.FollowerListAdapter3;
import app.ui.FollowerNameComparator;
import app.ui.FollowerNoOpListener;
import app.ui.FollowerCacheClearListener;
import app.ui.FollowerPurchaseListener;
import app.ui.LocalizedActivity;
import app.ui.SharedListHolder;
import app.ui.SnackbarDismissListener;
import app.task.UserTagsSaveTask;
import app.instagram.model.Account;
import app.instagram.model.FeedEntry;
import app.instagram.model.MediaRef;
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
 * Acts as its own TextWatcher for the filter box and as the click listener for every toolbar item
 * it sets up in onCreateOptionsMenu.
 */
public class Activity_List_Follower extends LocalizedActivity implements TextWatcher, MenuItem.OnMenuItemClickListener, InstagramLauncher.ProfileHeaderHost {

    public FastScrollRecyclerView recyclerView;

    public EditText filterEditText;
    public TextView emptyTextView;
    public RelativeLayout emptyLayout;
    public LinearLayout progressLayout;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Adapter for view mode 4; it stays null in the file view, which makes afterTextChanged skip
     * filtering and the sort item do nothing.
     */
    public FollowerListAdapter3 followerListAdapter;
    public AdView adView;
    
    /**
     * List shown in view mode 4; while sorting is on it points to a sorted copy, not to the list
     * that was handed in.
     */
    public ArrayList<UserTag> allUsers;
    /**
     * Unsorted list kept while the sort item is checked, so unchecking restores the earlier order;
     * null otherwise.
     */
    public ArrayList<UserTag> originalUsers;
    /**
     * Unread users read in the file view; passed to DeleteUnreadTask and used by export.
     */
    public ArrayList<UserTag> newUsers;
    /**
     * Per-user map passed to the adapter as likesByFollower; a load only fills it when requestMode
     * is not 66.
     */
    public SimpleArrayMap<UserTag, ArrayList<MediaRef>> followerMap;
    /**
     * Per-user map passed to the adapter as commentsByFollower; a load only fills it when
     * requestMode is 66, so each load sets at most one of the two maps.
     */
    public SimpleArrayMap<UserTag, ArrayList<FeedEntry>> followingMap;

    public String title;
    /**
     * 4 selects the in-memory list view; any other value selects the file view.
     */
    public int viewMode;
    public int requestMode;
    public int analyzerMode;
    /**
     * These pick the toolbar menu: showInfo wins over showDelete, and with neither the plain sort
     * and export menu is used.
     */
    public boolean showInfo = false;
    public boolean showDelete = false;
    /**
     * Passed to the adapter as showAnalysis.
     */
    public boolean showCounter = false;
    /**
     * Set in onResume and cleared in onDestroy; LoadListTask shows its result only while it is
     * true.
     */
    public boolean isResumed = false;
    /**
     * List type of the file view; types 5 to 8 each have an unread companion type, 20 to 23 in the
     * same order.
     */
    public int fileType;
    public Account userData;

    public ActionBar actionBar;
    /**
     * True only between onSaveInstanceState and the next onResume; onDestroy uses it to tell
     * whether state was saved before destruction.
     */
    public boolean isInstanceSaved = false;

    /**
     * Adapter for the file view, holding the stored list and the unread list; null in view mode 4.
     */
    public FollowerListAdapter fileListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.e("Activity_List_Follower", "onCreate");
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "Activity_List_Follower" + ". onCreate ");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_followers_list);
        recyclerView               = findViewById(R.id.lv_follower_list);
        filterEditText             = findViewById(R.id.et_filter);
        emptyTextView              = findViewById(R.id.tv_nothing);
        emptyLayout                = findViewById(R.id.layout_nothing);
        progressLayout             = findViewById(R.id.layout_progress_bar);
        adView                     = findViewById(R.id.adView);
        coordinatorLayout          = findViewById(R.id.coordinator_layout);
        Toolbar toolbar            = findViewById(R.id.toolbar);

        // The action bar must exist before handleIntent runs, because handleIntent sets its title.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // Every edit of the filter box ends in afterTextChanged.
        filterEditText.addTextChangedListener(this);

        // The saved bundle tells handleIntent whether to reload the list from its file instead of
        // taking it from SharedListHolder.
        handleIntent(getIntent(), savedInstanceState);

    }

    /**
     * Reads the extras into the fields and fills the screen; onNewIntent calls it with a null
     * bundle, so a new intent in view mode 4 always takes the in-memory path and replaces the
     * adapter.
     */
    public final void handleIntent (Intent intent, Bundle savedInstanceState) {

        // handleIntent requires that the intent carries extras. The title and user_data must be
        // present, because the title is set on the action bar and the userId is read from
        // user_data below.
        viewMode = intent.getExtras().getInt("mode_view");
        analyzerMode = intent.getExtras().getInt("mode_analyzer");
        requestMode = intent.getExtras().getInt("mode_request");
        title = intent.getExtras().getString("title");
        showInfo = intent.getExtras().getBoolean("show_info");
        showDelete = intent.getExtras().getBoolean("show_delete");
        showCounter = intent.getExtras().getBoolean("show_counter");
        userData = intent.getExtras().getParcelable("user_data");

        actionBar.setTitle(title);

        // View mode 4 uses the activity_file_type extra for its list type, not file_type.
        if (viewMode == 4){

            int listFileType = intent.getExtras().getInt("activity_file_type");

            if (savedInstanceState != null) {
                // list is reloaded from its file after the activity was recreated
                progressLayout.setVisibility(View.VISIBLE);
                // The list is read on a pool thread; LoadListTask hides the progress bar when it
                // shows the result.
                File listFile = SharedListHolder.followerFile(this, listFileType, userData.userId, false);
                new LoadListTask(listFile, listFileType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {

                // The list and one map come from SharedListHolder's static fields; each map field
                // is set to null once taken, so a second read of it would get null.
                allUsers = SharedListHolder.takeFollowers();
                // requestMode 66 selects the comment map and any other value the other map; the
                // field that is not selected keeps its previous value.
                if (requestMode == 66) {
                    followingMap = SharedListHolder.commentsByFollower;
                    SharedListHolder.commentsByFollower = null;
                } else {
                    followerMap = SharedListHolder.interactionsByFollower;
                    SharedListHolder.interactionsByFollower = null;
                }

                // The activity_file_type value becomes the type under which showFollowerList saves
                // the list.
                showFollowerList(listFileType);

            }

        } else {

            // File view: file_type names the stored list and, for types 5 to 8, the unread list
            // beside it.
            fileType = intent.getExtras().getInt("file_type");
            File oldListFile  = SharedListHolder.followerFile(this, fileType, userData.userId, false);
            // Stays null for any type outside 5 to 8, so no unread list is read and newUsers keeps
            // its earlier value.
            File newListFile = null;
            // each list type has a matching unread list file
            if (fileType == 5) {
                newListFile = SharedListHolder.followerFile(this, 20, userData.userId, false);

            } else if (fileType == 6) {
                newListFile = SharedListHolder.followerFile(this, 21, userData.userId, false);

            } else if (fileType == 7) {
                newListFile = SharedListHolder.followerFile(this, 22, userData.userId, false);

            } else if (fileType == 8) {
                newListFile = SharedListHolder.followerFile(this, 23, userData.userId, false);
            }
            ArrayList<UserTag> oldUsers = null;
            // readFollowers is only called for a non-null file; otherwise oldUsers stays null.
            if (oldListFile != null) {
                oldUsers = SharedListHolder.readFollowers(oldListFile);
            }
            if (newListFile != null) {
                newUsers = SharedListHolder.readFollowers(newListFile);
            }

            // The empty-state text matches the list type; any other type keeps the layout's text.
            if (fileType == 5) {
                emptyTextView.setText(R.string.when_you_gain_a_new_follower);
            } else if (fileType == 6) {
                emptyTextView.setText(R.string.when_you_lost_a_follower);
            } else if (fileType == 7) {
                emptyTextView.setText(R.string.when_you_follow_a_new_account);
            } else if (fileType == 8) {
                emptyTextView.setText(R.string.when_you_unfollow_a_new_account);
            }

            // The file view hides the filter box, since afterTextChanged filters only
            // followerListAdapter.
            filterEditText.setVisibility(View.GONE);

            fileListAdapter = new FollowerListAdapter(this);
            fileListAdapter.oldFollowers = oldUsers;
            fileListAdapter.newFollowers = newUsers;
            recyclerView.setAdapter(fileListAdapter);
            fileListAdapter.notifyDataSetChanged();

            // The empty layout shows only when both lists are null or empty; for example, an empty
            // stored list with three unread users hides it.
            if (fileListAdapter.oldFollowers == null || fileListAdapter.oldFollowers.size() <= 0) {
                if (fileListAdapter.newFollowers == null || fileListAdapter.newFollowers.size() <= 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            } else {
                emptyLayout.setVisibility(View.GONE);
            }

            // Started after the adapter has both lists, so the unread users are already on screen
            // when their file is removed in the background.
            new DeleteUnreadTask(this, userData.userId, fileType, newUsers).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        // The banner ad is loaded in both views.
        SharedListHolder.loadBannerAd(this, adView);

    }

    /**
     * Builds FollowerListAdapter3 from the fields set by handleIntent or LoadListTask; the
     * fileType parameter shadows the field and carries the list type from activity_file_type.
     */
    public final void showFollowerList (int fileType) {

        // show list to the recyclerView adapter
        followerListAdapter = new FollowerListAdapter3(this, userData);
        // The adapter's comment map gets followingMap and its like map gets followerMap; one of
        // them is normally null, depending on requestMode.
        followerListAdapter.commentsByFollower       = followingMap;
        followerListAdapter.likesByFollower          = followerMap;
        followerListAdapter.mode                     = requestMode;
        followerListAdapter.analyzerType             = analyzerMode;
        followerListAdapter.showAnalysis             = showCounter;
        followerListAdapter.setList(allUsers);

        recyclerView      .setAdapter(followerListAdapter);
        followerListAdapter.notifyDataSetChanged();

        // The filter box is shown only when there is something to filter.
        if (allUsers != null && allUsers.size() > 0) {
            filterEditText.setVisibility(View.VISIBLE);
        } else {
            filterEditText.setVisibility(View.GONE);
        }

        // A non-empty list is written in the background by UserTagsSaveTask to the file
        // followerFile returns for this type with the last flag true; a null or empty list writes
        // nothing.
        if (allUsers != null && allUsers.size() > 0) {
            File unfollowerFile = SharedListHolder.followerFile(Activity_List_Follower.this, fileType, userData.userId, true);
            UserTagsSaveTask followerTagTask = new UserTagsSaveTask(unfollowerFile, allUsers, false);
            followerTagTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Reloads the view mode 4 list after recreation: the list is read from a file, and the map
     * comes from the SharedListHolder fields that onDestroy filled before the old instance went
     * away.
     */
    public class LoadListTask extends AsyncTask<Void, Void, Void> {

        public File listFile;
        public int  fileType;

        public LoadListTask (File listFile, int fileType) {
            this.listFile = listFile;
            this.fileType = fileType;
        }

        @Override
        public Void doInBackground(Void... params) {


            // Runs on a pool thread and writes the activity's fields directly; the main thread
            // reads them only in onPostExecute, after this returns.
            allUsers = SharedListHolder.readFollowers(listFile);
            // Same requestMode split as handleIntent, but it reads the fields onDestroy stores and
            // clears each one once taken.
            if (requestMode == 66) {
                followingMap = SharedListHolder.commentsByFollowing;
                SharedListHolder.commentsByFollowing = null;
            } else {
                followerMap = SharedListHolder.tagsByFollower;
                SharedListHolder.tagsByFollower = null;
            }

            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {

            // The list is shown only if onResume has run and onDestroy has not; when it is not,
            // neither the adapter nor the progress bar is changed.
            if (isResumed) {

                showFollowerList(fileType);
                progressLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Writes the unread users to the file followerFile gives for the list type with the last flag
     * true, then deletes that type's unread file, so the same users are not read as unread on the
     * next open.
     */
    public class DeleteUnreadTask extends AsyncTask<Void, Void, Void> {

        public Context context;
        public String userId;
        public int fileType;
        public ArrayList<UserTag> users;

        public DeleteUnreadTask (Context context, String userId, int fileType, ArrayList<UserTag> users){
            this.context  = context;
            this.userId   = userId;
            this.fileType  = fileType;
            this.users    = users;
        }

        @Override
        public Void doInBackground(Void... params) {

            // Nothing is written for a null or empty unread list, but the unread file is still
            // deleted.
            if (users != null && users.size() > 0) {
                File newListFile  = SharedListHolder.followerFile(context, fileType, userId, true);
                SharedListHolder.saveFollowers(newListFile, users, true);
            }

            // Same mapping of 5 to 8 onto 20 to 23 as in handleIntent; any other type leaves
            // unreadFile null and nothing is deleted.
            File unreadFile = null;
            if (fileType == 5) {
                unreadFile = SharedListHolder.followerFile(context, 20, userId, false);

            } else if (fileType == 6) {
                unreadFile = SharedListHolder.followerFile(context, 21, userId, false);

            } else if (fileType == 7) {
                unreadFile = SharedListHolder.followerFile(context, 22, userId, false);

            } else if (fileType == 8) {
                unreadFile = SharedListHolder.followerFile(context, 23, userId, false);
            }

            // delete() returns false on failure; the result is only logged.
            if (unreadFile != null && unreadFile.exists()) {
                boolean result = unreadFile.delete();
                Log.e("Activity_List_Follower", "DELETING UNREAD FILE = " + result);
            }

            return null;

        }

    }

    /**
     * Background task that replaces the name stored for one account, given by userId, with
     * userName; the files are found through the outer activity's userData field, not through the
     * userId passed in.
     */
    public class FileUpdateTask extends AsyncTask<Void, Void, Void> {

        public Context context;
        public String userId;
        public String userName;

        public FileUpdateTask (Context context, String userId, String userName){
            this.context = context;
            this.userId = userId;
            this.userName = userName;
        }

        @Override
        public Void doInBackground(Void... params) {

            // All four files are looked up by the current account's userId. Each of those files
            // that is found gets its userId entry updated with userName.
            File gainFile       = SharedListHolder.followerFile(context, 5, userData.userId, false);
            File lostFile       = SharedListHolder.followerFile(context, 6, userData.userId, false);
            File newFile        = SharedListHolder.followerFile(context, 7, userData.userId, false);
            File unFile         = SharedListHolder.followerFile(context, 8, userData.userId, false);

            // A null file is skipped, and each replaceInFile call runs regardless of the others.
            if (gainFile != null) {
                SharedListHolder.replaceInFile(gainFile, userId, userName);
                Log.e("UPDATE", "gainFile");
            }
            if (lostFile != null) {
                SharedListHolder.replaceInFile(lostFile, userId, userName);
                Log.e("UPDATE", "lostFile");
            }
            if (newFile != null) {
                SharedListHolder.replaceInFile(newFile, userId, userName);
                Log.e("UPDATE", "newFile");
            }
            if (unFile != null) {
                SharedListHolder.replaceInFile(unFile, userId, userName);
                Log.e("UPDATE", "unfollowFile");
            }

            return null;
            
        }
    }

    /**
     * Replaces the screen with the new intent's data; the null bundle makes view mode 4 take the
     * list from SharedListHolder rather than from a file.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.e("Activity_List_Follower", "onNewIntent");

        // handle passed intent data
        handleIntent(intent, null);

    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every change, including clearing the box, passes the whole text to the adapter's filter; in
     * the file view the adapter is null and typing changes nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (s.toString().length() == 0){
            Log.e("SIZE", "TEXT CHANGE = 0");
        }

        Log.e("Activity_List", ". afterTextChanged = " + s.toString());
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_List_Follower. afterTextChanged = " + s.toString());

        if(followerListAdapter != null) {

            followerListAdapter.filter(s.toString());

        }

    }

    /**
     * Info menu (sort, info, export) when showInfo is set, else delete menu (delete, export) when
     * showDelete is set, else sort and export; each item's clicks go to onMenuItemClick.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (showInfo) {
            getMenuInflater().inflate(R.menu.toolbar_follower_info, menu);
            final MenuItem sortItem = menu.findItem(R.id.menu_sort);
            // Sort starts unchecked, matching allUsers being in its handed-in order.
            sortItem.setCheckable(true);
            sortItem.setChecked(false);
            sortItem.setOnMenuItemClickListener(this);

            MenuItem infoItem = menu.findItem(R.id.menu_info);
            infoItem.setOnMenuItemClickListener(this);

            MenuItem exportItem = menu.findItem(R.id.menu_export);
            exportItem.setOnMenuItemClickListener(this);

        } else if (showDelete) {
            getMenuInflater().inflate(R.menu.toolbar_follower_delete, menu);

            MenuItem deleteItem = menu.findItem(R.id.menu_delete);
            deleteItem.setOnMenuItemClickListener(this);

            MenuItem exportItem = menu.findItem(R.id.menu_export);
            exportItem.setOnMenuItemClickListener(this);
            
        } else {
            getMenuInflater().inflate(R.menu.toolbar_follower, menu);
            final MenuItem sortItem = menu.findItem(R.id.menu_sort);
            sortItem.setCheckable(true);
            sortItem.setChecked(false);
            sortItem.setOnMenuItemClickListener(this);

            MenuItem exportItem = menu.findItem(R.id.menu_export);
            exportItem.setOnMenuItemClickListener(this);

        }

        return true;

    }

    /**
     * Handles each toolbar item except home and returns true for all of them, including items it
     * does not recognise.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.menu_info) {

            // The help text is chosen by comparing the title with three string resources; any
            // other title shows a snackbar with an empty message.
            String message = "";
            if (title.equals(getString(R.string.friend))) {
                message = getString(R.string.info_friend);
            } else if (title.equals(getString(R.string.fans))) {
                message = getString(R.string.info_fans);
            } else if (title.equals(getString(R.string.not_follow_back))){
                message = getString(R.string.info_not_follow_back);
            }

            // The snackbar stays until dismissed; its OK action is handled by
            // SnackbarDismissListener.
            Snackbar      snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(getResources().getString(R.string.ok), new SnackbarDismissListener(this, snackbar));
            snackbar.show();

        } else if (menuItem.getItemId() == R.id.menu_delete) {

            // The delete dialog opens only when the file view has at least one non-empty list;
            // otherwise the click does nothing.
            if (fileListAdapter.newFollowers != null && fileListAdapter.newFollowers.size() > 0 ||
                fileListAdapter.oldFollowers != null && fileListAdapter.oldFollowers.size() > 0) {

                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
                deleteDialog.setTitle(getString(R.string.delete));
                deleteDialog.setMessage(getString(R.string.delete_text));

                // Yes is handled by FollowerCacheClearListener and cancel by FollowerNoOpListener.
                deleteDialog.setPositiveButton(R.string.yes, new FollowerCacheClearListener(this));

                deleteDialog.setNegativeButton(R.string.cancel, new FollowerNoOpListener(this));

                deleteDialog.show();

            }

        } else if (menuItem.getItemId() == R.id.menu_export) {

            // isExportList decides whether export is available; when it returns false a purchase
            // prompt is shown instead.
            boolean result = MyApplication.isExportList (this);
            if (result) {

                Intent intent = new Intent(this, Activity_ExportList.class);

                boolean sumAllFollower = false;
                // In viewMode 4 only the in-memory list is exported. In the file view, whichever
                // of the unread list and the adapter's stored list are non-null are exported; when both
                // are, they are joined into a new list. When both are null, nothing is handed over
                // and the failure snackbar is shown instead.
                if (viewMode == 4) {

                    // Here an empty list counts as nothing to export, while the file-view branch
                    // below checks only for null, so an empty list there is still handed over.
                    if (allUsers != null && allUsers.size() > 0) {
                        sumAllFollower = true;
                        SharedListHolder.pendingFollowers = allUsers;
                    }

                } else {

                    ArrayList<UserTag> oldUsers = fileListAdapter.oldFollowers;
                    if (newUsers == null && oldUsers != null) {
                        sumAllFollower = true;
                        SharedListHolder.pendingFollowers = oldUsers;
                    } else if (newUsers != null && oldUsers == null) {
                        sumAllFollower = true;
                        SharedListHolder.pendingFollowers = newUsers;
                    } else if (newUsers != null && oldUsers != null) {
                        sumAllFollower = true;
                        // The joined list holds the unread users first, then the stored ones, with
                        // no duplicate removal; for example, 2 unread and 5 stored give 7 entries,
                        // with the unread ones at positions 0 and 1.
                        ArrayList all = new ArrayList<> (newUsers);
                        all.addAll(oldUsers);
                        SharedListHolder.pendingFollowers = all;
                    } else {
                        sumAllFollower = false;
                    }

                }

                if (sumAllFollower) {

                    // requestMode 33 and 66 each map to their own count_type value; any other mode
                    // sends 0.
                    if (requestMode == 33) {
                        intent.putExtra("count_type", 886);
                    } else if (requestMode == 66) {
                        intent.putExtra("count_type", 563);
                    } else {
                        intent.putExtra("count_type", 0);
                    }

                    // The intent carries only the title, count type and account; the list itself
                    // travels through SharedListHolder.pendingFollowers.
                    intent.putExtra("title", title);
                    intent.putExtra("user_data", userData);
                    startActivity(intent);
                    
                } else {
                    
                    // Shown when pendingFollowers was not set; this snackbar has no action.
                    Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.export_failed_description), Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();
                    
                }

            } else {

                // The ($purchase_item) placeholder in the message is replaced by the quoted name
                // of the export item.
                String message = getResources().getString(R.string.need_to_purchase_export_list).replace("($purchase_item)",
                        "\"" + getString(R.string.purchase_item_export_list) + "\"");
                
                FollowerPurchaseListener purchaseListener = new FollowerPurchaseListener(this, this);
                Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
                snackbar.setAction(getResources().getString(R.string.purchase), purchaseListener);
                View snackbarView   = snackbar.getView();
                TextView textView   = snackbarView.findViewById(R.id.snackbar_text);
                // If the Material text view is not found, the snackbar keeps its default line
                // limit.
                if (textView != null) {
                    textView.setMaxLines(3);
                }
                snackbar.show();

            }

        } else if (menuItem.getItemId() == R.id.menu_sort) {

            // With no list or no FollowerListAdapter3, as in the file view, the click is ignored
            // and the check mark does not change.
            if (allUsers == null || followerListAdapter == null) {
                return true;
            }
            // Toggles the check mark and icon; the new state then decides the order.
            if (menuItem.isChecked()) {
                menuItem.setChecked(false);
                menuItem.setIcon(R.drawable.sort_unchecked);
            } else {
                menuItem.setChecked(true);
                menuItem.setIcon(R.drawable.sort_checked);
            }

            if (menuItem.isChecked()) {
                // Sorting works on a shallow clone, so the handed-in list keeps its order in
                // originalUsers; unchecking puts that list back and drops the extra reference.
                originalUsers = allUsers;
                allUsers = (ArrayList<UserTag>) allUsers.clone();
                Collections.sort(allUsers, new FollowerNameComparator(this));

            } else {
                allUsers = originalUsers;
                originalUsers = null;
            }

            // The adapter gets whichever list is now current and is redrawn.
            followerListAdapter.setList(allUsers);
            followerListAdapter.notifyDataSetChanged();

        }

        return true;

    }

    /**
     * The toolbar's up arrow acts like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "Activity_List_Follower" + ". Top Back Icon Pressed");
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void onPause() {
        Log.e("Activity_List_Follower", "onPause");
        super.onPause();
    }

    /**
     * Clearing isInstanceSaved makes a later onDestroy without a new onSaveInstanceState count as
     * a normal finish; isResumed lets LoadListTask show its result.
     */
    @Override
    public void onResume() {
        Log.e("Activity_List_Follower", "onResume");
        isInstanceSaved = false;
        isResumed = true;
        super.onResume();
    }

    /**
     * Marks that state was saved; if onDestroy follows before the next onResume, the maps are kept
     * for the recreated instance.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e("Activity_List_Follower", "onSaveInstanceState");
        isInstanceSaved = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * isResumed is cleared first, so a LoadListTask finishing later does not touch the views.
     */
    @Override
    public void onDestroy() {

        Log.e("Activity_List_Follower", "onDestroy");
        isResumed = false;

        // After a state save the maps go to commentsByFollowing and tagsByFollower, the fields
        // LoadListTask reads on recreation; a null map is not stored, so that field keeps its
        // earlier value.
        if (isInstanceSaved) {

            Log.e("Activity_List_Follower", "onDestroy forcefully");
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "Activity_List_Follower" + ". !!!FORCE OnDestroy");
            if (followingMap != null) {
                SharedListHolder.commentsByFollowing = followingMap;
            }
            if (followerMap != null) {
                SharedListHolder.tagsByFollower = followerMap;
            }

        } else {

            Log.e("Activity_List_Follower", "onDestroy normally");
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "Activity_List_Follower" + ". OnDestroy");

        }

        super.onDestroy();

    }

    /**
     * Logs the press and keeps the default back behaviour.
     */
    @Override
    public void onBackPressed() {

        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + "Activity_List_Follower" + ". Back Button Pressed");
        super.onBackPressed();

    }
}
