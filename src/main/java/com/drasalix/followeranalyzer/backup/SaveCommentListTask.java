/*
 * Writes a comment list to the given file on a background thread by calling
 * BackupCommentList.writeCommentData. It returns nothing and has no callback, so callers cannot
 * learn whether or when the write finished.
 */
package com.drasalix.followeranalyzer.backup;

import android.os.AsyncTask;

import com.drasalix.followeranalyzer.data.CommentData;

import java.io.File;
import java.util.ArrayList;

public class SaveCommentListTask extends AsyncTask<Void, Void, Void> {

    private File file;
    private ArrayList<CommentData> commentList;


    public SaveCommentListTask(File file, ArrayList<CommentData> commentList) {
        this.file = file;
        this.commentList = commentList;
    }

    @Override
    protected Void doInBackground(Void... params){

        BackupCommentList.writeCommentData(file, commentList);

        return null;
    }
}
