/*
 * Writes a follower list to a file on a background thread through
 * BackupFollowerList.writeFollowerData, with no result or callback for the caller.
 */
package com.drasalix.followeranalyzer.backup;

import android.os.AsyncTask;

import com.drasalix.followeranalyzer.data.FollowerData;

import java.io.File;
import java.util.ArrayList;

public class SaveFollowerListTask extends AsyncTask<Void, Void, Void> {

    private File file;
    private ArrayList<FollowerData> followerList;
    /**
     * Passed on unchanged as the append argument of writeFollowerData.
     */
    private boolean append;

    public SaveFollowerListTask(File file, ArrayList<FollowerData> followerList, boolean append) {
        this.file = file;
        this.followerList = followerList;
        this.append = append;
    }

    @Override
    protected Void doInBackground(Void... params){

        BackupFollowerList.writeFollowerData(file, followerList, append);

        return null;
    }
}
