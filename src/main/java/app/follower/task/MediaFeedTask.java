/*
 * Downloads every post in one account's feed, page by page, on a background thread and reports
 * progress and the outcome to the Activity_Detail held in callback. doInBackground converts each
 * feed item into Media in the shared media list and publishes progress after each page.
 * onProgressUpdate shows the running count and, in SELF mode, reveals media skipping once the
 * other loads are done. The loop stops when no next page is left, or when the cancelled flag is
 * set from outside; that flag is checked only between pages. onPostExecute stores the list on the
 * profile and starts a file export, or clears the activity's task reference after a cancel, or
 * shows an error.
 */
package app.follower.task;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.instagram.model.Account;
import app.instagram.model.Media;
import app.task.MediaExportTask;
import app.ui.SharedListHolder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.app.Activity_Detail;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramUserFeedRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedItem;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaFeedTask extends AsyncTask<Void, Void, Integer> {
    public CustomProgressWheel progressWheel;
    public TextView countView;
    /**
     * Set only on the success path in onPostExecute, even when the activity is already destroyed.
     */
    public boolean finished = false;
    /**
     * Checked by the page loop between requests, rather than AsyncTask's own cancellation. Setting
     * it makes the run end with 574 after the current page.
     */
    public boolean cancelled = false;

    @Override
    public void onProgressUpdate(Void... voids) {
        // Progress is published only from doInBackground, so callback must already be an
        // Activity_Detail while the task runs.
        Activity_Detail detail = (Activity_Detail) callback;
        // In SELF mode, media skipping is shown only once the follower, following and recent-liked
        // tasks are either finished or absent.
        if (detail.mode == Activity_Detail.SELF) {
            // Check if friend loaded already
            boolean friendLoaded = true;
            if (detail.followerLoadTask != null && !detail.followerLoadTask.isFinished()) {
                friendLoaded = false;
            }
            if (detail.followingLoadTask != null && !detail.followingLoadTask.isFinished()) {
                friendLoaded = false;
            }
            boolean recentLoaded = true;
            if (detail.recentLoadTask != null && !detail.recentLoadTask.loaded) {
                recentLoaded = false;
            }

            // Only then allow media skipping
            if (friendLoaded && recentLoaded) {
                detail.layoutMediaSkip.setVisibility(View.VISIBLE);
            }
        }

        // The count is shown against user.mediaCount, e.g. "36 / 120".
        countView.setText(media.size() + " / " + user.mediaCount);
        // The wheel receives the raw item count, not a fraction.
        progressWheel.setProgress(media.size());
    }

    public interface FeedCallback {

    }

    public Account user;
    public Instagram4Android client;
    public FeedCallback callback;
    public MediaFeedTask(Account user, Instagram4Android client) {
        this.user = user;
        this.client = client;

        // Set up basic stuff
        media = new ArrayList<>();
    }

    /**
     * Filled on the background thread and read on the UI thread during progress updates. On
     * success this same list becomes the profile's media.
     */
    public ArrayList<Media> media;

    @Override
    public Integer doInBackground(Void... params) {
        String maxId = null;
        int retryCount = 0;
        do {
            // The "RESET" marker only keeps the loop alive across a retry of the first page. It is
            // turned back into null here, so the request asks for the first page again.
            if (maxId != null && maxId.equals("RESET")) {
                maxId = null;
            }
            try {
                // user.userId is parsed as a numeric id. Non-numeric text throws
                // NumberFormatException, which is not caught here.
                InstagramUserFeedRequest request = new InstagramUserFeedRequest(Long.parseLong(user.userId), maxId, 0);
                InstagramFeedResult result = client.sendRequest(request);
                List<InstagramFeedItem> items = result.getItems();
                if (items == null) {
                    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") RequestMediaDataTask. Result is null. Current media loaded = " + media.size() + "/" + user.mediaCount + ". RETRY=" + retryCount);
                    // If this happen then we will retry again
                    Thread.sleep(2000);
                    retryCount++;
                    // retryCount is never reset after a good page, so three null results anywhere
                    // in the run fail it: counts 1 and 2 retry, and count 3 returns 4532.
                    if (retryCount <= 2) {
                        // Retry the same page; a retry of the first page is marked with "RESET"
                        if (maxId == null) {
                            maxId = "RESET";
                        }
                        // In a do-while, continue jumps to the loop test. That is why a null maxId
                        // needs the marker: without it the test would end the loop and report
                        // success with nothing loaded.
                        continue;
                    }
                    return 4532;
                }

                if (items.size() > 0) {
                    for (InstagramFeedItem item : items) {
                        Media m = new Media();
                        m.fillFrom(item);
                        media.add(m);
                    }
                }


                // Set max id
                maxId = result.getNext_max_id();
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure fails the run with 632 at once, with no retry, and media
                // already loaded are not stored.
                return 632;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Publish progress
            publishProgress();
        } while (maxId != null && !cancelled);
        if (cancelled) {
            return 574;
        } else {
            return 477;
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        if (result == 477) {
            finished = true;
            Activity_Detail detail = (Activity_Detail) callback;
            // The profile and the views are touched only while the activity is alive.
            if (!detail.isDestroyed()) {
                FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
                StringBuilder builder = new StringBuilder();
                builder.append(MyApplication.nextLaunchCount()).append(") ").append("Activity_Detail").append(". onRequestMediaSuccess = ");
                logger.log(builder.append(detail.viewModel.getProfile().getValue().userId).append(" , Count = ").append(media.size())
                        .toString());
                detail.progressWheelMedia.setVisibility(View.GONE);
                detail.completeMediaIcon.setVisibility(View.VISIBLE);
                // The loaded list is stored on the profile before showContentIfReady runs, so that
                // call can read it.
                detail.viewModel.getProfile().getValue().media = media;
                detail.showContentIfReady();
                // A null file skips the export. Otherwise the export runs on the shared thread
                // pool rather than the default serial executor.
                File file = SharedListHolder.mediaFullListFile(detail, detail.viewModel.getProfile().getValue().userId, true);
                if (file != null) {
                    new MediaExportTask(file, media).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        } else if (result == 574) {
            Log.e("RequestMediaDataTask", "Canceling RequestMediaTask");
            Activity_Detail detail = (Activity_Detail) callback;
            Log.e("TESTTT", "CANCELED");
            // Clearing the reference lets the activity treat the media load as not running. A task
            // that a new intent has already replaced leaves the new one's reference alone.
            if (detail.mediaLoadTask == this) {
                detail.mediaLoadTask = null;
            }
            // Unlike the other two branches, this one runs without an isDestroyed check.
            detail.showContentIfReady();
        } else {
            Activity_Detail detail = (Activity_Detail) callback;
            if (!detail.isDestroyed()) {
                FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
                StringBuilder builder = new StringBuilder();
                builder.append(MyApplication.nextLaunchCount()).append(") ").append("Activity_Detail").append(". onRequestMediaFailed = ");
                logger.log(builder.append(detail.viewModel.getProfile().getValue().userId).append(" , Error = ").append("Media Error")
                        .toString());
                Snackbar.make(detail.coordinatorLayout, "Media Error", Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
