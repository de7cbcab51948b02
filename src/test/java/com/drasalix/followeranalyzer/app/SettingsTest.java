/*
 * Covers the settings screen reached from the main menu's toolbar. Before each test, openSettings
 * saves the default locale list, accepts the terms and builds the settings activity from the
 * intent the menu started. It then takes the SettingsFragment from the content frame. tap clicks a
 * preference by finding its position in the fragment's ListView. pick completes a picker screen
 * started for a result: it lays the picker out, taps a row and feeds the picker's result code and
 * intent back to the settings activity. The tests check the language choice, the follower loader
 * choice, two toggles, the page, contact and translation entries, and the version summary.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.LocaleList;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.SettingsFragment;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.preference.Activity_InstaAPI;
import com.drasalix.followeranalyzer.preference.Activity_Language;
import com.drasalix.followeranalyzer.preference.Activity_Setting;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Settings from the main menu: language, follower loader, pages, contact, toggles.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Holds the default locale list from before the test, because choosing a language changes the
     * locale the next screens use.
     */
    private LocaleList locales;
    private Activity_Setting setting;
    private SettingsFragment fragment;

    @Before
    public void openSettings() throws Exception {
        locales = LocaleList.getDefault();
        AppDriver.acceptTerms();
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_setting, 0);
        setting = Robolectric.buildActivity(Activity_Setting.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppDriver.idle();
        // The settings fragment is held by the platform fragment manager. The translation dialog,
        // by contrast, is found later through the support fragment manager.
        fragment = (SettingsFragment) setting.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @After
    public void restoreLocale() {
        // Puts back the saved locale list, so a language picked in one test does not affect later
        // ones.
        LocaleList.setDefault(locales);
    }

    /** Taps a row of the settings list. */
    private void tap(Preference preference) {
        // The adapter's items are compared to the preference by identity, and every match is
        // clicked with its position as both position and id. A preference that is not in the list
        // is silently not tapped.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == preference) list.performItemClick(null, i, i);
    }

    /** Taps the row of a picker screen started for a result and hands the result back. */
    private void pick(Class<? extends Activity> picker, int row) throws InterruptedException {
        // Takes the intent that the settings screen started for a result, and checks it targets
        // the expected picker.
        ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(picker, started.intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycle_view);
        list.measure(0, 0);
        // The tall 5000-pixel layout lets the requested row index be reached as a child.
        list.layout(0, 0, 720, 5000);
        list.getChildAt(row).performClick();
        // Tapping a row must finish the picker, which confirms it has set a result to hand back.
        assertTrue(screen.isFinishing());
        // receiveResult delivers the picker's result code and intent to the settings activity
        // against the original request intent, as onActivityResult would on a device.
        shadowOf(setting).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppDriver.idle();
    }

    @Test
    public void aNewLanguageIsUsedByTheNextScreen() throws Exception {
        tap(fragment.languagePref);
        // Row 2 of the language picker gives "Deutsch".
        pick(Activity_Language.class, 2);
        assertEquals("Deutsch", fragment.languagePref.getSummary());
        TextView snack = setting.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Restart the app to use the new language.", snack.getText().toString());
        // The open settings screen keeps English, while the next main screen starts with
        // Locale.GERMAN.
        assertEquals("en", setting.getResources().getConfiguration().getLocales().get(0).getLanguage());

        Activity_MainMenu next = AppDriver.startMainMenu().get();
        assertEquals(Locale.GERMAN, next.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void theLoaderChoiceAndTheTogglesAreStoredWhereOtherScreensReadThem() throws Exception {
        // Before any choice, the stored loader setting reads "Auto (Default)".
        assertEquals("Auto (Default)", Activity_Setting.getInstaApiPreference(setting));
        tap(fragment.instaApiPref);
        // Row 2 of the loader picker is "Classic API". It shows as the summary and is returned by
        // the static getter that other screens read.
        pick(Activity_InstaAPI.class, 2);
        assertEquals("Classic API", fragment.instaApiPref.getSummary());
        assertEquals("Classic API", Activity_Setting.getInstaApiPreference(setting));

        // Each tap flips a toggle. Skipping posts becomes on, and the reset notification is stored
        // as false; the default of true means a missing key fails.
        tap(fragment.findPreference("key_skip_loading_posts"));
        tap(fragment.findPreference("key_analyzer_reset_notification"));
        assertTrue(Activity_Setting.isSkipLoadingPostsEnabled(setting));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(setting).getBoolean("key_analyzer_reset_notification", true));
    }

    @Test
    public void thePagesContactTranslationAndVersion() throws Exception {
        // pages[i] is the web view id expected for prefs[i].
        int[] pages = {44, 55, 77};
        Preference[] prefs = {fragment.privacyPref, fragment.termsPref, fragment.openSourcePref};
        for (int i = 0; i < 3; i++) {
            tap(prefs[i]);
            Intent page = shadowOf(setting).getNextStartedActivity();
            assertEquals(Activity_WebView.class.getName(), page.getComponent().getClassName());
            assertEquals(pages[i], page.getIntExtra("id", 0));
        }

        tap(fragment.emailPref);
        // The started intent carries the mail as EXTRA_INTENT, so the send intent sits inside a
        // chooser.
        Intent mail = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Suggestion/Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        tap(fragment.translationPref);
        AppDriver.idle();
        // Tapping the translation entry shows a dialog tagged "dialog". Its help button starts
        // another mail chooser, this one with the subject "Translation".
        DialogFragment dialog = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.bt_help).performClick();
        Intent help = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Translation", help.getStringExtra(Intent.EXTRA_SUBJECT));

        // The version entry's summary is "1.0".
        assertEquals("1.0", fragment.versionPref.getSummary());
    }
}
