/*
 * Shows follower analysis for the profile held by an activity-scoped ProfileViewModel: totals, the
 * friend, fan and non-followback split, gains and losses against saved lists, top likers and
 * commenters, and most-tagged users. In SELF mode two FileLoadTasks read the saved follower (type
 * 1) and following (type 2) lists while the profile observer sets userDataLoaded. Whichever of the
 * three arrives last lets startAnalysisTasks launch five AnalysisTasks, and the last of those to
 * finish refreshes the counts, saves the current lists and starts the UnreadLoadTask and
 * UnreadWriteTask round. A liker or commenter run queues one LikesAndCommentsTask per post, and
 * onLikesLoaded ranks users once every task in loadingTasks reports done. Lists reach other
 * screens through static SharedListHolder fields assigned just before startActivity.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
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

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.app.Activity_CustomizeList;
import com.drasalix.followeranalyzer.app.Activity_Detail;
import com.drasalix.followeranalyzer.app.Activity_List_Follower;
import com.drasalix.followeranalyzer.app.Activity_List_Follower_Tab;
import com.drasalix.followeranalyzer.app.Activity_List_MostTaggedFollower;
import com.drasalix.followeranalyzer.app.Activity_List_Simple;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

import app.view.FollowerClickListener;
import app.view.FollowerGridTask;
import app.view.FollowerRowBuilder;
import app.task.UserTagsSaveTask;
import app.instagram.model.Account;
import app.instagram.model.FeedEntry;
import app.instagram.model.Media;
import app.instagram.model.MediaRef;
import app.instagram.model.UserTag;
import app.share.ShareImageDialog;
import app.follower.task.LikesAndCommentsTask;
import app.follower.task.TaskExecutor;
import app.viewmodel.ProfileViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One onClick handles every clickable view by comparing the clicked view against the stored
 * fields, so a view must be assigned in onActivityCreated and given this fragment as listener
 * before any branch can match it. The fragment is also the callback for each LikesAndCommentsTask
 * and the host passed to ShareImageDialog.
 */
public class FollowerFragment extends Fragment implements
        View.OnClickListener, LikesAndCommentsTask.LikesCallback
        , ShareImageDialog.Host
{

    /**
     * Prefix for log messages and Crashlytics breadcrumbs; each breadcrumb starts with
     * MyApplication.nextLaunchCount(), then ") " and this tag.
     */
    private final static String TAG = "Fragment_Follower";

    /**
     * Change lists from the comparison batch, later extended with stored entries by
     * UnreadLoadTask. refreshCounts shows null and empty alike as "0", and onClick empties a list
     * when its screen opens, so the count reads 0 again on return.
     */
    public ArrayList<UserTag>
            followerLostUsers,
            followerGainUsers,
            followingNewUsers,
            followingUnfollowUsers;

    /**
     * Click targets for the derived lists; refreshCounts detaches the friend, fan and
     * non-followback listeners while those lists cannot be shown, so taps then do nothing.
     */
    public LinearLayout  nonFollowbackLayout, currentRequestLayout, blockedLayout;
    public LinearLayout followerGainLayout, followerLostLayout;
    public LinearLayout followingNewLayout, followingUnfollowLayout;

    /**
     * Taken from the host in onActivityCreated by casting getActivity() to Activity_Detail; every
     * snackbar in this fragment anchors to it.
     */
    public CoordinatorLayout coordinatorLayout;

    /**
     * allFollowersLayout is set GONE in onActivityCreated and made visible again by the last
     * AnalysisTask of a batch, which only runs in SELF mode.
     */
    public LinearLayout
            allFollowersLayout,
            followerTotalLayout, followingTotalLayout, friendTotalLayout, fanTotalLayout;

    /**
     * Labels under the liker and commenter sections. The profile observer hides them and resets
     * the view-all text; onLikesLoaded shows them with a "(n)" count appended.
     */
    public TextView
            topLikersViewAllText,
            topLikerNonLikerText,
            topCommentersViewAllText,
            topCommenterNonCommenterText,
            mostTaggedViewAllText
    ;

    /**
     * Declared as TextViews though they act as buttons; both open Activity_CustomizeList with the
     * profile's media.
     */
    public TextView
            topLikersCustomButton,
            topCommentersCustomButton
    ;

    /**
     * Visible in SELF mode while the comparison batch runs, hidden by its last AnalysisTask.
     */
    public CardView progressCard;

    /**
     * A run's start button hides itself and disables the other start button, and onLikesLoaded
     * re-enables the other one once every task is done, so only one run type is active at a time.
     * onLikesLoaded shows a share button only when its ranking has at least one user.
     */
    public Button
            shareLikerButton,
            shareCommenterButton,
            topLikersButton,
            topCommentersButton;

    /**
     * Saved lists read from disk by FileLoadTask, followers from type 1 and following from type 2;
     * null when no file exists. After a SELF batch they are replaced by the current lists that
     * were just saved.
     */
    public ArrayList<UserTag> followersList;
    public ArrayList<UserTag> followingList;
    /**
     * These three flags gate startAnalysisTasks. The shown code only ever sets them to true, so
     * once all are set every further call starts a new batch.
     */
    public boolean followersLoaded = false;
    public boolean followingLoaded = false;
    public boolean userDataLoaded = false;
    /**
     * resumed is true between onResume and onPause. The unread-list and comparison callbacks check
     * it before touching views; per-post results check only that the view still exists.
     */
    public boolean resumed = false;
    /**
     * Set in onSaveInstanceState and cleared in onResume; only onDestroyView reads it, to choose a
     * log message.
     */
    public boolean forceDestroyed = false;

    /**
     * A new wheel is created for each liker or commenter run and given to every task of that run;
     * onLikesLoaded hides it when the last task reports done.
     */
    public CustomProgressWheel progressWheel;

    public TextView followerGainText, followerLostText;
    public TextView followingNewText, followingUnfollowText;

    /**
     * The logged-in account, not necessarily the displayed profile. It comes from
     * SharedListHolder.currentAccount or the login file, read in onActivityCreated in SELF mode
     * and again whenever a run finishes.
     */
    public Account userData;
    /**
     * Read from the "mode_analyzer" extra in onCreate. SELF versus any other value decides whether
     * the comparison batch runs, which screen the view-all links open and how the non-liker and
     * non-commenter lists are built.
     */
    public int analyzerMode;
    /**
     * Result of the latest WRITE_EXTERNAL_STORAGE check; only checkStoragePermissionAndShare
     * compares it.
     */
    public int storagePermissionState;

    /**
     * Obtained with getActivity() as the ViewModelStoreOwner, so other fragments of the same
     * activity share this instance and its profile LiveData.
     */
    public ProfileViewModel analyzerViewModel;

    /**
     * friendUsers, fanUsers and nonFollowbackUsers come from the type-1 AnalysisTask, the four top
     * lists from onLikesLoaded, and mostTaggedUsers from the profile observer, which also resets
     * the four top lists to null.
     */
    public ArrayList<UserTag>
            friendUsers, fanUsers, nonFollowbackUsers
            , topLikerUsers, topLikerNonLikerUsers
            , topCommenterUsers, topCommenterNonCommenterUsers
            , mostTaggedUsers
            ;


    /**
     * Builds the rows for the top five likers or commenters in onLikesLoaded.
     */
    public FollowerRowBuilder listAdapter;

    public TextView
            followerCountText
            , followingCountText
            , friendCountText
            , fanCountText
            , nonFollowbackCountText
    ;

    /**
     * Every LikesAndCommentsTask started by startPerPostLoading is appended here and the shown
     * code never removes one, so the all-done check in onLikesLoaded also walks tasks of earlier
     * runs, and onDestroy cancels them all.
     */
    public ArrayList<LikesAndCommentsTask> loadingTasks;

    /**
     * Per-user groupings from the commenter and liker runs. Each map is cleared when its run
     * starts and filled by SharedListHolder.groupComments or groupInteractions as results arrive;
     * the view-all screens receive these same map objects.
     */
    public ArrayMap<UserTag, ArrayList<FeedEntry>> commentersByPost;
    public ArrayMap<UserTag, ArrayList<MediaRef>> likersByPost;
    /**
     * Not created in onCreate: it stays null until a profile with media arrives and is rebuilt
     * from scratch on each such change.
     */
    public ArrayMap<UserTag, ArrayList<Media>> mostTaggedByUser;

    /**
     * Static, so the count is shared by every instance of this fragment and outlives any one of
     * them; onCreate and the profile observer reset it to 0.
     */
    public static int failureCount;

    /**
     * The framework recreates fragments through a public no-argument constructor, so all setup
     * lives in the lifecycle methods.
     */
    public FollowerFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". onCreate ");
        super.onCreate(savedInstanceState);

        // Activity scope lets this fragment read the profile that the host activity stores in the
        // same ViewModel.
        analyzerViewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
        // The host activity must be started with a "mode_analyzer" extra, and SELF selects the
        // logged-in-account behavior.
        analyzerMode = getActivity().getIntent().getExtras().getInt("mode_analyzer");
        // onDestroy iterates this list even when no run was started, so it must exist from
        // creation.
        loadingTasks = new ArrayList<>();

        commentersByPost = new ArrayMap<>();
        likersByPost = new ArrayMap<>();

        // Needed because the field is static: failures counted by an earlier instance would
        // otherwise keep the first-failure messages in onLikesFailed silent.
        failureCount = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the views inside are looked up later in onActivityCreated.
        return inflater.inflate(R.layout.fragment_follower_myself, container, false);
    }



    /**
     * Holds the share mode, 33 for likers and 66 for commenters, across the permission request,
     * since onRequestPermissionsResult receives only the request code.
     */
    public int pendingShareMode = 0;

    /**
     * resumed is set before refreshCounts so callbacks from here on may update views. Refreshing
     * on every resume makes a list emptied by onClick read "0" on return: three gained followers
     * show a green "+3", tapping the row clears the list, and coming back shows a grey "0".
     */
    @Override
    public void onResume() {
        forceDestroyed = false;
        resumed = true;
        super.onResume();

        refreshCounts();
    }

    // Starts the comparison tasks once the profile and the saved follower/following lists are loaded
    public final void startAnalysisTasks() {
        // Each of the three loaders calls this method, so the one that sets the last flag starts
        // the batch and earlier calls return doing nothing.
        if (userDataLoaded && followersLoaded && followingLoaded) {
            // Type 1 splits friends, fans and non-followback users,
            // types 20-50 compare the current lists with the saved ones

            ArrayList<AnalysisTask> pendingTasks = new ArrayList<>();

            AnalysisTask firstTimeTask = new AnalysisTask(getContext(), 1, pendingTasks);
            AnalysisTask followerGainTask = new AnalysisTask(getContext(), 20, pendingTasks);
            AnalysisTask followerLostTask = new AnalysisTask(getContext(), 30, pendingTasks);
            AnalysisTask followingNewTask = new AnalysisTask(getContext(), 40, pendingTasks);
            AnalysisTask unfollowingTask = new AnalysisTask(getContext(), 50, pendingTasks);

            pendingTasks.add(firstTimeTask);
            pendingTasks.add(followerGainTask);
            pendingTasks.add(followerLostTask);
            pendingTasks.add(followingNewTask);
            pendingTasks.add(unfollowingTask);

            // executeOnExecutor with THREAD_POOL_EXECUTOR runs the five tasks in parallel instead
            // of one after another on the default serial executor.
            firstTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            followerGainTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR );
            followerLostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            followingNewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            unfollowingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR );

        }
    }

    /**
     * Writes every count text from the profile and the derived lists and attaches or detaches
     * click listeners to match. It is called from onResume, after a batch and after each unread
     * list is merged.
     */
    public void refreshCounts(){
        Account user = analyzerViewModel.getProfile().getValue();

        // A missing list displays "0" rather than leaving the previous text in place.
        if(user.followers != null){
            followerCountText.setText(user.followers.size()+"");
        } else {
            followerCountText.setText("0");
        }

        if(user.following != null){
            followingCountText.setText(user.following.size()+"");
        } else {
            followingCountText.setText("0");
        }

        // The derived counts need both source lists and the type-1 results. If the lists exist but
        // the results are not computed yet, the early return also skips the gain and loss texts
        // below, which keep their previous values until a later call.
        if (user.followers != null && user.following != null){
            if(friendUsers == null || fanUsers == null || nonFollowbackUsers == null){
                return;
            }

            friendCountText.setText(friendUsers.size()+"");
            fanCountText.setText(fanUsers.size()+"");
            nonFollowbackCountText.setText(nonFollowbackUsers.size()+"");

            followerTotalLayout.setOnClickListener(this);
            followingTotalLayout.setOnClickListener(this);
            friendTotalLayout.setOnClickListener(this);
            fanTotalLayout.setOnClickListener(this);
            nonFollowbackLayout.setOnClickListener(this);
        } else {

            // Without both lists nothing can be derived, so the derived counts show 0 and their
            // rows stop responding, while each total row stays clickable if its own list exists.
            friendCountText.setText("0");
            fanCountText.setText("0");
            nonFollowbackCountText.setText("0");

            if(user.followers == null){
                followerTotalLayout.setOnClickListener(null);
            } else {
                followerTotalLayout.setOnClickListener(this);
            }

            if(user.following == null) {
                followingTotalLayout.setOnClickListener(null);
            } else {
                followingTotalLayout.setOnClickListener(this);
            }

            friendTotalLayout.setOnClickListener(null);
            fanTotalLayout.setOnClickListener(null);
            nonFollowbackLayout.setOnClickListener(null);
        }

        // Example: two gained followers show "+2" in green (0xFF00FF00); null or empty shows "0"
        // in the secondary text color. The lost and unfollow texts below use "-" and red instead.
        if(followerGainUsers != null &&  followerGainUsers.size() > 0){
            followerGainText.setTextColor(0xFF00FF00);
            String followerGainString = "+"+followerGainUsers.size();
            followerGainText.setText(followerGainString);
        } else {
            followerGainText.setTextColor(ContextCompat.getColor(getActivity(), R.color.textDarkSecondary));
            followerGainText.setText("0");
        }

        if(followerLostUsers != null && followerLostUsers.size() > 0){
            followerLostText.setTextColor(0xFFFF0000);
            String followerLostString = "-"+followerLostUsers.size();
            followerLostText.setText(followerLostString);
        } else {
            followerLostText.setTextColor(ContextCompat.getColor(getActivity(), R.color.textDarkSecondary));
            followerLostText.setText("0");
        }

        if(followingNewUsers != null && followingNewUsers.size() > 0){
            followingNewText.setTextColor(0xFF00FF00);
            String followingNewString = "+"+followingNewUsers.size();
            followingNewText.setText(followingNewString);
        } else {
            followingNewText.setTextColor(ContextCompat.getColor(getActivity(), R.color.textDarkSecondary));
            followingNewText.setText("0");
        }

        if(followingUnfollowUsers != null && followingUnfollowUsers.size() > 0){
            followingUnfollowText.setTextColor(0xFFFF0000);
            String followingUnfollowString = "-"+followingUnfollowUsers.size();
            followingUnfollowText.setText(followingUnfollowString);
        } else {
            followingUnfollowText.setTextColor(ContextCompat.getColor(getActivity(), R.color.textDarkSecondary));
            followingUnfollowText.setText("0");
        }
    }

    /**
     * Reads the stored list for one mode (20 gained followers, 21 lost followers, 22 new
     * following, 23 unfollowed), appends it to the matching field, refreshes the counts if
     * resumed, then writes the combined list back with UnreadWriteTask. The last AnalysisTask of a
     * SELF batch starts one for each of the four modes.
     */
    public class UnreadLoadTask extends AsyncTask<Void, Void, ArrayList<UserTag>>{
        public Context context;
        public int mode;
        public String userId;

        public UnreadLoadTask(Context ctx, int mode, String userId){
            this.context = ctx;
            this.mode = mode;
            this.userId = userId;
        }

        @Override
        public ArrayList<UserTag> doInBackground(Void... voids) {
            Log.e(TAG, "Loading unread file = "+mode);
            // A null file from followerFile means nothing is stored for this mode, and the task
            // then returns null.
            File file = SharedListHolder.followerFile(context, mode, userId, false);

            if(file != null){
                return SharedListHolder.readFollowers(file);
            }

            return null;
        }

        @Override
        public void onPostExecute(ArrayList<UserTag> result){
            // list names the field that will be saved back. Example: the comparison found 2 gained
            // followers and the file held 3 earlier ones, so followerGainUsers ends with 5
            // entries, the 3 stored ones after the new 2.
            ArrayList<UserTag> list = null;

            if(result != null){
                Log.e(TAG, "Done Loading unread file is not null = "+mode);

                if(mode == 20){
                    // The field is still null when the comparison skipped this list, as on a first
                    // run with no saved baseline.
                    if(followerGainUsers == null){
                        followerGainUsers = new ArrayList<>();
                    }

                    followerGainUsers.addAll(result);
                    list = followerGainUsers;

                } else if(mode == 21){
                    if(followerLostUsers == null){
                        followerLostUsers = new ArrayList<>();
                    }

                    followerLostUsers.addAll(result);
                    list = followerLostUsers;

                } else if(mode == 22){
                    if(followingNewUsers == null){
                        followingNewUsers = new ArrayList<>();
                    }

                    followingNewUsers.addAll(result);
                    list = followingNewUsers;

                } else if(mode == 23){
                    if(followingUnfollowUsers == null){
                        followingUnfollowUsers = new ArrayList<>();
                    }

                    followingUnfollowUsers.addAll(result);
                    list = followingUnfollowUsers;
                }

                // Only the counts depend on resumed; the list itself is extended either way.
                if(resumed){
                    refreshCounts();
                }
            } else {
                Log.e("UNREAD", "Done Loading unread file is null = "+mode);

                // Nothing stored: the fresh comparison result, if non-empty, is still written so
                // it becomes the stored list.
                if(mode == 20){
                    list = followerGainUsers;
                } else if(mode == 21){
                    list = followerLostUsers;
                } else if(mode == 22){
                    list = followingNewUsers;
                } else if(mode == 23){
                    list = followingUnfollowUsers;
                }

            }

            // Only a non-empty list is written, so an empty result leaves the stored file as it
            // was. The user id is read from the profile at this moment, not from this task's
            // userId field.
            if(list != null && list.size() > 0){
                Log.e("UNREAD", "Saving unread file = "+mode);

                new UnreadWriteTask(context, mode, analyzerViewModel.getProfile().getValue().userId, list).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }

    }



    /**
     * Writes one mode's list to its file off the main thread; with no onPostExecute, nothing
     * observes when the write completes.
     */
    public class UnreadWriteTask extends AsyncTask<Void, Void, Void>{
        public Context context;
        public int mode;
        public String userId;
        public ArrayList<UserTag> users;

        public UnreadWriteTask(Context ctx, int mode, String userId, ArrayList<UserTag> users){
            this.context = ctx;
            this.mode = mode;
            this.userId = userId;
            this.users = users;

            Log.e("TEMP_DATA", "Writing unread data = "+mode);
        }

        @Override
        public Void doInBackground(Void... voids){

            File file = SharedListHolder.followerFile(context, mode, userId, true);
            SharedListHolder.saveFollowers(file, users, false);
            return null;
        }

    }

    /**
     * Loads one saved list, type 1 into followersList and type 2 into followingList, and sets the
     * matching flag even when the read returns null, so a missing file does not block the batch;
     * the comparisons that need that list are then skipped.
     */
    public class FileLoadTask extends AsyncTask<Void, Void, ArrayList<UserTag>>{
        public Context context;
        public String userId;
        public int type;

        public FileLoadTask(Context ctx, String userId, int type){
            this.context = ctx;
            this.userId = userId;
            this.type = type;
        }

        @Override
        public ArrayList<UserTag> doInBackground(Void... voids){
            File t = SharedListHolder.followerFile(context, type, userId, false);

            if(t == null){
                return null;
            } else {
                return SharedListHolder.readFollowers(t);
            }
        }

        @Override
        public void onPostExecute(ArrayList<UserTag> followers){
            if(type == 1){
                followersList = followers;
                followersLoaded = true;
            } else if(type == 2){
                followingList = followers;
                followingLoaded = true;
            }

            // Called after every load so that whichever of the three inputs arrives last starts
            // the batch.
            startAnalysisTasks();
        }

    }

    /**
     * Computes one derived list per type in the background: 1 for the friend, fan and
     * non-followback split, 20 and 30 for gained and lost followers, 40 and 50 for new and
     * unfollowed accounts. All comparisons use ArrayList retainAll and removeAll, so matching
     * depends on UserTag.equals.
     */
    public class AnalysisTask extends AsyncTask<Void, Void, Void>{
        public Context context;
        public int type;

        public ArrayList<AnalysisTask> tasks;
        /**
         * Set in onPostExecute and read by the other tasks of the same batch.
         */
        public boolean finished;

        public AnalysisTask(Context ctx, int type, ArrayList<AnalysisTask> tasks){
            this.context = ctx;
            this.type = type;
            this.tasks = tasks;
            finished = false;
        }

        @Override
        public Void doInBackground(Void... v){
            Account data = analyzerViewModel.getProfile().getValue();

            // Example: followers {A, B, C} and following {B, C, D} give friends {B, C}, fans {A}
            // and non-followback {D}. Each result starts as a copy, so the profile's own lists are
            // left unchanged.
            if(type == 1){
                if(data.followers != null && data.following != null){
                    ArrayList<UserTag> friends = new ArrayList<>(data.followers);
                    friends.retainAll(data.following);

                    ArrayList<UserTag> fans = new ArrayList<>(data.followers);
                    fans.removeAll(data.following);

                    ArrayList<UserTag> nonFollowback = new ArrayList<>(data.following);
                    nonFollowback.removeAll(data.followers);

                    friendUsers = friends;
                    fanUsers = fans;
                    nonFollowbackUsers = nonFollowback;
                }
            }

            // Current minus saved. Example: saved followers {A, B} and current {B, C} give gained
            // {C}, and type 30 below, saved minus current, gives lost {A}. When the saved list is
            // null the field keeps its previous value, null on a first run.
            if(type == 20){
                if(data.followers != null && followersList != null){
                    followerGainUsers = new ArrayList<>(data.followers);
                    followerGainUsers.removeAll(followersList);
                }
            }

            if(type == 30){
                if(data.followers != null && followersList != null){
                    followerLostUsers = new ArrayList<>(followersList);
                    followerLostUsers.removeAll(data.followers);
                }
            }

            // Types 40 and 50 repeat the same two differences on the following lists.
            if(type == 40){
                if(data.following != null && followingList != null){
                    followingNewUsers = new ArrayList<>(data.following);
                    followingNewUsers.removeAll(followingList);
                }
            }

            if(type == 50){
                if(data.following != null && followingList != null){
                    followingUnfollowUsers = new ArrayList<>(followingList);
                    followingUnfollowUsers.removeAll(data.following);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void v){
            finished = true;

            boolean allFinished = true;

            for(AnalysisTask task : tasks){
                if(!task.finished) {
                    allFinished = false;
                    break;
                }
            }

            if(allFinished) {
                // If the fragment is paused when the last task finishes, the batch ends here:
                // counts are not refreshed, the lists are not saved and the unread files are not
                // loaded for this batch.
                if(!resumed){
                    return;
                }

                // Also stops when the fragment is detached, since the saving below needs a
                // Context.
                if(getContext() == null){
                    return;
                }

                refreshCounts();

                // The results replace the progress card only once the whole batch is in.
                allFollowersLayout.setVisibility(View.VISIBLE);
                progressCard.setVisibility(View.GONE);

                Account user = analyzerViewModel.getProfile().getValue();

                // In SELF mode the current lists become the new saved baseline: they are written
                // as types 1 and 2 on the shared TaskExecutor and assigned to followersList and
                // followingList, so the next batch compares against them without rereading the
                // files.
                if (analyzerMode == Activity_Detail.SELF) {
                    ThreadPoolExecutor tp = TaskExecutor.getInstance().executor;

                    if (user.followers != null) {
                        File file = SharedListHolder.followerFile(getContext(),
                                1, user.userId, true);
                        UserTagsSaveTask followerSaveTask = new UserTagsSaveTask(file, user.followers, false);
                        followerSaveTask.executeOnExecutor(tp);
                        followersList = user.followers;
                    }

                    if (user.following != null) {
                        File file = SharedListHolder.followerFile(getContext(), 2,
                                user.userId, true);
                        UserTagsSaveTask followingSaveTask = new UserTagsSaveTask(file, user.following, false);
                        followingSaveTask.executeOnExecutor(tp);
                        followingList = user.following;
                    }

                    // The unread lists load only after the comparison results are in their fields,
                    // because UnreadLoadTask appends to those fields.
                    new UnreadLoadTask(context, 20, user.userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new UnreadLoadTask(context, 21, user.userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new UnreadLoadTask(context, 22, user.userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new UnreadLoadTask(context, 23, user.userId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // cancel(true) asks each task to stop and allows its running thread to be interrupted.
        for(LikesAndCommentsTask task : loadingTasks){
            task.cancel(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        followerCountText = (TextView) getView().findViewById(R.id.tv_follower_total);
        followingCountText = (TextView) getView().findViewById(R.id.tv_following_total);
        friendCountText = (TextView) getView().findViewById(R.id.tv_friend_total);
        fanCountText = (TextView) getView().findViewById(R.id.tv_fans_total);
        nonFollowbackCountText = (TextView) getView().findViewById(R.id.tv_non_followback_total);
        allFollowersLayout = (LinearLayout) getView().findViewById(R.id.layout_all_follower);

        followerTotalLayout = (LinearLayout) getView().findViewById(R.id.layout_follower_total);
        followingTotalLayout = (LinearLayout) getView().findViewById(R.id.layout_following_total);
        friendTotalLayout = (LinearLayout) getView().findViewById(R.id.layout_friend_total);
        fanTotalLayout = (LinearLayout) getView().findViewById(R.id.layout_fans_total);
        nonFollowbackLayout = (LinearLayout) getView().findViewById(R.id.layout_non_followback_total);
        currentRequestLayout = (LinearLayout) getView().findViewById(R.id.layout_current_follow_request);
        blockedLayout = (LinearLayout) getView().findViewById(R.id.layout_accounts_blocked);

        topLikersButton = (Button) getView().findViewById(R.id.bt_top_likers);
        topCommentersButton = (Button) getView().findViewById(R.id.bt_top_commenters);

        topLikersViewAllText = (TextView) getView().findViewById(R.id.tv_top_likers_view_all);
        topLikerNonLikerText = (TextView) getView().findViewById(R.id.tv_top_likers_non_liker);
        topCommentersViewAllText = (TextView) getView().findViewById(R.id.tv_top_commenters_view_all);
        topCommenterNonCommenterText = (TextView) getView().findViewById(R.id.tv_top_commenter_non_comment);
        mostTaggedViewAllText = (TextView) getView().findViewById(R.id.tv_most_tagged_view_all);

        shareLikerButton = (Button) getView().findViewById(R.id.bt_share_liker);
        shareCommenterButton = (Button) getView().findViewById(R.id.bt_share_commenter);

        topLikersCustomButton = (TextView) getView().findViewById(R.id.tv_top_likers_custom);
        topCommentersCustomButton = (TextView) getView().findViewById(R.id.tv_top_commenter_custom);


        TextView topLikersHeader = (TextView) getView().findViewById(R.id.tv_top_likers);

        // Requires the host to be an Activity_Detail; any other host fails this cast.
        coordinatorLayout = ((Activity_Detail) getActivity()).coordinatorLayout;

        progressCard = (CardView) getView().findViewById(R.id.layout_progress_bar_all);

        followerGainText = (TextView) getView().findViewById(R.id.tv_follower_gain);
        followerLostText = (TextView) getView().findViewById(R.id.tv_follower_lost);

        followingNewText = (TextView) getView().findViewById(R.id.tv_following_new);
        followingUnfollowText = (TextView) getView().findViewById(R.id.tv_following_unfollow);

        followerGainLayout = (LinearLayout) getView().findViewById(R.id.layout_follower_gain);
        followerLostLayout = (LinearLayout) getView().findViewById(R.id.layout_follower_lost);

        followingNewLayout = (LinearLayout) getView().findViewById(R.id.layout_following_new);
        followingUnfollowLayout = (LinearLayout) getView().findViewById(R.id.layout_following_unfollow);


        followerTotalLayout.setOnClickListener(this);
        followingTotalLayout.setOnClickListener(this);
        friendTotalLayout.setOnClickListener(this);
        fanTotalLayout.setOnClickListener(this);
        nonFollowbackLayout.setOnClickListener(this);
        currentRequestLayout.setOnClickListener(this);
        blockedLayout.setOnClickListener(this);

        topLikersButton.setOnClickListener(this);
        topCommentersButton.setOnClickListener(this);
        shareLikerButton.setOnClickListener(this);
        shareCommenterButton.setOnClickListener(this);

        followerGainLayout.setOnClickListener(this);
        followerLostLayout.setOnClickListener(this);

        followingNewLayout.setOnClickListener(this);
        followingUnfollowLayout.setOnClickListener(this);

        topLikersViewAllText.setOnClickListener(this);
        topLikerNonLikerText.setOnClickListener(this);
        topCommentersViewAllText.setOnClickListener(this);
        topCommenterNonCommenterText.setOnClickListener(this);
        mostTaggedViewAllText.setOnClickListener(this);

        topLikersCustomButton.setOnClickListener(this);
        topCommentersCustomButton.setOnClickListener(this);

        listAdapter = new FollowerRowBuilder(getActivity());

        // Hidden here in every mode; in the shown code only the last AnalysisTask of a SELF batch
        // shows it again.
        allFollowersLayout.setVisibility(View.GONE);

        // In SELF mode the progress card stays visible until the analysis batch finishes. In any
        // other mode it is hidden.
        if(analyzerMode == Activity_Detail.SELF){
            progressCard.setVisibility(View.VISIBLE);
        } else {
            progressCard.setVisibility(View.GONE);
        }

        // The cached account is preferred and the login file is read only when none is cached. The
        // two loads may finish in either order because startAnalysisTasks needs both flags.
        if(analyzerMode == Activity_Detail.SELF){
            userData = SharedListHolder.currentAccount;

            if(userData == null){
                userData = SharedListHolder.readAccount(
                        SharedListHolder.loginUserFile(getContext(), false));
            }

            new FileLoadTask(getContext(), userData.userId, 2)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new FileLoadTask(getContext(), userData.userId, 1)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Observe the profile data
        analyzerViewModel.getProfile().observe(getViewLifecycleOwner(), new Observer<Account>() {
            @Override
            public void onChanged(Account user) {
                // A profile with none of the three lists is ignored and does not set
                // userDataLoaded.
                if (user.followers == null && user.following == null && user.media == null){
                    return;
                }

                // Set before the activity check, so a profile arriving while the activity is being
                // destroyed still counts toward startAnalysisTasks.
                userDataLoaded = true;
                if (getActivity() == null || getActivity().isDestroyed()){
                    return;
                }

                // 1. Reset the top liker and top commenter UI
                LinearLayout topLikersContainer = getView().findViewById(R.id.layout_top_likers);
                LinearLayout topCommentersContainer = getView().findViewById(R.id.layout_top_commenters);
                // Clearing the containers also removes a progress wheel left by a run in progress,
                // since runs add their wheel to these same containers.
                topLikersContainer.removeAllViews();
                topCommentersContainer.removeAllViews();
                topCommentersButton.setVisibility(View.VISIBLE);
                topLikersButton.setVisibility(View.VISIBLE);

                shareLikerButton.setVisibility(View.GONE);
                shareCommenterButton.setVisibility(View.GONE);
                topLikersViewAllText.setVisibility(View.GONE);
                topLikerNonLikerText.setVisibility(View.GONE);
                topCommentersViewAllText.setVisibility(View.GONE);
                topCommenterNonCommenterText.setVisibility(View.GONE);
                mostTaggedViewAllText.setVisibility(View.GONE);

                // The previous profile's rankings are dropped, so view-all and share actions
                // cannot show them for the new profile.
                topLikerUsers = null;
                topLikerNonLikerUsers = null;
                topCommenterUsers = null;
                topCommenterNonCommenterUsers = null;

                topLikersViewAllText.setText(R.string.view_all);
                topCommentersViewAllText.setText(R.string.view_all);
                // A new profile starts with a zero failure count, so the first failure of its next
                // run shows a message again.
                failureCount = 0;

                // 2. Start analysis logic that uses the profile data
                if (analyzerMode == Activity_Detail.SELF) {
                    startAnalysisTasks();
                }

                TableLayout mostTaggedTable = (TableLayout) getView().findViewById(R.id.table_layout);
                TextView mostTaggedText = (TextView) getView().findViewById(R.id.tv_most_tagged_user);

                mostTaggedTable.removeAllViews();

                // groupMedia fills mostTaggedByUser from each post's userTags, and
                // sortFollowersByMedia turns the map into the ranked list.
                if (analyzerViewModel.getProfile().getValue().media != null) {
                    mostTaggedByUser = new ArrayMap<>();

                    for (Media m : analyzerViewModel.getProfile().getValue().media) {
                        SharedListHolder.groupMedia(mostTaggedByUser, m.userTags, m);
                    }

                    mostTaggedUsers = SharedListHolder.sortFollowersByMedia(mostTaggedByUser);
                    ArrayList<UserTag> displayTag;

                    // Example: nine tagged users show the first six with the view-all link
                    // visible; four show all four with it hidden. subList is copied so displayTag
                    // does not depend on mostTaggedUsers.
                    if (mostTaggedUsers.size() > 6) {
                        displayTag = new ArrayList<>(mostTaggedUsers.subList(0, 6));
                        mostTaggedViewAllText.setVisibility(View.VISIBLE);
                    } else {
                        displayTag = new ArrayList<>(mostTaggedUsers);
                        mostTaggedViewAllText.setVisibility(View.GONE);
                    }

                    // When nobody is tagged, the table stays empty and mostTaggedText keeps
                    // whatever visibility it had.
                    if (mostTaggedUsers.size() != 0) {
                        mostTaggedText.setVisibility(View.VISIBLE);

                        // The listener gets the same map and profile the grid shows; mode 88 is
                        // passed as is.
                        FollowerClickListener listener = new FollowerClickListener(FollowerFragment.this);
                        listener.followerMap = mostTaggedByUser;
                        listener.userData = analyzerViewModel.getProfile().getValue();
                        listener.mode = 88;

                        FollowerGridTask followerGridTask = new FollowerGridTask(listener, mostTaggedTable, displayTag);
                        // Posting queues the grid task on the table's message queue, so it runs
                        // after this callback returns.
                        mostTaggedTable.post(followerGridTask);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view){
        // The shared intent is built before the branch, and it reads the profile's userId for
        // every click. Some branches use their own intent and ignore this one.
        Intent intent = new Intent(getContext(), Activity_List_Follower.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the list activity forward
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("user_id", analyzerViewModel.getProfile().getValue().userId);
        intent.putExtra("user_data", analyzerViewModel.getProfile().getValue());
        intent.putExtra("mode_analyzer", analyzerMode);

        if(view == followerTotalLayout){
            // The list goes to the next screen through a static field on SharedListHolder, not as
            // an intent extra. The receiving activity reads whatever value is there when it
            // starts, so the assignment must come before startActivity.
            SharedListHolder.pendingFollowers = analyzerViewModel.getProfile().getValue().followers;

            intent.putExtra("title", getString(R.string.follower));
            intent.putExtra("mode_view", 4);
            intent.putExtra("activity_file_type", 31);

            intent.putExtra("show_counter", false);
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". Click Follower Total ");
            startActivity(intent);
        } else if(view == followerGainLayout){
            intent.putExtra("title", getString(R.string.follower_gain));
            intent.putExtra("mode_view", 3);
            intent.putExtra("file_type", 5);
            intent.putExtra("show_delete", true);
            intent.putExtra("show_counter", false);

            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". Click Follower Gain ");
            if(followerGainUsers != null){
                followerGainUsers.clear();
            }
            startActivity(intent);
        } else if(view == followerLostLayout){
            intent.putExtra("title", getString(R.string.follower_lost));
            intent.putExtra("mode_view", 3);
            intent.putExtra("file_type", 6);
            intent.putExtra("show_delete", true);
            intent.putExtra("show_counter", false);

            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". Click Follower Lost ");
            if(followerLostUsers != null){
                followerLostUsers.clear();
            }
            startActivity(intent);
        } else if(view == followingTotalLayout){
            SharedListHolder.pendingFollowers = analyzerViewModel.getProfile().getValue().following;

            intent.putExtra("title", getString(R.string.following));
            intent.putExtra("mode_view", 4);
            intent.putExtra("activity_file_type", 34);
            intent.putExtra("show_counter", false);

            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". Click Following Total ");
            startActivity(intent);
        } else if(view == followingNewLayout){
            intent.putExtra("title", getString(R.string.following_new));
            intent.putExtra("mode_view", 3);
            intent.putExtra("file_type", 7);
            intent.putExtra("show_delete", true);
            intent.putExtra("show_counter", false);

            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". Click Following New ");
            if(followingNewUsers != null){
                followingNewUsers.clear();
            }
            startActivity(intent);
        } else if(view == followingUnfollowLayout){
            intent.putExtra("title", getString(R.string.unfollow_list));
            intent.putExtra("mode_view", 3);
            intent.putExtra("file_type", 8);
            intent.putExtra("show_delete", true);
            intent.putExtra("show_counter", false);

            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". Click Following Unfollow ");
            if(followingUnfollowUsers != null){
                followingUnfollowUsers.clear();
            }
            startActivity(intent);
        } else if(view == friendTotalLayout){
            SharedListHolder.pendingFollowers = friendUsers;

            intent.putExtra("title", getString(R.string.friend));
            intent.putExtra("mode_view", 4);
            intent.putExtra("show_info", true);
            intent.putExtra("activity_file_type", 37);
            intent.putExtra("show_counter", false);

            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". Click Friend Total ");
            startActivity(intent);
        } else if(view == fanTotalLayout){
            SharedListHolder.pendingFollowers = fanUsers;

            intent.putExtra("title", getString(R.string.fans));
            intent.putExtra("mode_view", 4);
            intent.putExtra("show_info", true);
            intent.putExtra("activity_file_type", 38);
            intent.putExtra("show_counter", false);

            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". Click Fans Total ");
            startActivity(intent);
        } else if(view == nonFollowbackLayout){
            SharedListHolder.pendingFollowers = nonFollowbackUsers;

            intent.putExtra("title", getString(R.string.not_follow_back));
            intent.putExtra("mode_view", 4);
            intent.putExtra("show_info", true);
            intent.putExtra("activity_file_type", 39);
            intent.putExtra("show_counter", false);

            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". Click Non-Followback Total ");
            startActivity(intent);
        } else if(view == currentRequestLayout){
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " +  TAG + ". Click Current Follow Request Sent. "
                    + MyApplication.isDetailLikerAndCommenter(getContext()));

            if(MyApplication.isDetailLikerAndCommenter(getContext())) {
                Intent requestIntent = new Intent(getContext(), Activity_List_Simple.class);
                requestIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                requestIntent.putExtra("title", getString(R.string.follow_requests_sent));
                requestIntent.putExtra("mode_request", 33);

                startActivity(requestIntent);
            } else {
                showPurchasePrompt();
            }
        } else if(view == blockedLayout){
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + TAG + ". Click Accounts Blocked. "
                    + MyApplication.isDetailLikerAndCommenter(getContext()));

            if(MyApplication.isDetailLikerAndCommenter(getContext())) {
                Intent blockedIntent = new Intent(getContext(), Activity_List_Simple.class);
                blockedIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                blockedIntent.putExtra("title", getString(R.string.accounts_you_blocked));
                blockedIntent.putExtra("mode_request", 44);

                startActivity(blockedIntent);
            } else {
                showPurchasePrompt();
            }
        } else if(view == topLikersButton){
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + TAG + ". Click on Analyze Top Liker ");
            // media is null until posts are loaded; an empty post list is checked later, in
            // startTopLikerAnalysis.
            if(analyzerViewModel.getProfile().getValue().media == null){
                showSnackbar(getString(R.string.need_to_load_posts));
                return;
            }

            // Any single post above 1000 likes stops the run before it starts. Example: like
            // counts "120" and "1500" open the dialog, while "120" and "900" go straight to
            // startTopLikerAnalysis. likeCount is a string parsed for each post.
            boolean isTooMany = false;

            for(Media m: analyzerViewModel.getProfile().getValue().media){
                if(Integer.parseInt(m.likeCount) > 1000){
                    isTooMany = true;
                    break;
                }
            }

            if(isTooMany){
                AlertDialog.Builder tooMany = new AlertDialog.Builder(getContext());

                tooMany.setTitle(R.string.too_many_likes);
                tooMany.setMessage(R.string.too_many_likes_text);
                // Both dialog buttons get listeners built with this fragment; this branch itself
                // returns without starting a run.
                tooMany.setPositiveButton(R.string.yes, new DialogDismissClickListener(this));
                tooMany.setNegativeButton(R.string.read_more, new OpenWebViewClickListener(this));
                tooMany.show();

                return;
            }

            startTopLikerAnalysis();
        } else if(view == topCommentersButton){
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + TAG + ". Click on Analyze Top Commenter ");
            if(analyzerViewModel.getProfile().getValue().media == null){
                showSnackbar(getString(R.string.need_to_load_posts));

                return;
            } else if(analyzerViewModel.getProfile().getValue().averageComments > 600L){
                showSnackbar(getString(R.string.feature_unavailable_too_many_comments));

                return;
            }

            if(analyzerViewModel.getProfile().getValue().media.size() == 0){
                showSnackbar(getString(R.string.the_user_dont_have_post));
                return;
            }

            LinearLayout topComments = (LinearLayout) getView().findViewById(R.id.layout_top_commenters);
            topCommentersButton.setVisibility(View.GONE);

            progressWheel = new CustomProgressWheel(getContext());
            LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(
                    CustomProgressWheel.defaultSize(), CustomProgressWheel.defaultSize());

            progressWheel.setLayoutParams(wheelParams);
            topComments.addView(progressWheel);
            progressWheel.setCircleRadius(wheelParams.width);

            // Clearing keeps groupings from an earlier commenter run out of the new ranking.
            commentersByPost.clear();

            startPerPostLoading(66);

            // The liker button stays disabled while this run is active; onLikesLoaded enables it
            // again.
            topLikersButton.setEnabled(false);
        } else if(view == shareLikerButton){
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + TAG + ". Click Share Liker ");

            // From Android 10 (API level Q) the dialog opens directly; older versions go through
            // the storage permission check first.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                showShareDialog(33, false);
            } else {
                checkStoragePermissionAndShare(33);
            }
        } else if(view == shareCommenterButton){
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") " + TAG + ". Click Share Commenter ");

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                showShareDialog(66, false);
            } else {
                checkStoragePermissionAndShare(66);
            }
        } else if(view == topLikersViewAllText){
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG
                    +". Click Top Liker View All. "+MyApplication.isDetailLikerAndCommenter(getContext()));

            if(MyApplication.isDetailLikerAndCommenter(getContext())){
                // In SELF mode the tab screen gets its own intent and its list through
                // pendingFollowing; other profiles reuse the shared intent, whose user_id and
                // user_data are already filled, with the list in pendingFollowers.
                if(analyzerMode == Activity_Detail.SELF){
                    Intent tabIntent = new Intent(getContext(), Activity_List_Follower_Tab.class);

                    // Tab screens read pendingFollowing and the per-post map from
                    // SharedListHolder. The per-post map is the same object this fragment keeps
                    // filling, not a copy.
                    SharedListHolder.pendingFollowing = topLikerUsers;
                    SharedListHolder.interactionsByFollower = likersByPost;

                    tabIntent.putExtra("show_counter", true);
                    tabIntent.putExtra("title", getString(R.string.top_likers));
                    tabIntent.putExtra("user_data", analyzerViewModel.getProfile().getValue());
                    tabIntent.putExtra("mode_request", 33);
                    tabIntent.putExtra("mode_analyzer", analyzerMode);

                    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") " +TAG+". Click Top Lker Total ");
                    startActivity(tabIntent);
                } else {

                    SharedListHolder.pendingFollowers = topLikerUsers;
                    SharedListHolder.interactionsByFollower = likersByPost;

                    intent.putExtra("title", getString(R.string.top_likers));
                    intent.putExtra("show_counter", true);
                    intent.putExtra("mode_view", 4);
                    intent.putExtra("mode_request", 33);
                    intent.putExtra("activity_file_type", 41);

                    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") " + TAG + ". Click Friend Total ");
                    startActivity(intent);
                }
            } else {
                showPurchasePrompt();
            }
        } else if(view == topLikerNonLikerText){
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". Click on Analyze Top Liker Non-Liker. "
                    + MyApplication.isDetailLikerAndCommenter(getContext()));

            if(MyApplication.isDetailLikerAndCommenter(getContext())) {
                if(analyzerMode == Activity_Detail.SELF){
                    Intent tabIntent = new Intent(getContext(), Activity_List_Follower_Tab.class);

                    SharedListHolder.pendingFollowing = topLikerNonLikerUsers;
                    SharedListHolder.interactionsByFollower = likersByPost;

                    tabIntent.putExtra("show_counter", false);
                    tabIntent.putExtra("title", getString(R.string.non_liker));
                    tabIntent.putExtra("user_data", analyzerViewModel.getProfile().getValue());
                    tabIntent.putExtra("mode_request", 33);
                    tabIntent.putExtra("mode_analyzer", analyzerMode);

                    startActivity(tabIntent);
                } else {

                    // For another profile this list holds the likers the logged-in account
                    // follows, as built in onLikesLoaded, which is why the title uses the
                    // following string.
                    SharedListHolder.pendingFollowers = topLikerNonLikerUsers;
                    SharedListHolder.interactionsByFollower = likersByPost;

                    intent.putExtra("mode_view", 4);
                    intent.putExtra("mode_request", 33);
                    intent.putExtra("title", getString(R.string.following));
                    intent.putExtra("activity_file_type", 42);

                    intent.putExtra("show_counter", true);
                    startActivity(intent);
                }
            } else {
                showPurchasePrompt();
            }
        } else if(view == topCommentersViewAllText){
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG
                    +". Click Top Commenter View All. "+MyApplication.isDetailLikerAndCommenter(getContext()));

            if(MyApplication.isDetailLikerAndCommenter(getContext())) {
                if(analyzerMode == Activity_Detail.SELF){
                    Intent tabIntent = new Intent(getContext(), Activity_List_Follower_Tab.class);

                    SharedListHolder.pendingFollowing = topCommenterUsers;
                    SharedListHolder.commentsByFollower = commentersByPost;

                    tabIntent.putExtra("show_counter", true);
                    tabIntent.putExtra("title", getString(R.string.top_commenters));
                    tabIntent.putExtra("user_data", analyzerViewModel.getProfile().getValue());
                    tabIntent.putExtra("mode_request", 66);
                    tabIntent.putExtra("mode_analyzer", analyzerMode);

                    startActivity(tabIntent);
                } else {
                    SharedListHolder.pendingFollowers = topCommenterUsers;
                    SharedListHolder.commentsByFollower = commentersByPost;

                    intent.putExtra("mode_request", 66);
                    intent.putExtra("title", getString(R.string.top_commenters));
                    intent.putExtra("mode_view", 4);
                    intent.putExtra("activity_file_type", 43);
                    intent.putExtra("show_counter", true);

                    startActivity(intent);
                }

            } else {
                showPurchasePrompt();
            }
        } else if(view == topCommenterNonCommenterText){
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG
                    +". Click Top Commenter Non-Commenter. "+MyApplication.isDetailLikerAndCommenter(getContext()));

            if(MyApplication.isDetailLikerAndCommenter(getContext())) {
                if(analyzerMode == Activity_Detail.SELF) {
                    Intent tabIntent = new Intent(getContext(), Activity_List_Follower_Tab.class);

                    SharedListHolder.pendingFollowing = topCommenterNonCommenterUsers;
                    SharedListHolder.commentsByFollower = commentersByPost;

                    tabIntent.putExtra("show_counter", false);
                    tabIntent.putExtra("title", getString(R.string.non_commenter));
                    tabIntent.putExtra("user_data", analyzerViewModel.getProfile().getValue());
                    tabIntent.putExtra("mode_request", 66);
                    tabIntent.putExtra("mode_analyzer", analyzerMode);

                    startActivity(tabIntent);
                } else {
                    SharedListHolder.pendingFollowers = topCommenterNonCommenterUsers;
                    SharedListHolder.commentsByFollower = commentersByPost;

                    intent.putExtra("mode_view", 4);
                    intent.putExtra("mode_request", 66);
                    intent.putExtra("title", getString(R.string.following));
                    intent.putExtra("activity_file_type", 44);

                    intent.putExtra("show_counter", true);
                    startActivity(intent);
                }
            } else {
                showPurchasePrompt();
            }
        } else if(view == mostTaggedViewAllText){
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG
                    +". Click Most Tagged View All. "+MyApplication.isDetailLikerAndCommenter(getContext()));

            // Not gated by purchase; both fields come from the profile observer.
            SharedListHolder.pendingFollowers = mostTaggedUsers;
            SharedListHolder.mediaByFollower = mostTaggedByUser;

            Intent mostTaggedIntent = new Intent(getContext(), Activity_List_MostTaggedFollower.class);
            mostTaggedIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            mostTaggedIntent.putExtra("title", getString(R.string.most_tagged));
            mostTaggedIntent.putExtra("user_data", analyzerViewModel.getProfile().getValue());

            startActivity(mostTaggedIntent);
        } else if(view == topLikersCustomButton){

            if(MyApplication.isDetailLikerAndCommenter(getContext())) {
                if(analyzerViewModel.getProfile().getValue().media == null){
                    showSnackbar(getString(R.string.need_to_load_posts));
                    return;
                }

                Intent customizeIntent = new Intent(getContext(), Activity_CustomizeList.class);

                customizeIntent.putExtra("mode_request", 33);
                customizeIntent.putExtra("mode_analyzer", analyzerMode);
                customizeIntent.putExtra("user_data", analyzerViewModel.getProfile().getValue());
                // pendingMedia receives the profile's own list object, set just before
                // startActivity like the other hand-offs.
                SharedListHolder.pendingMedia = analyzerViewModel.getProfile().getValue().media;

                customizeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(customizeIntent);

            } else {
                showPurchasePrompt();
            }
        } else if(view == topCommentersCustomButton){

            if(MyApplication.isDetailLikerAndCommenter(getContext())){
                if(analyzerViewModel.getProfile().getValue().media == null){
                    showSnackbar(getString(R.string.need_to_load_posts));
                    return;
                }

                Intent customizeIntent = new Intent(getContext(), Activity_CustomizeList.class);

                customizeIntent.putExtra("mode_request", 66);
                customizeIntent.putExtra("mode_analyzer", analyzerMode);
                customizeIntent.putExtra("user_data", analyzerViewModel.getProfile().getValue());
                SharedListHolder.pendingMedia = analyzerViewModel.getProfile().getValue().media;

                customizeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(customizeIntent);
            } else {
                showPurchasePrompt();
            }

        }
    }


    @Override
    public void onDestroyView(){
        Log.e("CHECK_HEREE", "FRAGMENT_FOLLOWER-onDestroyView");
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". onDestroyView ");
        super.onDestroyView();

        if(forceDestroyed){
            Log.e("CHECK_HEREE", "FRAGMENT_FOLLOWER-Destroy Forcefully");
        } else {
            Log.e("CHECK_HEREE", "FRAGMENT_FOLLOWER-Destroy NORMALLY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        forceDestroyed = true;
    }



    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 666: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PERMISSION", "GRANTED");
                    // true selects the add-and-commit path in showShareDialog instead of show with
                    // a back-stack entry.
                    showShareDialog(pendingShareMode, true);

                } else {
                    Log.e("PERMISSION", "DENIED");
                }
            }
        }
    }

    /**
     * When WRITE_EXTERNAL_STORAGE is granted the dialog opens at once. When denied, the mode is
     * saved and the permission requested with code 666 whether or not a rationale would be shown,
     * and onRequestPermissionsResult continues from there.
     */
    public void checkStoragePermissionAndShare(int shareMode){
        storagePermissionState = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (storagePermissionState == PackageManager.PERMISSION_DENIED) {
            Log.e("PERMISSION", "PERMISSION DENIED");

            if(ActivityCompat.
                    shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.e("PERMISSION", "ALREADY DENIED BEFORE");

                //Request Permission
                pendingShareMode = shareMode;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 666);
            } else {
                Log.e("PERMISSION", "NOT YET DENIED");

                pendingShareMode = shareMode;
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 666);
            }
        } else {
            Log.e("PERMISSION", "PERMISSION GRANTED");

            //permission Granted
            showShareDialog(shareMode, false);
        }
    }

    /**
     * Builds the share dialog's arguments: a copy of the ranking with the displayed profile
     * inserted first, the share mode and whether this is SELF mode; it also logs a ShareImage
     * analytics event. Example: five top likers give a six-entry list with the profile at index 0.
     * Any mode other than 33 uses the commenter ranking.
     */
    public final void showShareDialog(int shareMode, boolean isFromActivity){
        ShareImageDialog shareImageDialog = new ShareImageDialog();
        shareImageDialog.host = this;

        // The profile entry carries only the username and profile picture URL.
        UserTag userTag = new UserTag();
        userTag.username = analyzerViewModel.getProfile().getValue().username;
        userTag.profilePicUrl = analyzerViewModel.getProfile().getValue().profilePicUrl;

        Bundle bundle = new Bundle();
        ArrayList<UserTag> userTags;

        if(shareMode == 33){
            // Copying keeps the profile entry inserted below out of topLikerUsers itself.
            userTags = new ArrayList<>(topLikerUsers);

            if(analyzerMode == Activity_Detail.SELF) {
                Bundle eventLog = new Bundle();
                eventLog.putString("TopLiker", "Self");
                MyApplication.getAnalytics().logEvent("ShareImage", eventLog);
            } else {
                Bundle eventLog = new Bundle();
                eventLog.putString("TopLiker", "Other");
                MyApplication.getAnalytics().logEvent("ShareImage", eventLog);
            }
        } else{
            userTags = new ArrayList<>(topCommenterUsers);

            if(analyzerMode == Activity_Detail.SELF) {
                Bundle eventLog = new Bundle();
                eventLog.putString("TopCommenter", "Self");
                MyApplication.getAnalytics().logEvent("ShareImage", eventLog);
            } else {
                Bundle eventLog = new Bundle();
                eventLog.putString("TopCommenter", "Other");
                MyApplication.getAnalytics().logEvent("ShareImage", eventLog);
            }
        }

        userTags.add(0, userTag);

        bundle.putParcelableArrayList("follower_data", userTags);
        bundle.putInt("mode_share", shareMode);
        // "self" is true only in SELF mode, the logged-in account.
        bundle.putBoolean("self", analyzerMode == Activity_Detail.SELF);

        shareImageDialog.setArguments(bundle);

        // The dialog goes into the fragment manager this fragment belongs to.
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // From the permission result the dialog is added and committed without a back-stack entry;
        // otherwise the transaction gets a back-stack entry and DialogFragment.show commits it.
        if(isFromActivity){
            ft.add(shareImageDialog, null);
            ft.commit();
        } else {
            ft.addToBackStack(null);
            shareImageDialog.show(ft, "dialog");
        }
    }

    public final void showSnackbar(String text){
        Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The message's "($purchase_item)" placeholder is replaced by the quoted item name, the text
     * may wrap to two lines, and the action opens Activity_PurchaseV2.
     */
    public final void showPurchasePrompt(){
        Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.need_to_purchase_detail_liker_commenter)
                .replace("($purchase_item)", "\""+getString(R.string.purchase_item_detail_liker_commenter)+"\""),
                Snackbar.LENGTH_LONG);

        View.OnClickListener purchaseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Activity_PurchaseV2.class);
                getContext().startActivity(intent);
            }

        };

        snackbar.setAction(R.string.purchase, purchaseListener);
        TextView snackbarText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        if(snackbarText != null){
            snackbarText.setMaxLines(2);
        }
        snackbar.show();
    }

    /**
     * Called once for each finished or failed per-post task. Each result is grouped into its run's
     * map right away; the ranking and rows are built only when every task in loadingTasks reports
     * done, so they reflect all posts that loaded.
     */
    @Override
    public void onLikesLoaded(int active, ArrayList<UserTag> users){
        // Results that arrive after the view is gone are dropped and not grouped.
        if(getView() == null){
            return;
        }

        // 66 marks a commenter run; any other value is grouped as likes.
        if(active == 66){
            SharedListHolder.groupComments(commentersByPost, users);
        } else {
            SharedListHolder.groupInteractions(likersByPost, users);
        }

        boolean allFinished = true;

        for(LikesAndCommentsTask task: loadingTasks){
            if(!task.done){
                allFinished = false;
                break;
            }
        }

        if(allFinished){
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". onRequestLikeAndCommentSuccess ");
            progressWheel.setVisibility(View.GONE);

            // The logged-in account is loaded here because other profiles compare against its
            // following list. If that list is missing, it is read from saved file 2 when one exists.
            userData = SharedListHolder.currentAccount;

            // Same fallback as in onActivityCreated, repeated here because in non-SELF mode
            // userData was never loaded there.
            if(userData == null){
                userData = SharedListHolder.readAccount(
                        SharedListHolder.loginUserFile(getContext(), false));
            }

            // When following is missing and no saved type-2 file exists, it stays null, the
            // other-profile split below is skipped and nonLiker stays null.
            if(userData.following == null){
                File followingFile = SharedListHolder.followerFile(getContext(), 2, userData.userId, false);
                if(followingFile != null){
                    userData.following= SharedListHolder.readFollowers(followingFile);
                }
            }


            // These locals pick the widgets of the finished run, so the display code after the
            // branch serves likers and commenters alike.
            ArrayList<UserTag> sortedUser = null;
            ArrayList<UserTag> nonLiker = null;

            LinearLayout likerLayoutItem = null;

            Button activeButton = null;
            Button nonActiveButton = null;

            TextView nonActiveLabel = null;
            TextView activeLabel = null;

            Button shareButton = null;

            if(active == 66){
                sortedUser = SharedListHolder.sortFollowersByComments(commentersByPost);

                // This removes the entry equal to a tag whose pk is the profile's userId, so it
                // is absent from the commenter ranking.
                UserTag removeUserTag = new UserTag();
                removeUserTag.pk = analyzerViewModel.getProfile().getValue().userId;

                sortedUser.remove(removeUserTag);

                likerLayoutItem = (LinearLayout) getView().findViewById(R.id.layout_top_commenters);

                activeButton = topCommentersButton;
                nonActiveButton = topLikersButton;

                nonActiveLabel = topCommenterNonCommenterText;
                activeLabel = topCommentersViewAllText;

                shareButton = shareCommenterButton;

                // SELF mode: non-commenters are followers missing from the ranking. Example:
                // followers {A, B, C} and commenters {B, X} give {A, C}. Without a follower list
                // the label reads "-" and nonLiker stays null, which hides it below.
                if(analyzerMode == Activity_Detail.SELF){
                    if(analyzerViewModel.getProfile().getValue().followers != null){
                        nonLiker = new ArrayList<>(analyzerViewModel.getProfile().getValue().followers);
                        nonLiker.removeAll(sortedUser);

                        nonActiveLabel.setText(R.string.non_commenter);
                    } else {
                        nonActiveLabel.setText("-");
                    }
                } else if(userData.following != null){
                    // For another user, list the commenters that the logged-in account follows
                    nonLiker = new ArrayList<>(sortedUser);
                    nonLiker.retainAll(userData.following);
                    nonActiveLabel.setText(R.string.following);
                }

                topCommenterUsers = sortedUser;
                topCommenterNonCommenterUsers = nonLiker;

            } else {
                sortedUser = SharedListHolder.sortFollowersByInteractions(likersByPost);
                likerLayoutItem = (LinearLayout) getView().findViewById(R.id.layout_top_likers);

                activeButton = topLikersButton;
                nonActiveButton = topCommentersButton;

                nonActiveLabel = topLikerNonLikerText;
                activeLabel = topLikersViewAllText;

                shareButton = shareLikerButton;

                // Same split for likers: followers minus likers in SELF mode, otherwise the likers
                // the logged-in account follows.
                if(analyzerMode == Activity_Detail.SELF){
                    if(analyzerViewModel.getProfile().getValue().followers != null){
                        nonLiker = new ArrayList<>(analyzerViewModel.getProfile().getValue().followers);
                        nonLiker.removeAll(sortedUser);

                        nonActiveLabel.setText(R.string.non_liker);
                    } else {
                        nonActiveLabel.setText("-");
                    }
                } else if(userData.following != null){
                    // For another user, list the likers that the logged-in account follows
                    nonLiker = new ArrayList<>(sortedUser);
                    nonLiker.retainAll(userData.following);
                    nonActiveLabel.setText(R.string.following);
                }

                topLikerUsers = sortedUser;
                topLikerNonLikerUsers = nonLiker;

            }

            if(sortedUser.size() > 0) {
                shareButton.setVisibility(View.VISIBLE);
            }

            // The count is appended to the label's current text. Example: the non-liker label with
            // two users gains "(2)".
            if(nonLiker != null){
                nonActiveLabel.setText(nonActiveLabel.getText()+"("+nonLiker.size()+")");
                nonActiveLabel.setVisibility(View.VISIBLE);
            } else {
                nonActiveLabel.setVisibility(View.GONE);
            }

            activeLabel.setText(activeLabel.getText()+"("+sortedUser.size()+")");
            activeLabel.setVisibility(View.VISIBLE);

            // The finished run's start button stays hidden and the other run type becomes
            // available again.
            activeButton.setVisibility(View.GONE);
            nonActiveButton.setEnabled(true);

            // At most five rows. Example: three ranked users give three rows, twelve give five;
            // the full list is reached through the view-all link.
            int limit = 5;

            if(sortedUser.size()<5){
                limit = sortedUser.size();
            }

            for (int i = 0; i < limit; i++) {
                UserTag u = sortedUser.get(i);

                View row = listAdapter.createFollowerRow(i, u, active);
                // Each row's listener keeps its own user and run type.
                row.setOnClickListener(new CommentLikeClickListener(this, active, u));

                likerLayoutItem.addView(row);
            }
        }
    }

    /**
     * Called when a per-post task fails, with its failure code.
     */
    @Override
    public void onLikesFailed(int errorCode){
        Log.e("COUNT", ""+failureCount);

        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". onRequestLikeAndCommentFail ");
        // Codes 1234 and 4532 show their message only on the first failure. The same branch also
        // empties the shared executor's queue and cancels the run's other tasks, which then report
        // as done with what they loaded. failureCount keeps later failures from the same run
        // silent. It is reset in onCreate and whenever the profile changes.
        if(errorCode == 1234){
            if(failureCount == 0) {
                Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.request_like_data_blocked, Snackbar.LENGTH_LONG);

                View.OnClickListener readMoreListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), Activity_WebView.class);
                        intent.putExtra("id", 1444);
                        startActivity(intent);

                        snackbar.dismiss();
                    }

                };

                snackbar.setAction(getString(R.string.read_more), readMoreListener);
                snackbar.show();

                ThreadPoolExecutor executor = TaskExecutor.getInstance().executor;
                // The queue belongs to the shared TaskExecutor, which the comparison batch also
                // uses for UserTagsSaveTask, so clearing it removes every task still waiting
                // there, not only this run's.
                executor.getQueue().clear();
                for(LikesAndCommentsTask task : loadingTasks){
                    // cancel(false) lets running tasks finish and stops those not yet started.
                    task.cancel(false);
                }
            }

            failureCount++;
        } else if(errorCode == 4532){
            if(failureCount == 0) {
                Toast.makeText(getActivity(), "Request ignored by Instagram server. Please wait for a while before you try again", Toast.LENGTH_LONG).show();

                ThreadPoolExecutor executor = TaskExecutor.getInstance().executor;
                executor.getQueue().clear();
                for(LikesAndCommentsTask task : loadingTasks){
                    task.cancel(false);
                }
            }

            failureCount++;
        } else if(errorCode == 632){
            // Code 632 only shows a short toast each time: the queue is not cleared, no task is
            // cancelled and failureCount does not change.
            Toast.makeText(getActivity(), "Request failed. Please try again later", Toast.LENGTH_SHORT).show();
        }
        // The failed task counts as done, so when it is the last of its run the ranking is still
        // built from the posts that loaded.
        onLikesLoaded(loadingTasks.get(loadingTasks.size() - 1).requestType, new ArrayList<UserTag>());
    }

    /**
     * Starts one LikesAndCommentsTask per post on the shared TaskExecutor. Example: twelve posts
     * give twelve tasks and a wheel with maximum 12. Each task gets the run's wheel and this
     * fragment as callback and is added to loadingTasks before executing, so the all-done check in
     * onLikesLoaded counts it.
     */
    public final void startPerPostLoading(int active){
        ArrayList<Media> medias = analyzerViewModel.getProfile().getValue().media;

        progressWheel.setMaximumProgress(medias.size());

        Instagram4Android instagram = SharedListHolder.loggedInInstance;

        // When no client is cached in SharedListHolder, the saved login is restored before any
        // request is queued.
        if(instagram == null){
            instagram = SharedListHolder.restoreLogin(getContext());
        }

        // Every task of a run shares one client instance.
        for(Media m : medias){
            LikesAndCommentsTask task = new LikesAndCommentsTask(active, m, instagram);

            task.progressWheel = progressWheel;
            loadingTasks.add(task);

            task.callback = this;
            task.executeOnExecutor(TaskExecutor.getInstance().executor);
        }
    }



    /**
     * Reached from the liker button only after media is known to be non-null and no post exceeds
     * the like threshold. An empty post list ends in a snackbar; otherwise the button hides, a
     * progress wheel goes into the likers container and a run with mode 33 starts.
     */
    public final void startTopLikerAnalysis(){
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount()+") "+TAG+". Click Top Liker ");

        if(analyzerViewModel.getProfile().getValue().media.size() == 0){
            showSnackbar(getString(R.string.the_user_dont_have_post));
            return;
        }

        LinearLayout topLikers = (LinearLayout) getView().findViewById(R.id.layout_top_likers);

        topLikersButton.setVisibility(View.GONE);

        progressWheel = new CustomProgressWheel(getContext());
        LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(
                CustomProgressWheel.defaultSize(), CustomProgressWheel.defaultSize());

        progressWheel.setLayoutParams(wheelParams);
        topLikers.addView(progressWheel);
        progressWheel.setCircleRadius(wheelParams.width);

        // Earlier liker groupings are cleared so the new ranking counts only this run.
        likersByPost.clear();

        startPerPostLoading(33);

        // The commenter button stays disabled until onLikesLoaded finishes this run.
        topCommentersButton.setEnabled(false);
    }
}
