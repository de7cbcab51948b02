/*
 * Success callback for a Play Core app update check on the main menu. When an update is available
 * and its version code is 20 to 1000 above the built-in current version, it starts an immediate
 * update flow for a result using the activity's exitRequestCode. It then logs a ForceUpdate
 * analytics event with both version codes.
 */
package app.ui;

import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.drasalix.followeranalyzer.app.Activity_MainMenu;
import com.drasalix.followeranalyzer.app.MyApplication;

import java.util.Objects;

public final class UpdateCheckListener implements OnSuccessListener {
    public final Activity_MainMenu activity;
    public final AppUpdateManager updateManager;

    public UpdateCheckListener(Activity_MainMenu activity, AppUpdateManager updateManager) {
        this.activity = activity;
        this.updateManager = updateManager;
    }

    @Override
    public final void onSuccess(Object obj) {
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
        Activity_MainMenu activity = this.activity;
        AppUpdateManager manager = this.updateManager;
        Objects.requireNonNull(activity);
        // This number is compared with the store's available version code, and the gap decides
        // whether to prompt.
        int CurrentVersion = 244;  // change here
        int i = appUpdateInfo.updateAvailability();
        // 2 is UpdateAvailability.UPDATE_AVAILABLE; any other state does nothing.
        if (i == 2) {
            int avai = appUpdateInfo.availableVersionCode() - CurrentVersion;
            // Example: an available version of 270 gives a gap of 26 and prompts; 250 gives 6 and
            // is skipped.
            if (avai >= 20 && avai<=1000) {
                try {
                    // Update type 1 is AppUpdateType.IMMEDIATE; the result returns to the activity
                    // under exitRequestCode.
                    manager.startUpdateFlowForResult(appUpdateInfo, 1, activity, activity.exitRequestCode);
                    Bundle param = new Bundle();
                    param.putString("Current", "" + CurrentVersion);
                    param.putString("New", appUpdateInfo.availableVersionCode()+"");
                    // Logged only after the update flow started without throwing.
                    MyApplication.getAnalytics().logEvent("ForceUpdate", param);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
