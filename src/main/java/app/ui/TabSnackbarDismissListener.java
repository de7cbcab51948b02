/*
 * Click listener that dismisses the snackbar passed to its constructor. The tabbed list activity
 * argument is not kept.
 */
package app.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.app.Activity_List_Follower_Tab;

public class TabSnackbarDismissListener implements View.OnClickListener{
    public final Snackbar snackbar;
    public TabSnackbarDismissListener(Activity_List_Follower_Tab activity, Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        snackbar.dismiss();
    }
}
