/*
 * Searches users by a text query on an AsyncTask worker thread, retrying while the response has no
 * user list, and converts each hit into a FollowerData carrying username, full name, id and
 * picture URL. onPostExecute then runs on the main thread and reports to the listener either the
 * list with the original query or the failure status, unless cancelTask(true) was called first.
 * The query comes from the constructor, and the execute arguments are ignored.
 */
package com.drasalix.followeranalyzer.task;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramSearchUsersRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchUsersResultUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchUserTask extends AsyncTask<String, Void, Integer> {

    private final String TAG="SearchUserTask";
    private final int REQUEST_SUCCESS=477;
    private final int REQUEST_FAIL=632;

    private String searchText;
    private Instagram4Android instagram4Android;
    private ArrayList<FollowerData> searchList;

    private OnSearchFinishedListener listener;
    /**
     * Only checked in onPostExecute: the request still runs to the end, but its result is dropped
     * instead of reaching the listener.
     */
    private boolean isCancel = false;

    public SearchUserTask(String searchText,Instagram4Android instagram4Android){
        this.searchText = searchText;
        this.instagram4Android = instagram4Android;
    }

    public void setOnSearchFinishedListener(OnSearchFinishedListener listener){
        this.listener = listener;
    }

    public void cancelTask(boolean status){
        isCancel = status;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            int REQUEST_RETRY = 0;

            List<InstagramSearchUsersResultUser> resultList = null;
            // Retry loop: with MAX_RETRY at 5, attempts stop once REQUEST_RETRY reaches 6. A query
            // that keeps returning null therefore makes six requests and sleeps 500 ms after each,
            // about 3 s in all, before failing.
            do {
                resultList = instagram4Android.sendRequest(new InstagramSearchUsersRequest(searchText)).getUsers();
                if (resultList == null) {

                    Crashlytics.log(MyApplication.getActivityCounter()+") SearchUserTask. List search for="+searchText+" is null. RETRY="+REQUEST_RETRY);
                    REQUEST_RETRY++;
                    Thread.sleep(500);
                }
            } while (resultList == null && REQUEST_RETRY <= Task.MAX_RETRY);
            if (resultList == null) {
                return REQUEST_FAIL;
            }


            searchList = new ArrayList<>();
            for(InstagramSearchUsersResultUser result:resultList){
                FollowerData followerData = new FollowerData();
                followerData.setUsername(result.getUsername());
                followerData.setFullName(result.getFull_name());
                // pk is turned into its string form to serve as the id.
                followerData.setId(result.getPk()+"");
                followerData.setProfilePicture(result.getProfile_pic_url());
                searchList.add(followerData);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return REQUEST_FAIL;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return REQUEST_FAIL;
        }
        return REQUEST_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer status) {
        if(isCancel){
            return;
        }

        if(status==REQUEST_SUCCESS){
            listener.onSearchSuccess(searchList,searchText);

        }else{
            // Unlike SearchMediaTask, this passes the raw failure marker 632 on as the status.
            listener.onSearchFailed(status);

        }
    }

    public interface OnSearchFinishedListener{
        void onSearchSuccess(ArrayList<FollowerData> searchList,String searchText);
        void onSearchFailed(int status);
    }
}
