/*
 * Reads a saved follower or following list from a file on a worker thread and hands it to the
 * detail screen on the main thread. A non-empty result is stored on the profile in the view model,
 * and that list's progress UI is marked complete. A missing, empty or unreadable file makes the
 * screen load the list afresh instead. The host field must be set to an Activity_Detail before
 * execute, since onPostExecute casts it.
 */
package app.task;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import app.ui.SharedListHolder;

import com.drasalix.followeranalyzer.app.Activity_Detail;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class LoadListTask extends AsyncTask<Void, Void, ArrayList>
{
    public File file;
    public ListLoaderHost host;
    // 1 = followers, 2 = following
    public int listType;

    /**
     * Empty marker type: the host is cast to Activity_Detail rather than called through this
     * interface.
     */
    public interface ListLoaderHost
    {

    }

    public LoadListTask(File file, int listType)
    {
        this.file = file;
        this.listType = listType;
    }

    @Override
    public ArrayList doInBackground(Void... params)
    {
        // No saved file (null) reads as nothing saved, as in ReadFileListTask.
        return file != null ? SharedListHolder.readFollowers(file) : null;
    }

    @Override
    public void onPostExecute(ArrayList list)
    {
        // A null or empty result goes to the else branch, so a zero-length saved list starts a
        // fresh load instead of showing an empty list.
        if (list != null && list.size() > 0)
        {
            Activity_Detail activity_detail = (Activity_Detail) host;
            int listType = LoadListTask.this.listType;
            Objects.requireNonNull(activity_detail);

            Log.e("LOAD", "SIZE = " + list.size());
            // A listType other than 1 or 2 takes neither branch, and nothing happens.
            if (listType == 1)
            {
                activity_detail.viewModel.getProfile().getValue().followers = list;

                if (activity_detail.viewModel.getProfile().getValue().followers == null) {
                    activity_detail.loadFollowers();
                } else {
                    // Progress shows the profile's count on both sides rather than the list size,
                    // so a followerCount of 250 reads "250 / 250".
                    activity_detail.tvProgressFollower.setText(activity_detail.viewModel.getProfile().getValue().followerCount + " / " + activity_detail.viewModel.getProfile().getValue().followerCount);
                    activity_detail.progressWheelFollower.setVisibility(View.GONE);
                    activity_detail.completeFollowerIcon.setVisibility(View.VISIBLE);

                    // The finished flag is set before showContentIfReady is called, so that call
                    // already sees this list as finished.
                    activity_detail.followerLoadTask.finished = true;
                    activity_detail.showContentIfReady();
                }
            }
            else if (listType == 2)
            {
                activity_detail.viewModel.getProfile().getValue().following = list;

                if (activity_detail.viewModel.getProfile().getValue().following == null) {
                    activity_detail.loadFollowing();
                } else {
                    activity_detail.tvProgressFollowing.setText(activity_detail.viewModel.getProfile().getValue().followingCount + " / " + activity_detail.viewModel.getProfile().getValue().followingCount);
                    activity_detail.progressWheelFollowing.setVisibility(View.GONE);
                    activity_detail.completeFollowingIcon.setVisibility(View.VISIBLE);

                    activity_detail.followingLoadTask.finished = true;
                    activity_detail.showContentIfReady();
                }
            }
        }
        else
        {
            Activity_Detail activity_detail = (Activity_Detail) host;
            int listType = LoadListTask.this.listType;
            Objects.requireNonNull(activity_detail);

            if (listType == 1) {
                activity_detail.loadFollowers();
            } else if (listType == 2) {
                activity_detail.loadFollowing();
            }
        }
    }
}
