/*
 * Tests top likers and top commenters on an analysis's follower tab. It checks the counts taken
 * from the test server's likes and comments, the purchase prompt that gates the detailed lists,
 * and the tabbed and sorted list screens. It also checks that a run still ends after a tab switch,
 * a stopped server or a blocked reply, and that the warnings appear for large profiles. openAlice
 * adds an account and opens its analysis. openBob goes from there through the top likers, bob's
 * like list and its analyse button to bob's own analysis. followerTab finds the fragment.
 * snackbarText runs the main looper before reading. texts flattens a view's texts with '|'
 * separators, and pages joins each page's usernames.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.TestPurchases;
import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

import java.util.ArrayList;
import java.util.List;

import app.instagram.model.Account;
import app.instagram.model.UserTag;
import app.ui.FollowerFragment;
import app.ui.SharedListHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Top likers and top commenters of the profile's posts, and the detailed lists behind the
 * "detail_liker_and_commenter" purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class TopLikersTest extends AppTest {

    /**
     * The prompt text that each gated entry must show.
     */
    static final String PROMPT = "Buy \"Detailed likers and commenters\" to see this.";

    @Test
    public void topLikersAndCommentersAreCountedFromTheServersLikesAndComments() throws Exception {
        Activity_Detail detail = openAlice();
        FollowerFragment tab = followerTab(detail);

        tab.topLikersButton.performClick();
        // The run counts as finished once the "View all" text is visible.
        AppDriver.idleUntil(() -> tab.topLikersViewAllText.getVisibility() == View.VISIBLE);
        // likes on alice's six posts: bob and carol 4, gina 3, dave, erin, frank and hank 2 each
        assertEquals("1.|bob|4 Likes|2.|carol|4 Likes|3.|gina|3 Likes|4.|dave|2 Likes|5.|erin|2 Likes|",
                texts(tab.getView().findViewById(R.id.layout_top_likers)));
        // Seven distinct users liked the posts: bob, carol, gina, dave, erin, frank and hank.
        // Every follower is among them, so the non-liker count is 0.
        assertEquals("View all(7)", tab.topLikersViewAllText.getText().toString());
        assertEquals("Non-likers(0)", tab.topLikerNonLikerText.getText().toString());

        tab.topCommentersButton.performClick();
        AppDriver.idleUntil(() -> tab.topCommentersViewAllText.getVisibility() == View.VISIBLE);
        // bob and carol have 3 comments each, frank and gina 2 each, and dave 1. "View all(6)"
        // means one more commenter exists beyond the five shown.
        assertEquals("1.|bob|3 Comments|2.|carol|3 Comments|3.|frank|2 Comments|4.|gina|2 Comments|5.|dave|1 Comments|",
                texts(tab.getView().findViewById(R.id.layout_top_commenters)));
        assertEquals("View all(6)", tab.topCommentersViewAllText.getText().toString());
        // erin is the one follower who never commented
        assertEquals("Non-commenters(1)", tab.topCommenterNonCommenterText.getText().toString());

        // unpaid: every detailed list, the chosen-posts analysis, follow requests and blocked
        // accounts show the purchase prompt (each its own) and open nothing
        for (View entry : new View[] {tab.topLikersViewAllText, tab.topLikerNonLikerText, tab.topCommentersViewAllText,
                tab.topCommenterNonCommenterText, tab.topLikersCustomButton, tab.topCommentersCustomButton,
                tab.currentRequestLayout, tab.blockedLayout}) {
            // The previous snackbar is allowed to time out first, so the text read afterwards
            // comes from this entry's click.
            AppDriver.letSnackbarTimeOut();
            entry.performClick();
            assertEquals(PROMPT, snackbarText(detail));
            // Null means the gated entry started no screen.
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }

    @Test
    public void paidViewAllOpensTheTabsWhichSortAndKeepExportBehindItsOwnPurchase() throws Exception {
        // The purchase is marked owned before the analysis opens, so the detailed lists open
        // instead of showing the prompt.
        TestPurchases.own("detail_liker_and_commenter");
        Activity_Detail detail = openAlice();
        FollowerFragment tab = followerTab(detail);
        tab.topLikersButton.performClick();
        AppDriver.idleUntil(() -> tab.topLikersViewAllText.getVisibility() == View.VISIBLE);

        tab.topLikersViewAllText.performClick();
        Activity_List_Follower_Tab list = AppDriver.next(detail, Activity_List_Follower_Tab.class);
        assertEquals("All|Friends|Fans|Not following back|Strangers|", texts(list.findViewById(R.id.tab_layout)));
        // followers bob carol erin frank gina hank; alice follows bob carol dave frank
        assertEquals("bob carol gina dave erin frank hank|bob carol frank|gina erin hank|dave|", pages(list));

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_sort, 0);
        // Sorting orders each page by name, so All becomes alphabetical and Fans becomes erin,
        // gina, hank.
        assertEquals("bob carol dave erin frank gina hank|bob carol frank|erin gina hank|dave|", pages(list));

        toolbar.getMenu().performIdentifierAction(R.id.menu_export, 0);
        // Export stays behind the separate "Export lists" purchase, even after the detailed lists
        // are paid for.
        assertEquals("Buy \"Export lists\" to export lists.", snackbarText(list));
        assertNull(shadowOf(list).getNextStartedActivity());

        // an empty list shows empty, not loading
        tab.topLikerNonLikerText.performClick();
        Activity_List_Follower_Tab none = AppDriver.next(detail, Activity_List_Follower_Tab.class);
        assertEquals("", pages(none));
        assertEquals(View.GONE, none.pageFragments.get(0).loadingLayout.getVisibility());
    }

    @Test
    public void topLikersFinishAfterSwipingToAnotherTabAndBackDuringTheAnalysis() throws Exception {
        Activity_Detail detail = openAlice();
        FollowerFragment tab = followerTab(detail);
        tab.topLikersButton.performClick();
        // the tab is paused while the per-post results arrive
        detail.pager.setCurrentItem(1, false);
        AppDriver.idle();
        detail.pager.setCurrentItem(0, false);
        AppDriver.idleUntil(() -> tab.topLikersViewAllText.getVisibility() == View.VISIBLE);
        assertEquals("View all(7)", tab.topLikersViewAllText.getText().toString());
        assertEquals(true, tab.topCommentersButton.isEnabled());
    }

    @Test
    public void topLikersEndWhenTheLastPostFailsOnTheNetwork() throws Exception {
        Activity_Detail detail = openAlice();
        FollowerFragment tab = followerTab(detail);
        // The server is stopped before the tap, so every per-post request fails. The run must
        // still end with the wheel hidden and the commenters button enabled.
        server.stop();
        tab.topLikersButton.performClick();
        AppDriver.idleUntil(() -> tab.topLikersViewAllText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.progressWheel.getVisibility());
        assertEquals(true, tab.topCommentersButton.isEnabled());
    }

    @Test
    public void theWarningsAndTheBlockedReplyStopTheAnalysisAsTheCodeSays() throws Exception {
        Activity_Detail detail = openAlice();
        FollowerFragment tab = followerTab(detail);
        // The loaded profile object is changed directly, so the limit checks see these values
        // without the server providing them.
        Account alice = detail.viewModel.getProfile().getValue();

        // the server's posts have few likes and comments: the limits are set on the loaded profile
        alice.averageComments = 601;
        tab.topCommentersButton.performClick();
        assertEquals("Not available for profiles with more than 600 posts.", snackbarText(detail));
        assertEquals(0, ((ViewGroup) tab.getView().findViewById(R.id.layout_top_commenters)).getChildCount());

        // A like count of "1500" on one post is over 1000, so the likers tap first shows the
        // warning dialog. Its negative button opens the web page with id 874.
        alice.media.get(0).likeCount = "1500";
        tab.topLikersButton.performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Some posts have more than 1000 likes. Only part of their likers can be loaded, so the result may be incomplete.",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(874, AppDriver.next(detail, Activity_WebView.class).getIntent().getIntExtra("id", 0));

        // "Yes" goes on with the analysis; the server answers "Please wait a few minutes"
        AppDriver.letSnackbarTimeOut();
        server.setFailure("alice", "wait");
        tab.topLikersButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for a snackbar starting with "Loading" and then checks its full text.
        AppDriver.idleUntil(() -> snackbarText(detail) != null && snackbarText(detail).startsWith("Loading"));
        assertEquals("Loading likes and comments was blocked for now. Try again later.", snackbarText(detail));
        // the run still ends, with the posts that were not loaded left out
        AppDriver.idleUntil(() -> tab.progressWheel.getVisibility() == View.GONE);
        assertEquals(true, tab.topCommentersButton.isEnabled());
        detail.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(1444, AppDriver.next(detail, Activity_WebView.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void withoutASavedFollowingListTopLikersAndTheirTabsStillOpen() throws Exception {
        TestPurchases.own("detail_liker_and_commenter");
        Activity_Detail detail = openAlice();
        forgetFollowing(detail);
        FollowerFragment tab = followerTab(detail);
        tab.topLikersButton.performClick();
        AppDriver.idleUntil(() -> tab.topLikersViewAllText.getVisibility() == View.VISIBLE);

        tab.topLikersViewAllText.performClick();
        Activity_List_Follower_Tab list = AppDriver.next(detail, Activity_List_Follower_Tab.class);
        // the pages that need the following list stay empty
        assertEquals("bob carol gina dave erin frank hank|", pages(list));
    }

    /** The logged-in account's following list is neither held nor stored, as when it failed to load. */
    static void forgetFollowing(Activity activity) throws Exception {
        // The test waits until the stored file exists before deleting it, so a save that is still
        // pending cannot write it back afterwards. The in-memory list is then cleared as well.
        String id = SharedListHolder.currentAccount.userId;
        AppDriver.idleUntil(() -> SharedListHolder.followerFile(activity, 2, id, false) != null);
        SharedListHolder.followerFile(activity, 2, id, false).delete();
        SharedListHolder.currentAccount.following = null;
    }

    @Test
    public void anotherUsersDetailedListsOpenAsFileTypedLists() throws Exception {
        // Another user's analysis is opened with the detailed lists already paid for.
        TestPurchases.own("detail_liker_and_commenter");
        Activity_Detail bob = openBob();
        FollowerFragment tab = followerTab(bob);
        tab.topLikersButton.performClick();
        AppDriver.idleUntil(() -> tab.topLikersViewAllText.getVisibility() == View.VISIBLE);
        // bob's posts are liked by alice (2) and carol (1); "non" lists the likers alice follows
        assertEquals("1.|alice|2 Likes|2.|carol|1 Likes|", texts(tab.getView().findViewById(R.id.layout_top_likers)));
        // On another user's profile this entry reads "Following" and counts the likers the
        // logged-in account follows. Of alice and carol, only carol qualifies, so the count is 1.
        assertEquals("Following(1)", tab.topLikerNonLikerText.getText().toString());

        tab.topLikersViewAllText.performClick();
        Activity_List_Follower all = AppDriver.next(bob, Activity_List_Follower.class);
        // For another user, both entries open Activity_List_Follower, telling the lists apart by
        // the activity_file_type extra. Its rows also show each full name.
        assertEquals(41, all.getIntent().getIntExtra("activity_file_type", 0));
        assertEquals("1.|alice|Alice Archer|2 Likes|2.|carol|Carol Castro|1 Likes|", texts(all.findViewById(R.id.lv_follower_list)));

        tab.topLikerNonLikerText.performClick();
        Activity_List_Follower following = AppDriver.next(bob, Activity_List_Follower.class);
        assertEquals(42, following.getIntent().getIntExtra("activity_file_type", 0));
        assertEquals("1.|carol|Carol Castro|1 Likes|", texts(following.findViewById(R.id.lv_follower_list)));
    }

    /** alice's analysis, opened from the main screen. */
    static Activity_Detail openAlice() throws Exception {
        // The account added against the test server appears as the first row, and openFirstAccount
        // opens its analysis.
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
        return AppDriver.openFirstAccount(main);
    }

    /**
     * bob's analysis (mode 55), as the app reaches it: alice's top likers, bob's row, and the
     * profile header's "Analyze profile" button.
     */
    static Activity_Detail openBob() throws Exception {
        Activity_Detail alice = openAlice();
        FollowerFragment tab = followerTab(alice);
        tab.topLikersButton.performClick();
        AppDriver.idleUntil(() -> tab.topLikersViewAllText.getVisibility() == View.VISIBLE);
        ((ViewGroup) tab.getView().findViewById(R.id.layout_top_likers)).getChildAt(1).performClick();
        Activity likes = AppDriver.next(alice, Activity_List_Like.class);
        View analyse = likes.findViewById(R.id.bt_analyse);
        // The analyse button is tapped only once it is enabled.
        AppDriver.idleUntil(analyse::isEnabled);
        analyse.performClick();
        Activity_Detail bob = AppDriver.next(likes, Activity_Detail.class);
        // The test waits until bob's posts are loaded, then idles once more so work posted after
        // loading also runs.
        AppDriver.idleUntil(() -> bob.viewModel.getProfile().getValue().media != null);
        AppDriver.idle();
        return bob;
    }

    static FollowerFragment followerTab(Activity_Detail detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof FollowerFragment) return (FollowerFragment) f;
        // Throws, rather than returning null, when the detail screen holds no follower tab.
        throw new AssertionError("no follower tab");
    }

    /** The text of the snackbar on show, once the main looper has run. */
    static String snackbarText(Activity activity) {
        // A snackbar is shown through posted work, so the main looper is run before the text view
        // is looked up. Returns null when none is shown.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Collects a view's texts, each one followed by '|'.
     */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        AccountsTest.collect(v, out);
        return out.toString();
    }

    /** The usernames on each page that has any, pages separated by '|'. */
    static String pages(Activity_List_Follower_Tab list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.pageFragments.size(); i++) {
            List<String> names = new ArrayList<>();
            ArrayList<UserTag> users = list.pageFragments.get(i).adapter.filteredFollowers;
            // Null or empty pages are skipped and add no separator, so an entirely empty list
            // gives "". Reading filteredFollowers means the result reflects sorting.
            if (users == null || users.isEmpty()) continue;
            for (UserTag u : users) names.add(u.username);
            out.append(String.join(" ", names)).append('|');
        }
        return out.toString();
    }
}
