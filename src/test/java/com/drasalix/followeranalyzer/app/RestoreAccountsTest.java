/*
 * Simulates a second launch of the app. loggedInBefore starts the main screen, adds an account
 * against the inherited test server, then pauses, stops and destroys the activity. A fresh main
 * screen then restores the saved account. What the tests change on the server or the network
 * between the two starts decides what the restored row and the snackbar show: a new follower, an
 * ended session, a stopped server or no network. row lays out the account list and flattens one
 * row's texts with AccountsTest.collect, each text followed by '|'.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.login.Activity_LoginWithWebview;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The saved accounts on the next start: each logs in from its saved cookies and is refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreAccountsTest extends AppTest {

    /** Logs alice in on a first start, then closes the app. */
    private Activity_MainMenu loggedInBefore() throws Exception {
        // The controller is kept so the activity can be taken through pause, stop and destroy, as
        // when the app is closed.
        ActivityController<Activity_MainMenu> first = AppDriver.startMainMenu();
        AppDriver.addAccount(first.get(), "alice", "alice-pass");
        first.pause().stop().destroy();
        // The destroyed activity is returned. Callers only use it as a Context, to reach the files
        // directory.
        return first.get();
    }

    /**
     * The list is measured and laid out at 720 by 1280 on every call, so the row at index exists
     * as a child.
     */
    private static String row(Activity_MainMenu main, int index) {
        RecyclerView list = main.findViewById(R.id.recycle_view);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        StringBuilder texts = new StringBuilder();
        AccountsTest.collect(list.getChildAt(index), texts);
        return texts.toString();
    }

    /**
     * Returns null when no snackbar text view is attached to the activity.
     */
    private static String snackbar(Activity_MainMenu main) {
        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void restoredAccountShowsTheCountsAndTheChangeSinceTheLastSnapshot() throws Exception {
        Activity_MainMenu before = loggedInBefore();
        // an earlier analysis left both lists
        new File(before.getFilesDir(), "1001_follower.xml").createNewFile();
        // With both list files present under the account id 1001, the row shows a change column.
        // The expected row is 6 posts, 7 followers and 4 following, with "-|+1|-" as the changes.
        new File(before.getFilesDir(), "1001_following.xml").createNewFile();
        // After this follow, the server reports 7 followers instead of the 6 seen on the first
        // start.
        server.setFollowing("dave", "alice", true);

        Activity_MainMenu main = AppDriver.startMainMenu().get();
        assertEquals("alice|Posts|Followers|Following|6|7|4|-|+1|-|", row(main, 0));
        assertEquals("alice was updated.", snackbar(main));
    }

    @Test
    public void anExpiredSessionAsksToLogInAgainAndTheReLoginRefreshesTheRow() throws Exception {
        loggedInBefore();
        server.endSessions("alice");
        server.setFollowing("dave", "alice", true);

        Activity_MainMenu main = AppDriver.startMainMenu().get();
        assertEquals("The session of alice has expired. Please log in again.", snackbar(main));
        // Until the user logs in again, the row keeps the counts from the first start (6|6|4) and
        // shows "Updating data…".
        assertEquals("alice|Posts|Followers|Following|6|6|4|Updating data…|", row(main, 0));
        // The snackbar action leads to the login. After logIn, the row shows the server's new
        // follower count of 7.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppDriver.logIn(main, "alice", "alice-pass");
        assertEquals("alice|Posts|Followers|Following|6|7|4|Updating data…|", row(main, 0));
    }

    @Test
    public void aRefreshThatGetsNoAnswerMarksTheRowAndItsTapLogsInAgain() throws Exception {
        loggedInBefore();
        // With the server stopped, the refresh on the next start gets no answer at all.
        server.stop();

        Activity_MainMenu main = AppDriver.startMainMenu().get();
        assertEquals("Could not update alice . No Data", snackbar(main));
        // The row now asks for a new login. Tapping it starts the web-view login screen for a
        // result.
        assertEquals("alice|Posts|Followers|Following|6|6|4|Login expired. Tap to log in again.|", row(main, 0));
        ((RecyclerView) main.findViewById(R.id.recycle_view)).getChildAt(0).performClick();
        assertEquals(Activity_LoginWithWebview.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void withTheNetworkOffRetryRefreshesOnceItIsBack() throws Exception {
        loggedInBefore();
        server.setFollowing("dave", "alice", true);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored later. Setting the active network
        // to null makes the app see no connection.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);

        Activity_MainMenu main = AppDriver.startMainMenu().get();
        assertEquals("No internet connection.", snackbar(main));
        assertEquals("alice|Posts|Followers|Following|6|6|4|Updating data…|", row(main, 0));

        // a retry while still offline says so again
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppDriver.idle();
        // isShownOrQueued is true because the offline retry showed the snackbar again.
        assertTrue(main.snackbar.isShownOrQueued());

        shadowOf(manager).setActiveNetworkInfo(online);
        // The action is tapped through the activity's snackbar field, so it belongs to the
        // snackbar that the offline retry showed.
        main.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppDriver.idle();
        // With the network back, the retry refreshes the row to 7 followers.
        assertEquals("alice|Posts|Followers|Following|6|7|4|Updating data…|", row(main, 0));
    }
}
