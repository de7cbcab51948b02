// Stand-in for Play Core AppUpdateManagerFactory: makes a manager that never finds an update and never starts an update flow.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.concurrent.Executor;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                final AppUpdateInfo info = new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, 0);
                return new Task<AppUpdateInfo>() {
                    @Override
                    public Task<AppUpdateInfo> addOnSuccessListener(Executor executor,
                            final OnSuccessListener<? super AppUpdateInfo> listener) {
                        // The listener runs as soon as it is added, through the executor; Play
                        // Core calls it only after its Play Store query succeeds.
                        executor.execute(() -> listener.onSuccess(info));
                        return this;
                    }
                };
            }

            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity,
                    int requestCode) {
                return false;
            }
        };
    }
}
