/*
 * Writes a media list to the given file on a background thread via
 * BackupMediaList.writeMediaListData. It produces no result or callback, so the caller cannot
 * observe when the write completes.
 */
package com.drasalix.followeranalyzer.backup;

import android.os.AsyncTask;

import com.drasalix.followeranalyzer.data.MediaData;

import java.io.File;
import java.util.ArrayList;

public class SaveMediaListTask extends AsyncTask<Void, Void, Void> {

    private File file;
    private ArrayList<MediaData> mediaList;


    public SaveMediaListTask(File file, ArrayList<MediaData> mediaList) {
        this.file = file;
        this.mediaList = mediaList;
    }

    @Override
    protected Void doInBackground(Void... params){

        BackupMediaList.writeMediaListData(file, mediaList);

        return null;
    }
}
