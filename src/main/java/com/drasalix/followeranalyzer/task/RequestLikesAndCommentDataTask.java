/*
 * Fetches either the users who liked one media item or every comment on it, on a background
 * thread. Each result becomes a FollowerData carrying a LikeData or CommentData that points back
 * at that media. The mode passed to the constructor picks the branch in doInBackground. Results
 * collect in one list field, which onPostExecute hands to the listener on the UI thread. The
 * listener and progress wheel must be set before the task finishes, because onPostExecute calls
 * them unchecked; on success the wheel also moves forward by one step.
 */
package com.drasalix.followeranalyzer.task;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.data.CommentData;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.LikeData;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramGetMediaCommentsRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramGetMediaLikersRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramComment;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramGetMediaCommentsResult;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramUser;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramUserSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RequestLikesAndCommentDataTask extends AsyncTask<Void, Void, Integer> {
    private Instagram4Android instagram4Android;
    private final String TAG = "RequestLikesAndCommentDataTask";
    /**
     * These are private result codes compared only between doInBackground and onPostExecute; the
     * failure code is passed unchanged to onRequestLikeAndCommentFail.
     */
    private final int REQUEST_SUCCESS = 477;
    private final int REQUEST_FAIL = 632;
    public boolean isTaskCompleted = false;

    /**
     * These are the values for modeRequest. Any other value skips both branches, and the task
     * reports success with an empty list.
     */
    public static final int MODE_REQUEST_LIKES = 33;
    public static final int MODE_REQUEST_COMMENTS = 66;

    int modeRequest = 0;
    private MediaData mediaData;
    /**
     * Filled by doInBackground, then passed by reference to the listener in onPostExecute, so the
     * listener receives this same list object.
     */
    private ArrayList<FollowerData> list;
    OnRequestLikeAndCommentListener listener;

    CustomProgressWheel progressWheel;

    public interface OnRequestLikeAndCommentListener {
        void onRequestLikeAndCommentSuccess(int modeRequest, ArrayList<FollowerData> list);
        void onRequestLikeAndCommentFail(int CODE);
    }

    public void setProgressWheel(CustomProgressWheel progressWheel) {
        this.progressWheel = progressWheel;
    }

    public void setOnRequestMediaLikeAndCommentListener(OnRequestLikeAndCommentListener listener) {
        this.listener = listener;
    }

    public RequestLikesAndCommentDataTask(int modeRequest, MediaData mediaData, Instagram4Android instagram4Android) {
        this.modeRequest = modeRequest;
        this.mediaData = mediaData;
        this.instagram4Android = instagram4Android;
        list = new ArrayList<>();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if(modeRequest == MODE_REQUEST_LIKES) {
            try {
                List<InstagramUserSummary> likes = null;
                int i=0;
                // Retries a null likers list, pausing two seconds after each failure. Attempts run
                // while i is 0 through 5, so six null replies in a row push i to 6, end the loop,
                // and make the task return the failure code.
                do {
                    // The likers request is keyed by the media pk, while the comments request
                    // below uses the media id.
                    likes = instagram4Android.sendRequest(new InstagramGetMediaLikersRequest(mediaData.getPk())).getUsers();
                    if (likes == null) {
                        Crashlytics.log(MyApplication.getActivityCounter() + ") " + TAG + ". Like list for media=" + mediaData.getId() +
                                " is null. RETRY=" + i);
                        i++;
                        Thread.sleep(1000 * 2);
                    }
                } while (likes == null && i<=5);
                if (likes == null) {
                    return REQUEST_FAIL;
                }
                // Each liker becomes a new FollowerData whose LikeData references the same
                // mediaData object, so all entries share one media instance.
                for (InstagramUserSummary summary : likes) {
                    FollowerData newFollower = new FollowerData();
                    newFollower.setUsername(summary.getUsername());
                    newFollower.setFullName(summary.getFull_name());
                    newFollower.setId(summary.getPk() + "");
                    newFollower.setProfilePicture(summary.getProfile_pic_url());

                    LikeData newLike = new LikeData();
                    newLike.setMediaData(mediaData);
                    newFollower.setLikeData(newLike);

                    list.add(newFollower);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        else if(modeRequest == MODE_REQUEST_COMMENTS) {
            try {
                String nextMax = null;
                // Pages through the comments. Each reply's next_max_id is sent with the following
                // request, and a null value ends the loop, so the comments of every page land in
                // list in reply order. A page with a null comment list adds nothing but still
                // advances the cursor.
                do {
                    InstagramGetMediaCommentsResult result = instagram4Android.sendRequest(new InstagramGetMediaCommentsRequest(mediaData.getId(), nextMax));
                    List<InstagramComment> comments = result.getComments();
                    if (comments != null) {
                        for (InstagramComment comment : comments) {
                            // One entry is added per comment, so a user who commented twice
                            // appears twice, each time with its own CommentData.
                            InstagramUser u = comment.getUser();

                            FollowerData data = new FollowerData();
                            data.setUsername(u.getUsername());
                            data.setProfilePicture(u.getProfile_pic_url());
                            data.setId(u.getPk() + "");
                            data.setFullName(u.getFull_name());

                            CommentData newCommentData = new CommentData();
                            newCommentData.setMediaData(mediaData);
                            newCommentData.setComment(comment.getText());
                            newCommentData.setCreatedTime(comment.getCreated_at() + "");
                            data.setCommentData(newCommentData);

                            list.add(data);
                        }
                    }
                    nextMax = result.getNext_max_id();
                } while(nextMax != null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return REQUEST_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Set on every outcome, so callers polling it learn only that the task has ended, not
        // whether it succeeded.
        isTaskCompleted = true;

        if(result == REQUEST_SUCCESS) {
            progressWheel.addProgress(1);
            listener.onRequestLikeAndCommentSuccess(modeRequest, list);
        }
        else {
            listener.onRequestLikeAndCommentFail(result);
        }
    }
}
