/*
 * Checks the main screen's rate prompt, changelog dialog and help page, and that the update check
 * run at start launches nothing. setUp clears the rating library's static singleton by reflection.
 * That way each test's main screen builds AppRate against its own context and preferences instead
 * of one left over from an earlier test. The rate test seeds the library's preference file with an
 * install time three days back and four launches. It then expects no dialog on start, but a "Rate
 * this app" dialog once adding an account triggers a refresh. The menu test fires toolbar actions
 * by id and builds the help web view from the started intent to read the URL it loaded.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen's rate prompt, changelog, help and update check.
 */
@RunWith(RobolectricTestRunner.class)
public class RateChangelogHelpTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // the rating library keeps its first context for the whole process
        Field singleton = AppRate.class.getDeclaredField("singleton");
        // The field is read with getDeclaredField, so setAccessible is needed before writing it.
        // set(null, null) writes the static field through a null receiver.
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void theRatePromptShowsAfterARefreshOnceInstallDaysAndLaunchesAreReached() throws Exception {
        // The file name and keys must match the rating library's own preference file. commit
        // writes synchronously, so the values are stored before the main screen reads them. The
        // offset is 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, and the L suffix keeps the
        // arithmetic in long.
        RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000)
                .putInt("android_rate_launch_times", 4).commit();
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        // The thresholds are already met, yet starting the main screen alone shows no dialog.
        assertNull("not before a refresh", ShadowAlertDialog.getLatestAlertDialog());

        AppDriver.addAccount(main, "alice", "alice-pass");
        // Adding an account runs a refresh, and the prompt appears after it.
        assertEquals("Rate this app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void theMenuShowsTheChangelogAndOpensHelpAndNoUpdateStarts() throws Exception {
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        // Null means nothing was started by the time the main screen finished starting.
        assertNull("the update check starts nothing", shadowOf(main).getNextStartedActivity());
        Toolbar toolbar = main.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.menu_changelog, 0);
        AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(changelog.isShowing());
        assertEquals("Change Log", shadowOf(changelog).getTitle().toString());

        toolbar.getMenu().performIdentifierAction(R.id.menu_help, 0);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(99, help.getIntExtra("id", 0));
        // Building the web view activity from the help intent makes it load its page. The shadow
        // WebView records that URL for getLastLoadedUrl.
        Activity_WebView page = Robolectric.buildActivity(Activity_WebView.class, help).setup().get();
        assertEquals("https://help.example/frequently-asked-question-faq/",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
