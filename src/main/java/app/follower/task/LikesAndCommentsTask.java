/*
 * Loads either the users who liked a media item or every comment on it, on a background thread,
 * and hands the collected UserTag list to a LikesCallback. The mode is fixed at construction: 33
 * requests the likers with up to three attempts, and 66 walks the comment pages until no next-page
 * id remains. Each wrapper keeps a link back to the media, as a MediaRef for likers or as a
 * FeedEntry holding the comment text and time. On the UI thread the task sets done, advances the
 * shared progress wheel on success, and reports either the list or the returned code. callback and
 * progressWheel must be assigned before execute.
 */
package app.follower.task;

import android.os.AsyncTask;
import android.os.Bundle;

import app.instagram.model.FeedEntry;
import app.instagram.model.Media;
import app.instagram.model.MediaRef;
import app.instagram.model.UserTag;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramGetMediaCommentsRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramGetMediaLikersRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramComment;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramGetMediaCommentsResult;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramGetMediaLikersResult;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramUser;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramUserSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A class that request for the likes or comments data of a media
 * It will return result in the form of an ArrayList of UserTag which represent the user who
 * likes/comments the media
 */

public class LikesAndCommentsTask extends AsyncTask<Void, Void, Integer> {
    public LikesCallback callback;
    public CustomProgressWheel progressWheel;

    public interface LikesCallback {
        void onLikesLoaded(int requestType, ArrayList<UserTag> result);
        void onLikesFailed(int errorCode);
    }

    /**
     * Set on the UI thread once the task ends, whether it completed, failed or was cancelled,
     * always before the callback runs.
     */
    public boolean done = false;

    public LikesAndCommentsTask(int requestType, Media media, Instagram4Android client) {
        // Setup
        this.requestType = requestType;
        this.media = media;
        this.client = client;

        // Create the result container
        results = new ArrayList<>();
    }


    /**
     * Created in the constructor and handed to the callback as this same list instance.
     */
    public ArrayList<UserTag> results;
    /**
     * Any value other than 33 or 66 skips both branches and reports success with an empty list.
     */
    public int requestType = 0;
    public Instagram4Android client;
    public Media media;

    @Override
    public Integer doInBackground(Void... unused) {
        // Check for the request mode: 33 loads the likers, 66 loads the comments
        if (requestType == 33) {
            try {
                int retryCount = 0;
                InstagramGetMediaLikersResult likeResult;
                do {
                    InstagramGetMediaLikersRequest likesRequest = new InstagramGetMediaLikersRequest(media.pk);
                    likeResult = client.sendRequest(likesRequest);

                    // If result is null then we should retry MAX 2x
                    if (likeResult == null) {
                        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") RequestLikesAndCommentDataTask. Like list for media=" + media.id + " is null. RETRY=" + retryCount);
                        retryCount++;
                        Thread.sleep(2000);
                    }
                } while (likeResult == null && retryCount <= 2);

                // Only process if it is not null
                if (likeResult != null) {
                    // Reported for like issue? In this case, I will add a logging
                    if (likeResult.getMessage() != null && likeResult.getMessage().contains("Please wait a few minutes")) {
                        Bundle params = new Bundle();
                        params.putString("Issue", "Result_blocked");
                        MyApplication.getAnalytics().logEvent("RequestLikeDataIssue", params);
                        return 1234;
                    } else {
                        for (InstagramUserSummary user : likeResult.getUsers()) {
                            UserTag wrapper = new UserTag();
                            wrapper.username = user.getUsername();
                            wrapper.fullName = user.getFull_name();
                            // The numeric pk is stored as text in the wrapper.
                            wrapper.pk = "" + user.getPk();
                            wrapper.profilePicUrl = user.getProfile_pic_url();
                            MediaRef ref = new MediaRef();
                            ref.media = media;
                            wrapper.mediaRef = ref;
                            results.add(wrapper);
                        }
                    }
                } else {
                    // Log this for understanding
                    Bundle params = new Bundle();
                    params.putString("Issue", "Result_null");
                    MyApplication.getAnalytics().logEvent("RequestLikeDataIssue", params);
                    // All three attempts came back null, so the run fails with 4532.
                    return 4532;
                }
            } catch (IOException | InterruptedException e1) {
                e1.printStackTrace();
                // An IOException from the request, or an interrupted pause, fails the likers load
                // with 632.
                return 632;
            }
        } else if (requestType == 66) {
            // Null asks for the first page; each response supplies the id of the next one.
            String maxId = null;

            try {
                do {
                    InstagramGetMediaCommentsRequest req = new InstagramGetMediaCommentsRequest(media.id, maxId);
                    InstagramGetMediaCommentsResult commentResult = client.sendRequest(req);
                    if (commentResult == null) {
                        // A null page aborts the whole walk. Comments gathered from earlier pages
                        // stay in results, but onPostExecute reports only the failure code.
                        return 4532;
                    }
                    List<InstagramComment> comments = commentResult.getComments();
                    if (comments != null) {
                        for (InstagramComment c : comments) {
                            InstagramUser user = c.getUser();
                            UserTag wrapper = new UserTag();
                            wrapper.username = user.getUsername();
                            wrapper.profilePicUrl = user.getProfile_pic_url();
                            wrapper.pk = "" + user.getPk();
                            wrapper.fullName = user.getFull_name();

                            // Save a feed object for comment data to use later
                            FeedEntry entry = new FeedEntry();
                            entry.media = media;
                            entry.label = c.getText();
                            // The comment's created_at value is stored as text, so 12345 becomes
                            // "12345".
                            entry.sortKey = c.getCreated_at() + "";

                            wrapper.entry = entry;
                            results.add(wrapper);
                        }
                    }

                    // Move to the next page
                    maxId = commentResult.getNext_max_id();
                } while (maxId != null);
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure on any page fails the comments load with 632, and earlier
                // pages are not reported.
                return 632;
            }
        }


        return 477;
    }

    @Override
    public void onPostExecute(Integer result) {
        done = true;
        if (result == 477) {
            // progress is incremented on the wheel itself before the float division, so each
            // successful task adds one step. With progress 2 and maximumProgress 5, the wheel gets
            // 3 / 5 = 0.6.
            progressWheel.setProgress((float) ++progressWheel.progress / progressWheel.maximumProgress);
            // Return the result
            callback.onLikesLoaded(requestType, results);
        } else {
            // Receives the code from doInBackground, such as 1234, 4532 or 632.
            callback.onLikesFailed(result);
        }
    }

    @Override
    public void onCancelled(Integer result) {
        // A cancelled task also counts as done and hands on what it loaded, so a run whose
        // queued tasks were cancelled still ends.
        done = true;
        callback.onLikesLoaded(requestType, results);
    }
}
