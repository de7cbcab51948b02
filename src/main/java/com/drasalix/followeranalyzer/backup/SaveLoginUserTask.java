/*
 * Saves the login user's data to a file on a background thread through
 * BackupLoginUserData.writeLoginUserData and records the outcome as an Answers custom event.
 * Nothing is returned to the caller; the logged event is the only trace of success or failure.
 */
package com.drasalix.followeranalyzer.backup;

import android.content.Context;
import android.os.AsyncTask;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.drasalix.followeranalyzer.data.UserData;

import java.io.File;

public class SaveLoginUserTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private File file;
    private UserData loginUser;

    public SaveLoginUserTask(Context context, File file, UserData loginUser) {
        this.context = context;
        this.file = file;
        this.loginUser = loginUser;
    }

    @Override
    protected Void doInBackground(Void... params){

        // Both branches log the same event name, "Issue-Logged", and differ only in the SaveData
        // attribute value, so the result must be told apart by that attribute.
        if (BackupLoginUserData.writeLoginUserData(context, file, loginUser)) {
            Answers.getInstance().logCustom(new CustomEvent("Issue-Logged")
                    .putCustomAttribute("SaveData", "Save succeed"));
        } else {
            Answers.getInstance().logCustom(new CustomEvent("Issue-Logged")
                    .putCustomAttribute("SaveData", "Save failed"));
        }

        return null;
    }

}
