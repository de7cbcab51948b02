/*
 * Drives the post chooser that limits the top-likers analysis to chosen posts of an account, with
 * detail_liker_and_commenter owned before each test. openChooser reaches the chooser from alice's
 * analysis through the follower tab's custom button. The tests then toggle the selection from the
 * toolbar, tap rows, start the analysis and wait on its tasks and result card. The cases are a
 * two-post run across a pause and resume, refused and unanswered requests, and bob's account after
 * its saved following list is forgotten.
 */
package com.drasalix.followeranalyzer.app;

import static com.drasalix.followeranalyzer.app.TopLikersTest.followerTab;
import static com.drasalix.followeranalyzer.app.TopLikersTest.pages;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.TestPurchases;
import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;

import app.ui.FollowerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing posts and analysing only their likers.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizeListTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        TestPurchases.own("detail_liker_and_commenter");
    }

    /** alice's posts to choose from, opened from the follower tab's custom top-likers button. */
    private static ActivityController<Activity_CustomizeList> openChooser() throws Exception {
        Activity_Detail detail = TopLikersTest.openAlice();
        followerTab(detail).topLikersCustomButton.performClick();
        // Returns the controller rather than the activity so that a test can drive the screen's
        // lifecycle, as the pause and resume in the first test do.
        return AppDriver.nextScreen(detail, Activity_CustomizeList.class);
    }

    @Test
    public void twoChosenPostsAreAnalysedAlone() throws Exception {
        ActivityController<Activity_CustomizeList> screen = openChooser();
        Activity_CustomizeList choose = screen.get();

        // select all, then none
        Toolbar toolbar = choose.findViewById(R.id.toolbar);
        // The same menu item toggles the selection: the first press selects all six of alice's
        // posts and the second clears them, which brings back the prompt text.
        toolbar.getMenu().performIdentifierAction(R.id.menu_select, 0);
        assertEquals("6 posts selected", choose.counterText.getText().toString());
        toolbar.getMenu().performIdentifierAction(R.id.menu_select, 0);
        assertEquals("Select posts to analyze", choose.counterText.getText().toString());

        // newest first: 2006 (liked by carol, dave, frank) and 2004 (carol)
        choose.recyclerView.measure(0, 0);
        // Without a measure and layout pass the RecyclerView has no child views to click; the 4000
        // px height lets the rows lay out. Children 0 and 2 are the first and third posts, newest
        // first: 2006 and 2004.
        choose.recyclerView.layout(0, 0, 720, 4000);
        choose.recyclerView.getChildAt(0).performClick();
        choose.recyclerView.getChildAt(2).performClick();
        assertEquals("2 posts selected", choose.counterText.getText().toString());
        choose.analyseButton.performClick();
        // the user leaves the screen for a moment while the posts load
        screen.pause();
        // The tasks are waited for while the screen is paused, so their results arrive before it
        // is resumed; the result card is checked only after resume.
        AppDriver.idleUntil(() -> choose.analysisTasks.stream().allMatch(task -> task.done));
        screen.resume();
        AppDriver.idleUntil(() -> choose.resultCard.getVisibility() == View.VISIBLE);
        // The likers of the two posts are carol, dave and frank, three distinct users, because
        // carol's likes on both posts count once.
        assertEquals("Top likers(3)", choose.topResultView.getText().toString());
        // followers who liked neither: bob, erin, gina, hank
        assertEquals("Non-likers(4)", choose.nonResultView.getText().toString());

        choose.topResultView.performClick();
        Activity_List_Follower_Tab top = AppDriver.next(choose, Activity_List_Follower_Tab.class);
        assertEquals("carol dave frank|carol frank|dave|", pages(top));
        // The first row shows 2 likes: carol liked both chosen posts, 2006 and 2004.
        assertEquals("2 Likes", ((TextView) top.pageFragments.get(0).recyclerView.getChildAt(0).findViewById(R.id.tv_counter)).getText().toString());
    }

    @Test
    public void theAnalysisEndsWhenPostsAreBlockedOrFailOnTheNetwork() throws Exception {
        Activity_CustomizeList choose = openChooser().get();
        Toolbar toolbar = choose.findViewById(R.id.toolbar);
        // Selects every post before the server is told to refuse them, so that every request of
        // the run is refused.
        toolbar.getMenu().performIdentifierAction(R.id.menu_select, 0);
        // the server answers "Please wait a few minutes" for every post
        server.setFailure("alice", "wait");
        choose.analyseButton.performClick();
        AppDriver.idleUntil(() -> choose.resultCard.getVisibility() == View.VISIBLE);
        // Once the result card shows, the progress wheel must be hidden, so a refused run does not
        // leave the screen spinning.
        assertEquals(View.GONE, choose.progressWheel.getVisibility());

        // With the server stopped, the second run fails on the network rather than with a refusal,
        // and it must end the same way, with the card shown and the wheel hidden.
        server.stop();
        choose.analyseButton.performClick();
        AppDriver.idleUntil(() -> choose.resultCard.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, choose.progressWheel.getVisibility());
    }

    @Test
    public void anotherUsersAnalysesEndWithoutASavedFollowingList() throws Exception {
        Activity_Detail bob = TopLikersTest.openBob();
        TopLikersTest.forgetFollowing(bob);
        FollowerFragment tab = followerTab(bob);
        tab.topLikersButton.performClick();
        AppDriver.idleUntil(() -> tab.topLikersViewAllText.getVisibility() == View.VISIBLE);
        // no "Following(n)" list without alice's following list
        assertEquals(View.GONE, tab.topLikerNonLikerText.getVisibility());

        tab.topLikersCustomButton.performClick();
        Activity_CustomizeList choose = AppDriver.next(bob, Activity_CustomizeList.class);
        Toolbar toolbar = choose.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_select, 0);
        choose.analyseButton.performClick();
        AppDriver.idleUntil(() -> choose.resultCard.getVisibility() == View.VISIBLE);
        // As on the tab, the chooser's non-liker result stays hidden when the following list is
        // missing, even with every post selected.
        assertEquals(View.GONE, choose.nonResultView.getVisibility());
    }
}
