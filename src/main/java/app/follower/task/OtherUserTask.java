/*
 * Looks up another user by username, fetches how the logged-in client and that user follow each
 * other, and draws the result into the InstagramLauncher header given as listener. doInBackground
 * fills an Account from the search reply and stores the friendship flags in fields, returning 477
 * when the user was found and 632 otherwise. On 477, onPostExecute sets the header's model, texts,
 * colors, visibility and button label. It reloads the picture and history files only when the
 * picture address changed. On failure it calls onRequestOtherUserDataFailed. FollowToggleTask
 * starts this task again after a follow change.
 */
package app.follower.task;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.crash.report.log.AppLogger;
import app.instagram.model.Account;
import app.instagram.model.UserTag;
import app.view.InstagramLauncher;
import app.text.build.util.LogFormatter;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Follower;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.request2.InstagramGetFriendshipRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramSearchUsernameRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFriendshipStatus;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchUsernameResult;

import java.io.IOException;

public class OtherUserTask extends AsyncTask<Void,Void,Integer>
{
    /**
     * Empty marker type; onPostExecute casts the listener to InstagramLauncher.
     */
    public interface OtherUserCallback
    {
    }

    public String username;
    /**
     * Stays null until a search succeeds; onPostExecute checks it again before drawing.
     */
    public Account user;
    /**
     * Copied to the launcher in onPostExecute. following and outgoingRequest choose both the
     * following status text and the button label.
     */
    public boolean following;
    public boolean followedBy;
    public boolean outgoingRequest;
    public Instagram4Android client;
    public OtherUserCallback listener;

    public OtherUserTask(Context context, String username, Instagram4Android client)
    {
        Log.e("Activity_List_GETOTHER", "constructor");

        this.username = username;
        this.client = client;
    }

    @Override
    public Integer doInBackground(Void... voids) {

        InstagramSearchUsernameResult userSearchResult = null;
        int requestStatus;

        try {
            // A reply with status "fail" is handled like a thrown IOException: both leave the
            // result null and give 632.
            userSearchResult = this.client.sendRequest(new InstagramSearchUsernameRequest(this.username));
            if (userSearchResult.getStatus().equals("fail"))
            {
                userSearchResult = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // OtherUser
        if (userSearchResult != null)
        {
            Log.e("GETOTHERUSER", "FOUND THE USER");
            // The fields follow RequestUserDataTask's layout, which Activity_Detail reads.
            this.user = new Account();
            this.user.username = userSearchResult.getUser().getUsername();
            // Counts are stored as strings, for example 1520 becomes "1520", so onPostExecute can
            // put them straight into text views.
            this.user.followerCount = "" + userSearchResult.getUser().getFollower_count();
            this.user.followingCount = "" + userSearchResult.getUser().getFollowing_count();
            this.user.fullName = userSearchResult.getUser().getFull_name();
            this.user.userId = "" + userSearchResult.getUser().getPk();
            this.user.biography = userSearchResult.getUser().getBiography();
            this.user.profilePicUrl = userSearchResult.getUser().getProfile_pic_url();
            this.user.isPrivate = userSearchResult.getUser().is_private();
            this.user.mediaCount = "" + userSearchResult.getUser().getMedia_count();
            // 477: user found
            requestStatus = 477;

            // The friendship lookup is best effort. If it throws, the task still returns 477, and
            // following, followedBy and outgoingRequest stay false.
            try {
                // userId holds the pk built from a number just above, so parseLong gets a
                // numeric string here.
                InstagramFriendshipStatus instagramFriendshipStatus = this.client.sendRequest(new InstagramGetFriendshipRequest(Long.parseLong(this.user.userId)));
                Log.e("STATUS", instagramFriendshipStatus.toString());

                this.following = instagramFriendshipStatus.following;
                this.followedBy = instagramFriendshipStatus.followed_by;
                this.outgoingRequest = instagramFriendshipStatus.outgoing_request;

                if (this.following) {
                    Log.e("GETOTHERUSER", "You follow " + this.user.username);
                } else {
                    Log.e("GETOTHERUSER", "You did not follow " + this.user.username);
                }

                if (this.followedBy) {
                    Log.e("GETOTHERUSER", "You were follow by " + this.user.username);
                } else {
                    Log.e("GETOTHERUSER", "You were not follow by " + this.user.username);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        else
        {
            Log.e("GETOTHERUSER", "CANNOT FIND THE USER");
            // 632: user not found
            requestStatus = 632;
        }
        return requestStatus;
    }

    @Override
    public void onPostExecute(Integer integer)
    {
        if (integer == 477){
            Log.e("OTHER USER", "OK");

            InstagramLauncher instagramLauncher = (InstagramLauncher) this.listener;
            // Guards against a 477 with no account, in which case nothing is drawn.
            if (user != null) {
                AppLogger appLogger = AppLogger.getInstance();
                StringBuilder builder = new StringBuilder();
                LogFormatter.appendHeader(builder, ") HeaderOtherUser. onRequestOtherUserDataSuccess. ");
                LogFormatter.appendAndLog(builder, user.userId, appLogger);
                // The launcher keeps the account, following and outgoingRequest, but not
                // followedBy, which is used only for the texts below.
                instagramLauncher.otherUser = user;
                instagramLauncher.following = following;
                instagramLauncher.outgoingRequest = outgoingRequest;
                instagramLauncher.profileLoadingDialog.setVisibility(View.GONE);
                instagramLauncher.profileContainer.setVisibility(View.VISIBLE);
                instagramLauncher.followButton.setVisibility(View.VISIBLE);
                instagramLauncher.profileImage.setBorderColor(ContextCompat.getColor(instagramLauncher.getContext(), R.color.colorSecondary));

                // A private profile can only be opened when it is followed
                if (user.isPrivate && !following) {
                    instagramLauncher.privateNotice.setVisibility(View.VISIBLE);
                    instagramLauncher.profileContainer.setClickable(false);
                    instagramLauncher.profileContainer.setEnabled(false);
                } else {
                    instagramLauncher.profileContainer.setClickable(true);
                    instagramLauncher.profileContainer.setEnabled(true);
                    instagramLauncher.privateNotice.setVisibility(View.GONE);
                }
                instagramLauncher.usernameText.setText(user.username);
                instagramLauncher.mediaCountText.setText(user.mediaCount);
                instagramLauncher.followerCountText.setText(user.followerCount);
                instagramLauncher.followingCountText.setText(user.followingCount);
                instagramLauncher.followerStatusText.setVisibility(View.VISIBLE);
                instagramLauncher.followingStatusText.setVisibility(View.VISIBLE);
                // The follower status has two states. The following status has a third, gray,
                // requested state for a pending follow request.
                if (followedBy) {
                    instagramLauncher.followerStatusText.setText(R.string.follower_status_yes);
                    instagramLauncher.followerStatusText.setTextColor(ContextCompat.getColor(instagramLauncher.getContext(), R.color.colorSecondary));
                } else {
                    instagramLauncher.followerStatusText.setText(R.string.follower_status_no);
                    instagramLauncher.followerStatusText.setTextColor(Color.RED);
                }
                if (following) {
                    instagramLauncher.followingStatusText.setText(R.string.following_status_yes);
                    instagramLauncher.followingStatusText.setTextColor(ContextCompat.getColor(instagramLauncher.getContext(), R.color.colorSecondary));
                } else if (outgoingRequest) {
                    instagramLauncher.followingStatusText.setText(R.string.following_status_requested);
                    instagramLauncher.followingStatusText.setTextColor(Color.GRAY);
                } else {
                    instagramLauncher.followingStatusText.setText(R.string.following_status_no);
                    instagramLauncher.followingStatusText.setTextColor(Color.RED);
                }
                // Label priority is following, then pending request, then followed by them.
                // Example: following false, outgoingRequest false and followedBy true gives
                // follow_back, and all three false gives follow.
                if (following) {
                    instagramLauncher.followButton.setText(R.string.unfollow_action);
                } else if (outgoingRequest) {
                    instagramLauncher.followButton.setText(R.string.requested);
                } else if (!following && followedBy) {
                    instagramLauncher.followButton.setText(R.string.follow_back);
                } else {
                    instagramLauncher.followButton.setText(R.string.follow);
                }
                // Enabled for every found user, whatever label it shows.
                instagramLauncher.followButton.setEnabled(true);

                // Reload the picture and the list only when the profile picture changed
                String currentPicUrl = instagramLauncher.modelUser.profilePicUrl;
                // A null stored address always counts as changed, so the first lookup for a header
                // loads the picture.
                if (currentPicUrl == null || !currentPicUrl.equals(user.profilePicUrl)) {
                    // Glide is bound to the activity when there is one, else to the fragment's
                    // context. With neither, no picture is loaded, but the model below is still
                    // updated.
                    AppCompatActivity activity = instagramLauncher.activity;
                    if (activity != null) {
                        Glide.with(activity).load(user.profilePicUrl).into(instagramLauncher.profileImage);
                    } else {
                        Fragment parentFragment = instagramLauncher.parentFragment;
                        // A fragment not attached to a context returns null here, and then the
                        // load is skipped.
                        if (parentFragment != null && parentFragment.getContext() != null) {
                            Glide.with(instagramLauncher.parentFragment.getContext()).load(user.profilePicUrl).into(instagramLauncher.profileImage);
                        }
                    }
                    UserTag modelUser = instagramLauncher.modelUser;
                    // The old URL is captured before it is overwritten, so FileUpdateTask
                    // receives both the new and the old value.
                    String oldPicUrl = modelUser.profilePicUrl;
                    modelUser.fullName = user.fullName;
                    String newPicUrl = modelUser.profilePicUrl = user.profilePicUrl;
                    modelUser.pk = user.userId;
                    InstagramLauncher.ProfileHeaderHost profileListener = instagramLauncher.profileListener;
                    // Without a profile listener only the header and model change, and the history
                    // files are left as they are.
                    if (profileListener != null) {
                        // The profile listener must be an Activity_List_Follower showing the
                        // history files. Its list is redrawn before the files are updated.
                        Activity_List_Follower follower = (Activity_List_Follower) profileListener;
                        follower.fileListAdapter.notifyDataSetChanged();
                        // FileUpdateTask is an inner class of Activity_List_Follower, so it is
                        // created through that instance and runs on the thread pool.
                        follower.new FileUpdateTask(follower, newPicUrl, oldPicUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }
        else{
            // doInBackground returns only 477 or 632, so this branch always passes 632 to the
            // launcher.
            Log.e("OTHER USER", "FAILED");

            ((InstagramLauncher) this.listener).onRequestOtherUserDataFailed(integer);
        }
    }
}
