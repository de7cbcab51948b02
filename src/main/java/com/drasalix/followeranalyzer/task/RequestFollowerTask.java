/*
 * Downloads the full follower or following list of the user in userData, page by page, through the
 * Instagram4Android client on a background thread. Each page's users become FollowerData entries
 * appended to followerList, and after each page the count is shown in a TextView and a progress
 * wheel. Paging follows next_max_id until it is null or setCancelTask(true) is seen, and pages
 * with no user list are retried after a pause. setRequestType, setTextView, setProgressWheeel and
 * setOnRequestFinishedListener must all be called before execute, since later callbacks use their
 * fields without null checks.
 */
package com.drasalix.followeranalyzer.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramGetUserFollowersRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramGetUserFollowingRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramGetUserFollowersResult;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramUserSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RequestFollowerTask extends AsyncTask<Void, Void, Integer> {

    private final String TAG = "RequestFollowerTask";

    public static int REQUEST_FOLLOWER  = 32;
    public static int REQUEST_FOLLOWING = 12;

    // result code
    private final int REQUEST_SUCCESS   = 477;
    private final int REQUEST_FAIL      = 632;
    private final int REQUEST_CANCEL    = 574;

    private ArrayList<FollowerData> followerList;
    private OnRequestFinishedListener listener;

    private int requestType;
    private String total;

    private UserData userData;

    // progress
    TextView tv;
    CustomProgressWheel progressWheel;


    // status
    public boolean isSuccess            = false;
    private boolean cancelTask          = false;

    private Instagram4Android instagram4Android;

    public RequestFollowerTask(UserData userData, Instagram4Android instagram4Android){
        Log.e("THREAD", "CRAETE TASK");
        this.userData = userData;
        this.instagram4Android = instagram4Android;
    }

    /**
     * Also creates a new followerList and copies the matching count from userData into total. A
     * type that matches neither constant leaves total unset and is fetched as following.
     */
    public void setRequestType(int requestType){
        this.requestType = requestType;
        this.followerList  = new ArrayList<FollowerData>();

        if(requestType == REQUEST_FOLLOWER){
            total = userData.getFollowersCount();
        } else if (requestType == REQUEST_FOLLOWING){
            total = userData.getFollowingCount();
        }
    }

    /**
     * Read by the background loop after each page, so a cancel takes effect once the current page
     * finishes. A cancelled task calls no listener method.
     */
    public void setCancelTask(boolean flag){
        cancelTask = flag;
    }

    public void setTextView(TextView tv){
        this.tv = tv;
    }

    public void setProgressWheeel(CustomProgressWheel progressWheel){
        this.progressWheel = progressWheel;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // Shows loaded over expected, e.g. "200 / 1500"; the wheel gets the raw count.
        tv.setText(followerList.size() + " / " + total);
        progressWheel.setProgress(followerList.size());
    }

    /* returns REQUEST_CANCEL if cancelled, REQUEST_FAIL if a request fails, otherwise REQUEST_SUCCESS */
    @Override
    protected Integer doInBackground(Void... voids) {

        // Follower search

        String rank_token = null;
        // Counts pages without a user list over the whole run and is never reset. Five retries in
        // total are allowed, and the sixth such page ends the task with REQUEST_FAIL.
        int retry = 0;

        do{
            // "RESET" marks a retry of the first page
            if(rank_token != null && rank_token.equals("RESET")) rank_token = null;

            InstagramGetUserFollowersResult tempResult = null;

            try {

                if(requestType == REQUEST_FOLLOWER){ // follower
                    tempResult = instagram4Android.sendRequest(new InstagramGetUserFollowersRequest(Long.parseLong(userData.getId()), rank_token));
                } else { // following
                    tempResult = instagram4Android.sendRequest(new InstagramGetUserFollowingRequest(Long.parseLong(userData.getId()), rank_token));
                }

                List<InstagramUserSummary> tempFollowerData = tempResult.getUsers();

                if(null == tempFollowerData){
                    Crashlytics.log(MyApplication.getActivityCounter() + ") RequestFollowerTask. Temp result is null (" + requestType + "). Current follower loaded = " + followerList.size() + "/" + total + ". RETRY=" + retry);

                    Thread.sleep(2000);
                    retry++;

                    if(retry <= 5) {
                        // In a do-while, continue jumps straight to the loop condition, which
                        // would end the loop on a null token. On the first page the token is null,
                        // so it is set to "RESET" to keep the loop going, and the check at the top
                        // turns it back into null so the first page is requested again. Later
                        // pages keep their non-null token and are simply requested again.
                        if(rank_token == null){
                            rank_token = "RESET";
                        }
                        continue;
                    }
                    return REQUEST_FAIL;
                }

                if(tempFollowerData.size() > 0){
                    for(InstagramUserSummary f : tempFollowerData){
                        FollowerData followerData = new FollowerData();
                        followerData.setId(f.getPk() + "");
                        followerData.setUsername(f.getUsername());
                        followerData.setFullName(f.getFull_name());
                        followerData.setProfilePicture(f.getProfile_pic_url());
                        followerList.add(followerData);
                    }
                }

                // This is null on the last page, which ends the loop.
                rank_token = tempResult.getNext_max_id();

            } catch (IOException e) {
                e.printStackTrace();
                return REQUEST_FAIL;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Runs on every pass. An IOException ends the task with REQUEST_FAIL.
            publishProgress();
        }while(rank_token != null && !cancelTask);

        // Checked after the loop, so a cancel set while the last page was loading still returns
        // REQUEST_CANCEL.
        if(cancelTask){
            return REQUEST_CANCEL;
        } else {
            return REQUEST_SUCCESS;
        }

    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(integer == REQUEST_SUCCESS){
            Log.e(TAG, ((requestType == REQUEST_FOLLOWER)? "Follower":"Following") + " size = " + followerList.size());
            isSuccess = true;
            listener.onRequestFollowerSuccess(requestType, followerList);
        } else if(integer == REQUEST_CANCEL){
            Log.e(TAG, "Canceling RequestFollowerTask = " + requestType);
        } else {
            // integer can only be REQUEST_FAIL here.
            listener.onRequestFollowerFail(integer);
        }
    }

    public interface OnRequestFinishedListener {
        public void onRequestFollowerSuccess(int key, ArrayList<FollowerData> followers);
        public void onRequestFollowerFail(int errorMessage);
    }

    public void setOnRequestFinishedListener(OnRequestFinishedListener listener){
        this.listener = listener;
    }
}
