/*
 * Fetches one page of posts for a hashtag on an AsyncTask worker thread, turns each feed item into
 * a MediaData, and hands the list plus the next-page cursor to a listener on the main thread.
 * Callers construct it with a client, call setHashTagData and the listener setter, then execute
 * it. The cursor returned on success is what to pass to setHashTagData on a later task to get the
 * following page. Any IOException ends the run with a failure callback instead.
 */
package com.drasalix.followeranalyzer.task;

import android.os.AsyncTask;
import android.util.Log;

import com.drasalix.followeranalyzer.data.HashTagData;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramTagFeedRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedItem;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedResult;

import java.io.IOException;
import java.util.ArrayList;

public class SearchMediaTask extends AsyncTask<Void,Void, Integer> {
    private final String TAG="SearchMediaTask";
    /**
     * Status markers passed from doInBackground to onPostExecute; only the difference between them
     * matters, and neither value reaches the listener.
     */
    private final int REQUEST_SUCCESS=477;
    private final int REQUEST_FAIL=632;

    private String url;

    private HashTagData hashTagData;
    /**
     * Paging cursor: it is read as input for the request, then overwritten with the result's
     * next_max_id, so the listener receives the cursor for the page after this one.
     */
    private String nextPage;

    private Instagram4Android instagram4Android;

    private ArrayList<MediaData> mediaList;

    private OnSearchMediaListener listener;

    public SearchMediaTask(String url,Instagram4Android instagram4Android) {
        this.url=url;
        this.instagram4Android = instagram4Android;
    }

    /**
     * Must be called before execute, because doInBackground reads both values when it builds the
     * tag feed request.
     */
    public void setHashTagData(HashTagData hashTagData,String nextPage){
        this.hashTagData  = hashTagData;
        this.nextPage = nextPage;
    }

    public void setOnRequestMediaByHashTagListener(OnSearchMediaListener listener){
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            InstagramTagFeedRequest instagramTagFeedRequest=  new InstagramTagFeedRequest(hashTagData.getHashTag(),nextPage);

            InstagramFeedResult result = instagram4Android.sendRequest(instagramTagFeedRequest);
            Log.e("SEARCH_RESULT_BEFORE","------");
            Log.e("SEARCH_RESULT",result.toString());

            // A fresh list is made on each run, so a success callback never carries items from an
            // earlier page.
            mediaList = new ArrayList<>();
            for(InstagramFeedItem item:result.getItems()){
                MediaData mediaData = new MediaData();
                mediaData.parseInstagramFeedItem(item);

                mediaList.add(mediaData);

            }

            nextPage = result.getNext_max_id();


        } catch (IOException e) {
            e.printStackTrace();
            return REQUEST_FAIL;
        }
        return REQUEST_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer status) {
        if(status==REQUEST_SUCCESS){
            listener.onSearchMediaSuccess(mediaList,nextPage);
        }else{
            // The listener gets the fixed code 2 here, not the status value.
            listener.onSearchMediaFailed(2);
        }
    }


    public interface OnSearchMediaListener{
        void onSearchMediaSuccess(ArrayList<MediaData> mediaList,String nextPage);
        void onSearchMediaFailed(int status);
    }
}
