/*
 * Collects up to maxSize recently liked media items of the signed-in account, paging through the
 * liked feed on a background thread and parsing each item into MediaData. Progress is published
 * after pages for the text view and progress wheel, whose display is capped at maxSize. Paging
 * stops at the last page, at a cancel, after too many null replies, at the size cap, or on a
 * network error. Every stop except cancel delivers what was gathered, trimmed to maxSize, through
 * the success callback; a cancel only logs and calls no listener method.
 */
package com.drasalix.followeranalyzer.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.request2.InstagramLikedFeedRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedItem;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RequestRecentLikedMediaTask extends AsyncTask<Void, Void, Integer> {
    private OnRequestRecentLikedMediaFinishedListener listener;
    private Instagram4Android instagram4Android;

    private final String TAG = "RecentLikedMediaTask";
    private final int REQUEST_SUCCESS = 477;
    private final int REQUEST_FAIL = 632;
    private final int REQUEST_CANCEL = 574;
    /**
     * Upper bound on the items delivered, and the full mark of the progress display.
     */
    public static final int maxSize = 100;

    public boolean isSuccess = false;
    private ArrayList<MediaData> mediaList;

    CustomProgressWheel progressWheel;
    TextView tv;
    private boolean cancelTask = false;

    public interface OnRequestRecentLikedMediaFinishedListener {
        void onRequestRecentLikedMediaSuccess(ArrayList<MediaData> mediaList);
        void onRequestRecentLikedMediaFailed(int CODE);
    }

    public void setListener(OnRequestRecentLikedMediaFinishedListener listener) {
        this.listener = listener;
    }

    public void setCancelTask(boolean cancelTask) {
        this.cancelTask = cancelTask;
    }

    public void setTextView(TextView tv) {
        this.tv = tv;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // The list can exceed maxSize before the final trim, so the display clamps to maxSize /
        // maxSize.
        if(mediaList.size() < maxSize) {
            tv.setText(mediaList.size() + " / " + maxSize);
            progressWheel.setProgress(mediaList.size());
        }
        else {
            tv.setText(maxSize + " / " + maxSize);
            progressWheel.setProgress(maxSize);
        }
    }

    public void setProgressWheeel(CustomProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
    }

    public RequestRecentLikedMediaTask(Instagram4Android instagram4Android) {
        mediaList = new ArrayList<>();
        this.instagram4Android = instagram4Android;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        String nextMax = null;
        // Counts null replies across the whole run; it is never reset between pages.
        int i=0;
        do {
            if(nextMax != null && nextMax.equals("RESET"))
                nextMax = null;
            try {
                InstagramFeedResult result = instagram4Android.sendRequest(new InstagramLikedFeedRequest(nextMax));
                List<InstagramFeedItem> items = result.getItems();
                if(items == null) {
                    Crashlytics.log(MyApplication.getActivityCounter() + ") " + TAG + ". Result is null. Current media loaded = " + mediaList.size() + "/"
                            + maxSize + ". RETRY=" + i);
                    Thread.sleep(1000 * 2);
                    i++;
                    if(i<=5) {
                        // keeps the loop condition true so the first page is retried
                        if(nextMax == null)
                            nextMax = "RESET";
                        continue;
                    }
                    // After the sixth null reply (i is 6) the loop ends, and the items gathered so
                    // far still go down the success path.
                    break;
                }
                if(items.size() > 0) {
                    for(InstagramFeedItem entry : items) {
                        MediaData mediaData = new MediaData();
                        mediaData.parseInstagramFeedItem(entry);
                        mediaList.add(mediaData);
                    }
                }
                nextMax = result.getNext_max_id();
                // Stops as soon as the total passes maxSize, skipping this page's progress update;
                // the trim below removes the extra items. A total of exactly 100 does not stop
                // paging.
                if(mediaList.size() > maxSize)
                    break;
                publishProgress();
            } catch (IOException e) {
                e.printStackTrace();
                // A network error also ends paging and keeps what was gathered so far.
                break;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while(nextMax !=null && !cancelTask);
        if(cancelTask) {
            return REQUEST_CANCEL;
        }
        if(mediaList.size() > maxSize) {
            // Example: pages of 18 reach 108 items after six pages. Clearing indices 100 to 107
            // leaves exactly 100, and the update then shows 100 / 100.
            mediaList.subList(maxSize, mediaList.size()).clear();
            publishProgress();
        }
        return REQUEST_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(result == REQUEST_SUCCESS) {
            isSuccess = true;
            listener.onRequestRecentLikedMediaSuccess(mediaList);
        }
        else if(result == REQUEST_CANCEL) {
            Log.e(TAG, "Canceling RequestRecentLikedMediaTask");
        }
        else {
            listener.onRequestRecentLikedMediaFailed(result);
        }
    }
}
