/*
 * Dialog click handler that deletes the cached follower files for the account shown on the
 * follower list screen and empties the adapter's lists. It first deletes the file for the screen's
 * own file type. For types 5 to 8 it then deletes a second, paired file type. Finally it clears
 * both follower lists and refreshes the adapter so the change shows at once.
 */
package app.ui;

import android.content.DialogInterface;

import com.drasalix.followeranalyzer.app.Activity_List_Follower;

import java.io.File;
import java.util.ArrayList;

import app.instagram.model.UserTag;

/*
 *  This class is responsible to clear the follower cache files for this account
 */
public class FollowerCacheClearListener implements DialogInterface.OnClickListener {
    public final Activity_List_Follower activity;
    public FollowerCacheClearListener(Activity_List_Follower activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int type = activity.fileType;
        // A null result or a file that is not on disk is skipped, so this also works when nothing
        // was cached.
        File file = SharedListHolder.followerFile(activity, type, activity.userData.userId, false);
        if (file != null && file.exists()) {
            file.delete();
        }

        // Each of types 5, 6, 7 and 8 has a companion type of 20, 21, 22 and 23; for example, type
        // 6 also deletes type 21. Any other type leaves file null, so nothing more is deleted.
        file = null;
        if (type == 5) {
            file = SharedListHolder.followerFile(activity, 20, activity.userData.userId, false);
        } else if (type == 6) {
            file = SharedListHolder.followerFile(activity, 21, activity.userData.userId, false);
        } else if (type == 7) {
            file = SharedListHolder.followerFile(activity, 22, activity.userData.userId, false);
        } else if (type == 8) {
            file = SharedListHolder.followerFile(activity, 23, activity.userData.userId, false);
        }


        if (file != null && file.exists()) {
            file.delete();
        }

        //clean data
        ArrayList<UserTag> newFollowers = activity.fileListAdapter.newFollowers;
        ArrayList<UserTag> oldFollowers= activity.fileListAdapter.oldFollowers;
        // Either list may be null. Existing lists are cleared in place, so the adapter keeps the
        // same list objects.
        if (newFollowers != null) {
            newFollowers.clear();
        }
        if (oldFollowers != null) {
            oldFollowers.clear();
        }
        // Redraws the list so the cleared entries disappear straight away.
        activity.fileListAdapter.notifyDataSetChanged();
        
    }

}
