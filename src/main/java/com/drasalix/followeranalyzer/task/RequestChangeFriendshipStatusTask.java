/*
 * Follows or unfollows one user by id on a background thread through the Instagram4Android client,
 * then tells the listener, without details, whether it worked. Success means the response status
 * equals "ok"; a different status, a null result or an IOException all count as failure. The
 * listener must be set before execute, since onPostExecute calls it without a null check.
 */
package com.drasalix.followeranalyzer.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramFollowRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramUnfollowRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.StatusResult;

import java.io.IOException;

public class RequestChangeFriendshipStatusTask extends AsyncTask<Void, Void, Integer> {

    public static final int REQUEST_SUCCESS = 477;
    public static final int REQUEST_FAIL    = 632;

    public static final int REQUEST_FOLLOW   = 889;
    public static final int REQUEST_UNFOLLOW = 468;

    /**
     * Only REQUEST_FOLLOW is tested, so any other value, not just REQUEST_UNFOLLOW, sends an
     * unfollow.
     */
    private int requestMode;

    // request
    private Context context;
    /**
     * Must be a decimal long; otherwise Long.parseLong throws a NumberFormatException, which is
     * not caught here.
     */
    private String userId;
    private Instagram4Android instagram4Android;

    // after request
    public interface OnRequestChangeFriendshipStatusListener {
        public void onRequestChangeStatusSuccess();
        public void onRequestChangeStatusFail();
    }

    OnRequestChangeFriendshipStatusListener listener;

    /**
     * requestMode and userId are fixed at construction, so each task sends exactly one request.
     */
    public RequestChangeFriendshipStatusTask(Context context, int requestMode, String userId, Instagram4Android instagram4Android){
        this.context     = context;
        this.userId      = userId;
        this.requestMode = requestMode;

        this.instagram4Android = instagram4Android;
    }

    public void setOnRequestChangeFriendshipStatusListener(OnRequestChangeFriendshipStatusListener listener){
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        StatusResult statusResult = null;

        if(requestMode == REQUEST_FOLLOW){
            Log.e("Status", "FOLLOWING...");

            try {
                statusResult = instagram4Android.sendRequest(new InstagramFollowRequest(Long.parseLong(userId)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Status", "UNFOLLOWING...");

            try {
                statusResult = instagram4Android.sendRequest(new InstagramUnfollowRequest(Long.parseLong(userId)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        int returnCase;
        // statusResult stays null when the request threw an IOException.
        if(statusResult != null){

            if(statusResult.getStatus().equals("ok")){
                returnCase = REQUEST_SUCCESS;
            } else {
                returnCase = REQUEST_FAIL;
            }

            Log.e("Status", statusResult.toString());

        } else {
            returnCase = REQUEST_FAIL;
        }

        return returnCase;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(integer == REQUEST_SUCCESS){
            listener.onRequestChangeStatusSuccess();
        } else{
            Log.e("OTHER USER", "FAILED");
            listener.onRequestChangeStatusFail();
        }
    }
}
