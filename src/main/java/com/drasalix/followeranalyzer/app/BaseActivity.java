/*
 * Base for the app's activities. It chooses the UI locale from the "key_language" preference
 * before resources are created, records whether the activity is between onResume and onPause, and
 * remembers when it was brought forward with FLAG_ACTIVITY_REORDER_TO_FRONT so that finish can
 * bring its task back to the front.
 */
package com.drasalix.followeranalyzer.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.drasalix.followeranalyzer.func.ContextWrapper;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    private boolean mIsRestoredToTop = false;
    private boolean isActivityVisible = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(newBase);
        String property = sharedPref.getString("key_language","System Default");

        if (property.equals("System Default"))
            super.attachBaseContext(newBase);
        else{
            Log.e("LANGUAGE","USING OTHER LANGUAGE");
            String lang;
            String country = null;

            switch (property){
                case "English":
                // Any unrecognised preference value shares the English branch.
                default:
                    lang = "en";
                    break;
                case "Italiano":
                    lang = "it";
                    break;
                case "Deutsch":
                    lang = "de";
                    break;
                case "Español":
                    lang = "es";
                    break;
                case "Polski":
                    lang = "pl";
                    break;
                case "Türkçe":
                    lang = "tr";
                    break;
                case "Français":
                    lang = "fr";
                    break;
                case "Português (Brazil)":
                    lang = "pt";
                    country = "BR";
                    break;
                case "Nederlands":
                    lang = "nl";
                    break;
                case "Русский":
                    lang = "ru";
                    break;
                case "Latvian":
                    lang = "lv";
                    break;
                case "Malaysia":
                    lang = "ms";
                    break;
                case "Greek":
                    lang = "el";
                    break;
                case "Indonesian":
                    // "in" is the legacy Indonesian code that java.util.Locale uses.
                    lang = "in";
                    break;
                case "日本語":
                    lang = "ja";
                    break;
                case "한국어":
                    lang = "ko";
                    break;
                case "Čeština":
                    lang = "cs";
                    break;
                case "Chinese (Traditional)":
                    lang = "zh";
                    country = "TW";
                    break;
                case "Romanian":
                    lang = "ro";
                    break;

            }
            super.attachBaseContext(ContextWrapper.wrap(newBase, (country != null) ? new Locale(lang,country) : new Locale(lang)));
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    /**
     * True only between onResume and onPause.
     */
    public boolean isActivityVisible(){
        return isActivityVisible;
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The mask leaves either 0 or the flag's positive bit value, so a result greater than zero
        // means the intent carried the flag.
        if (0 < (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) {
            this.mIsRestoredToTop = true;
        }
    }



    @Override
    public void finish() {
        super.finish();

        // After finishing, if this activity is not the task root and was reordered to the front,
        // its task is moved back to the foreground. MOVE_TASK_NO_USER_ACTION marks the move as not
        // started by the user.
        if (!isTaskRoot() && this.mIsRestoredToTop) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }
}
