/*
 * Shows a screen built from the open-source layout under a toolbar titled with the open_source
 * string. Tapping the toolbar's up arrow writes a crash-log entry and then goes back to the
 * previous screen.
 */
package com.drasalix.followeranalyzer.preference;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.firebase.crash.FirebaseCrash;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.BaseActivity;
import com.drasalix.followeranalyzer.app.MyApplication;

public class Activity_OpenSource extends BaseActivity
{
    private static final String TAG = "Activity_OpenSource";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opensource);

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

        // Set Top Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar has to be installed as the action bar before getSupportActionBar is called
        // on the next lines. Otherwise there is no support action bar to take the title and the up
        // arrow.
        setSupportActionBar(toolbar);
        setTitle(R.string.open_source);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    // Handle presses on the action bar items
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            // Top Back Button
            String activity = MyApplication.getActivityCounter() + ") " + TAG;
            FirebaseCrash.log(activity + ". Top Back Icon Pressed");
            onBackPressed();
            return true;
        }
        // Any item other than the up arrow is passed to the superclass unchanged.
        return super.onOptionsItemSelected(item);
    }
}
