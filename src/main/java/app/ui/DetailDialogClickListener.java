/*
 * Dialog button handler that sets the cancelled field on the detail screen's current media feed
 * task; it does not stop the task itself.
 */
package app.ui;

import android.content.DialogInterface;

import com.drasalix.followeranalyzer.app.Activity_Detail;

import app.follower.task.MediaFeedTask;

public class DetailDialogClickListener implements DialogInterface.OnClickListener {
    public final Activity_Detail detail;

    public DetailDialogClickListener(Activity_Detail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MediaFeedTask task = detail.mediaLoadTask;
        // With no task loaded, the click does nothing.
        if (task != null) {
            task.cancelled = true;
        }
    }
}
