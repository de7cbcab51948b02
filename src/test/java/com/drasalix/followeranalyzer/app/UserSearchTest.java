/*
 * Tests the detail screen's search box. openDetail logs alice in through the main menu, taps her
 * row, and builds the detail activity from the intent that the tap started. pick types a query,
 * waits, then calls the suggestion box's item-click listener directly for a row. It returns the
 * profile view of the FollowerProfileFragment that the click added, or null when no such fragment
 * is present. The tests read the suggestions cursor, check a picked suggestion's profile, and
 * check that clearing the box leaves no rows.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.FollowerProfileFragment;
import app.view.InstagramLauncher;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search box of the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSearchTest extends AppTest {

    /** Main screen, alice logged in, her row tapped: the detail screen (mode 44) once loaded. */
    static Activity_Detail openDetail() throws Exception {
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
        RecyclerView list = main.findViewById(R.id.recycle_view);
        // The list is measured and laid out so that its first row exists as a child and can be
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        // The detail activity is built from the exact intent the main screen started, so it
        // receives the same extras a real launch would.
        Activity_Detail detail = Robolectric.buildActivity(Activity_Detail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppDriver.idle();
        return detail;
    }

    /** Types the query in the search box and picks a suggestion: the profile dialog's view. */
    static InstagramLauncher pick(Activity_Detail detail, String query, int row) throws Exception {
        detail.searchView.setQuery(query, false);
        AppDriver.idle();
        AutoCompleteTextView box = detail.searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // The parent and view are passed as null and the row serves as both position and id, so
        // the listener must rely on the position alone.
        box.getOnItemClickListener().onItemClick(null, null, row, row);
        AppDriver.idle();
        // The profile opens as a fragment, so the fragment manager is scanned for it instead of a
        // started activity.
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof FollowerProfileFragment)
                return ((FollowerProfileFragment) f).profileView;
        return null;
    }

    /**
     * Reuses AccountsTest.collect to gather the texts under the view into one string.
     */
    static String texts(android.view.View v) {
        StringBuilder out = new StringBuilder();
        AccountsTest.collect(v, out);
        return out.toString();
    }

    @Test
    public void typedNameFillsSuggestionsAndPickingOneOpensItsProfile() throws Exception {
        Activity_Detail detail = openDetail();
        detail.searchView.setQuery("er", false);
        AppDriver.idle();

        // usernames or full names holding "er", full names without spaces
        Cursor cursor = detail.suggestionsAdapter.getCursor();
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext())
            rows.append(cursor.getString(2)).append(' ').append(cursor.getString(3)).append('|');
        assertEquals("alice AliceArcher|bob BobBaker|erin ErinEsteves|", rows.toString());
        // Passing a null convertView and a fresh parent makes the adapter build a new row view for
        // suggestion 1.
        assertEquals("bob|BobBaker|", texts(detail.suggestionsAdapter.getView(1, null, new FrameLayout(detail))));

        // Row 2 is the third suggestion, erin. Picking it must close the search view and open her
        // profile.
        InstagramLauncher profile = pick(detail, "er", 2);
        assertTrue(detail.searchView.isIconified());
        assertEquals("erin", profile.modelUser.username);
        assertEquals("Follow request sent", profile.followingStatusText.getText().toString());
    }

    @Test
    public void clearingTheBoxDropsTheSearchUnderWay() throws Exception {
        Activity_Detail detail = openDetail();
        detail.searchView.setQuery("er", false);
        // The box is cleared before the loop runs, so the search started for "er" is still
        // pending. The check below confirms that its result never reaches the adapter.
        detail.searchView.setQuery("", false);
        AppDriver.idle();
        assertEquals(0, detail.suggestionsAdapter.getCursor().getCount());
    }
}
