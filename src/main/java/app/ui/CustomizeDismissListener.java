/*
 * Dialog button handler that calls startAnalysis on the Activity_CustomizeList it was built with,
 * whichever button was pressed; the dialog and button index are not used.
 */
package app.ui;

import android.content.DialogInterface;

import com.drasalix.followeranalyzer.app.Activity_CustomizeList;

public class CustomizeDismissListener implements DialogInterface.OnClickListener {
    public final Activity_CustomizeList activity;

    public CustomizeDismissListener(Activity_CustomizeList fragment) {
        activity = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity_CustomizeList fragment = activity;
        boolean darkMode = Activity_CustomizeList.resumed2;
        fragment.startAnalysis();
    }
}
