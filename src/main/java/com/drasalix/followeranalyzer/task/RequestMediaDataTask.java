/*
 * Downloads every feed page of one user on a background thread, parses each item into MediaData
 * and appends it to mediaDataList. After each page, publishProgress lets the UI thread show the
 * loaded count against userData.getMediaCount(), and a caller can stop paging through
 * setCancelTask. The text view, progress wheel and listener must be set before execute, because
 * onProgressUpdate and onPostExecute use them unchecked. onPostExecute ends in one of the success,
 * cancel or fail callbacks.
 */
package com.drasalix.followeranalyzer.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramUserFeedRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedItem;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RequestMediaDataTask extends AsyncTask<Void, Void, Integer> {
    private Instagram4Android instagram4Android;
    private final String TAG = "RequestMediaDataTask";
    private final int REQUEST_SUCCESS = 477;
    private final int REQUEST_FAIL = 632;
    private final int REQUEST_CANCEL = 574;

    public boolean isSuccess = false;
    /**
     * Read only between pages, so a cancel takes effect after the current request returns.
     */
    private boolean cancelTask = false;

    private UserData userData;
    private ArrayList<MediaData> mediaDataList = new ArrayList<>();

    private OnRequestMediaListener listenerActivity;
    CustomProgressWheel progressWheel;
    TextView tv;

    public interface OnRequestMediaListener {
        void onRequestMediaSuccess(ArrayList<MediaData> mediaList);
        void onRequestMediaFail(int CODE);
        void onRequestMediaUpdate();
        void onRequestMediaCanceled();
    }

    public void setCancelTask(boolean cancelTask) {
        this.cancelTask = cancelTask;
    }

    public void setTextView(TextView tv) {
        this.tv = tv;
    }

    public void setProgressWheeel(CustomProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
    }

    public void setOnRequestMediaListener(OnRequestMediaListener listener) {
        this.listenerActivity = listener;
    }

    public RequestMediaDataTask(UserData userData, Instagram4Android instagram4Android) {
        this.userData = userData;
        this.instagram4Android = instagram4Android;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        listenerActivity.onRequestMediaUpdate();
        // Shows the items loaded against the profile's reported count. For example, two pages of
        // 18 for a profile with 120 posts show 36 / 120.
        tv.setText(mediaDataList.size() + " / " + userData.getMediaCount());
        progressWheel.setProgress(mediaDataList.size());
    }

    @Override
    protected Integer doInBackground(Void... params) {
        String nextMax = null;
        // Counts null pages; it is never reset, so it counts failures across the whole run rather
        // than per page.
        int i=0;
        do {
            // A first-page retry leaves the sentinel here; it turns back into null so the repeated
            // request asks for the first page again.
            if(nextMax != null && nextMax.equals("RESET"))
                nextMax = null;
            try {
                // The stored user id must parse as a long; a non-numeric id throws
                // NumberFormatException, which is not caught here.
                InstagramFeedResult result = instagram4Android.sendRequest(new InstagramUserFeedRequest(Long.parseLong(userData.getId()), nextMax, 0));
                List<InstagramFeedItem> items = result.getItems();
                if(items == null) {
                    Crashlytics.log(MyApplication.getActivityCounter() + ") " + TAG + ". Result is null. Current media loaded = " + mediaDataList.size() + "/"
                            + userData.getMediaCount() + ". RETRY=" + i);
                    Thread.sleep(1000 * 2);
                    i++;
                    // Five retries in all are allowed; the sixth null page makes i 6 and the task
                    // fails. continue skips publishProgress and jumps to the loop test, so the
                    // same cursor is requested again.
                    if(i<=5) {
                        // keeps the loop condition true so the first page is retried
                        if(nextMax == null)
                            nextMax = "RESET";
                        continue;
                    }
                    return REQUEST_FAIL;
                }
                if(items.size() > 0) {
                    for(InstagramFeedItem entry : items) {
                        MediaData mediaData = new MediaData();
                        mediaData.parseInstagramFeedItem(entry);
                        mediaDataList.add(mediaData);
                    }
                }
                nextMax = result.getNext_max_id();
            } catch (IOException e) {
                e.printStackTrace();
                // A network error ends the run at once with the failure code; pages already parsed
                // stay in the list but are not delivered.
                return REQUEST_FAIL;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress();
        } while(nextMax !=null && !cancelTask);
        // Checked after the loop, so a cancel set during the last page still reports cancel
        // instead of success.
        if(cancelTask) {
            return REQUEST_CANCEL;
        }
        return REQUEST_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(result == REQUEST_SUCCESS) {
            isSuccess = true;
            listenerActivity.onRequestMediaSuccess(mediaDataList);
        }
        else if(result == REQUEST_CANCEL) {
            Log.e(TAG, "Canceling RequestMediaTask");
            listenerActivity.onRequestMediaCanceled();
        }
        else {
            listenerActivity.onRequestMediaFail(result);
        }
    }
}
