/*
 * Reads a saved media list from a file on a worker thread and delivers it to the detail screen.
 * Depending on isCommentMode, it is used either as the recent list or as the profile's media list.
 * A non-empty result is stored and its progress indicator marked complete; a missing file or an
 * empty result makes the screen start a fresh load instead.
 */
package app.task;

import android.os.AsyncTask;
import android.view.View;

import app.ui.SharedListHolder;

import com.drasalix.followeranalyzer.app.Activity_Detail;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class ReadFileListTask extends AsyncTask<Void, Void, ArrayList>
{
    public File file;
    public boolean isCommentMode;
    /**
     * Must be set to an Activity_Detail before the task runs, since onPostExecute casts it.
     */
    public FileLoaderHost host;

    public interface FileLoaderHost
    {

    }

    public ReadFileListTask(File file, boolean isCommentMode)
    {
        this.file = file;
        this.isCommentMode = isCommentMode;
    }

    @Override
    public ArrayList doInBackground(Void... params)
    {
        // Unlike LoadListTask, this also checks that the file exists before reading it.
        return (file != null && file.exists()) ? SharedListHolder.readMedia(file) : null;
    }

    @Override
    public void onPostExecute(ArrayList list)
    {
        if (list != null && list.size() > 0)
        {
            Activity_Detail activity_detail = (Activity_Detail) host;
            boolean isCommentMode = this.isCommentMode;
            Objects.requireNonNull(activity_detail);

            if (isCommentMode)
            {
                if (list.size() > 0)
                {
                    // Recent progress is the list size over a fixed 100, so 37 entries read "37 /
                    // 100".
                    activity_detail.tvProgressRecent.setText(list.size() + " / 100");
                    activity_detail.progressWheelRecent.setVisibility(View.GONE);
                    activity_detail.completeRecentIcon.setVisibility(View.VISIBLE);

                    activity_detail.viewModel.getUserList().setValue(list);
                    // The recent task is marked loaded before showContentIfReady, so that call
                    // already sees it as done.
                    activity_detail.recentLoadTask.loaded = true;
                    activity_detail.showContentIfReady();
                }
                else
                {
                    activity_detail.loadRecent();
                }
            }
            else if (list.size() > 0)
            {
                // In SELF mode the list is also stored on userModel, in addition to the account.
                if (activity_detail.mode == Activity_Detail.SELF)
                    activity_detail.userModel.media = list;
                activity_detail.viewModel.getProfile().getValue().media = list;

                activity_detail.progressWheelMedia.setVisibility(View.GONE);
                activity_detail.completeMediaIcon.setVisibility(View.VISIBLE);
                // Progress shows the profile's mediaCount on both sides rather than the list size.
                activity_detail.tvProgressMedia.setText(activity_detail.viewModel.getProfile().getValue().mediaCount + " / "
                        + activity_detail.viewModel.getProfile().getValue().mediaCount);
                activity_detail.mediaLoadTask.finished = true;
                activity_detail.showContentIfReady();
            }
            else
            {
                activity_detail.loadMedia();
            }
        }
        else
        {
            Activity_Detail activity_detail = (Activity_Detail) host;
            boolean isCommentMode = this.isCommentMode;

            if (isCommentMode)
                activity_detail.loadRecent();
            else
                activity_detail.loadMedia();
        }
    }
}
