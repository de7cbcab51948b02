/*
 * Starts the main screen the way the launcher would, from the package's launch intent and without
 * AppTest's setup, and checks the terms dialog shown on a first start. Accepting stores a flag in
 * the TermsAndCondition preferences, removes the dialog and shows the empty account list, and a
 * second launch then skips the terms. Declining finishes the activity and leaves the flag unset.
 * idle runs after each start and click so that posted work completes.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.TermsDialog;

import com.drasalix.followeranalyzer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app starts from its manifest to the main screen; on a first start the terms come first.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuStartTest {

    /**
     * Drains the main looper and sleeps 20 ms, twenty times, about 400 ms in all, so work done on
     * other threads can post back before the final drain.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity_MainMenu startFromLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the first assertion checks that the
        // launcher activity is the main menu.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Activity_MainMenu.class.getName(), launch.getComponent().getClassName());
        ActivityController<Activity_MainMenu> controller = Robolectric.buildActivity(Activity_MainMenu.class, launch).setup();
        idle();
        return controller.get();
    }

    /**
     * Scans the attached fragments by type rather than by tag; returns null when no terms dialog
     * is present.
     */
    private static TermsDialog terms(Activity_MainMenu activity) {
        for (Object f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof TermsDialog) return (TermsDialog) f;
        return null;
    }

    @Test
    public void acceptingTheTermsStoresItAndShowsTheEmptyAccountList() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Activity_MainMenu activity = startFromLauncher();
        TermsDialog dialog = terms(activity);
        assertNotNull("terms shown on a first start", dialog);
        // Not cancelable, so the user has to press either accept or cancel.
        assertFalse(dialog.isCancelable());

        dialog.getDialog().findViewById(R.id.bt_accept).performClick();
        idle();
        assertTrue(activity.getSharedPreferences("TermsAndCondition", 0).getBoolean("Accepted", false));
        assertNull(terms(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_nothing).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycle_view)).getAdapter().getItemCount());

        // A second activity in the same test sees the stored preference, so no terms are shown.
        Activity_MainMenu next = startFromLauncher();
        assertNull("no terms on the next start", terms(next));
    }

    @Test
    public void decliningTheTermsClosesTheApp() throws Exception {
        Activity_MainMenu activity = startFromLauncher();
        terms(activity).getDialog().findViewById(R.id.bt_cancel).performClick();
        idle();
        // Declining finishes the activity and leaves Accepted at its false default.
        assertTrue(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("TermsAndCondition", 0).getBoolean("Accepted", false));
    }
}
