package app.ui;

import android.content.IntentSender;

import com.drasalix.followeranalyzer.app.Activity_MainMenu;

import java.util.Objects;

public final class UpdateStateListener implements c.c.b.d.a.h.b_2 {
    public UpdateStateListener(Activity_MainMenu activity, c.c.b.d.a.a.b_2 updateManager) {
        this.activity = activity;
        this.updateManager = updateManager;
    }

    public final Activity_MainMenu activity;
    public final c.c.b.d.a.a.b_2 updateManager;

    @Override
    public final void a(Object result) {
        Activity_MainMenu mainMenu = this.activity;
        c.c.b.d.a.a.b_2 manager = this.updateManager;
        // The result is cast without a check, so any other type throws ClassCastException.
        c.c.b.d.a.a.a_2 info = (c.c.b.d.a.a.a_2) result;
        // Throws if activity is null, before any attempt to resume.
        Objects.requireNonNull(mainMenu);
        // 3: an update is already in progress, so resume it
        if (info.o() == 3) {
            try {
                manager.b(info, 1, mainMenu, mainMenu.MY_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                // A SendIntentException is only logged, and no update is resumed.
                e.printStackTrace();
            }
        }
    }
}
