/*
 * Reads a saved follower list off the UI thread with BackupFollowerList.readFollowerData and
 * reports back on the UI thread, tagging the callback with the fileType given at construction. A
 * listener must be set before the task finishes, because onPostExecute calls it without a null
 * check.
 */
package com.drasalix.followeranalyzer.backup;

import android.os.AsyncTask;

import com.drasalix.followeranalyzer.data.FollowerData;

import java.io.File;
import java.util.ArrayList;

public class LoadFollowerSelfTask extends AsyncTask<Void, Void, ArrayList<FollowerData>> {

    private OnLoadFollowerDataSelfFinishedListener listener;
    private File file;
    private int fileType;

    public interface OnLoadFollowerDataSelfFinishedListener {
        void onLoadFollowerDataSelfSuccess(int fileType, ArrayList<FollowerData> followers);
        void onLoadFollowerDataSelfFail(int fileType);
    }

    public LoadFollowerSelfTask(File file, int fileType) {
        this.file = file;
        this.fileType = fileType;
    }

    public void setOnLoadFollowerSelfFinishedListener(OnLoadFollowerDataSelfFinishedListener listener){
        this.listener = listener;
    }

    @Override
    protected ArrayList<FollowerData> doInBackground(Void... params){
        return BackupFollowerList.readFollowerData(file);
    }

    @Override
    protected void onPostExecute(ArrayList<FollowerData> result){
        // A null result and an empty list both count as failure, so a file holding zero followers
        // is reported through onLoadFollowerDataSelfFail.
        if (result != null && result.size() > 0) {
            listener.onLoadFollowerDataSelfSuccess(fileType, result);
        } else {
            listener.onLoadFollowerDataSelfFail(fileType);
        }
    }
}
