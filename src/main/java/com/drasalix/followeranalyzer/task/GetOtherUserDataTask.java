/*
 * Looks up one account by username on a background thread through the Instagram4Android client and
 * copies its profile fields into a new UserData. It then makes a second request by numeric id for
 * the friendship flags between the logged-in account and that user. doInBackground writes
 * otherUserNew and returns one of two codes. onPostExecute then runs on the main thread, reads
 * that field and calls the listener, which must be set before execute because it is called without
 * a null check.
 */
package com.drasalix.followeranalyzer.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.request2.InstagramGetFriendshipRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramSearchUsernameRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFriendshipStatus;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchUsernameResult;

import java.io.IOException;

public class GetOtherUserDataTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Both codes have the same values as in the other tasks of this package, and doInBackground
     * returns no other value, so onRequestOtherUserDataFail always receives 632.
     */
    public static final int REQUEST_SUCCESS = 477;
    public static final int REQUEST_FAIL = 632;

    // request
    Context context;
    String otherUsername;
    private Instagram4Android instagram4Android;

    // after request
    public interface OnRequestOtherUserDataListener {
        public void onRequestOtherUserDataSuccess(UserData user);
        public void onRequestOtherUserDataFail(int failType);
    }

    UserData otherUserNew;

    OnRequestOtherUserDataListener listener;

    public GetOtherUserDataTask(Context context, String otherUsername, Instagram4Android instagram4Android){
        Log.e("Activity_List_GETOTHER", "constructor");
        this.context=context;
        this.otherUsername = otherUsername;
        this.instagram4Android = instagram4Android;
    }

    public void setOnRequestOtherUserDataListener(OnRequestOtherUserDataListener listener){
        Log.e("Activity_List_GETOTHER", "setOnRequestOtherUserDataListener");
        this.listener=listener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        InstagramSearchUsernameResult userSearchResult = null;

        try {
            userSearchResult = instagram4Android.sendRequest(new InstagramSearchUsernameRequest(otherUsername));
            // A status of "fail" is handled like an IOException: userSearchResult stays null and
            // the task ends with REQUEST_FAIL.
            if(userSearchResult.getStatus().equals("fail")) userSearchResult = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // scrap the information
        if(userSearchResult != null){
            Log.e("GETOTHERUSER", "FOUND THE USER");
            otherUserNew = new UserData();
            otherUserNew.setUserName(userSearchResult.getUser().getUsername());
            otherUserNew.setFullName(userSearchResult.getUser().getFull_name());
            otherUserNew.setBio(userSearchResult.getUser().getBiography());
            otherUserNew.setProfilePicture(userSearchResult.getUser().getProfile_pic_url());
            // Numeric counts are stored as strings by concatenation with an empty string.
            otherUserNew.setMediaCount(userSearchResult.getUser().getMedia_count() + "");
            otherUserNew.setFollowersCount(userSearchResult.getUser().getFollower_count() + "");
            otherUserNew.setFollowingCount(userSearchResult.getUser().getFollowing_count() + "");

            // The id is kept as the decimal string of pk and parsed back to a long for the
            // friendship request below.
            otherUserNew.setId(userSearchResult.getUser().getPk() + "");

            otherUserNew.setPrivate(userSearchResult.getUser().is_private());

            InstagramFriendshipStatus friendshipStatus = null;
            // A failed friendship request is only printed. The task still returns REQUEST_SUCCESS,
            // and the following, follower and outgoing-request flags are then not set by this
            // task.
            try {
                friendshipStatus = instagram4Android.sendRequest(new InstagramGetFriendshipRequest(Long.parseLong(otherUserNew.getId())));
                Log.e("STATUS", friendshipStatus.toString());

                otherUserNew.setFollowing(friendshipStatus.following);
                otherUserNew.setFollower(friendshipStatus.followed_by);
                otherUserNew.setRequestToFollowThey(friendshipStatus.outgoing_request);

                if(otherUserNew.isFollowing()){
                    Log.e("GETOTHERUSER", "You follow " + otherUserNew.getUserName());
                } else {
                    Log.e("GETOTHERUSER", "You did not follow " + otherUserNew.getUserName());
                }

                if(otherUserNew.isFollower()){
                    Log.e("GETOTHERUSER", "You were follow by " + otherUserNew.getUserName());
                } else {
                    Log.e("GETOTHERUSER", "You were not follow by " + otherUserNew.getUserName());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return REQUEST_SUCCESS;
        } else {
            Log.e("GETOTHERUSER", "CANNOT FIND THE USER");
            return REQUEST_FAIL;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(integer == REQUEST_SUCCESS){
            Log.e("OTHER USER", "OK");
            // otherUserNew is built only on the success path, which is also the only path that
            // passes it on.
            listener.onRequestOtherUserDataSuccess(otherUserNew);
        } else{
            Log.e("OTHER USER", "FAILED");
            listener.onRequestOtherUserDataFail(integer);
        }
    }
}
