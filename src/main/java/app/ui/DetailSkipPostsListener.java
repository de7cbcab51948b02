/*
 * Dialog click handler that saves the choice to skip loading posts and stops a running media load
 * on the detail screen.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drasalix.followeranalyzer.app.Activity_Detail;

public class DetailSkipPostsListener implements DialogInterface.OnClickListener {
    public final Activity_Detail detail;
    public final Context context;

    public DetailSkipPostsListener(Activity_Detail detail, Context context) {
        this.detail = detail;
        this.context = context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // The flag goes into the default shared preferences, and apply() writes it in the
        // background without blocking the click.
        editor.putBoolean("key_skip_loading_posts", true);
        editor.apply();
        // The load task may not exist yet. When it does, only its cancelled flag is set, so the
        // task itself has to check that flag to stop.
        if (detail.mediaLoadTask != null){
            detail.mediaLoadTask.cancelled = true;
        }
    }
}
