/*
 * Dialog click listener whose constructor ignores the detail screen and whose click handler does
 * nothing.
 */
package app.ui;

import android.content.DialogInterface;

import com.drasalix.followeranalyzer.app.Activity_Detail;

public class DetailNoOpListener implements DialogInterface.OnClickListener {
    public DetailNoOpListener(Activity_Detail detail) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
