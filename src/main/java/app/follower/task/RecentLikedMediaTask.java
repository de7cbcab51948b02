/*
 * Collects up to 100 items from the liked feed the client returns, on a background thread, and
 * delivers them to the Activity_Detail held in callback. The page loop works like the media feed
 * task: a retry budget of three null pages shared across the run, the "RESET" marker for retrying
 * the first page, and a cancelled flag checked between pages. Once more than 100 items are
 * gathered, the loop stops and the list is trimmed to exactly 100. On success the task sets
 * loaded, which MediaFeedTask reads before showing media skipping, pushes the list into the view
 * model's user list and starts a backup export.
 */
package app.follower.task;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.instagram.model.Media;
import app.task.MediaExportTask;
import app.ui.SharedListHolder;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.app.Activity_Detail;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.request2.InstagramLikedFeedRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedItem;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecentLikedMediaTask extends AsyncTask<Void, Void, Integer> {
    public interface RecentLikedCallback {}

    /**
     * Set only on the success path; a cancelled or failed run leaves it false.
     */
    public boolean loaded = false;
    public boolean cancelled = false;
    public RecentLikedCallback callback;
    public Instagram4Android client;
    public RecentLikedMediaTask(Instagram4Android client) {
        this.client = client;

        // Set up basic stuff
        media = new ArrayList<>();
    }

    public ArrayList<Media> media;

    @Override
    public Integer doInBackground(Void... params) {
        String maxId = null;
        int retryCount = 0;
        do {
            if (maxId != null && maxId.equals("RESET")) {
                maxId = null;
            }
            try {
                InstagramLikedFeedRequest request = new InstagramLikedFeedRequest(maxId);
                InstagramFeedResult result = client.sendRequest(request);
                List<InstagramFeedItem> items = result.getItems();
                if (items == null) {
                    FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") RecentLikedMediaTask. Result is null. Current media loaded = " + media.size() + "/100. RETRY=" + retryCount);
                    // If this happen then we will retry again
                    Thread.sleep(2000);
                    retryCount++;
                    // retryCount is never reset, so the third null page of the run returns 4532.
                    if (retryCount <= 2) {
                        // Retry the same page; a retry of the first page is marked with "RESET"
                        if (maxId == null) {
                            maxId = "RESET";
                        }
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

                // Limit up to 100 feature only
                if (media.size() > 100) {
                    // Breaking skips publishProgress for this page; the trim below publishes
                    // instead.
                    break;
                }
                // Publish progress
                publishProgress();
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure fails the run with 632 at once, with no retry.
                return 632;
            } catch (InterruptedException e) {
                // An interrupted pause skips the rest of the body, including publishProgress, and
                // goes straight to the loop test.
                e.printStackTrace();
            }
        } while (maxId != null && !cancelled);
        if (cancelled) {
            return 574;
        } else {
            // Trim array
            if (media.size() > 100) {
                // Drops everything after the first 100 items and keeps the order received, so 108
                // items become 100.
                media.subList(100, media.size()).clear();
                publishProgress();
            }
            return 477;
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        if (result == 477) {
            loaded = true;
            Activity_Detail detail = (Activity_Detail) callback;
            if (!detail.isDestroyed()) {
                FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
                StringBuilder builder = new StringBuilder();
                builder.append(MyApplication.nextLaunchCount()).append(") ").append("Activity_Detail").append(". onRequestRecentLikedMediaSuccess = ");
                logger.log(builder.append(detail.viewModel.getProfile().getValue().userId).append(" , Count = ").append(media.size())
                        .toString());
                detail.progressWheelRecent.setVisibility(View.GONE);
                detail.completeRecentIcon.setVisibility(View.VISIBLE);
                // The liked media are pushed into the view model's user list before
                // showContentIfReady runs.
                detail.viewModel.getUserList().setValue(media);
                detail.showContentIfReady();
                File file = SharedListHolder.recentMediaBackupFile(detail, detail.viewModel.getProfile().getValue().userId, true);
                if (file != null) {
                    new MediaExportTask(file, media).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        } else if (result == 574) {
            // A cancelled run only logs; loaded stays false and the activity is not notified.
            Log.e("RecentLikedMediaTask", "Canceling RequestRecentLikedMediaTask");
        } else {
            Activity_Detail detail = (Activity_Detail) callback;
            if (!detail.isDestroyed()) {
                FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
                StringBuilder builder = new StringBuilder();
                builder.append(MyApplication.nextLaunchCount()).append(") ").append("Activity_Detail").append(". onRequestRecentLikedMediaFailed = ");
                logger.log(builder.append(detail.viewModel.getProfile().getValue().userId).append(" , Error = ")
                        .append("Media Error. Unknown").toString());
                Snackbar.make(detail.coordinatorLayout, "Media Error. Unknown", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onProgressUpdate(Void... voids) {
        // Update the visual icon/counter/etc.
        if (media.size() < 100) {
            countView.setText(media.size() + " / 100");
            progressWheel.setProgress(media.size());
        } else {
            // Override for > 100
            countView.setText("100 / 100");
            progressWheel.setProgress(100);
        }
    }


    /**
     * progressWheel and countView are used by every progress update, so both must be set before
     * execute.
     */
    public CustomProgressWheel progressWheel;
    public TextView countView;
}
