/*
 * Drives the main screen through AppDriver against the local server. Logging alice in adds one
 * account row whose counts come from the server. A second tap on the add button, with no
 * multiple-account purchase owned, shows a snackbar instead of starting the login screen. AppTest
 * clears purchases and counters after each test, so no purchase carries over into either case.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The accounts on the main screen: log in; a second account needs the multiple-account purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTest {

    @Test
    public void loggingInFillsTheNewRowFromTheServer() throws Exception {
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");

        RecyclerView list = main.findViewById(R.id.recycle_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // A zero MeasureSpec means UNSPECIFIED with size zero; the layout that follows then gives
        // the list 720x1280, so it creates the view for its first row, which getChildAt needs.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        StringBuilder texts = new StringBuilder();
        collect(list.getChildAt(0), texts);
        // username, then posts, followers and following as the server counts them
        assertEquals("alice|Posts|Followers|Following|6|6|4|", texts.toString());
    }

    @Test
    public void aSecondAccountWithoutThePurchaseGetsThePurchaseSnackbar() throws Exception {
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");

        main.findViewById(R.id.fab).performClick();
        AppDriver.idle();
        // getNextStartedActivityForResult consumes recorded starts, and logIn already took the
        // first add's login start, so null here means the second tap started nothing.
        assertNull("no login screen", shadowOf(main).getNextStartedActivityForResult());
        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Buy \"Multiple accounts\" to add more than one account.", text.getText().toString());
        // The count staying at one shows that the refused tap added no row.
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }

    /** The texts of the views that are visible. */
    static void collect(android.view.View v, StringBuilder out) {
        // A view not VISIBLE is skipped with its whole subtree, since the recursion starts only
        // from visible parents.
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        // Each text, even an empty one, is followed by '|', which gives the expected strings their
        // form.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
