/*
 * Hosts the settings screen and offers static helpers that read and write the default shared
 * preferences. onCreate sets up the toolbar with an up arrow, then places a SettingsFragment in
 * content_frame and gives it the coordinator layout as its snackbar parent. The helpers need only
 * a Context, so they can be called without starting this activity.
 */
package com.drasalix.followeranalyzer.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui2.SettingsFragment;
import app.ui.LocalizedActivity;

import com.drasalix.followeranalyzer.R;

public class Activity_Setting extends LocalizedActivity
{
    public static final int defaultFlag = Context.MODE_PRIVATE;

    /**
     * Only ever stores true under the given key; apply() saves in the background, so this returns
     * before the write reaches disk.
     */
    public static void saveBooleanPreference(Context context, String key)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, true);
        editor.apply();
    }

    /**
     * Returns the stored label for "key_insta_api"; with nothing stored it returns "Auto
     * (Default)", the first option Activity_InstaAPI lists.
     */
    public static String getInstaApiPreference(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("key_insta_api", "Auto (Default)");
    }

    /**
     * False unless "key_skip_loading_posts" has been stored as true.
     */
    public static boolean isSkipLoadingPostsEnabled(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("key_skip_loading_posts", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.settings));
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        SettingsFragment settingsFragment = new SettingsFragment();
        // snackbarParent is assigned before the transaction is committed. The fragment therefore
        // has it before its views are created.
        settingsFragment.snackbarParent = coordinatorLayout;
        // Uses the platform fragment manager, so SettingsFragment has to be a platform fragment;
        // replace removes any fragment already in content_frame.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, settingsFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow enabled on the action bar in onCreate.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
