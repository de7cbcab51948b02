/*
 * Opens the user lists behind the follower tab's totals and change counts. It checks their rows,
 * filtering, sort toggling, the info snackbar and a row's profile dialog, then the new and earlier
 * sections of the gained list and its clearing. open clicks a layout on the tab and builds the
 * list screen this starts. rows lays out a RecyclerView and collects its row texts joined by bars,
 * and usernames takes every third cell. open, tapMenu and rows are reused by other test classes.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;

import app.instagram.model.UserTag;
import app.ui.FollowerFragment;
import app.ui.FollowerProfileFragment;
import app.ui.SharedListHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The user lists behind the follower tab's totals and changes: filter, sort, the info
 * snackbar, a row's profile dialog; the history lists with their new and earlier sections, and
 * clearing them.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowerListTest extends AppTest {

    private Activity_MainMenu main;

    @Before
    public void setUp() throws Exception {
        main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
    }

    @Test
    public void totalListsFilterSortExplainAndOpenAProfile() throws Exception {
        // alice also follows erin, so the following list has five entries and the fans are gina
        // and hank only.
        server.setFollowing("alice", "erin", true);
        Activity_Detail detail = AppDriver.openAnalysis(main).get();
        FollowerFragment tab = FollowerAnalysisTest.fragment(detail);

        Activity_List_Follower followers = open(detail, tab.followerTotalLayout);
        assertEquals("bob carol erin frank gina hank", usernames(followers.recyclerView));
        followers.filterEditText.setText("AN");
        // The filter ignores case: "AN" matches Frank Faria and Hank Henriques, and the matches
        // are numbered again from 1.
        assertEquals("1.|frank|Frank Faria|2.|hank|Hank Henriques|", rows(followers.recyclerView));
        // Child 1 is hank's row; its click shows a profile dialog tagged "dialog" that carries the
        // user under "follower_data".
        followers.recyclerView.getChildAt(1).performClick();
        AppDriver.idle();
        FollowerProfileFragment profile = (FollowerProfileFragment) followers.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("hank", ((UserTag) profile.getArguments().getParcelable("follower_data")).username);

        Activity_List_Follower following = open(detail, tab.followingTotalLayout);
        // erin, followed last, comes at the end of the unsorted list; the first sort press orders
        // by name and the second restores the original order.
        assertEquals("bob carol dave frank erin", usernames(following.recyclerView));
        tapMenu(following, R.id.menu_sort);
        assertEquals("bob carol dave erin frank", usernames(following.recyclerView));
        tapMenu(following, R.id.menu_sort);
        assertEquals("bob carol dave frank erin", usernames(following.recyclerView));

        Activity_List_Follower fans = open(detail, tab.fanTotalLayout);
        assertEquals("gina hank", usernames(fans.recyclerView));
        tapMenu(fans, R.id.menu_info);
        AppDriver.idle();
        assertEquals(fans.getString(R.string.info_fans), DetailLoadingTest.snackbarText(fans));
    }

    @Test
    public void historyListsShowNewThenEarlierEntriesAndClearing() throws Exception {
        AppDriver.openAnalysis(main);
        server.setFollowing("dave", "alice", true);
        // The second analysis sees dave as a new follower, as the "+1" checked below shows.
        Activity_Detail detail = AppDriver.openAnalysis(main).get();
        FollowerFragment tab = FollowerAnalysisTest.fragment(detail);
        assertEquals("+1", tab.followerGainText.getText().toString());

        Activity_List_Follower gained = open(detail, tab.followerGainLayout);
        // On the first opening dave's row sits under the "New" header, and the row ends with an
        // empty cell.
        assertEquals("New|1.|dave|Dave Dias||", rows(gained.recyclerView));
        // Once the list has been opened, the lookup of file 20 returns null.
        assertNull(SharedListHolder.followerFile(detail, 20, "1001", false));

        Activity_List_Follower again = open(detail, tab.followerGainLayout);
        // Reopened, the same entry shows under "Earlier".
        assertEquals("Earlier|1.|dave|Dave Dias||", rows(again.recyclerView));
        tapMenu(again, R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(0, again.recyclerView.getAdapter().getItemCount());
        // Confirming the delete empties the list and removes 1001_gain.xml.
        assertFalse(new File(detail.getFilesDir(), "1001_gain.xml").exists());
    }

    static Activity_List_Follower open(Activity_Detail detail, android.view.View total) throws InterruptedException {
        total.performClick();
        // Returns the built list screen that the click on the total started from the detail
        // screen.
        return AppDriver.nextScreen(detail, Activity_List_Follower.class).get();
    }

    /** Taps a toolbar menu item as the user does (its click listener runs). */
    static void tapMenu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    static String rows(RecyclerView list) {
        // A measure and layout pass creates the row views; the 5000 px height leaves room for
        // every row.
        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) AccountsTest.collect(list.getChildAt(i), texts);
        return texts.toString();
    }

    /** The usernames of the rows, in order (number|username|full name|... per row). */
    static String usernames(RecyclerView list) {
        // Takes cells 1, 4, 7 and so on, which assumes three cells per row and no section header,
        // because a header cell would shift the index.
        String[] cells = rows(list).split("\\|");
        StringBuilder names = new StringBuilder();
        for (int i = 1; i < cells.length; i += 3) names.append(names.length() > 0 ? " " : "").append(cells[i]);
        return names.toString();
    }
}
