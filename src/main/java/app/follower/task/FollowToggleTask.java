/*
 * Sends a follow or unfollow request for one user in the background, then refreshes or reports on
 * the profile header that started it. doInBackground picks the request from action and parses
 * userPk as a long. It reduces the reply to 477 when its status is "ok" and to 632 otherwise,
 * including when the request threw. onPostExecute runs on the UI thread and needs listener set to
 * an InstagramLauncher before execution: on 477 it starts an OtherUserTask to reload that
 * launcher's profile, otherwise it shows a failure snackbar.
 */
package app.follower.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.view.InstagramLauncher;
import app.view.ReadMoreClickListener;

import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramFollowRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramUnfollowRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.StatusResult;

import java.io.IOException;

public class FollowToggleTask extends AsyncTask<Void,Void,Integer>
{
    public interface ToggleCallback
    {
    }


    public int action;
    public String userPk;
    public Instagram4Android client;
    /**
     * The constructor leaves this unset, so the caller must assign it before the task finishes,
     * since both branches of onPostExecute cast it to InstagramLauncher.
     */
    public ToggleCallback listener;

    public FollowToggleTask(Context context, int action, String userPk,  Instagram4Android client){
        this.userPk = userPk;
        this.action = action;
        this.client = client;
    }


    @Override
    public Integer doInBackground(Void... voids) {

        // Stays null when sendRequest throws an IOException, and the null check below turns that
        // into 632.
        StatusResult userFriendship = null;
        int requestStatus;

        // 889: follow, anything else: unfollow
        if(this.action == 889) {
            Log.e("Status", "FOLLOWING...");
            try {
                // userPk must be a decimal number; a non-numeric value makes parseLong throw
                // NumberFormatException, which this catch does not handle.
                userFriendship = this.client.sendRequest(new InstagramFollowRequest(Long.parseLong(this.userPk)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            Log.e("Status", "UNFOLLOWING...");
            try {
                userFriendship = this.client.sendRequest(new InstagramUnfollowRequest(Long.parseLong(this.userPk)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (userFriendship != null){
            // Any status other than exactly "ok", for example "fail", yields 632.
            requestStatus = userFriendship.getStatus().equals("ok") ? 477 : 632;
            Log.e("Status", userFriendship.toString());
        }
        else{
            requestStatus = 632;
        }
        return requestStatus;
    }


    @Override
    public void onPostExecute(Integer integer)
    {
        if (integer == 477){
            InstagramLauncher instagramLauncher = (InstagramLauncher)this.listener;
            Toast.makeText(instagramLauncher.getContext(), instagramLauncher.getContext().getString(R.string.friendship_changed), Toast.LENGTH_SHORT).show();

            // Request OtherUser Again
            OtherUserTask otherUserTask =  new OtherUserTask(instagramLauncher.getContext(), instagramLauncher.modelUser.username, instagramLauncher.client);
            Log.e("Activity_List_GETOTHER", "setOnRequestOtherUserDataListener");
            otherUserTask.listener = instagramLauncher;
            // The new task gets the same launcher as listener, so its onPostExecute redraws this
            // header with the changed following state.
            otherUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else{
            Log.e("OTHER USER", "FAILED");

            InstagramLauncher instagramLauncher = (InstagramLauncher)this.listener;

            // The snackbar is shown only while the launcher is active; otherwise the failure is
            // only logged.
            if (instagramLauncher.active){
                instagramLauncher.profileLoadingDialog.setVisibility(View.GONE);

                Fragment parentFragment = instagramLauncher.parentFragment;
                Snackbar message;
                // Anchors the snackbar to the fragment's view when the launcher sits in a
                // fragment, else to the launcher's current view.
                if (parentFragment != null){
                    message = Snackbar.make(parentFragment.getView(), R.string.request_failed,  Snackbar.LENGTH_LONG);
                }
                else
                    message = Snackbar.make(instagramLauncher.currentView, R.string.request_failed,  Snackbar.LENGTH_LONG);

                message.setAction(instagramLauncher.getResources().getString(R.string.read_more), new ReadMoreClickListener(instagramLauncher, message));
                message.show();
            }
        }
    }
}
