/*
 * Opens alice's analysis with the liker-and-commenter purchase owned, then taps the follower tab's
 * follow-request or blocked row, each of which starts Activity_List_Simple. The first test checks
 * the request list's title, the usernames in adapter order, and that the paging cursor ends null
 * for both lists. The second stops the server after the analysis has loaded and expects the
 * request-failed snackbar. openAlice, followerTab and snackbarText come from other test classes.
 */
package com.drasalix.followeranalyzer.app;

import static com.drasalix.followeranalyzer.app.TopLikersTest.followerTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.TestPurchases;
import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;

import java.util.ArrayList;
import java.util.List;

import app.instagram.model.UserTag;
import app.ui.FollowerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Follow requests sent and accounts blocked, read page by page from the access-tool pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessToolListsTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        TestPurchases.own("detail_liker_and_commenter");
    }

    @Test
    public void requestsAndBlockedAccountsArriveAPageAtATime() throws Exception {
        Activity_Detail detail = TopLikersTest.openAlice();
        FollowerFragment tab = followerTab(detail);

        tab.currentRequestLayout.performClick();
        Activity_List_Simple requests = AppDriver.next(detail, Activity_List_Simple.class);
        // idleUntil fails after about 30 seconds if no row arrives; the extra idle lets the rest
        // of the posted work finish before the checks.
        AppDriver.idleUntil(() -> requests.adapter.followers.size() > 0);
        AppDriver.idle();
        assertEquals("Follow requests sent", requests.actionBar.getTitle().toString());
        assertEquals("[erin]", names(requests));
        // A null cursor means no further page remains after the one read.
        assertNull(requests.nextCursor);

        tab.blockedLayout.performClick();
        // the first page holds two of the four; laying out the list scrolls it to its end, and
        // the next page is read with the first page's cursor
        Activity_List_Simple blocked = AppDriver.next(detail, Activity_List_Simple.class);
        // Waiting for more than two rows means waiting for the second page, since the first page
        // holds two.
        AppDriver.idleUntil(() -> blocked.adapter.followers.size() > 2);
        assertEquals("[spam_bot_1, spam_bot_2, troll_account, fake_brand]", names(blocked));
        assertNull(blocked.nextCursor);
    }

    @Test
    public void aListTheServerDoesNotAnswerSaysTheRequestFailed() throws Exception {
        Activity_Detail detail = TopLikersTest.openAlice();
        // Stopping the server only now lets the analysis load normally, so only the list's own
        // request fails.
        server.stop();
        followerTab(detail).blockedLayout.performClick();
        Activity_List_Simple blocked = AppDriver.next(detail, Activity_List_Simple.class);
        // Waits until a snackbar shows, then compares its text with the app's request_failed
        // string resource rather than with fixed text.
        AppDriver.idleUntil(() -> DetailLoadingTest.snackbarText(blocked) != null);
        assertEquals(blocked.getString(R.string.request_failed), DetailLoadingTest.snackbarText(blocked));
    }

    /**
     * Usernames in adapter order, formatted by List.toString, e.g. "[erin]".
     */
    static String names(Activity_List_Simple list) {
        List<String> names = new ArrayList<>();
        for (UserTag u : list.adapter.followers) names.add(u.username);
        return names.toString();
    }
}
