/*
 * Dialog button listener that starts the top-liker analysis on its fragment, whatever button index
 * it receives.
 */
package app.ui;

import android.content.DialogInterface;

public class DialogDismissClickListener implements DialogInterface.OnClickListener {
    public final FollowerFragment fragment;

    public DialogDismissClickListener(FollowerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.startTopLikerAnalysis();
    }
}
