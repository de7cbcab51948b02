/*
 * Runs SharedListHolder.saveFollowers on a worker thread for the given file and user tags, passing
 * replaceExisting through unchanged.
 */
package app.task;

import android.os.AsyncTask;

import app.instagram.model.UserTag;
import app.ui.SharedListHolder;

import java.io.File;
import java.util.ArrayList;

public class UserTagsSaveTask extends AsyncTask<Void, Void, Void>
{
    public File file;
    public ArrayList<UserTag> userTags;
    public boolean replaceExisting;

    public UserTagsSaveTask(File file, ArrayList<UserTag> userTags, boolean replaceExisting)
    {
        this.file = file;
        this.userTags = userTags;
        this.replaceExisting = replaceExisting;
    }

    @Override
    public Void doInBackground(Void... voids)
    {
        // The task returns null and has no onPostExecute, so the caller gets no result from the
        // save.
        SharedListHolder.saveFollowers(file, userTags, replaceExisting);

        return null;
    }
}
