/*
 * Shows a sorted list of comment entries with a header, a footer view and a banner ad.
 * loadComments takes the entries from the one-shot SharedListHolder.pendingComments handoff, or,
 * when the activity is recreated from saved state, rebuilds them by parsing the comment XML file
 * and matching media from the media file. It sorts the entries, fills the header text, wires the
 * adapter, then writes the media and comments back to files on background tasks so a later
 * recreation can read them. updateAdState sets the adapter's emptyState flag on load and again on
 * every restart.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.view.InstagramLauncher;
import app.view.PurchasePromptView;
import app.ui.LocalizedActivity;
import app.ui.SharedListHolder;
import app.ui.CommentListAdapter;
import app.task.CommentsExportTask;
import app.task.MediaExportTask;
import app.instagram.model.FeedEntry;
import app.instagram.model.FeedItemComparator;
import app.instagram.model.Media;
import app.instagram.model.UserTag;
import app.instagram.model.Account;

import com.google.android.gms.ads.AdView;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Activity_List_Comment extends LocalizedActivity {

    public RecyclerView recyclerView;
    public CoordinatorLayout coordinatorLayout;
    public CommentListAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Set true in onSaveInstanceState and reset in onResume; onDestroy only reads it to pick which
     * log message to record.
     */
    public boolean instanceStateSaved = false;
    public UserTag followerData;
    public Account userData;
    public Instagram4Android instagram;
    public ActionBar actionBar;
    /**
     * The same sorted list object is handed to the adapter and to CommentsExportTask, so changes
     * to it affect both.
     */
    public ArrayList<FeedEntry> comments;
    /**
     * Read from the "mode_analyzer" extra, which becomes 0 when the extra is absent; updateAdState
     * compares it with 55.
     */
    public int analyzerMode;
    public AdView adView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
        logger.log(") " + "Activity_List_Comment" + ". onCreate ");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_comment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(R.string.comments);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        adView = (AdView) findViewById(R.id.adView);

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // restoreLogin is only called when the holder has no logged-in instance yet.
        instagram = SharedListHolder.loggedInInstance;
        if (instagram == null) {
            instagram = SharedListHolder.restoreLogin(this);
        }

        // Must come after the views and layoutManager are assigned, because loadComments uses
        // recyclerView, coordinatorLayout and adView.
        loadComments(getIntent(), savedInstanceState);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
        logger.log(") " + "Activity_List_Comment" + ". onNewIntent");
        // Passing null forces the handoff path, so a new intent arriving while pendingComments is
        // null finishes the activity.
        loadComments(intent, null);
    }


    /**
     * With a saved state, the list is rebuilt from the exported files. Without one, it takes the
     * one-shot SharedListHolder.pendingComments handoff, which is cleared here, so each fresh
     * intent needs it set again.
     */
    public final void loadComments(Intent intent, Bundle savedInstanceState) {

        // getExtras() is dereferenced directly, so every intent reaching here must carry extras.
        followerData = intent.getExtras().getParcelable("follower_data");
        userData = intent.getExtras().getParcelable("user_data");
        analyzerMode = intent.getExtras().getInt("mode_analyzer");
        ArrayList<FeedEntry> commentList = null;

        if (savedInstanceState != null) {
            // Uses the same 104 and userId arguments as the export call below, so it reads what a
            // previous run wrote; only the boolean differs (false here, true on export).
            ArrayList<Media> mediaLikeList = SharedListHolder.readMedia(SharedListHolder.mediaFile(this, 104, userData.userId, false));
            String file = SharedListHolder.readFile(SharedListHolder.commentListFile(this, userData.userId, false));

            // Stays null if the saved list cannot be parsed
            ArrayList<FeedEntry> parsedList = new ArrayList<>();
            try {
                XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
                xmlFactoryObject.setNamespaceAware(false);
                XmlPullParser myparser = xmlFactoryObject.newPullParser();

                myparser.setInput(new StringReader(file));

                // Attributes are read by position: index 0 is the sort key and index 1 the media
                // id, so the file must keep that order.
                do {
                    if (myparser.getEventType() == XmlPullParser.START_TAG && myparser.getName().equals("comment")) {
                        FeedEntry comment = new FeedEntry();
                        comment.sortKey = myparser.getAttributeValue(0);

                        String id = myparser.getAttributeValue(1);
                        // Linear scan with no break, so if several media share the id the last one
                        // wins; with no match, no media is assigned.
                        for (Media media : mediaLikeList) {
                            if (media.id.equals(id)) comment.media = media;
                        }

                        // nextText leaves the parser on the END_TAG, so this branch skips next()
                        // and the following pass advances through the else branch.
                        comment.label = myparser.nextText();
                        parsedList.add(comment);
                    } else {
                        myparser.next();
                    }
                } while (myparser.getEventType() != XmlPullParser.END_DOCUMENT);

                // Only reached after the whole document parses; on an exception the partly filled
                // parsedList is dropped and commentList stays null.
                commentList = parsedList;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            commentList = SharedListHolder.pendingComments;
            SharedListHolder.pendingComments = null;
        }

        // finish() alone does not stop this method, so the return is needed to avoid sorting and
        // using a null list.
        if (commentList == null) {
            Log.e("Sort", "CommentList == null");
            finish();
            return;
        } else
            Log.e("Sort", "CommentList = " + commentList.size());

        // Sorts in place, so the list taken from the handoff is itself reordered.
        Collections.sort(commentList, new FeedItemComparator());
        comments = commentList;

        // Setup header
        InstagramLauncher headerView = new InstagramLauncher(this, coordinatorLayout);
        headerView.setup(followerData);
        String total = getString(R.string.comments_by);
        // Placeholders are plain text replacements, e.g. 12 comments turn "($total_comment)" into
        // "12"; an absent placeholder leaves the string unchanged.
        total = total.replace("($total_comment)", "" + comments.size());
        total = total.replace("($follower)", followerData.username);
        total = total.replace("($user)", userData.username);
        headerView.setHeaderText(total);

        // Setup footer
        PurchasePromptView footerView = new PurchasePromptView(this);

        // Setup adapter
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommentListAdapter(this);
        adapter.headerView = headerView;
        adapter.footerView = footerView;
        adapter.comments = comments;
        recyclerView.setAdapter(adapter);

        // Forces a rebind after header, footer and comments were assigned on the adapter.
        adapter.notifyDataSetChanged();

        // Must follow adapter creation because updateAdState writes to adapter.
        updateAdState();

        SharedListHolder.loadBannerAd(this, adView);

        // Export data
        ArrayList<Media> mediaToExport = new ArrayList<>();
        // contains uses equals, so each media is exported once; comments without media contribute
        // a single null entry.
        for (FeedEntry comment : comments) {
            if (!mediaToExport.contains(comment.media))
                mediaToExport.add(comment.media);
        }

        // A null file skips the export, and the next recreation then has nothing to read.
        File mediaFile = SharedListHolder.mediaFile(Activity_List_Comment.this, 104, userData.userId, true);

        if (mediaFile != null) {
            new MediaExportTask(
                    mediaFile,
                    mediaToExport)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        File commentFile = SharedListHolder.commentListFile(this, userData.userId, true);
        if (commentFile != null) {
            // Both export tasks run concurrently on the shared thread pool, and this one reads the
            // same list the adapter displays.
            new CommentsExportTask(
                    commentFile,
                    comments)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        instanceStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.e("CHECK", "RESTARTTT");
        // Re-evaluates emptyState each time the activity comes back from being stopped, since the
        // isDetailLikerAndCommenter result may differ from when the list was loaded.
        updateAdState();
    }

    public final void updateAdState() {
        // emptyState ends up true only when isDetailLikerAndCommenter returns false and the mode
        // is exactly 55; for example mode 0 always gives false.
        if (MyApplication.isDetailLikerAndCommenter(this) || analyzerMode != 55) {
            adapter.emptyState = false;
            Log.e("CHECK", "FALSE");
        } else {

            adapter.emptyState = true;
            Log.e("CHECK", "TRUE");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        instanceStateSaved = false;
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // A true flag means onSaveInstanceState ran without a later onResume, so this destroy
        // followed a state save.
        if (instanceStateSaved) {
            FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
            logger.log(") " + "Activity_List_Comment" + ". !!!FORCE OnDestroy ");
        } else {
            FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
            logger.log(") " + "Activity_List_Comment" + ". OnDestroy ");
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow is routed through onBackPressed so both paths log and close
            // the same way.
            case android.R.id.home:
                FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
                logger.log(") " + "Activity_List_Comment" + ". Top Back Icon Pressed");
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
        logger.log(") " + "Activity_List_Comment" + ". Back Button Pressed");
        super.onBackPressed();
    }

}
