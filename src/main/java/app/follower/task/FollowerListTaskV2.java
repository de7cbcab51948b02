/*
 * Loads a follower or following list like its parent, but through InstagramFollowerRequest_V2,
 * which appends each page straight into items and returns the next cursor. It overrides every
 * setter and hook and keeps its own copies of the fields, so none of the parent's fields are read.
 * The setup order stays the same: construct, setListType, the view and callback setters, then
 * execute. Each page re-reads the session cookie. There is no retry, and a failed page ends the
 * load with a code that goes to the Activity_Detail listener.
 */
package app.follower.task;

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
import com.drasalix.followeranalyzer.instagram4android.custom.InstagramFollowerRequest_V2;

import java.util.ArrayList;

public class FollowerListTaskV2 extends FollowerListTask
{

    /**
     * Checked between pages; true ends the loop with 574, which is only logged.
     */
    public boolean stopRequested = false;
    public boolean done = false;


    public Account account;
    public CustomProgressWheel loadingWheel;
    public TextView countView;

    public int mode;
    public String totalText;
    public ArrayList<UserTag> items;

    public Instagram4Android session;
    public FollowerListCallback listener;



    public FollowerListTaskV2(Account targetAccount, Instagram4Android data)
    {
        // The parent's no-argument constructor leaves its own fields unset, and none of the
        // overriding methods read them.
        super();

        Log.e("THREAD", "CRAETE TASK");
        this.account = targetAccount;
        this.session = data;
    }

    @Override
    public Integer doInBackground(Void... voids) {

        String cookie;
        String nextMaxID = null;

        AppLogger appLogger = AppLogger.getInstance();
        StringBuilder builder = new StringBuilder();
        LogFormatter.appendHeader(builder, ") FollowerRequest V2 is running - ");
        appLogger.log(builder.append(mode).toString());
        Log.e("InstaAPI", "Running V2 for " + mode);

        do
        {

            // Read from the session before every page, so a cookie the client changed between
            // pages is used on the next request.
            cookie = session.getCookie();
            InstagramFollowerRequest_V2 followerRequest_v2;
            // Mode 32 passes 123 to the request and every other mode passes 456.
            if (this.mode == 32)
                followerRequest_v2 = new InstagramFollowerRequest_V2(123, account.userId, cookie);
            else
                followerRequest_v2 = new InstagramFollowerRequest_V2(456, account.userId, cookie);

            // The returned value is the next cursor, null after the last page, or a failure reason
            // when the request's status is "fail".
            nextMaxID = followerRequest_v2.startRequest(items, nextMaxID);

            // A missing or failed status that comes with no returned value is reported as 4532.
            if ((followerRequest_v2.getStatus() == null || followerRequest_v2.getStatus().equals("fail")) && nextMaxID == null)
            {
                Bundle properties = LogFormatter.bundleOf("Issue", "null");
                MyApplication.getAnalytics().logEvent("RequestFollowerDataIssue", properties);

                AppLogger nullLogger = AppLogger.getInstance();
                StringBuilder nullBuilder = new StringBuilder();
                LogFormatter.appendHeaderParts(nullBuilder, ") ", "RequestFollowerTask_v2", ". InstagramFollowerRequest_V2 null (");
                nullLogger.log(nullBuilder.append(mode).append("). Current follower loaded = ").append(this.items.size()).append("/").append(this.totalText).toString());
                return 4532;
            }

            // Reached only when a value came back; on failure that value is the reason string.
            if (followerRequest_v2.getStatus().equals("fail"))
            {
                // on failure the returned value holds the reason
                if (nextMaxID.equals("rate limited")) {
                    Bundle properties = LogFormatter.bundleOf("Issue", "Result_blocked");
                    MyApplication.getAnalytics().logEvent("RequestFollowerDataIssue", properties);

                    AppLogger blockedLogger = AppLogger.getInstance();
                    StringBuilder blockedBuilder = new StringBuilder();
                    LogFormatter.appendHeaderParts(blockedBuilder, ") ", "RequestFollowerTask_v2", ". InstagramFollowerRequest_V2 request blocked (");
                    blockedLogger.log(blockedBuilder.append(mode).append("). Current follower loaded = ").append(this.items.size()).append("/").append(this.totalText).toString());

                    return 1234;
                } else {
                    //Request_general_fail
                    Bundle properties = LogFormatter.bundleOf("Issue", nextMaxID);
                    MyApplication.getAnalytics().logEvent("RequestFollowerDataIssue", properties);

                    AppLogger failLogger = AppLogger.getInstance();
                    StringBuilder failBuilder = new StringBuilder();
                    LogFormatter.appendHeaderParts(failBuilder, ") ", "RequestFollowerTask_v2", ". InstagramFollowerRequest_V2 failed (");
                    failLogger.log(failBuilder.append(mode).append("). Current follower loaded = ").append(this.items.size()).append("/").append(this.totalText).toString());
                    return 632;
                }
            }

            // startRequest has already added this page to items, so the label shows the new size.
            this.publishProgress();
        }
        while((nextMaxID != null) && !stopRequested);

        if (stopRequested) {
            return 574;
        }
        else {
            return 477;
        }
    }


    @Override
    public void onPostExecute(Integer integer)
    {
        // As in the parent, only 477 hands the list to the listener; 574 is only logged.
        if(integer == 477)
        {
            String logging = "";
            if (this.mode == 32)
                logging = "Follower";
            else
                logging = "Following";

            Log.e("RequestFollowerTask_v2", LogFormatter.concat(logging, " size = ").append(this.items.size()).toString());

            done = true;
            ((Activity_Detail) this.listener).onRequestFollowerSuccess(mode, this.items);
        }
        else if(integer == 574)
        {
            Log.e("RequestFollowerTask_v2", LogFormatter.builderOf("Canceling RequestFollowerTask = ").append(mode).toString());
        }
        else {
            ((Activity_Detail) this.listener).onRequestFollowerFailed(mode, integer);
        }
    }

    @Override
    public void onProgressUpdate(Void... values)
    {
        // Update UI
        String text = this.items.size() + " / " + this.totalText;
        this.countView.setText(text);
        this.loadingWheel.setProgress(this.items.size());
    }

    @Override
    public boolean isFinished(){
        return done;
    }

    @Override
    public void setCancelled(boolean flag) {
        this.stopRequested = flag;
    }

    @Override
    public void setCallback(FollowerListCallback callback) {
        this.listener = callback;
    }

    @Override
    public void setProgressWheel(CustomProgressWheel wheel)
    {
        this.loadingWheel = wheel;
    }

    @Override
    public void setListType(int listType)
    {
        this.mode = listType;
        // Resets items, so repeating this call drops loaded entries. The totals come from account,
        // which must be set by the constructor.
        this.items = new ArrayList<>();
        if (listType == 32)
        {
            this.totalText = account.followerCount;
        }
        else if (listType == 12)
        {
            this.totalText = account.followingCount;
        }
    }

    @Override
    public void setStatusView(TextView statusView)
    {
        this.countView = statusView;
    }
}
