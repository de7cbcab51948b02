/*
 * Looks up a hashtag on a background thread through the Instagram4Android client and hands the
 * first match to the listener as HashTagData, with its name and media count. The tag comes from
 * the constructor, and the String arguments given to execute are ignored. The listener must be set
 * before execute, since onPostExecute calls it without a null check.
 */
package com.drasalix.followeranalyzer.task;

import android.os.AsyncTask;
import android.util.Log;

import com.drasalix.followeranalyzer.data.HashTagData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramSearchTagsRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchTagsResult;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchTagsResultTag;

import java.io.IOException;
import java.util.List;

public class RequestHashTagInfo extends AsyncTask<String, Void, Integer> {
    private final String TAG = "RequestHashTagInfo";

    // result code
    private final int REQUEST_SUCCESS = 477;
    private final int REQUEST_FAIL    = 632;

    private HashTagData hashTag;

    private String tag;
    OnRequestHashTagInfoListener listener;

    private Instagram4Android instagram4Android;

    public RequestHashTagInfo(String tag, Instagram4Android instagram4Android){
        this.tag = tag;
        this.instagram4Android = instagram4Android;
    }

    public void setOnRequestHashTagInfoListener(OnRequestHashTagInfoListener listener){
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            // Every '#' is removed before searching, so "#sunset" is sent as "sunset".
            InstagramSearchTagsResult result = instagram4Android.sendRequest(new InstagramSearchTagsRequest(tag.replace("#", "")));
            List<InstagramSearchTagsResultTag> listTags = result.getResults();

            Log.e("HASHTAG", result.toString());

            // Only the first match is kept; any further results are ignored.
            if(listTags.size()>0){
                hashTag = new HashTagData();
                hashTag.setHashTag(listTags.get(0).getName());
                hashTag.setMediaCount(listTags.get(0).getMedia_count() + "");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The listener's failure method then receives 632, the only failure code.
            return REQUEST_FAIL;
        }

        // Also returned after an empty result, so onRequestHashTagInfoSuccess
        // may receive null.
        return REQUEST_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(integer == REQUEST_SUCCESS){
            listener.onRequestHashTagInfoSuccess(hashTag);
        } else{
            listener.onRequestHashTagInfoFailed(integer);
        }
    }

    public interface OnRequestHashTagInfoListener {
        public void onRequestHashTagInfoSuccess(HashTagData hashTag);
        public void onRequestHashTagInfoFailed(int errorMessage);
    }
}
