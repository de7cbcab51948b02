/*
 * Loads a saved media list in the background through BackupMediaList.readMediaListData and reports
 * the outcome to a listener on the UI thread. It passes back the isRecentMedia flag so one
 * listener can tell recent and full lists apart. The listener must be set before the task ends,
 * because onPostExecute uses it unchecked.
 */
package com.drasalix.followeranalyzer.backup;

import android.os.AsyncTask;

import com.drasalix.followeranalyzer.data.MediaData;

import java.io.File;
import java.util.ArrayList;

public class LoadMediaListTask extends AsyncTask<Void, Void, ArrayList<MediaData>> {

    private OnLoadBackupMediaListListener listener;
    private File file;
    private boolean isRecentMedia;

    public interface OnLoadBackupMediaListListener {
        void onLoadBackupMediaListSuccess(boolean isRecentMedia, ArrayList<MediaData> mediaList);
        void onLoadBackupMediaListFail(boolean isRecentMedia);
    }

    public LoadMediaListTask(File file, boolean isRecentMedia) {
        this.file = file;
        this.isRecentMedia = isRecentMedia;
    }

    public void setOnLoadBackupMediaListListener(OnLoadBackupMediaListListener listener){
        this.listener = listener;
    }

    @Override
    protected ArrayList<MediaData> doInBackground(Void... params){
        // A null or missing file skips the read and yields null, which onPostExecute turns into a
        // fail callback.
        if (file != null && file.exists()) {
            return BackupMediaList.readMediaListData(file);
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<MediaData> result){
        // An empty list is reported the same way as a failed read.
        if (result != null && result.size() > 0) {
            listener.onLoadBackupMediaListSuccess(isRecentMedia, result);
        } else {
            listener.onLoadBackupMediaListFail(isRecentMedia);
        }
    }
}
