/*
 * Runs one tag search for searchKey on a background thread and converts each returned tag into a
 * HashTagData holding its name and media count. onPostExecute hands the list to the listener on
 * the UI thread, so the listener must be set before the task finishes.
 */
package com.drasalix.followeranalyzer.task;

import android.os.AsyncTask;

import com.drasalix.followeranalyzer.data.HashTagData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramSearchTagsRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchTagsResultTag;

import java.io.IOException;
import java.util.ArrayList;

public class SearchHashTagTask extends AsyncTask<Void, Void, Integer> {
    private Instagram4Android instagram4Android;
    private OnSearchHashTagListener listener;

    private final int REQUEST_SUCCESS = 477;
    private final int REQUEST_FAIL = 632;

    public interface OnSearchHashTagListener {
        void onSearchHashTagSuccess(ArrayList<HashTagData> hashTagList);
        void onSearchHashTagFailed(int CODE);
    }

    private boolean isFinished = false;

    public void setOnSearchHashTagListener(OnSearchHashTagListener listener) {
        this.listener = listener;
    }

    private String searchKey;
    /**
     * Filled only in doInBackground and handed by reference to onSearchHashTagSuccess.
     */
    private ArrayList<HashTagData> hashTagList;
    public SearchHashTagTask(String searchKey, Instagram4Android instagram4Android) {
        this.searchKey = searchKey;
        this.instagram4Android = instagram4Android;
        hashTagList = new ArrayList<>();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // A failed request is printed and reported to the failure callback. Otherwise the list,
        // which may be empty, goes to the success callback.
        try {
            // One request is sent with no retry or paging, and its results are converted in reply
            // order.
            for(InstagramSearchTagsResultTag entry : instagram4Android.sendRequest(new InstagramSearchTagsRequest(searchKey))
                    .getResults()) {
                HashTagData newHashTagData = new HashTagData();
                newHashTagData.setHashTag(entry.getName());
                // The media count is stored as a string; for example, 3400 becomes "3400".
                newHashTagData.setMediaCount(entry.getMedia_count() + "");
                hashTagList.add(newHashTagData);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return REQUEST_FAIL;
        }
        return REQUEST_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        isFinished = true;
        // Any code other than success, which here can only be the failure code, goes to
        // onSearchHashTagFailed unchanged.
        if(result == REQUEST_SUCCESS) {
            listener.onSearchHashTagSuccess(hashTagList);
        }
        else {
            listener.onSearchHashTagFailed(result);
        }
    }
}
