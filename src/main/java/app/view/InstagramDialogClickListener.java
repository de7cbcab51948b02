/*
 * Opens a profile in Instagram through InstagramLauncher.launch, either at once or after a
 * confirmation dialog. A stored boolean preference decides which path runs. When the preference is
 * unset, the dialog offers yes or cancel plus a "don't show again" checkbox. Choosing yes with the
 * box ticked saves that key, so later clicks can skip the dialog.
 */
package app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.preference.Activity_Setting;

public class InstagramDialogClickListener implements View.OnClickListener {

    /**
     * Supplies the context for the preferences and the dialog, and is the object passed to launch.
     */
    public final InstagramLauncher headerView;

    public InstagramDialogClickListener(InstagramLauncher headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onClick(View v) {
        Context context = headerView.getContext();
        SharedPreferences prefSetting = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is false, so until the key is stored the dialog is shown.
        boolean hideDialog = prefSetting.getBoolean("key_hide_open_with_insta_dialog", false);
        if (hideDialog) {
            InstagramLauncher.launch(headerView);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(headerView.getContext());
        // The parent is null because the AlertDialog attaches the inflated view itself.
        View view = inflater.inflate(R.layout.alertdialog_checkbox, null);
        final CheckBox cb = view.findViewById(R.id.checkbox_dont_show_again);

        AlertDialog.Builder builder = new AlertDialog.Builder(headerView.getContext());
        builder.setTitle(R.string.instagram);
        builder.setMessage(R.string.open_profile_in_instagram);
        builder.setView(view);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InstagramLauncher.launch(headerView);
                // The checkbox is read only on yes, so cancelling never stores the key and the
                // dialog keeps appearing.
                if (cb.isChecked()) {
                    // The key saved here is the same one read at the top of onClick.
                    Activity_Setting.saveBooleanPreference(headerView.getContext(), "key_hide_open_with_insta_dialog");
                }
            }
        });
        // Cancel has an empty handler, so the dialog simply closes.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
