/*
 * Dialog click listener for the follower list screen whose constructor keeps nothing and whose
 * click does nothing.
 */
package app.ui;

import android.content.DialogInterface;

import com.drasalix.followeranalyzer.app.Activity_List_Follower;

public class FollowerNoOpListener implements DialogInterface.OnClickListener {
    public FollowerNoOpListener(Activity_List_Follower activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
