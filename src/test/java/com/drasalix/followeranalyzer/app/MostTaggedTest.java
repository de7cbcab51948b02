/*
 * Follows the most-tagged ranking of alice's followers from the follower tab's avatar grid into
 * the posts a user is tagged in, and through the full ranked list with its text filter. Users
 * tagged in more posts rank first, and the grid keeps that order row by row. Tapping an avatar or
 * a list row opens the image list of that user's posts, newest post id first as asserted.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;

import app.instagram.model.UserTag;
import app.ui.FollowerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Most-tagged users: the follower tab's grid, the full list with filter, and the posts a
 * user is tagged in.
 */
@RunWith(RobolectricTestRunner.class)
public class MostTaggedTest extends AppTest {

    @Test
    public void usersRankByThePostsTheyAreTaggedInDownToTheirPosts() throws Exception {
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
        Activity_Detail detail = AppDriver.openAnalysis(main).get();
        FollowerFragment tab = FollowerAnalysisTest.fragment(detail);

        // bob is tagged in posts 2001 and 2003, carol in 2002 and 2003, the others in one each
        StringBuilder ranking = new StringBuilder();
        // index holds the number of posts a user is tagged in; bob and carol tie at two and keep
        // the order shown.
        for (UserTag u : tab.mostTaggedUsers) ranking.append(u.username).append(':').append(u.index).append(' ');
        assertEquals("bob:2 carol:2 dave:1 frank:1 gina:1 ", ranking.toString());
        TableLayout grid = tab.getView().findViewById(R.id.table_layout);
        StringBuilder avatars = new StringBuilder();
        // Reads every row left to right so the avatars' order can be compared with the ranking.
        for (int r = 0; r < grid.getChildCount(); r++)
            for (int c = 0; c < ((TableRow) grid.getChildAt(r)).getChildCount(); c++)
                avatars.append(((CustomCircularImageView) ((TableRow) grid.getChildAt(r)).getChildAt(c)).getFollowerData().username).append(' ');
        assertEquals("bob carol dave frank gina ", avatars.toString());
        // "view all" shows only above six users
        assertEquals(View.GONE, tab.mostTaggedViewAllText.getVisibility());

        ((TableRow) grid.getChildAt(0)).getChildAt(1).performClick();
        Activity_List_Image carolsPosts = AppDriver.nextScreen(detail, Activity_List_Image.class).get();
        assertEquals(77, carolsPosts.contentMode);
        assertEquals("2003 2002", DetailLoadingTest.pks(carolsPosts.items));

        tab.mostTaggedViewAllText.performClick();
        Activity_List_MostTaggedFollower all = AppDriver.nextScreen(detail, Activity_List_MostTaggedFollower.class).get();
        assertEquals("1.|bob|Bob Baker|2 Media|2.|carol|Carol Castro|2 Media|3.|dave|Dave Dias|1 Media|"
                + "4.|frank|Frank Faria|1 Media|5.|gina|Gina Gomes|1 Media|", FollowerListTest.rows(all.recyclerView));
        // The uppercase R matches the lowercase r in carol and frank but not the r in Bob Baker,
        // so the filter compares usernames without regard to case; the remaining rows are
        // renumbered from 1.
        all.filterField.setText("R");
        assertEquals("1.|carol|Carol Castro|2 Media|2.|frank|Frank Faria|1 Media|", FollowerListTest.rows(all.recyclerView));
        // Row 1 of the filtered list is frank, tagged only in 2006.
        all.recyclerView.getChildAt(1).performClick();
        Activity_List_Image franksPosts = AppDriver.nextScreen(all, Activity_List_Image.class).get();
        assertEquals("2006", DetailLoadingTest.pks(franksPosts.items));
    }
}
