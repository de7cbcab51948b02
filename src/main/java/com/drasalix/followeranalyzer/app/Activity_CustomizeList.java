/*
 * Shows a grid of Media items taken from SharedListHolder, lets the user pick some, and runs one
 * LikesAndCommentsTask per picked item to collect who liked them (request mode 33) or commented on
 * them (any other mode). All tasks run on one shared executor. Every task that finishes or fails
 * reports back to onLikesLoaded, which merges its accounts into the map for the current mode. When
 * every task is done, it ranks the accounts and compares them with the login account's follower or
 * following list to fill a result card. Tapping a result passes the lists on through static
 * SharedListHolder fields and intent extras.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.collection.SimpleArrayMap;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.log.AppLogger;
import util.text.LogMessages;
import app.ui.CustomizeDismissListener;
import app.ui.SharedListHolder;
import app.ui.LocalizedActivity;
import app.ui.FollowerSelectAdapter;
import app.ui.WebViewClickListener;
import app.instagram.model.FeedEntry;
import app.instagram.model.UserTag;
import app.instagram.model.MediaRef;
import app.instagram.model.Media;
import app.instagram.model.Account;
import app.follower.task.LikesAndCommentsTask;
import app.follower.task.TaskExecutor;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

import java.io.File;
import java.util.ArrayList;

public class Activity_CustomizeList extends LocalizedActivity implements MenuItem.OnMenuItemClickListener,
View.OnClickListener, LikesAndCommentsTask.LikesCallback {
    /**
     * Static, so it is shared by every instance of this screen. It is true only between onResume
     * and onPause.
     */
    public static boolean resumed2;
    public RecyclerView recyclerView;
    /**
     * Filled by initFromIntent and used as the adapter's list. Its size sets the progress wheel
     * maximum in startAnalysis and decides the select-all toggle in onMenuItemClick.
     */
    public ArrayList<Media> userList; //master
    public TextView counterText;
    public Button analyseButton;
    public Account userData;
    public Instagram4Android instagram;
    public CoordinatorLayout coordinatorLayout;
    public CustomProgressWheel progressWheel;
    /**
     * The tasks of the latest run. A new list is made on each startAnalysis. onLikesLoaded waits
     * until every task in it reports done.
     */
    public ArrayList<LikesAndCommentsTask> analysisTasks;
    /**
     * requestMode 33 takes the like path; every other value takes the comment path. analyzerMode
     * is compared with Activity_Detail.SELF and Activity_Detail.OTHERS.
     */
    public int requestMode, analyzerMode;
    public FollowerSelectAdapter adapter;
    public CardView resultCard;
    public TextView topResultView, nonResultView;
    /**
     * Rebuilt when the last task of a run finishes. nonUsers stays null when the needed follower
     * or following list is unavailable.
     */
    public ArrayList<UserTag> topUsers = null, nonUsers = null;
    /**
     * Each account maps to the entries where it appeared. startAnalysis recreates only the map of
     * the current mode, so the other map keeps whatever an earlier run left in it.
     */
    public SimpleArrayMap<UserTag, ArrayList<MediaRef>> likerResults;
    public SimpleArrayMap<UserTag, ArrayList<FeedEntry>> commenterResults;
    /**
     * Set in onSaveInstanceState and cleared in onResume. onDestroy uses it to tell a destroy
     * after a state save from a normal one.
     */
    public boolean instanceSaved = false;
    public ActionBar actionBar;
    /**
     * Static and reset in initFromIntent. Only the first failure with code 1234 or 4532 shows a
     * message and stops the other tasks; later ones just count.
     */
    public static int errorCount = 0;
    public AdView adView;
    public GridLayoutManager gridLayoutManager;

    /**
     * Handles three views: the analyse button starts a run, and the two result labels open a list
     * screen for the matching result.
     */
    @Override
    public void onClick(View v) {
        if (v == analyseButton) {
            ArrayList<Media> selectedFollowers = adapter.getSelectedFollowers();

            // With nothing selected, only the counter text changes and no task is created.
            if (selectedFollowers.size() == 0) {
                counterText.setText(R.string.select_at_least);
            } else if (requestMode == 33) {
                boolean foundLargeLike = false;
                for (Media entry : selectedFollowers) {
                    // likeCount is parsed as a decimal integer. Any selected item above 1000, for
                    // example 1001, sends the flow to the dialog instead of starting at once.
                    int noOflikes = Integer.parseInt(entry.likeCount);
                    if (noOflikes > 1000) {
                        foundLargeLike = true;
                        break;
                    }
                }

                if (foundLargeLike) {
                    //show dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.too_many_likes);
                    builder.setMessage(R.string.too_many_likes_text);
                    // In this case analysis is not started here; the dialog buttons are handled by
                    // listeners that receive this activity.
                    builder.setPositiveButton(R.string.yes, new CustomizeDismissListener(this));
                    builder.setNegativeButton(R.string.read_more, new WebViewClickListener(this));
                    builder.show();
                } else {
                    startAnalysis();
                }

            } else {
                startAnalysis();
            }
        } else if (v == topResultView) {
            Intent intent2;
            // SELF mode opens the tabbed list with the list in pendingFollowing. Other modes open
            // the follower list with pendingFollowers and mode_view 4. The static fields are set
            // before startActivity so the next screen can read them.
            if (analyzerMode == Activity_Detail.SELF) {

                intent2 = new Intent(this, Activity_List_Follower_Tab.class);
                SharedListHolder.pendingFollowing = topUsers;
                intent2.putExtra("user_data", userData);
                intent2.putExtra("mode_analyzer", analyzerMode);
                intent2.putExtra("show_counter", true);
                if (requestMode == 33) {
                    SharedListHolder.interactionsByFollower = likerResults;
                    intent2.putExtra("title", getString(R.string.top_likers));
                    intent2.putExtra("mode_request", 33);
                } else {
                    SharedListHolder.commentsByFollower = commenterResults;
                    intent2.putExtra("title", getString(R.string.top_commenters));
                    intent2.putExtra("mode_request", 66);
                }

                LogMessages.appendAndLog(new StringBuilder(), ") ", "Activity_CustomizeList",
                        ". Click Top Lker Total ", AppLogger.getInstance());
                startActivity(intent2);
            } else {

                intent2 = new Intent(this, Activity_List_Follower.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent2.putExtra("user_id", userData.userId);
                intent2.putExtra("user_data", userData);
                intent2.putExtra("mode_analyzer", analyzerMode);
                SharedListHolder.pendingFollowers = topUsers;
                intent2.putExtra("mode_view", 4);
                intent2.putExtra("show_counter", true);
                if (requestMode == 33) {
                    SharedListHolder.interactionsByFollower = likerResults;
                    intent2.putExtra("mode_request", 33);
                    intent2.putExtra("title", getString(R.string.top_likers));
                    // activity_file_type tells the four non-SELF cases apart: 41 top likers, 42
                    // likers also followed, 43 top commenters, 44 commenters also followed.
                    intent2.putExtra("activity_file_type", 41);
                } else {
                    SharedListHolder.commentsByFollower = commenterResults;
                    intent2.putExtra("mode_request", 66);
                    intent2.putExtra("title", getString(R.string.top_commenters));
                    intent2.putExtra("activity_file_type", 43);
                }

                startActivity(intent2);
            }
        } else if (v == nonResultView) {
            Intent intent2;
            if (analyzerMode == Activity_Detail.SELF) {
                intent2 = new Intent(Activity_CustomizeList.this, Activity_List_Follower_Tab.class);
                SharedListHolder.pendingFollowing = nonUsers;
                // The non-user list in SELF mode is opened without a counter. Every other result
                // screen here gets show_counter true.
                intent2.putExtra("show_counter", false);
                intent2.putExtra("user_data", userData);
                intent2.putExtra("mode_analyzer", analyzerMode);
                if (requestMode == 33) {
                    intent2.putExtra("mode_request", 33);
                    SharedListHolder.interactionsByFollower = likerResults;
                    intent2.putExtra("title", getString(R.string.non_liker));
                } else {
                    intent2.putExtra("mode_request", 66);
                    SharedListHolder.commentsByFollower = commenterResults;
                    intent2.putExtra("title", getString(R.string.non_commenter));
                }
                startActivity(intent2);
            } else {
                intent2 = new Intent(Activity_CustomizeList.this, Activity_List_Follower.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent2.putExtra("user_data", userData);
                intent2.putExtra("mode_analyzer", analyzerMode);
                SharedListHolder.pendingFollowers = nonUsers;
                intent2.putExtra("mode_view", 4);
                intent2.putExtra("show_counter", true);
                // The title is "following" because in this mode nonUsers holds the top users that
                // the login account also follows.
                intent2.putExtra("title", getString(R.string.following));
                if (requestMode == 33) {
                    SharedListHolder.interactionsByFollower = likerResults;
                    intent2.putExtra("mode_request", 33);
                    intent2.putExtra("activity_file_type", 42);
                } else {
                    SharedListHolder.commentsByFollower = commenterResults;
                    intent2.putExtra("mode_request", 66);
                    intent2.putExtra("activity_file_type", 44);
                }
                startActivity(intent2);
            }
        }
    }

    /**
     * Resets the UI to a progress state and launches one task per selected item. Results come back
     * through the LikesCallback methods of this activity.
     */
    public final void startAnalysis() {
        ArrayList<Media> selectedFollowers = adapter.getSelectedFollowers();
        resultCard.setVisibility(View.GONE);
        analyseButton.setVisibility(View.GONE);
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.setInstantProgress(0f);
        // The maximum is the size of the whole list, not of the selection.
        progressWheel.setMaximumProgress(userList.size());
        analysisTasks = new ArrayList<>();
        if (requestMode == 33) {
            likerResults = new SimpleArrayMap<>();
        } else {
            commenterResults = new SimpleArrayMap<>();
        }
        for (Media target : selectedFollowers) {
            LikesAndCommentsTask task = new LikesAndCommentsTask(requestMode, target, instagram);
            task.progressWheel = progressWheel;
            // The task is added to analysisTasks so that the done check in onLikesLoaded and the
            // cancel loop in onLikesFailed can reach it.
            analysisTasks.add(task);
            task.callback = this;
            // All tasks share one executor. onLikesFailed may clear its queue and cancel the tasks
            // that have not started yet.
            task.executeOnExecutor(TaskExecutor.getInstance().executor);
        }
    }


    /**
     * Binds the views, sets up the toolbar and list, picks the Instagram instance, then reads the
     * intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogMessages.appendAndLog(new StringBuilder(), ") ", "Activity_CustomizeList", ". onCreate ",
                AppLogger.getInstance());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_list);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        counterText = (TextView) findViewById(R.id.tv_counter);
        analyseButton = (Button) findViewById(R.id.bt_analyse);
        progressWheel = (CustomProgressWheel) findViewById(R.id.progress_wheel);
        resultCard = (CardView) findViewById(R.id.card_layout_result);
        topResultView = (TextView) findViewById(R.id.tv_result_top_);
        nonResultView = (TextView) findViewById(R.id.tv_result_non);
        adView = (AdView) findViewById(R.id.adView);
        //set toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        analyseButton.setOnClickListener(this);
        topResultView.setOnClickListener(this);
        nonResultView.setOnClickListener(this);
        // This linear manager is set only to be replaced by the grid manager below.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // replaced right away by a three-column grid where every item spans one column
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // Uses the login held in memory and falls back to SharedListHolder.restoreLogin when it is
        // null.
        instagram = SharedListHolder.loggedInInstance;
        if (instagram == null) {
            instagram = SharedListHolder.restoreLogin(this);
        }
        // Must come after the toolbar and views are bound, since initFromIntent sets the action
        // bar title and loads the banner into adView.
        initFromIntent(getIntent(), savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.toolbar_customize, menu);
        // Only the select item gets a listener; other items fall through to onOptionsItemSelected.
        menu.findItem(R.id.menu_select).setOnMenuItemClickListener(this);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Toggles select-all. If fewer positions are selected than the list holds, every position
        // is selected; otherwise every position is cleared. With 10 items and 3 selected, all 10
        // become selected and the label shows 10.
        int id = item.getItemId();

        if (id == R.id.menu_select) {
            int selectedSize = adapter.selectedPositions.size();
            int allSize = userList.size();
            if (selectedSize < allSize) {
                // Loops over adapter.followers, which initFromIntent sets to userList, so the
                // bound matches the size used in the check above.
                for (int i = 0; i < adapter.followers.size(); i++) {
                    adapter.selectedPositions.put(i, true);
                }
                String selectedText = adapter.context.getString(R.string.post_selected)
                        .replace("($no)", "" + adapter.selectedPositions.size());
                adapter.selectionText.setText(selectedText);
                adapter.notifyDataSetChanged();
                item.setIcon(R.drawable.check_box_full);
            } else {
                for (int i = 0; i < adapter.followers.size(); i++) {
                    adapter.selectedPositions.delete(i);
                }
                adapter.selectionText.setText(R.string.select_to_analyze);
                adapter.notifyDataSetChanged();
                item.setIcon(R.drawable.check_box_blank);
            }
        }
        return true;
    }


    /**
     * Encapsulate the initialization from intent
     */
    public final void initFromIntent(Intent intent, Bundle savedInstanceState) {
        // Reads mode_request, user_data and mode_analyzer; Bundle.getInt gives 0 when a key is
        // missing. Loads the list and rebuilds the adapter, so calling it again replaces the
        // screen's contents.
        Bundle extras = intent.getExtras();
        requestMode = extras.getInt("mode_request");
        userData = extras.getParcelable("user_data");
        analyzerMode = extras.getInt("mode_analyzer");
        // Reset per intent, so the first failure after opening or reopening the screen shows its
        // message again.
        errorCount = 0;
        if (savedInstanceState != null) {
            // After recreation the in-memory list may be gone, so the list is re-read from the
            // file saved for this userId. A normal start uses the list already held in
            // SharedListHolder.
            userList = SharedListHolder.readMedia(SharedListHolder.mediaFullListFile(this, userData.userId, false));
        } else {
            // A fresh start or onNewIntent takes the list held by SharedListHolder instead of
            // reading the file.
            userList = SharedListHolder.takeMedia();
        } //init adapter
        //set recycler view
        adapter = new FollowerSelectAdapter(this, counterText, requestMode);
        adapter.followers = userList;
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        if (requestMode == 33) {
            actionBar.setTitle(R.string.analyze_liker);
        } else {
            actionBar.setTitle(R.string.analyze_commenter);
        }

        SharedListHolder.loadBannerAd(this, adView);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes null for the saved state, so a reused screen always takes its list from
        // SharedListHolder.
        initFromIntent(intent, null);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e("Bundle", "onSaveInstanceState");
        // Marks that state was saved, so onDestroy treats the coming destroy as a forced one.
        instanceSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Cleared here because the screen is back in the foreground; a later destroy is then
        // treated as normal.
        instanceSaved = false;
        resumed2 = true;
        Log.e("Bundle", "onResume");
        super.onResume();
    }

    @Override
    public void onLikesLoaded(int size, ArrayList<UserTag> accounts) {
        // Called once per finished task. Each call merges that task's accounts into the map for
        // the current mode. The result card is built only when the last task reports done, also
        // while the screen is paused. A destroyed screen drops the results.
        if (!isDestroyed()) {
            if (requestMode == 66) {
                SharedListHolder.groupComments(commenterResults, accounts);
            } else {
                SharedListHolder.groupInteractions(likerResults, accounts);
            }
            boolean shouldContinue = true;
            // Any task not yet done stops here. With three tasks and two done, the merge is kept
            // but the card waits for the third.
            for (LikesAndCommentsTask task : analysisTasks) {
                if (!task.done) {
                    shouldContinue = false;
                    break;
                }
            }
            if (!shouldContinue) return;
            LogMessages.appendAndLog(new StringBuilder(), ") ", "Activity_CustomizeList",
                    ". onRequestLikeAndCommentSuccess ", AppLogger.getInstance());
            progressWheel.setVisibility(View.GONE);
            analyseButton.setVisibility(View.VISIBLE);
            counterText.setText(R.string.analyzer_complete);
            // The comment branch is chosen by 66 here, while startAnalysis chooses the like branch
            // by 33.
            boolean fetchedByFollowing = requestMode == 66;
            topUsers = null;
            nonUsers = null;
            //handle empty follower/following
            Account loginAccount = SharedListHolder.currentAccount;
            if (loginAccount == null) {
                loginAccount = SharedListHolder.readAccount(SharedListHolder.loginUserFile(this, false));
            }


            // SELF mode needs the follower list (file type 1) and OTHERS mode the following list
            // (file type 2). Each is loaded from file only when it is missing in memory and the
            // file exists.
            if (analyzerMode == Activity_Detail.SELF) {
                if (loginAccount.followers == null) {
                    File tmpfile = SharedListHolder.followerFile(this, 1, loginAccount.userId, false);
                    if (tmpfile != null) {
                        loginAccount.followers = SharedListHolder.readFollowers(tmpfile);
                    }
                }
            } else {
                if (analyzerMode == Activity_Detail.OTHERS) {
                    if (loginAccount.following == null) {
                        File tmpfile = SharedListHolder.followerFile(this, 2, loginAccount.userId, false);
                        if (tmpfile != null) {
                            loginAccount.following = SharedListHolder.readFollowers(tmpfile);
                        }
                    }
                }
            }

            if (fetchedByFollowing) {
                topUsers = SharedListHolder.sortFollowersByComments(commenterResults);
                topResultView.setText(R.string.top_commenters);
                if (analyzerMode == Activity_Detail.SELF) {
                    if (loginAccount.followers != null) {
                        // Followers who do not appear among the ranked accounts. For example,
                        // followers A, B, C with top users B give A and C. The match uses UserTag
                        // equality.
                        nonUsers = new ArrayList<>(loginAccount.followers); //get non user
                        nonUsers.removeAll(topUsers); //remove top users
                        nonResultView.setText(R.string.non_commenter);
                    } else {
                        // When this branch runs, nonUsers stays null, so the view is hidden
                        // further down anyway.
                        nonResultView.setText("-");
                    }
                } else if (loginAccount.following != null) {
                    // In this mode the second list is the top users who are also in the login
                    // account's following list, shown under the "following" label. Without that
                    // list, nonUsers stays null.
                    nonUsers = new ArrayList<>(topUsers); //get top users
                    nonUsers.retainAll(loginAccount.following);
                    nonResultView.setText(R.string.following);
                }
            } else {
                topUsers = SharedListHolder.sortFollowersByInteractions(likerResults);
                topResultView.setText(R.string.top_likers);
                if (analyzerMode == Activity_Detail.SELF) {
                    if (loginAccount.followers != null) {
                        nonUsers = new ArrayList<>(loginAccount.followers); //get non user
                        nonUsers.removeAll(topUsers); //remove top users
                        nonResultView.setText(R.string.non_liker);
                    } else {
                        nonResultView.setText("-");
                    }
                } else if (loginAccount.following != null) {
                    // Same intersection as the comment branch: ranked likers whom the login
                    // account follows.
                    nonUsers = new ArrayList<>(topUsers); //get top users
                    nonUsers.retainAll(loginAccount.following);
                    nonResultView.setText(R.string.following);
                }
            }
            if (nonUsers != null) {
                Log.e("CUSTOMIZE", "RESULT NON = not null");
                // Appends the count to the label just set, e.g. a label followed by "(2)" for two
                // accounts.
                String nonText = nonResultView.getText().toString() + "(" + nonUsers.size() + ")";
                nonResultView.setText(nonText);
                nonResultView.setVisibility(View.VISIBLE);
            } else {
                Log.e("CUSTOMIZE", "RESULT NON = null");
                nonResultView.setVisibility(View.GONE);
            }
            // The top label is always shown, with its count appended the same way.
            String topText = topResultView.getText().toString() + "(" + topUsers.size() + ")";
            topResultView.setText(topText);
            resultCard.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLikesFailed(int errorCode) {
        LogMessages.appendAndLog(new StringBuilder(), ") ", "Activity_CustomizeList",
                ". onRequestLikeAndCommentFail ", AppLogger.getInstance());
        // For error codes 1234 and 4532, only the first failure shows a message, empties the
        // executor queue and cancels the other tasks, which then report as done with what they
        // loaded. Every failure still increases errorCount.
        if (errorCode == 1234) {
            // Only the first blocked request acts. Later ones with this code only raise
            // errorCount.
            if (errorCount == 0) {

                Snackbar snackbar = Snackbar
                        .make(coordinatorLayout, R.string.request_like_data_blocked, Snackbar.LENGTH_LONG);
                snackbar.setAction(getResources().getString(R.string.read_more),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Activity_CustomizeList.this, Activity_WebView.class);
                                // Opens the web view screen with a fixed id extra, then dismisses
                                // the snackbar.
                                intent.putExtra("id", 1444);
                                startActivity(intent);
                                snackbar.dismiss();
                            }
                        });
                snackbar.show();
                // Clearing the queue keeps waiting tasks from starting. cancel(false) marks the
                // tasks as cancelled without interrupting ones already running.
                TaskExecutor.getInstance().executor.getQueue().clear();
                for (LikesAndCommentsTask task : analysisTasks) {
                    task.cancel(false);
                }
            }
            errorCount += 1;
        } else if (errorCode == 4532) {
            if (errorCount == 0) {
                Toast.makeText(this, "Request ignored by Instagram server. Please wait for " +
                        "a while before you try again", Toast.LENGTH_LONG).show();
                TaskExecutor.getInstance().executor.getQueue().clear();
                for (LikesAndCommentsTask task : analysisTasks) {
                    task.cancel(false);
                }
            }
            errorCount += 1;
        } else if (errorCode == 632) {
            // This code only shows a toast. It neither stops the other tasks nor changes
            // errorCount. Other codes are only logged.
            Toast.makeText(this, "Request failed. Please try again later", Toast.LENGTH_SHORT).show();
        }
        // The failed task counts as done, so when it is the last of its run the result is still
        // built from the posts that loaded.
        onLikesLoaded(requestMode, new ArrayList<UserTag>());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar up arrow goes through onBackPressed, so the back-press log entry is written
        // for both ways back.
        if (id == android.R.id.home) {
            LogMessages.appendAndLog(new StringBuilder(), ") ", "Activity_CustomizeList",
                    ". Top Back Icon Pressed", AppLogger.getInstance());
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        LogMessages.appendAndLog(new StringBuilder(), ") ", "Activity_CustomizeList",
                ". Back Button Pressed", AppLogger.getInstance());
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        Log.e("Bundle", "onDestroy");
        // After a state save, the result maps of this instance are copied into SharedListHolder's
        // static fields before the activity goes away.
        if (instanceSaved) {
            Log.e("Bundle", "onDestroy saved");
            LogMessages.appendAndLog(new StringBuilder(), ") ", "Activity_CustomizeList",
                    ". !!!FORCE OnDestroy", AppLogger.getInstance());
            //restore fetched data
            if (commenterResults != null) {
                SharedListHolder.commentsByFollowing = commenterResults;
            }
            if (likerResults != null) {
                SharedListHolder.tagsByFollower = likerResults;
            }
        } else {
            LogMessages.appendAndLog(new StringBuilder(), ") ", "Activity_CustomizeList",
                    ". OnDestroy", AppLogger.getInstance());
            Log.e("Bundle", "onDestroy normal");
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared after super.onPause, so resumed2 is false for every paused instance.
        resumed2 = false;
    }
}
