/*
 * Runs alice's analysis up to three times against the fake server and reads the follower tab's
 * nine count texts and the saved follower files. The first run stores the lists. Before the
 * second, the follow relations change on the server, and that run reports the gains and losses.
 * The third run finds nothing new but still shows the changes. fragment and counts are shared with
 * other test classes.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;

import app.ui.FollowerFragment;
import app.ui.SharedListHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The follower tab of an account's analysis: totals, and on later analyses the followers
 * gained and lost and the accounts newly followed and dropped since the saved lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowerAnalysisTest extends AppTest {

    private Activity_MainMenu main;

    @Before
    public void setUp() throws Exception {
        main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
    }

    @Test
    public void totalsThenTheChangesSinceTheSavedListsUntilTheyAreRead() throws Exception {
        Activity_Detail first = AppDriver.openAnalysis(main).get();
        // followers, following, friends, fans, not following back; then gained, lost, new, dropped
        assertEquals("6|4|3|3|1 0|0|0|0", counts(first));
        assertEquals("bob carol erin frank gina hank", DetailLoadingTest.names(
                SharedListHolder.readFollowers(SharedListHolder.followerFile(first, 1, "1001", false))));

        server.setFollowing("dave", "alice", true);
        server.setFollowing("gina", "alice", false);
        server.setFollowing("hank", "alice", false);
        server.setFollowing("alice", "erin", true);
        server.setFollowing("alice", "bob", false);
        Activity_Detail second = AppDriver.openAnalysis(main).get();
        // Followers bob carol dave erin frank (5) and following carol dave frank erin (4) give
        // friends 4, fans bob 1 and not following back 0; changes are dave gained, gina and hank
        // lost, erin new and bob dropped.
        assertEquals("5|4|4|1|0 +1|-2|+1|-1", counts(second));
        // The files looked up with 20 and 21 hold the gained and the lost followers of the second
        // run.
        assertEquals("dave", DetailLoadingTest.names(
                SharedListHolder.readFollowers(SharedListHolder.followerFile(second, 20, "1001", false))));
        assertEquals("gina hank", DetailLoadingTest.names(
                SharedListHolder.readFollowers(SharedListHolder.followerFile(second, 21, "1001", false))));

        // nothing changed since, but the changes are kept until their lists are opened
        Activity_Detail third = AppDriver.openAnalysis(main).get();
        assertEquals("5|4|4|1|0 +1|-2|+1|-1", counts(third));
    }

    static FollowerFragment fragment(Activity_Detail detail) {
        // Assumes the follower tab is the first fragment, as the tab order in DetailLoadingTest
        // shows.
        return (FollowerFragment) detail.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Joins the five totals with bars, then a space, then the four change texts with bars.
     */
    static String counts(Activity_Detail detail) {
        FollowerFragment f = fragment(detail);
        return f.followerCountText.getText() + "|" + f.followingCountText.getText() + "|" + f.friendCountText.getText()
                + "|" + f.fanCountText.getText() + "|" + f.nonFollowbackCountText.getText() + " " + f.followerGainText.getText()
                + "|" + f.followerLostText.getText() + "|" + f.followingNewText.getText() + "|" + f.followingUnfollowText.getText();
    }
}
