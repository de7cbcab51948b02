/*
 * Base activity that applies the language chosen in the app's preferences to every screen built on
 * it, and tracks whether the screen is resumed. attachBaseContext reads key_language. For System
 * Default it attaches the given context unchanged. Otherwise it maps the stored display name to a
 * language code, builds a locale, and attaches a context set to that locale, wrapped in
 * AdContextWrapper. onNewIntent and finish work together: an intent that reorders the activity to
 * the front sets a flag, and finish then brings this activity's task forward.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdContextWrapper;

import java.util.Locale;

public class LocalizedActivity extends AppCompatActivity {

    /**
     * Set only by onNewIntent and read by finish; nothing in this class resets it.
     */
    public boolean shouldRestoreTask = false;
    /**
     * True between onResume and onPause, so callers can tell whether the screen is in the
     * foreground.
     */
    public boolean resumed;

    @Override
    public void attachBaseContext(Context base) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(base);
        // When no language has been saved, the default System Default keeps the device locale.
        String lang = sharedPref.getString("key_language", "System Default");
        if (lang.equals("System Default")){
            super.attachBaseContext(base);
        }else {
            Log.e("LANGUAGE", "USING OTHER LANGUAGE");
            // A name that matches no case below keeps the English code with no country.
            String langCode="en";
            String langCountry = null;
            switch (lang) {
                case "English":
                    langCode = "en";
                    break;
                case "Deutsch":
                    langCode = "de";
                    break;
                case "Türkçe":
                    langCode = "tr";
                    break;
                case "日本語":
                    langCode = "ja";
                    break;
                case "한국어":
                    langCode = "ko";
                    break;
                case "Français":
                    langCode = "fr";
                    break;
                case "Español":
                    langCode = "es";
                    break;
                case "Malaysia":
                    langCode = "ms";
                    break;
                // Traditional Chinese and Brazilian Portuguese also set a country, giving zh_TW
                // and pt_BR; every other entry uses a language code only.
                case "Chinese (Traditional)":
                    langCode = "zh";
                    langCountry = "TW";
                    break;
                case "Русский":
                    langCode = "ru";
                    break;
                case "Čeština":
                    langCode = "cs";
                    break;
                case "Indonesian":
                    // Indonesian uses in, the legacy code that java.util.Locale has long used for
                    // this language.
                    langCode = "in";
                    break;
                case "Romanian":
                    langCode = "ro";
                    break;
                case "Italiano":
                    langCode = "it";
                    break;
                case "Català":
                    langCode = "ca";
                    break;
                case "Nederlands":
                    langCode = "nl";
                    break;
                case "Polski":
                    langCode = "pl";
                    break;
                case "Português (Brazil)":
                    langCode = "pt";
                    langCountry = "BR";
                    break;
                case "Latvian":
                    langCode = "lv";
                    break;
                case "Greek":
                    langCode = "el";
                    break;

            }
            Locale locale;
            if (langCountry != null){
                 locale = new Locale(langCode, langCountry);
            }else {
                 locale = new Locale(langCode);
            }
            Context context = base;
            Resources resources = context.getResources();
            // The configuration taken from the base resources is changed in place before a new
            // context is built from it.
            Configuration configuration = resources.getConfiguration();

            // On API 24 and later, the locale list is set both as the process default and on the
            // configuration, so lookups that use the list also get the chosen language. Older
            // versions set only the single locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale);
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
                context = base.createConfigurationContext(configuration);

            } else {
                configuration.setLocale(locale);
                context = base.createConfigurationContext(configuration);
            }
            // Only this custom-language path wraps the context in AdContextWrapper; System Default
            // attaches the plain base context.
            super.attachBaseContext(new AdContextWrapper(context));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(). When this activity is not the task root and was reordered to
        // the front, its task is moved forward, and the move is not counted as a user action.
        if (!isTaskRoot() && shouldRestoreTask){
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // an activity reordered to the front brings its task back when finishing
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0){
            shouldRestoreTask = true;
        }
    }
}
