/*
 * Shows a user's follower analysis screen: totals for followers, following, mutual follows,
 * one-way followers and unreturned follows, the changes since the last saved lists, the users most
 * tagged in the user's posts, and, on request, the top likers and commenters. It listens to the
 * activity-wide CurrentUserViewModel, and each accepted user update rebuilds the screen. In self
 * mode the follower comparison waits until the current user and both saved lists from disk are
 * present. Five AnalyseData tasks then compute set differences in parallel; the last one to finish
 * refreshes the counts, saves the current lists as the new baseline, and merges each change list
 * with its unread file before writing it back. The liker and commenter analysis starts one
 * RequestLikesAndCommentDataTask per post and builds the top list once every task reports that it
 * has completed.
 */
package com.drasalix.followeranalyzer.app;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.collection.SimpleArrayMap;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.View.TableLayoutUser;
import com.drasalix.followeranalyzer.View.ViewCreator;
import com.drasalix.followeranalyzer.backup.BackupFollowerList;
import com.drasalix.followeranalyzer.backup.BackupLoginUserData;
import com.drasalix.followeranalyzer.backup.GenerateFile;
import com.drasalix.followeranalyzer.backup.SaveFollowerListTask;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;
import com.drasalix.followeranalyzer.data.CommentData;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.LikeData;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.model.CurrentUserViewModel;
import com.drasalix.followeranalyzer.preference.Activity_WebView;
import com.drasalix.followeranalyzer.sharing.Dialog_ShareImage;
import com.drasalix.followeranalyzer.task.RequestLikesAndCommentDataTask;
import com.drasalix.followeranalyzer.task.TaskPool;
import com.drasalix.followeranalyzer.utils.Occurance;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Acts as the click listener for every tappable view it registers, as the callback for the
 * per-post like and comment requests, and as the failure callback of the share-image dialog.
 */
public class Fragment_Follower extends Fragment implements View.OnClickListener, RequestLikesAndCommentDataTask.OnRequestLikeAndCommentListener, Dialog_ShareImage.OnShareImageListener{
    private final String TAG = "Fragment_Follower";

    /**
     * Taken from the hosting Activity_Detail, so every snackbar shown here is attached to the
     * activity's coordinator layout and not to this fragment's own views.
     */
    private CoordinatorLayout coordinatorLayout;

    /**
     * Obtained through ViewModelProviders.of(getActivity()), so this fragment reads the same
     * current user that the activity and its other fragments see. Nearly every method reads
     * getValue() from it and needs that value to be non-null.
     */
    private CurrentUserViewModel model;
    private TextView tvFollowerTotal, tvFollowingTotal, tvFriendTotal, tvFansTotal, tvNonFollowBackTotal;
    private LinearLayout layoutFollowerTotal, layoutFollowingTotal, layoutFriendTotal, layoutFansTotal, layoutNonFollowbackTotal, layoutFollowerAll;
    private CardView layoutProgressBarAll;

    /**
     * Keyed by the follower who commented or liked. Each value collects that follower's entries
     * across all requested posts. Both maps are created once in onCreate and cleared before each
     * new request, so counts from an earlier run are not added to a new one.
     */
    private SimpleArrayMap<FollowerData, ArrayList<CommentData>> mapComment;
    private SimpleArrayMap<FollowerData, ArrayList<LikeData>> mapLike;

    /**
     * oldFollower and oldFollowing are the baseline lists read from disk (file types 1 and 2).
     * friend, fans and nonFollowBack are computed from the current follower and following lists by
     * AnalyseData.
     */
    private ArrayList<FollowerData> oldFollower, oldFollowing, friend, fans, nonFollowBack;
    /**
     * Computed as set differences against the baseline, then extended with the matching unread
     * file by AddToUnreadData. A null value means no comparison result is available, and
     * updateCountView shows 0 for it.
     */
    private ArrayList<FollowerData> followerGain, followerLost, followingNew, followingUnfollow;
    /**
     * analyseFollower proceeds only when all three flags are true. The saved-list flags are set
     * even when no file exists, so a missing baseline never blocks the run.
     */
    private boolean isOldFollowerSet = false, isOldFollowingSet = false, isCurrentUserSet = false;
    /**
     * These three fields serialise follower runs. isAnalysing is true from the start of a run
     * until onAnalysisStepDone ends it. isRerunPending records a request made during that time.
     * pendingUnreadMerges counts the unread merges still open: 4 while they run in self mode,
     * otherwise 0.
     */
    private boolean isAnalysing = false, isRerunPending = false;
    private int pendingUnreadMerges = 0;

    private TextView tvFollowerGain, tvFollowerLost, tvFollowingNew, tvFollowingUnfollow;
    private LinearLayout layoutFollowerGain, layoutFollowerLost, layoutFollowingNew, layoutFollowingUnfollow;

    /**
     * Filled by Occurance from every post's tagged users. It is rebuilt on each
     * analyseMostTaggedFollower call, and listUsersInPhoto is its sorted view. topLiker, nonLiker,
     * topCommenter and nonCommenter are set by analyseTopList and nulled by resetFragment.
     */
    private SimpleArrayMap<FollowerData, ArrayList<MediaData>> mapUsersInPhoto;
    private ArrayList<FollowerData> listUsersInPhoto, topLiker, topCommenter, nonCommenter, nonLiker;

    private UserData loginUser;

    /**
     * Job selectors for AnalyseData. Each value picks exactly one branch in doInBackground; the
     * values only need to be distinct.
     */
    public static final int DATA_FRIEND_FAN_NOTFOLLOWBACK = 1, DATA_GAIN = 20, DATA_LOST = 30, DATA_NEW = 40, DATA_UNFOLLOW = 50;

    private Button btTopLikers, btShareLiker, btShareCommenter, btTopCommenters;
    private TextView tvTopLikerViewAll, tvTopCommenterViewAll, tvMostTaggedViewAll, tvTopLikerNonLiker, tvTopCommenterNonCommenter;
    private TextView tvCustomLiker, tvCustomCommenter, tvTitleTopLiker;

    /**
     * Holds every RequestLikesAndCommentDataTask started by requestLikesOrComments, for both liker
     * and commenter requests. The completion checks in both callbacks walk the whole list, and
     * onDestroy cancels each entry.
     */
    ArrayList<RequestLikesAndCommentDataTask> taskList;
    /**
     * A new wheel is created for each like or comment request and passed to each of that request's
     * tasks. Its maximum is the number of posts.
     */
    CustomProgressWheel progressWheelLikeOrComent;

    ViewCreator creator;
    /**
     * Read from the activity intent in onCreate and compared with
     * Activity_Detail.MODE_ANALYZER_SELF. Self mode adds the follower comparison and the saving of
     * lists; any other value is treated as another user.
     */
    int modeAnalyzer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs once per fragment instance, so the maps and the task list created here survive a
        // recreation of the view. getExtras() must be non-null, because mode_analyzer is read from
        // it directly.
        super.onCreate(savedInstanceState);

        model = ViewModelProviders.of(getActivity()).get(CurrentUserViewModel.class);

        modeAnalyzer = getActivity().getIntent().getExtras().getInt("mode_analyzer");

        taskList = new ArrayList<>();
        mapComment = new SimpleArrayMap<>(); mapLike = new SimpleArrayMap<>();

    }

    /**
     * Returns both like and comment sections to their start state. It removes the built rows and
     * the progress wheel from both containers, shows both analyse buttons, hides the share buttons
     * and the extra links, and drops the previous top and non lists. It needs getView() and the
     * views bound in onActivityCreated.
     */
    public void resetFragment() {
        LinearLayout likerLayout = (LinearLayout) getView().findViewById(R.id.layout_top_likers);
        LinearLayout commenterLayout = (LinearLayout) getView().findViewById(R.id.layout_top_commenters);

        likerLayout.removeAllViews();
        commenterLayout.removeAllViews();

        btTopCommenters.setVisibility(View.VISIBLE);
        btTopLikers.setVisibility(View.VISIBLE);
        btShareLiker.setVisibility(View.GONE);
        btShareCommenter.setVisibility(View.GONE);
        tvTopLikerViewAll.setVisibility(View.GONE);
        tvTopLikerNonLiker.setVisibility(View.GONE);
        tvTopCommenterViewAll.setVisibility(View.GONE);
        tvTopCommenterNonCommenter.setVisibility(View.GONE);
        tvMostTaggedViewAll.setVisibility(View.GONE);

        topLiker = null;
        nonLiker = null;
        topCommenter = null;
        nonCommenter = null;
        // The view-all labels must be restored here, because analyseTopList appends a count in
        // parentheses to whatever text is already shown. Without this, a second run would show two
        // counts.
        tvTopLikerViewAll.setText(R.string.view_all);
        tvTopCommenterViewAll.setText(R.string.view_all);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = null;
        // Views are only inflated here; they are looked up and wired later in onActivityCreated.
        v = inflater.inflate(R.layout.fragment_follower_myself, container, false);
        return v;
    }




    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The view exists at this point, so all lookups go through getView(). The user observer is
        // registered last, after every field that buildFragmentView touches has been bound.
        super.onActivityCreated(savedInstanceState);
        tvFollowerTotal = (TextView) getView().findViewById(R.id.tv_follower_total);
        tvFollowingTotal = (TextView) getView().findViewById(R.id.tv_following_total);
        tvFriendTotal = (TextView) getView().findViewById(R.id.tv_friend_total);
        tvFansTotal = (TextView) getView().findViewById(R.id.tv_fans_total);
        tvNonFollowBackTotal = (TextView) getView().findViewById(R.id.tv_non_followback_total);
        layoutFollowerAll = (LinearLayout) getView().findViewById(R.id.layout_all_follower);
        layoutFollowerTotal = (LinearLayout) getView().findViewById(R.id.layout_follower_total);
        layoutFollowingTotal = (LinearLayout) getView().findViewById(R.id.layout_following_total);
        layoutFriendTotal = (LinearLayout) getView().findViewById(R.id.layout_friend_total);
        layoutFansTotal = (LinearLayout) getView().findViewById(R.id.layout_fans_total);
        layoutNonFollowbackTotal = (LinearLayout) getView().findViewById(R.id.layout_non_followback_total);
        btTopLikers = (Button) getView().findViewById(R.id.bt_top_likers);
        btTopCommenters = (Button) getView().findViewById(R.id.bt_top_commenters);
        tvTopLikerViewAll = (TextView) getView().findViewById(R.id.tv_top_likers_view_all);
        tvTopLikerNonLiker = (TextView) getView().findViewById(R.id.tv_top_likers_non_liker);
        tvTopCommenterViewAll = (TextView) getView().findViewById(R.id.tv_top_commenters_view_all);
        tvTopCommenterNonCommenter = (TextView) getView().findViewById(R.id.tv_top_commenter_non_comment);
        tvMostTaggedViewAll = (TextView) getView().findViewById(R.id.tv_most_tagged_view_all);
        btShareLiker = (Button) getView().findViewById(R.id.bt_share_liker);
        btShareCommenter = (Button) getView().findViewById(R.id.bt_share_commenter);
        tvCustomLiker = (TextView) getView().findViewById(R.id.tv_top_likers_custom);
        tvCustomCommenter = (TextView) getView().findViewById(R.id.tv_top_commenter_custom);
        tvTitleTopLiker = (TextView) getView().findViewById(R.id.tv_top_likers);

        // The host must be an Activity_Detail; any other host makes this cast throw
        // ClassCastException.
        coordinatorLayout = ((Activity_Detail)getActivity()).getCoordinatorLayout();

        layoutProgressBarAll = (CardView) getView().findViewById(R.id.layout_progress_bar_all);

        tvFollowerGain = (TextView) getView().findViewById(R.id.tv_follower_gain);
        tvFollowerLost = (TextView) getView().findViewById(R.id.tv_follower_lost);
        tvFollowingNew = (TextView) getView().findViewById(R.id.tv_following_new);
        tvFollowingUnfollow = (TextView) getView().findViewById(R.id.tv_following_unfollow);
        layoutFollowerGain = (LinearLayout) getView().findViewById(R.id.layout_follower_gain);
        layoutFollowerLost = (LinearLayout) getView().findViewById(R.id.layout_follower_lost);
        layoutFollowingNew = (LinearLayout) getView().findViewById(R.id.layout_following_new);
        layoutFollowingUnfollow = (LinearLayout) getView().findViewById(R.id.layout_following_unfollow);

        layoutFollowerTotal.setOnClickListener(this);
        layoutFollowingTotal.setOnClickListener(this);
        layoutFriendTotal.setOnClickListener(this);
        layoutFansTotal.setOnClickListener(this);
        layoutNonFollowbackTotal.setOnClickListener(this);
        btTopLikers.setOnClickListener(this);
        btTopCommenters.setOnClickListener(this);
        btShareLiker.setOnClickListener(this);
        btShareCommenter.setOnClickListener(this);
        layoutFollowerGain.setOnClickListener(this);
        layoutFollowerLost.setOnClickListener(this);
        layoutFollowingNew.setOnClickListener(this);
        layoutFollowingUnfollow.setOnClickListener(this);
        tvTopLikerViewAll.setOnClickListener(this);
        tvTopLikerNonLiker.setOnClickListener(this);
        tvTopCommenterViewAll.setOnClickListener(this);
        tvTopCommenterNonCommenter.setOnClickListener(this);
        tvMostTaggedViewAll.setOnClickListener(this);
        tvCustomLiker.setOnClickListener(this);
        tvCustomCommenter.setOnClickListener(this);

        creator = new ViewCreator(getActivity());
        // The follower section stays hidden until all five AnalyseData jobs have completed and the
        // counts are filled in.
        layoutFollowerAll.setVisibility(View.GONE);

        // In self mode the progress card is shown until the comparison finishes. For another user
        // no comparison runs, so the card is hidden from the start.
        if (modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF) {
            layoutProgressBarAll.setVisibility(View.VISIBLE);
        } else {
            layoutProgressBarAll.setVisibility(View.GONE);
        }

        // For other user, don't need to count follower-following
        if (modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF) {
            // Precondition: either the in-memory holder or the backup file must supply a login
            // user, because getId() is called on it right below.
            loginUser = IntermediateActivityData.getLoginUser();
            if (loginUser == null) loginUser = BackupLoginUserData.readLoginUserData(GenerateFile.openLoginUserFile(getContext(), false));
            // Load old data of follower and following
            new LoadOldFollowerData(getContext(), loginUser.getId(), 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new LoadOldFollowerData(getContext(), loginUser.getId(), 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Bound to getViewLifecycleOwner, so updates stop when the view is destroyed and start
        // again with a new view.
        model.getCurrentUserLiveData().observe(getViewLifecycleOwner(), new Observer<UserData>() {
            @Override
            public void onChanged(@Nullable UserData userData) {
                // An update with no followers, no following and no media has nothing to show, so
                // it is skipped without setting isCurrentUserSet. The value itself is assumed to
                // be non-null.
                if (userData.getFollowers() == null && userData.getFollowing() == null && userData.getMediaList() == null) return;

                isCurrentUserSet = true;

                // Each accepted update resets and rebuilds the whole screen, but only while the
                // activity exists and is not destroyed.
                if (getActivity() != null && getActivity().isDestroyed() == false) buildFragmentView();
            }
        });


    }

    @Override
    public void onResume() {
        // Marks the fragment as live for the async callbacks that check isAlive. Refreshing the
        // counts here means that after a change row was tapped, which empties that list, the row
        // shows 0 in grey on return.
        isSaved = false;
        isAlive = true;
        super.onResume();
        updateCountView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // isSaved is only read by onDestroyView, to log whether the view went away after the state
        // was saved.
        isSaved = true;
        super.onSaveInstanceState(outState);
    }


    /**
     * Runs on every accepted user update. It resets the like and comment sections, runs the
     * follower comparison only in self mode, and always rebuilds the tagged-user table.
     */
    private void buildFragmentView() {
        resetFragment();

        if (modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF) analyseFollower();
        analyseMostTaggedFollower();
    }

    private void analyseMostTaggedFollower() {
        //First check if user has taken any photo


        TableLayout tableLayout = (TableLayout) getView().findViewById(R.id.table_layout);
        TextView tvMostTaggedUser = (TextView) getView().findViewById(R.id.tv_most_tagged_user);
        // The table is cleared before the media check, so a user without loaded posts gets an
        // empty table rather than rows from an earlier update.
        tableLayout.removeAllViews();

        // Without a media list the method stops here. The heading and the view-all link keep
        // whatever visibility they had before.
        if (model.getCurrentUserLiveData().getValue().getMediaList() == null) return;

        // A new map on each call keeps tag counts from adding up across repeated rebuilds.
        mapUsersInPhoto = new SimpleArrayMap<FollowerData, ArrayList<MediaData>>();
        //Get tagged data of every media
        for (MediaData item : model.getCurrentUserLiveData().getValue().getMediaList()) {
            // Each post is handed to Occurance together with its tagged-user list; the sorted list
            // and the table below both read from the filled map.
            Occurance.countOccurrenceUserInMedia(mapUsersInPhoto, item.getUsersInPhoto(), item);
        }
        listUsersInPhoto = Occurance.sortOccurrenceFollowerInMedia(mapUsersInPhoto);

        ArrayList<FollowerData> listDisplay;

        // At most six users are shown inline. For example, 9 tagged users show the first 6 of the
        // sorted list plus the view-all link, while 4 users are all shown and the link is hidden.
        // subList is copied because it is only a view backed by the full list.
        if (listUsersInPhoto.size() > 6) {
            listDisplay = new ArrayList<>(listUsersInPhoto.subList(0, 6));
            tvMostTaggedViewAll.setVisibility(View.VISIBLE);
        } else {
            listDisplay = new ArrayList<>(listUsersInPhoto);
            tvMostTaggedViewAll.setVisibility(View.GONE);
        }

        // With no tagged users, no table is built and the heading keeps its previous visibility.
        if (listUsersInPhoto.size() != 0) {
            tvMostTaggedUser.setVisibility(View.VISIBLE);

            TableLayoutUser tlUserTaggedPhoto = new TableLayoutUser(this);

            tlUserTaggedPhoto.setupForActivityTagPhoto(mapUsersInPhoto, model.getCurrentUserLiveData().getValue());
            tlUserTaggedPhoto.setTableLayout(tableLayout, listDisplay);

        }

    }

    private void analyseFollower() {
        // Every call before the last of the three inputs arrives simply returns. The call that
        // completes the set starts the run.
        if (isCurrentUserSet && isOldFollowerSet && isOldFollowingSet) {
            // A run asked for while another is still comparing or merging waits until that one is
            // done.
            if (isAnalysing) { isRerunPending = true; return; }
            isAnalysing = true;
            // This local list is separate from the taskList field used for like and comment
            // requests. It is shared only among these five jobs, so each one can tell when all
            // five are done.
            ArrayList<AnalyseData> taskList = new ArrayList<>();
            AnalyseData taskData = new AnalyseData(getContext(), DATA_FRIEND_FAN_NOTFOLLOWBACK, taskList);
            AnalyseData taskGain = new AnalyseData(getContext(), DATA_GAIN, taskList);
            AnalyseData taskLost = new AnalyseData(getContext(), DATA_LOST, taskList);
            AnalyseData taskNew = new AnalyseData(getContext(), DATA_NEW, taskList);
            AnalyseData taskUnfollow = new AnalyseData(getContext(), DATA_UNFOLLOW, taskList);
            taskList.add(taskData); taskList.add(taskGain); taskList.add(taskLost); taskList.add(taskNew); taskList.add(taskUnfollow);
            // The thread pool lets the five comparisons overlap, while their onPostExecute calls
            // still run one at a time on the main thread.
            taskData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); taskGain.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            taskLost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); taskNew.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            taskUnfollow.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Called when one follow-up step of an analysis finishes. Once no merge or write is pending,
     * a run that was asked for meanwhile is started.
     */
    private void onAnalysisStepDone() {
        // If no merges were started, the counter is 0 and the run ends at once. Otherwise each
        // call counts down, and only the call that reaches 0 goes on. With 4 merges, the first
        // three calls take it from 4 to 3, 2 and 1 and return; the fourth takes it to 0 and ends
        // the run.
        if (pendingUnreadMerges > 0 && --pendingUnreadMerges > 0) return;
        isAnalysing = false;
        // The flag is cleared before the new run starts, so a request made during that run is
        // recorded again rather than lost.
        if (isRerunPending) { isRerunPending = false; analyseFollower(); }
    }

    /**
     * Writes every count from the current user and from the computed lists, and attaches click
     * listeners only to the rows that have data. The model's current value must be non-null.
     */
    public void updateCountView() {
        UserData userData = model.getCurrentUserLiveData().getValue();
        if (userData.getFollowers() != null) {
            tvFollowerTotal.setText(userData.getFollowers().size() + "");
        } else {
            tvFollowerTotal.setText("0");
        }
        if (userData.getFollowing() != null) {
            tvFollowingTotal.setText(userData.getFollowing().size()+"");
        } else {
            tvFollowingTotal.setText("0");
        }
        if (userData.getFollowers() != null && userData.getFollowing() != null) {
            // If both lists exist but the comparison has not produced its results yet, the method
            // returns here. The gain, lost, new and unfollow counts below are then also left
            // unchanged.
            if (friend == null || fans == null || nonFollowBack == null) return;
            tvFriendTotal.setText(friend.size() +""); tvFansTotal.setText(fans.size()+""); tvNonFollowBackTotal.setText(nonFollowBack.size()+"");
            // Listeners are registered again because an earlier call may have removed them in the
            // else branch.
            layoutFollowerTotal.setOnClickListener(this); layoutFollowingTotal.setOnClickListener(this);
            layoutFriendTotal.setOnClickListener(this); layoutFansTotal.setOnClickListener(this); layoutNonFollowbackTotal.setOnClickListener(this);
        } else {
            tvFriendTotal.setText("0"); tvFansTotal.setText("0"); tvNonFollowBackTotal.setText("0");
            // A row without a list gets a null listener, so a tap on it does nothing.
            if (userData.getFollowers() == null) {
                layoutFollowerTotal.setOnClickListener(null);
            } else {
                layoutFollowerTotal.setOnClickListener(this);
            }
            if (userData.getFollowing() == null) {
                layoutFollowingTotal.setOnClickListener(null);
            } else {
                layoutFollowingTotal.setOnClickListener(this);
            }
            layoutFriendTotal.setOnClickListener(null); layoutFansTotal.setOnClickListener(null); layoutNonFollowbackTotal.setOnClickListener(null);
        }

        // Growth is shown in green with a plus sign and shrinkage in red with a minus sign; for
        // example, 3 gained followers show as "+3". An empty or null list shows "0" in the
        // secondary text colour.
        if (followerGain != null && followerGain.size() > 0) {
            tvFollowerGain.setTextColor(Color.GREEN);
            String count = "" + "+" + followerGain.size();
            tvFollowerGain.setText(count);
        } else {
            tvFollowerGain.setTextColor(ContextCompat.getColor(getActivity(), R.color.textDarkSecondary));
            tvFollowerGain.setText("0");
        }
        if (followerLost != null && followerLost.size() > 0) {
            tvFollowerLost.setTextColor(Color.RED);
            String count = "" + "-" + followerLost.size();
            tvFollowerLost.setText(count);
        } else {
            tvFollowerLost.setTextColor(ContextCompat.getColor(getActivity(), R.color.textDarkSecondary));
            tvFollowerLost.setText("0");
        }
        if (followingNew != null && followingNew.size() > 0) {
            tvFollowingNew.setTextColor(Color.GREEN);
            String count = "" + "+" + followingNew.size();
            tvFollowingNew.setText(count);
        } else {
            tvFollowingNew.setTextColor(ContextCompat.getColor(getActivity(), R.color.textDarkSecondary));
            tvFollowingNew.setText("0");
        }
        if (followingUnfollow != null && followingUnfollow.size() > 0) {
            tvFollowingUnfollow.setTextColor(Color.RED);
            String count = "" + "-" + followingUnfollow.size();
            tvFollowingUnfollow.setText(count);
        } else {
            tvFollowingUnfollow.setTextColor(ContextCompat.getColor(getActivity(), R.color.textDarkSecondary));
            tvFollowingUnfollow.setText("0");
        }
    }


    @Override
    public void onClick(View v) {
        // A single handler for all registered views, matched by identity. This base intent to
        // Activity_List_Follower carries the user's id, the user data and the mode. Only some
        // branches start it; the others build their own intent.
        Intent i = new Intent(getContext(), Activity_List_Follower.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("user_id", model.getCurrentUserLiveData().getValue().getId());
        i.putExtra("user_data", model.getCurrentUserLiveData().getValue());
        i.putExtra("mode_analyzer", modeAnalyzer);

        // Total rows hand their list over through IntermediateActivityData and use mode_view 4
        // with an activity_file_type. The change rows below use mode_view 3 with a file_type and
        // show_delete, and hand over no list.
        if (v == layoutFollowerTotal) {
            IntermediateActivityData.setListFollowerIntent(model.getCurrentUserLiveData().getValue().getFollowers());

            i.putExtra("title", getString(R.string.follower));
            i.putExtra("mode_view", 4);
            i.putExtra("activity_file_type", 31);
            i.putExtra("show_counter", false);
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Follower Total ");
            startActivity(i);
        } else if (v == layoutFollowerGain) {
            i.putExtra("title", getString(R.string.follower_gain));
            i.putExtra("mode_view", 3);
            i.putExtra("file_type", 5);
            i.putExtra("show_delete", true);
            i.putExtra("show_counter", false);
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Follower Gain ");
            // The in-memory gain list is emptied before the screen opens, so on return onResume
            // shows 0 for this row. The list screen itself only receives file type 5. The lost,
            // new and unfollow rows follow the same pattern with types 6, 7 and 8.
            if (followerGain != null) followerGain.clear();
            startActivity(i);
        } else if (v == layoutFollowerLost) {
            i.putExtra("title", getString(R.string.follower_lost));
            i.putExtra("mode_view", 3);
            i.putExtra("file_type", 6);
            i.putExtra("show_delete", true);
            i.putExtra("show_counter", false);
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Follower Lost ");
            if (followerLost != null) followerLost.clear();
            startActivity(i);
        } else if (v == layoutFollowingTotal) {
            IntermediateActivityData.setListFollowerIntent(model.getCurrentUserLiveData().getValue().getFollowing());
            i.putExtra("title", getString(R.string.following));
            i.putExtra("mode_view", 4);
            i.putExtra("activity_file_type", 34);
            i.putExtra("show_counter", false);
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Following Total ");
            startActivity(i);
        } else if (v == layoutFollowingNew) {
            i.putExtra("title", getString(R.string.following_new));
            i.putExtra("mode_view", 3);
            i.putExtra("file_type", 7);
            i.putExtra("show_delete", true);
            i.putExtra("show_counter", false);
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Following New ");
            if (followingNew != null) followingNew.clear();
            startActivity(i);
        } else if (v == layoutFollowingUnfollow) {
            i.putExtra("title", getString(R.string.unfollow_list));
            i.putExtra("mode_view", 3);
            i.putExtra("file_type", 8);
            i.putExtra("show_delete", true);
            i.putExtra("show_counter", false);
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Following Unfollow ");
            if (followingUnfollow != null) followingUnfollow.clear();
            startActivity(i);
        } else if (v == layoutFriendTotal) {
            IntermediateActivityData.setListFollowerIntent(friend);
            i.putExtra("title", getString(R.string.friend));
            i.putExtra("mode_view", 4);
            i.putExtra("show_info", true);
            i.putExtra("activity_file_type", 37);
            i.putExtra("show_counter", false);
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Friend Total ");
            startActivity(i);
        } else if (v == layoutFansTotal) {
            IntermediateActivityData.setListFollowerIntent(fans);
            i.putExtra("title", getString(R.string.fans));
            i.putExtra("mode_view", 4);
            i.putExtra("show_info", true);
            i.putExtra("activity_file_type", 38);
            i.putExtra("show_counter", false);
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Fans Total ");
            startActivity(i);
        } else if (v == layoutNonFollowbackTotal) {
            IntermediateActivityData.setListFollowerIntent(nonFollowBack);
            i.putExtra("title", getString(R.string.not_follow_back));
            i.putExtra("mode_view", 4);
            i.putExtra("show_info", true);
            i.putExtra("activity_file_type", 39);
            i.putExtra("show_counter", false);
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Non-Followback Total ");
            startActivity(i);
        } else if (v == btTopLikers) {
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click on Analyze Top Liker ");

            // Likers need loaded posts. The no-post check and the optional warning dialog follow
            // in executeOrShowWarningTooManyLikerDialog and analyzeLiker.
            if (model.getCurrentUserLiveData().getValue().getMediaList() == null) {
                showSnackBarError(getString(R.string.need_to_load_posts));
                return;
            }

            executeOrShowWarningTooManyLikerDialog();

        } else if (v == btTopCommenters) {
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click on Analyze Top Commenter ");

            if (model.getCurrentUserLiveData().getValue().getMediaList() == null) {
                showSnackBarError(getString(R.string.need_to_load_posts));
                return;
            }
            // Commenter analysis is refused when the average comment count is above 600, and also
            // when the user has no posts.
            if (model.getCurrentUserLiveData().getValue().getAverageComment() > 600) {
                showSnackBarError(getString(R.string.feature_unavailable_too_many_comments)); return;
            }

            if (model.getCurrentUserLiveData().getValue().getMediaList().size() == 0) {
                showSnackBarError(getString(R.string.the_user_dont_have_post));
                return;
            }

            // Mirrors analyzeLiker. The analyse button is replaced by a new progress wheel in the
            // commenter container, old comment counts are cleared, one mode-66 request per post is
            // started, and the liker button stays disabled until analyseTopList enables it again.
            LinearLayout layout = (LinearLayout) getView().findViewById(R.id.layout_top_commenters);
            btTopCommenters.setVisibility(View.GONE);
            progressWheelLikeOrComent = new CustomProgressWheel(getContext());
            LinearLayout.LayoutParams pw = new LinearLayout.LayoutParams(CustomProgressWheel.fixedSize(), CustomProgressWheel.fixedSize());
            progressWheelLikeOrComent.setLayoutParams(pw);
            layout.addView(progressWheelLikeOrComent);
            progressWheelLikeOrComent.setCircleRadius(pw.width);
            mapComment.clear();
            requestLikesOrComments(66);
            btTopLikers.setEnabled(false);
        } else if (v == btShareLiker) {
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Share Liker ");
            // Mode 33 shares the top likers and mode 66 the top commenters. The dialog only opens
            // once the storage permission check passes.
            checkExternalStoragePermissionAndRun(33);
        } else if (v == btShareCommenter) {
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Share Commenter ");
            checkExternalStoragePermissionAndRun(66);
        } else if (v == tvTopLikerViewAll) {
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Top Liker View All. " + MyApplication.detailLikerAndCommenter);

            // Detailed lists are gated by the detailLikerAndCommenter flag; without it a purchase
            // snackbar appears. Self mode opens the tabbed list via setListTopIntent, while
            // another user's list reuses the base intent via setListFollowerIntent.
            if (MyApplication.detailLikerAndCommenter) {
                if (modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF) {
                    Intent intent = new Intent(getContext(), Activity_List_Follower_Tab.class);
                    IntermediateActivityData.setListTopIntent(topLiker);
                    IntermediateActivityData.setMapLikeIntent(mapLike);
                    intent.putExtra("show_counter", true);
                    intent.putExtra("title", getString(R.string.top_likers));
                    intent.putExtra("user_data", model.getCurrentUserLiveData().getValue());
                    intent.putExtra("mode_request", 33);
                    intent.putExtra("mode_analyzer", modeAnalyzer);
                    Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Top Lker Total ");
                    startActivity(intent);
                } else {
                    IntermediateActivityData.setListFollowerIntent(topLiker);
                    IntermediateActivityData.setMapLikeIntent(mapLike);
                    i.putExtra("title", getString(R.string.top_likers));
                    i.putExtra("show_counter", true);
                    i.putExtra("mode_view", 4);
                    i.putExtra("mode_request", 33);
                    i.putExtra("activity_file_type", 41);

                    Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Friend Total ");

                    startActivity(i);
                }
            } else {
                showSnackBarPurchase();
            }
        } else if (v == tvTopLikerNonLiker) {
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click on Analyze Top Liker Non-Liker. " + MyApplication.detailLikerAndCommenter);
            if (MyApplication.detailLikerAndCommenter) {
                if (modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF) {
                    Intent intent = new Intent(getContext(), Activity_List_Follower_Tab.class);
                    IntermediateActivityData.setListTopIntent(nonLiker);
                    IntermediateActivityData.setMapLikeIntent(mapLike);
                    intent.putExtra("show_counter", false);
                    intent.putExtra("title", getString(R.string.non_liker));
                    intent.putExtra("user_data", model.getCurrentUserLiveData().getValue());
                    intent.putExtra("mode_request", 33);
                    intent.putExtra("mode_analyzer", modeAnalyzer);
                    startActivity(intent);
                } else {
                    // For another user, nonLiker holds the likers whom the logged-in user follows,
                    // as built in analyseTopList. That is why this screen is titled following.
                    IntermediateActivityData.setListFollowerIntent(nonLiker);
                    IntermediateActivityData.setMapLikeIntent(mapLike);
                    i.putExtra("mode_view", 4);
                    i.putExtra("mode_request", 33);
                    i.putExtra("title", getString(R.string.following));
                    i.putExtra("activity_file_type", 42);
                    i.putExtra("show_counter", true);
                    startActivity(i);
                }
            } else {
                showSnackBarPurchase();
            }
        } else if (v == tvTopCommenterViewAll) {
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Top Commenter View All. " + MyApplication.detailLikerAndCommenter);

            if (MyApplication.detailLikerAndCommenter) {
                if (modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF) {
                    Intent intent = new Intent(getContext(), Activity_List_Follower_Tab.class);
                    IntermediateActivityData.setListTopIntent(topCommenter);
                    IntermediateActivityData.setMapCommentIntent(mapComment);
                    intent.putExtra("show_counter", true);
                    intent.putExtra("title", getString(R.string.top_commenters));
                    intent.putExtra("user_data", model.getCurrentUserLiveData().getValue());
                    intent.putExtra("mode_request", 66);
                    intent.putExtra("mode_analyzer", modeAnalyzer);
                    startActivity(intent);
                } else {
                    IntermediateActivityData.setListFollowerIntent(topCommenter);
                    IntermediateActivityData.setMapCommentIntent(mapComment);
                    i.putExtra("mode_request", 66);
                    i.putExtra("title", getString(R.string.top_commenters));
                    i.putExtra("mode_view", 4);
                    i.putExtra("activity_file_type", 43);
                    i.putExtra("show_counter", true);

                    startActivity(i);
                }
            } else {
                showSnackBarPurchase();
            }
        } else if (v == tvTopCommenterNonCommenter) {
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Top Commenter Non-Commenter. " + MyApplication.detailLikerAndCommenter);
            if (MyApplication.detailLikerAndCommenter) {
                if (modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF) {
                    Intent intent = new Intent(getContext(), Activity_List_Follower_Tab.class);
                    IntermediateActivityData.setListTopIntent(nonCommenter);
                    IntermediateActivityData.setMapCommentIntent(mapComment);
                    intent.putExtra("show_counter", false);
                    intent.putExtra("title", getString(R.string.non_commenter));
                    intent.putExtra("user_data", model.getCurrentUserLiveData().getValue());
                    intent.putExtra("mode_request", 66);
                    intent.putExtra("mode_analyzer", modeAnalyzer);
                    startActivity(intent);
                } else {
                    IntermediateActivityData.setListFollowerIntent(nonCommenter);
                    IntermediateActivityData.setMapCommentIntent(mapComment);
                    i.putExtra("mode_view", 4);
                    i.putExtra("mode_request", 66);
                    i.putExtra("title", getString(R.string.following));
                    i.putExtra("activity_file_type", 44);
                    i.putExtra("show_counter", true);
                    startActivity(i);
                }
            } else {
                showSnackBarPurchase();
            }
        } else if (v == tvMostTaggedViewAll) {
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Most Tagged View All. " + MyApplication.detailLikerAndCommenter);
            // This link has no purchase check. It hands over the sorted tagged users and the map
            // of their posts.
            IntermediateActivityData.setListFollowerIntent(listUsersInPhoto);
            IntermediateActivityData.setMapUsersInPhotoIntent(mapUsersInPhoto);

            Intent intent = new Intent(getContext(), Activity_List_MostTaggedFollower.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("title", getString(R.string.most_tagged));
            intent.putExtra("user_data", model.getCurrentUserLiveData().getValue());
            startActivity(intent);
        } else if (v == tvCustomLiker) {
            // The customize screen needs both the purchase flag and loaded posts. The media list
            // is handed over through IntermediateActivityData rather than the intent.
            if (MyApplication.detailLikerAndCommenter) {
                if (model.getCurrentUserLiveData().getValue().getMediaList() == null) {
                    showSnackBarError(getString(R.string.need_to_load_posts));
                    return;
                }

                Intent intent = new Intent(getContext(), Activity_CustomizeList.class);
                intent.putExtra("mode_request", 33);
                intent.putExtra("mode_analyzer", modeAnalyzer);
                intent.putExtra("user_data", model.getCurrentUserLiveData().getValue());
                IntermediateActivityData.setListMediaIntent(model.getCurrentUserLiveData().getValue().getMediaList());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else {
                showSnackBarPurchase();
            }
        } else if (v == tvCustomCommenter) {
            if (MyApplication.detailLikerAndCommenter) {
                if (model.getCurrentUserLiveData().getValue().getMediaList() == null) {
                    showSnackBarError(getString(R.string.need_to_load_posts));
                    return;
                }

                Intent intent = new Intent(getContext(), Activity_CustomizeList.class);
                intent.putExtra("mode_request", 66);
                intent.putExtra("mode_analyzer", modeAnalyzer);
                intent.putExtra("user_data", model.getCurrentUserLiveData().getValue());
                IntermediateActivityData.setListMediaIntent(model.getCurrentUserLiveData().getValue().getMediaList());
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else {
                showSnackBarPurchase();
            }
        }
    }

    @Override
    public void onRequestLikeAndCommentSuccess(int requestMode, ArrayList<FollowerData> list) {
        // Called once per finished post request. After onDestroy, results are dropped without
        // touching the maps or views.
        if (isAlive == false) {
            return;
        }
        if (requestMode == 66) {
            // Mode 66 merges this post's users into the comment map; every other mode merges them
            // into the like map.
            Occurance.countOccuranceComment(mapComment, list);
        } else {
            Occurance.countOccuranceLike(mapLike, list);
        }

        // The loop stops at the first unfinished task. Only the callback that finds every task in
        // taskList completed goes on to build the top list.
        boolean isAllCompleted = true;
        for (RequestLikesAndCommentDataTask task : taskList) {
            if (task.isTaskCompleted == false) { isAllCompleted = false; break; }
        }

        if (isAllCompleted) {
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. onRequestLikeAndCommentSuccess ");
            progressWheelLikeOrComent.setVisibility(View.GONE);
            analyseTopList(requestMode);
        }
    }

    @Override
    public void onRequestLikeAndCommentFail(int requestMode) {
        Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. onRequestLikeAndCommentFail ");
        // The toast is shown before the isAlive check. A failed post still counts towards
        // completion: if it was the last open task, the top list is built from what the other
        // posts returned.
        Toast.makeText(getActivity(), "Error requesting like/comment data", Toast.LENGTH_SHORT).show();
        if (isAlive == false) return;
        for (RequestLikesAndCommentDataTask task : taskList) if (task.isTaskCompleted == false) return;
        progressWheelLikeOrComent.setVisibility(View.GONE);
        analyseTopList(requestMode);
    }


    private void analyseTopList(int requestMode) {
        // Create top 5 of like/comment
        loginUser = IntermediateActivityData.getLoginUser();
        if (loginUser == null) loginUser = BackupLoginUserData.readLoginUserData(GenerateFile.openLoginUserFile(getContext(), false));
        if (loginUser.getFollowing() == null) {
            File followingFile = GenerateFile.openFollowerFile(getContext(), 2, loginUser.getId(), false);
            loginUser.setFollowing(BackupFollowerList.readFollowerData(followingFile));
        }

        ArrayList<FollowerData> listData = null, listNoData = null;
        LinearLayout mainLayout;
        Button btHide, btHide2, btShare;
        TextView tvNoData, tvViewAll;
        if (requestMode == 66) {
            // The profile owner is removed using a FollowerData that carries only the owner's id.
            // List.remove finds it only if FollowerData equality matches on that id.
            listData = Occurance.sortOccurrenceCommenter(mapComment);
            //remove owner of the account whos the post belongs to
            FollowerData ownerAccount = new FollowerData();
            ownerAccount.setId(model.getCurrentUserLiveData().getValue().getId());
            listData.remove(ownerAccount);

            mainLayout = (LinearLayout) getView().findViewById(R.id.layout_top_commenters);
            btHide = btTopCommenters;
            btHide2 = btTopLikers;
            tvNoData = tvTopCommenterNonCommenter;
            tvViewAll = tvTopCommenterViewAll;
            btShare = btShareCommenter;
            if (modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF) {
                if (model.getCurrentUserLiveData().getValue().getFollowers() != null) {
                    // Self mode: a copy of the followers minus the commenters. For example, 200
                    // followers of whom 30 commented give 170 non-commenters.
                    listNoData = new ArrayList<>(model.getCurrentUserLiveData().getValue().getFollowers());
                    listNoData.removeAll(listData);

                    tvNoData.setText(R.string.non_commenter);
                } else {
                    // Without a follower list, listNoData stays null, so the link is hidden
                    // further down.
                    tvNoData.setText("-");
                }
            } else {
                // Another user's mode: the commenters whom the logged-in user follows, kept by
                // retainAll on a copy so that listData itself is not changed.
                listNoData = new ArrayList<>(listData);
                listNoData.retainAll(loginUser.getFollowing());

                tvNoData.setText(R.string.following);
            }
            topCommenter = listData;
            nonCommenter = listNoData;
        } else {
            listData = Occurance.sortOccurrenceLiker(mapLike);
            mainLayout = (LinearLayout) getView().findViewById(R.id.layout_top_likers);
            btHide = btTopLikers;
            btHide2 = btTopCommenters;
            tvNoData = tvTopLikerNonLiker;
            tvViewAll = tvTopLikerViewAll;
            btShare = btShareLiker;
            if (modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF) {
                if (model.getCurrentUserLiveData().getValue().getFollowers() != null) {
                    // Same as the commenter branch: followers minus likers in self mode, or likers
                    // the logged-in user follows otherwise.
                    listNoData = new ArrayList<>(model.getCurrentUserLiveData().getValue().getFollowers());
                    listNoData.removeAll(listData);

                    tvNoData.setText(R.string.non_liker);
                } else {
                    tvNoData.setText("-");
                }
            } else {
                listNoData = new ArrayList<>(listData);
                listNoData.retainAll(loginUser.getFollowing());

                tvNoData.setText(R.string.following);
            }
            topLiker = listData;
            nonLiker = listNoData;
        }

        // The share button appears only when at least one entry exists.
        if (listData != null) if (listData.size() > 0) btShare.setVisibility(View.VISIBLE);
        if (listNoData != null) {
            // The count is appended to the label set just above; for example, the non_liker text
            // followed by "(170)".
            tvNoData.setText(tvNoData.getText() + "(" + listNoData.size() + ")");

            tvNoData.setVisibility(View.VISIBLE);
        } else {
            tvNoData.setVisibility(View.GONE);
        }

        // listData is never null here because it comes from the sort. The count is appended to the
        // label that resetFragment restored; for example, 42 likers show the view_all text
        // followed by "(42)".
        tvViewAll.setText(tvViewAll.getText() + "(" + listData.size() + ")");
        tvViewAll.setVisibility(View.VISIBLE);

        // Hides this section's analyse button and enables the other section's button, which the
        // request had disabled.
        btHide.setVisibility(View.GONE); btHide2.setEnabled(true);
        createTopFiveView(listData, requestMode, mainLayout);
    }


    private void createTopFiveView(ArrayList<FollowerData> listLike, int requestMode, LinearLayout mainLayout) {
        //create liker list
        int range = 5; // desired range
        // Shows up to five rows: 3 likers give 3 rows, and 12 give 5 rows in sorted order.
        if (listLike.size() < 5) range = listLike.size();
        for (int i = 0; i < range; i++) {
            View v;
            FollowerData followerData = listLike.get(i);
            v = creator.createTopUserView(i, followerData, requestMode);
            // The listener captures this row's follower and the request mode, so each row opens
            // data for its own user only.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (requestMode == 66) {
                        intent = new Intent(getContext(), Activity_List_Comment.class);
                        // Mode 66 opens that follower's comments, looked up in mapComment by the
                        // same FollowerData key.
                        IntermediateActivityData.setListCommentIntent(mapComment.get(followerData));
                    } else {
                        Log.e("CHECK_2", followerData.getUsername());
                        intent = new Intent(getContext(), Activity_List_Like.class);
                        ArrayList<MediaData> listMedia = new ArrayList<>();

                        // For likes, each LikeData of this follower yields the post it belongs to,
                        // and that post list is handed to Activity_List_Like.
                        ArrayList<LikeData> likeList = (ArrayList<LikeData>) mapLike.get(followerData);

                        if (likeList == null) {
                            Log.e("CHECK", "YES IT IS NULL");
                        } else {
                            Log.e("CHECK", "NOT NULL");
                        }

                        for (LikeData like : likeList) {
                            listMedia.add(like.getMediaData());
                        }
                        IntermediateActivityData.setListMediaIntent(listMedia);
                    }
                    intent.putExtra("follower_data", followerData);
                    intent.putExtra("mode_from", 66);
                    intent.putExtra("mode_analyzer", modeAnalyzer);
                    intent.putExtra("user_data", model.getCurrentUserLiveData().getValue());
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getContext().startActivity(intent);
                }
            });
            mainLayout.addView(v);
        }
    }

    private void requestLikesOrComments(int requestMode) {
        //request media likes or comments
        ArrayList<MediaData> listMedia = model.getCurrentUserLiveData().getValue().getMediaList();
        progressWheelLikeOrComent.setMaximumProgress(listMedia.size());
        Instagram4Android instagram4Android = IntermediateActivityData.getInstagram4Android("Fragment_Follower");
        // If no client is held in memory, one is rebuilt from the backed-up login data.
        if (instagram4Android == null) {
            //Rebuild Instagram4Android in here
            instagram4Android = BackupLoginUserData.rebuildInstagram4Android(getContext());
        }
        for (MediaData media : listMedia) {
            RequestLikesAndCommentDataTask task = new RequestLikesAndCommentDataTask(requestMode, media, instagram4Android);
            task.setProgressWheel(progressWheelLikeOrComent);
            // Each task is added to taskList before it starts, so the completion checks in the
            // callbacks include it.
            taskList.add(task);
            task.setOnRequestMediaLikeAndCommentListener(this);
            // These requests run on the shared TaskPool executor, not on the AsyncTask pool used
            // by the follower jobs.
            task.executeOnExecutor(TaskPool.getInstance().getThread());
        }
    }

    private void showSnackBarError(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    private void showSnackBarPurchase() {
        // The ($purchase_item) placeholder is replaced by the quoted item name, and the action
        // opens the purchase screen.
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, getString(R.string.need_to_purchase_detail_liker_commenter).replace("($purchase_item)", "\""+getString(R.string.purchase_item_detail_liker_commenter)+"\""), Snackbar.LENGTH_LONG);

        snackbar.setAction(R.string.purchase, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Activity_PurchaseV2.class);
                getContext().startActivity(intent);
            }
        });

        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        // The text view lookup can return null, so the two-line limit is applied only when the
        // view is found.
        if (textView != null) textView.setMaxLines(2);

        snackbar.show();
    }


    /**
     * Builds the share dialog's arguments. The owner goes first, carrying only a username and a
     * picture, followed by a copy of topLiker (mode 33) or topCommenter. The copy keeps the insert
     * at index 0 from changing the stored list.
     */
    private void createShareImage(int mode, boolean isStorageAlreadySet) {
        Dialog_ShareImage dialog = new Dialog_ShareImage();
        dialog.setOnShareImageListener(this);

        FollowerData owner = new FollowerData();
        owner.setUsername(model.getCurrentUserLiveData().getValue().getUserName());
        owner.setProfilePicture(model.getCurrentUserLiveData().getValue().getProfilePicture());

        Bundle args = new Bundle();
        ArrayList<FollowerData> list;
        if (mode == 33) {
            // Requires topLiker or topCommenter to be set. The share buttons only become visible
            // after analyseTopList has filled them.
            list = new ArrayList<>(topLiker);
            if (modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF) Answers.getInstance().logCustom(new CustomEvent("Share-Image").putCustomAttribute("EVENT", "Top-Liker - Self"));
            else Answers.getInstance().logCustom(new CustomEvent("Share-Image").putCustomAttribute("EVENT", "Top-Liker - Other"));
        }
        else {
            list = new ArrayList<>(topCommenter);
            if (modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF) Answers.getInstance().logCustom(new CustomEvent("Share-Image").putCustomAttribute("EVENT", "Top-Commenter - Self"));
            else Answers.getInstance().logCustom(new CustomEvent("Share-Image").putCustomAttribute("EVENT", "Top-Commenter - Other"));
        }

        list.add(0, owner);

        args.putParcelableArrayList("follower_data", list);
        args.putInt("mode_share", mode);
        args.putBoolean("self", modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF);
        dialog.setArguments(args);


        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // After a permission prompt, the dialog is added with commitAllowingStateLoss, which does
        // not throw if the state was already saved. With permission already granted, it is shown
        // normally and put on the back stack.
        if (isStorageAlreadySet) {
            ft.add(dialog, null);
            ft.commitAllowingStateLoss();
        } else {
            ft.addToBackStack(null);
            dialog.show(ft, "dialog");
        }

    }

    @Override
    public void onShareImageFailed(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The request code links requestPermissions to onRequestPermissionsResult. pendingShareMode
     * keeps the share mode across the prompt.
     */
    final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 666;
    private int permissionAccessStorage;
    int pendingShareMode = 0;
    public void checkExternalStoragePermissionAndRun(int mode) {
        permissionAccessStorage = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both denied branches store the mode and request the permission in the same way; they
        // differ only in what they log. When the permission is already granted, the dialog opens
        // at once.
        if (permissionAccessStorage == PackageManager.PERMISSION_DENIED) {
            Log.e("PERMISSION", "PERMISSION DENIED");
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.e("PERMISSION", "ALREADY DENIED BEFORE");
                pendingShareMode = mode;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
            } else {
                Log.e("PERMISSION", "NOT YET DENIED");
                pendingShareMode = mode;
                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);

            }
        } else {
            Log.e("PERMISSION", "PERMISSION GRANTED");
            createShareImage(mode, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE: {
                // An empty result array, as from a cancelled request, is treated as a denial. No
                // share then happens and no message is shown.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSION", "GRANTED");
                    createShareImage(pendingShareMode, true);
                } else {
                    Log.e("PERMISSION", "DENIED");
                }
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        Log.e("CHECK_HEREE", "FRAGMENT_FOLLOWER-onDestroyView");
        Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. onDestroyView ");
        // Logs only: isSaved tells whether the view is going away after the state was saved or
        // during a normal teardown.
        if (isSaved) {
            Log.e("CHECK_HEREE", "FRAGMENT_FOLLOWER-Destroy Forcefully");
        }
        else {
            Log.e("CHECK_HEREE", "FRAGMENT_FOLLOWER-Destroy NORMALLY");
        }
        super.onDestroyView();
    }

    /**
     * isAlive is true from onResume until onDestroy. Async callbacks check it before touching
     * views, or the maps for like and comment results.
     */
    boolean isAlive = false, isSaved = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        isAlive = false;
        // Each like or comment task is cancelled with interruption allowed, including tasks that
        // have already finished.
        for (RequestLikesAndCommentDataTask task : taskList) task.cancel(true);
    }

    private void executeOrShowWarningTooManyLikerDialog() {
        // Warn when any post has more than 1000 likes
        boolean hasTooManyLikes = false;
        // Stops at the first post with more than 1000 likes. The like count is parsed with
        // Integer.parseInt, so a non-numeric value throws NumberFormatException.
        Iterator<MediaData> iterator = model.getCurrentUserLiveData().getValue().getMediaList().iterator();
        while (iterator.hasNext()) {
            if (Integer.parseInt(iterator.next().getLikeCount()) > 1000) {
                hasTooManyLikes = true;
                break;
            }
        }

        if (hasTooManyLikes) {
            // Yes starts the analysis anyway and read more opens a help page. Dismissing the
            // dialog does neither.
            new AlertDialog.Builder(getContext()).setTitle(R.string.too_many_likes)
                    .setMessage(R.string.too_many_likes_text)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            analyzeLiker();
                        }
                    }).setNegativeButton(R.string.read_more, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openReadMore();
                        }
                    }).show();
        } else {
            analyzeLiker();
        }
    }

    private void openReadMore() {
        Intent intent = new Intent(getContext(), Activity_WebView.class);
        intent.putExtra("id", 874);
        startActivity(intent);
    }

    private void analyzeLiker() {
        Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Follower. Click Top Liker ");

        // A user with zero posts gets an error instead of an empty request.
        if (model.getCurrentUserLiveData().getValue().getMediaList().size() == 0) {
            showSnackBarError(getString(R.string.the_user_dont_have_post));
            return;
        }

        LinearLayout layout = (LinearLayout) getView().findViewById(R.id.layout_top_likers);
        btTopLikers.setVisibility(View.GONE);
        progressWheelLikeOrComent = new CustomProgressWheel(getContext());
        LinearLayout.LayoutParams pw = new LinearLayout.LayoutParams(CustomProgressWheel.fixedSize(), CustomProgressWheel.fixedSize());
        progressWheelLikeOrComent.setLayoutParams(pw);
        layout.addView(progressWheelLikeOrComent);
        progressWheelLikeOrComent.setCircleRadius(pw.width);
        // Old like counts are cleared before the mode-33 requests. The commenter button stays
        // disabled until analyseTopList finishes this run.
        mapLike.clear();
        requestLikesOrComments(33);
        btTopCommenters.setEnabled(false);
    }


    /**
     * Reads one saved list off the main thread: file type 1 holds followers and type 2 following.
     * A missing file yields null, which still marks that list as set, so the comparison runs
     * without a baseline and the dependent change lists are not computed.
     */
    private class LoadOldFollowerData extends AsyncTask<Void, Void, ArrayList<FollowerData>> {
        private Context context;
        private String id;
        private int fileType;

        public LoadOldFollowerData(Context context, String id, int fileType) {
            this.context = context;
            this.id = id;
            this.fileType = fileType;
        }

        @Override
        protected ArrayList<FollowerData> doInBackground(Void... voids) {
            File file = GenerateFile.openFollowerFile(context, fileType, id, false);
            if (file == null) return null;
            return BackupFollowerList.readFollowerData(file);
        }

        @Override
        protected void onPostExecute(ArrayList<FollowerData> list) {
            if (fileType == 1) {
                oldFollower = list;
                isOldFollowerSet = true;
            } else if (fileType == 2) {
                oldFollowing = list;
                isOldFollowingSet = true;
            }
            // Every completion retries analyseFollower, which only starts once all three inputs
            // are present.
            analyseFollower();
        }
    }

    /**
     * Runs one of five set-difference jobs chosen by data, using copy-then-removeAll or retainAll,
     * so membership depends on FollowerData.equals. For example, followers {a,b,c} and following
     * {b,c,d} give friend {b,c}, fans {a} and nonFollowBack {d}. Old followers {a,x} against
     * current {a,b,c} give gain {b,c} and lost {x}.
     */
    private class AnalyseData extends AsyncTask<Void, Void, Void> {

        private Context context;
        private int data;
        private ArrayList<AnalyseData> taskList;

        public AnalyseData(Context context, int data, ArrayList<AnalyseData> taskList) {
            this.context = context;
            this.data = data;
            this.taskList = taskList;

            isCompleted = false;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            UserData user = model.getCurrentUserLiveData().getValue();

            if (data == DATA_FRIEND_FAN_NOTFOLLOWBACK) {
                // Each job skips its work when a list it needs is null, leaving the field from any
                // earlier run as it was.
                if (user.getFollowers() != null && user.getFollowing() != null) {
                    friend = new ArrayList<FollowerData>(user.getFollowers());
                    friend.retainAll(user.getFollowing());

                    fans = new ArrayList<FollowerData>(user.getFollowers());
                    fans.removeAll(user.getFollowing());

                    nonFollowBack = new ArrayList<FollowerData>(user.getFollowing());
                    nonFollowBack.removeAll(user.getFollowers());
                }
            }
            if (data == DATA_GAIN) {
                if (user.getFollowers() != null && oldFollower != null) {
                    followerGain = new ArrayList<>(user.getFollowers()); followerGain.removeAll(oldFollower);
                }
            }
            if (data == DATA_LOST) {
                if (user.getFollowers() != null && oldFollower != null) {
                    followerLost = new ArrayList<>(oldFollower); followerLost.removeAll(user.getFollowers());
                }
            }
            if (data == DATA_NEW) {
                if (user.getFollowing() != null && oldFollowing != null) {
                    followingNew = new ArrayList<>(user.getFollowing()); followingNew.removeAll(oldFollowing);
                }
            }
            if (data == DATA_UNFOLLOW) {
                if (user.getFollowing() != null && oldFollowing != null) {
                    followingUnfollow = new ArrayList<>(oldFollowing); followingUnfollow.removeAll(user.getFollowing());
                }
            }
            return null;
        }

        private boolean isCompleted;
        @Override
        protected void onPostExecute(Void aVoid) {
            // These calls run one at a time on the main thread. Only the last of the five gets
            // past the loop, so exactly one job does the follow-up.
            isCompleted = true;

            for (AnalyseData analyse : taskList) if (analyse.isCompleted == false) return;

            //This for every analysis of follower is completed

            if (isAlive && getContext() != null) {
                updateCountView();
                layoutFollowerAll.setVisibility(View.VISIBLE);
                layoutProgressBarAll.setVisibility(View.GONE);

                UserData user = model.getCurrentUserLiveData().getValue();

                if (modeAnalyzer == Activity_Detail.MODE_ANALYZER_SELF) {
                    ThreadPoolExecutor executor = TaskPool.getInstance().getThread();
                    if (user.getFollowers() != null) {
                        // The current lists are saved as the next baseline (type 1 for followers,
                        // type 2 for following). They are also kept as oldFollower and
                        // oldFollowing, so a rerun in this session compares against them.
                        File followerFile = GenerateFile.openFollowerFile(getContext(), 1, user.getId(), true);
                        new SaveFollowerListTask(followerFile, user.getFollowers(), false).executeOnExecutor(executor);
                        oldFollower = user.getFollowers();
                    }

                    if (user.getFollowing() != null) {
                        File followingFile = GenerateFile.openFollowerFile(getContext(), 2, user.getId(), true);
                        new SaveFollowerListTask(followingFile, user.getFollowing(), false).executeOnExecutor(executor);
                        oldFollowing = user.getFollowing();
                    }

                    //Write all data that has been inserted
                    pendingUnreadMerges = 4;
                    new AddToUnreadData(context, 20, user.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new AddToUnreadData(context, 21, user.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new AddToUnreadData(context, 22, user.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new AddToUnreadData(context, 23, user.getId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            // With no merges started, the run ends here. Otherwise the last merge or write ends
            // it, since their callbacks can only run after this method returns.
            if (pendingUnreadMerges == 0) onAnalysisStepDone();

        }
    }

    /**
     * Reads one unread file and merges it into its change list: 20 for gain, 21 lost, 22 new and
     * 23 unfollow. A non-empty result is written back by WriteUnreadData; otherwise the step ends
     * here. Each merge leads to one onAnalysisStepDone call.
     */
    private class AddToUnreadData extends AsyncTask<Void, Void, ArrayList<FollowerData>> {

        private Context context;
        private int unreadFileType;
        private String id;
        public AddToUnreadData(Context context, int unreadFileType, String id) {
            this.context = context;
            this.unreadFileType = unreadFileType;
            this.id = id;
        }

        @Override
        protected ArrayList<FollowerData> doInBackground(Void... voids) {
            Log.e("Fragment_Follower", "Loading unread file = " + unreadFileType);
            File file = GenerateFile.openFollowerFile(context, unreadFileType, id, false);
            if (file != null) return BackupFollowerList.readFollowerData(file);
            else return null;
        }

        @Override
        protected void onPostExecute(ArrayList<FollowerData> list) {
            ArrayList<FollowerData> writeCandidates = null;
            if (list != null) {
                Log.e("Fragment_Follower", "Done Loading unread file is not null = " + unreadFileType);
                if (unreadFileType == 20) {
                    if (followerGain == null) followerGain = new ArrayList<>();
                    // Unread entries are appended after those found in this run, so the count
                    // shown is their sum. For example, 2 new gains plus 5 unread entries show
                    // "+7".
                    followerGain.addAll(list);
                    writeCandidates = followerGain;
                }
                else if (unreadFileType == 21) {
                    if (followerLost == null) followerLost = new ArrayList<>();
                    followerLost.addAll(list);
                    writeCandidates = followerLost;
                }
                else if (unreadFileType == 22) {
                    if (followingNew == null) followingNew = new ArrayList<>();
                    followingNew.addAll(list);
                    writeCandidates = followingNew;
                }
                else if (unreadFileType == 23) {
                    if (followingUnfollow == null) followingUnfollow = new ArrayList<>();
                    followingUnfollow.addAll(list);
                    writeCandidates = followingUnfollow;
                }

                // After the fragment is destroyed, the lists are still merged and written, but the
                // views are not refreshed.
                if (isAlive) updateCountView();
            } else {
                Log.e("UNREAD", "Done Loading unread file is null = " + unreadFileType);
                // Without an unread file, this run's list is written as it is, if it exists and is
                // not empty.
                if (unreadFileType == 20) {
                    writeCandidates = followerGain;
                }
                else if (unreadFileType == 21) {
                    writeCandidates = followerLost;
                }
                else if (unreadFileType == 22) {
                    writeCandidates = followingNew;
                }
                else if (unreadFileType == 23) {
                    writeCandidates = followingUnfollow;
                }
            }
            if (writeCandidates != null && writeCandidates.size() > 0) {
                Log.e("UNREAD", "Saving unread file = " + unreadFileType);
                new WriteUnreadData(context, unreadFileType, model.getCurrentUserLiveData().getValue().getId(), writeCandidates).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                onAnalysisStepDone();
            }
        }
    }

    /**
     * Writes one merged change list to the unread file of the same type, opened with the same flag
     * used when saving baselines. It then counts its step as done on the main thread.
     */
    private class WriteUnreadData extends AsyncTask<Void, Void, Void> {

        private Context context;
        private int unreadFileType;
        private String id;
        private ArrayList<FollowerData> list;
        public WriteUnreadData(Context context, int unreadFileType, String id, ArrayList<FollowerData> list) {
            this.context = context;
            this.unreadFileType = unreadFileType;
            this.id = id;
            this.list = list;
            Log.e("TEMP_DATA", "Writing unread data = " + unreadFileType);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            BackupFollowerList.writeFollowerData(GenerateFile.openFollowerFile(context, unreadFileType, id, true), list, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onAnalysisStepDone();
        }
    }


}
