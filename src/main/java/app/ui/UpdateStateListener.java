/*
 * Receives the result of a Play Core app-update info request for Activity_MainMenu and, when an
 * update is already in progress, restarts its update flow. The activity and AppUpdateManager are
 * fixed at construction, and the activity's exitRequestCode is the request code the result returns
 * under.
 */
package app.ui;

import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.drasalix.followeranalyzer.app.Activity_MainMenu;

import java.util.Objects;

public final class UpdateStateListener implements OnSuccessListener {
    public UpdateStateListener(Activity_MainMenu activity, AppUpdateManager updateManager) {
        this.activity = activity;
        this.updateManager = updateManager;
    }

    public final Activity_MainMenu activity;
    public final AppUpdateManager updateManager;

    @Override
    public final void onSuccess(Object result) {
        Activity_MainMenu mainMenu = this.activity;
        AppUpdateManager manager = this.updateManager;
        // The success result is cast to AppUpdateInfo, so this listener must only be registered on
        // an AppUpdateInfo task.
        AppUpdateInfo info = (AppUpdateInfo) result;
        Objects.requireNonNull(mainMenu);
        // 3: an update is already in progress, so resume it
        if (info.updateAvailability() == 3) {
            try {
                // Update type 1 is AppUpdateType.IMMEDIATE in Play Core, the full-screen flow; its
                // outcome returns to the activity under exitRequestCode.
                manager.startUpdateFlowForResult(info, 1, mainMenu, mainMenu.exitRequestCode);
            } catch (IntentSender.SendIntentException e) {
                // A failed send is only printed, and the app carries on without the update screen.
                e.printStackTrace();
            }
        }
    }
}
