/*
 * Looks up a hashtag on a background thread and, on the UI thread, either opens the image list for
 * it or reports the failure. The constructor stores the tag and the client. doInBackground removes
 * every '#' from the tag, searches for it and keeps only the first match as a Hashtag.
 * onPostExecute branches on the returned code and drives the header view held in callback, which
 * must be a HashtagHeaderView before execute because both branches cast it.
 */
package app.follower.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import app.instagram.model.Hashtag;
import app.ui.SharedListHolder;
import app.view.HashtagHeaderView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.app.Activity_List_Image;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramSearchTagsRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchTagsResult;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchTagsResultTag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HashtagInfoTask extends AsyncTask<String, Void, Integer> {
    public HashtagCallback callback;

    public String hashtag = null;
    public Instagram4Android client;
    /**
     * Filled only when the search returns at least one tag; onPostExecute passes it on as the
     * "hashtag" extra.
     */
    public Hashtag hashtagInfo;

    public interface HashtagCallback {

    }

    public HashtagInfoTask(String hashtag, Instagram4Android client) {
        // Setup
        this.hashtag = hashtag;
        this.client = client;
    }

    @Override
    public Integer doInBackground(String... params) {
        try {
            // Try to find the hashtag
            InstagramSearchTagsRequest request = new InstagramSearchTagsRequest(this.hashtag.replace("#", ""));
            InstagramSearchTagsResult result = client.sendRequest(request);
            List<InstagramSearchTagsResultTag> tags = result.getResults();
            Log.e("HASHTAG", result.toString());
            // Only the first search result is used. With no results the lookup fails.
            if (tags.size() > 0) {
                hashtagInfo = new Hashtag();
                hashtagInfo.tag = tags.get(0).getName();
                // The label holds the tag's media count as text, so a count of 1500 becomes
                // "1500".
                hashtagInfo.label = tags.get(0).getMedia_count() + "";
                return 477;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the search has no matches or the request throws IOException, which sends
        // onPostExecute down the failure branch.
        return 632;
    }

    @Override
    public void onPostExecute(Integer result) {
        if (result == 477) {
            HashtagHeaderView header = (HashtagHeaderView) callback;
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") HeaderHashtag. onRequestHashTagInfoSuccess");
            header.progressDialog.dismiss();
            Intent intent = new Intent(header.context, Activity_List_Image.class);
            intent.putExtra("mode_content", 47);
            intent.putExtra("user_data", header.userInfo);
            intent.putExtra("hashtag", hashtagInfo);
            // REORDER_TO_FRONT brings an Activity_List_Image that is already running to the front
            // instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The shared pending list is replaced with an empty one before the activity starts, so
            // the holder starts empty for this launch.
            SharedListHolder.pendingMedia = new ArrayList<>();
            header.context.startActivity(intent);
        } else {
            HashtagHeaderView header = (HashtagHeaderView) callback;
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") HeaderHashtag. onRequestHashTagInfoFailed");
            // The progress dialog is dismissed in both branches, so it never stays up after the
            // lookup ends.
            header.progressDialog.dismiss();
            Snackbar.make(header.coordinatorLayout, "Failed to load the hashtag image. Please try again", Snackbar.LENGTH_LONG).show();
        }
    }
}
