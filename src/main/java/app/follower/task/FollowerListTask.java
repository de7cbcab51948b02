/*
 * Downloads the whole follower or following list of one account page by page, copying each
 * returned user into a UserTag and reporting progress to a text view and a progress wheel. The
 * caller builds the task with an account and client, then calls setListType, which picks the total
 * count and allocates users. It also calls setStatusView, setProgressWheel and setCallback before
 * executing. doInBackground follows the cursor from each reply, retries null replies and ends with
 * a status code, and onPostExecute passes the list or the code to the Activity_Detail given as
 * callback. FollowerListTaskV2 extends this class and replaces every method.
 */
package app.follower.task;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import app.crash.report.log.AppLogger;
import app.instagram.model.Account;
import app.instagram.model.UserTag;
import app.text.build.util.LogFormatter;

import com.drasalix.followeranalyzer.View.CustomProgressWheel;
import com.drasalix.followeranalyzer.app.Activity_Detail;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramGetUserFollowersRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramGetUserFollowingRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramGetUserFollowersResult;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramUserSummary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FollowerListTask extends AsyncTask<Void,Void,Integer>
{
    /**
     * Empty marker type; onPostExecute casts the callback to Activity_Detail, so only that class
     * works here.
     */
    public interface FollowerListCallback
    {
    }

    public static final int NO_ISSUE = 0;

    /**
     * Set only after a complete successful load, on the UI thread; isFinished reports it.
     */
    public boolean finished = false;
    /**
     * Read only between pages: setting it stops the loop after the current page and makes the
     * result 574, which reaches no callback.
     */
    public boolean cancelled = false;

    public Account user;
    public CustomProgressWheel progressWheel;
    public TextView statusView;
    // 32: followers, 12: following
    public int listType;
    /**
     * A string copied from the account's count and used only as the right-hand side of the
     * progress label.
     */
    public String totalCount;
    /**
     * Allocated by setListType, not by the constructors, so the task must be given a list type
     * before it runs.
     */
    public ArrayList<UserTag> users;
    public Instagram4Android client;
    public FollowerListCallback callback;

    public FollowerListTask(Account user, Instagram4Android client)
    {
        Log.e("THREAD", "CRAETE TASK");
        this.user = user;
        this.client = client;
    }

    public FollowerListTask() {}

    @Override
    public Integer doInBackground(Void... voids) {

        int requestStatus;
        InstagramGetUserFollowersResult followersResult;
        String next_max_id = null;
        // Counts null replies over the whole run, not only consecutive ones, because nothing
        // resets it after a good page.
        int tempCount = 0;

        AppLogger appLogger = AppLogger.getInstance();
        StringBuilder builder = new StringBuilder();
        LogFormatter.appendHeader(builder, ") FollowerRequest V1 is running - ");
        appLogger.log(builder.append(listType).toString());
        Log.e("InstaAPI", "Running V1 for " + listType);

        try {

            do {
                // 'RESET' restarts the request from the first page
                if (next_max_id != null && next_max_id.equals("RESET")) {
                    next_max_id = null;
                }

                // Any list type other than 32 requests the following list.
                if (listType == 32) {
                    // Request Follower List
                    followersResult = this.client.sendRequest(new InstagramGetUserFollowersRequest(Long.parseLong(this.user.userId), next_max_id));
                } else {
                    // Request Following List
                    followersResult = this.client.sendRequest(new InstagramGetUserFollowingRequest(Long.parseLong(this.user.userId), next_max_id));
                }

                if (followersResult != null) {
                    // instagram blocks the requests for a while
                    if (followersResult.getMessage() != null && followersResult.getMessage().contains("Please wait a few minutes")) {
                        Bundle properties = new Bundle();
                        properties.putString("Issue", "Result_blocked");
                        MyApplication.getAnalytics().logEvent("RequestFollowerDataIssue", properties);
                        return 1234;
                    }


                    List<InstagramUserSummary> tempUsers = followersResult.getUsers();
                    // Pages are appended in order with no duplicate check, so a user returned on
                    // two pages appears twice.
                    if (tempUsers.size() > 0) {
                        for (InstagramUserSummary users : tempUsers) {
                            UserTag newUserTag = new UserTag();
                            newUserTag.pk = users.getPk() + "";
                            newUserTag.username = users.getUsername();
                            newUserTag.fullName = users.getFull_name();
                            newUserTag.profilePicUrl = users.getProfile_pic_url();
                            this.users.add(newUserTag);
                        }
                    }

                    // This next_max_id holds the 'next page' for our next request
                    next_max_id = followersResult.getNext_max_id();
                    // A null cursor from the reply ends the loop normally. publishProgress makes
                    // onProgressUpdate redraw the label on the UI thread.
                    this.publishProgress();
                } else {
                    // Try one more request using same parameter
                    Bundle properties = new Bundle();
                    properties.putString("Issue", "Result_null");
                    MyApplication.getAnalytics().logEvent("RequestFollowerDataIssue", properties);

                    AppLogger.getInstance().log(MyApplication.nextLaunchCount() + ") RequestFollowerTask. Temp result is null (" + listType + "). Current follower loaded = " + this.users.size() + "/" + this.totalCount + ". RETRY=" + tempCount);

                    // The cursor is left as it was, so a retry repeats the page that failed. An
                    // interrupt during this 2 second wait lands in the catch below as 632.
                    Thread.sleep(2000);

                    // Trace: the first null reply sets tempCount to 1 and the second to 2; the
                    // third sets it to 3 and returns 4532, so at most two retries happen.
                    if (++tempCount > 2)
                        return 4532;

                    // Without a page to repeat, start again from the first page
                    if (next_max_id == null)
                        next_max_id = "RESET";
                }
            } while ((next_max_id != null) && (!this.cancelled));

            //Request complete!
            if(this.cancelled)
                requestStatus = 574;
            else
                requestStatus =  477;

        } catch (IOException|InterruptedException ex) {
            ex.printStackTrace();

            // An IOException from any page ends the whole load with 632 and skips the retry path.
            requestStatus = 632;
        }

        return requestStatus;
    }

    @Override
    public void onPostExecute(Integer integer)
    {
        // Only 477 delivers the list. 574 is only logged, and 1234, 4532 and 632 go to
        // onRequestFollowerFailed together with the code.
        if(integer == 477)
        {
            String logging = "";
            if (this.listType == 32)
                logging = "Follower";
            else
                logging = "Following";

            Log.e("RequestFollowerTask", LogFormatter.concat(logging, " size = ").append(this.users.size()).toString());

            finished = true;
            ((Activity_Detail) this.callback).onRequestFollowerSuccess(listType, this.users);
        }
        else if(integer == 574)
        {
            Log.e("RequestFollowerTask", LogFormatter.builderOf("Canceling RequestFollowerTask = ").append(listType).toString());
        }
        else {
            ((Activity_Detail) this.callback).onRequestFollowerFailed(listType, integer);
        }
    }

    @Override
    public void onProgressUpdate(Void... values)
    {
        // Update UI
        String text = this.users.size() + " / " + this.totalCount;
        // Runs after every page, so statusView and progressWheel must be set before execution.
        // Example: 150 users loaded of "1200" shows "150 / 1200".
        this.statusView.setText(text);
        this.progressWheel.setProgress(this.users.size());
    }

    public boolean isFinished(){
        return this.finished;
    }

    public void setCancelled(boolean flag) {
        this.cancelled = flag;
    }

    public void setCallback(FollowerListCallback callback) {
        this.callback = callback;
    }

    public void setProgressWheel(CustomProgressWheel wheel)
    {
        this.progressWheel = wheel;
    }

    /**
     * Needs the account from the constructor. It resets users, so calling it again drops loaded
     * entries. For a type other than 32 or 12, totalCount keeps its earlier value.
     */
    public void setListType(int listType)
    {
        this.listType = listType;
        this.users = new ArrayList<>();
        if (listType == 32)
        {
            this.totalCount = user.followerCount;
        }
        else if (listType == 12)
        {
            this.totalCount = user.followingCount;
        }
    }

    public void setStatusView(TextView statusView)
    {
        this.statusView = statusView;
    }
}
