/*
 * Checks the recent-likes tab of an account's analysis. It opens the analysis through
 * TopLikersTest.openAlice and picks the RecentFragment out of the detail screen's fragments. It
 * lays out the tab's grid, then reads its header, which ranks the owners of liked posts by like
 * count. Finally it taps the top owner and checks that the like list it opens holds that owner's
 * posts.
 */
package com.drasalix.followeranalyzer.app;

import static com.drasalix.followeranalyzer.app.TopLikersTest.texts;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;

import app.ui.RecentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The posts the account liked last and the owners it liked most.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentLikesTest extends AppTest {

    @Test
    public void theOwnersLikedMostHeadTheRecentLikesAndOpenTheirPosts() throws Exception {
        Activity_Detail detail = TopLikersTest.openAlice();
        // If the loop finds no RecentFragment, recent stays null and getView throws. When there
        // are several matches, the last one wins.
        RecentFragment recent = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments())
            if (f instanceof RecentFragment) recent = (RecentFragment) f;

        RecyclerView grid = recent.getView().findViewById(R.id.recycle_view);
        // A manual measure and a 720 by 4000 layout make the grid bind the header and every post
        // as children.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 4000);
        // alice liked 2501 (gina), 2102 and 2101 (bob) and 2201 (carol)
        assertEquals(5, grid.getChildCount());
        ViewGroup header = (ViewGroup) grid.getChildAt(0);
        // The header reads bob 2 (posts 2101 and 2102), then carol and gina with 1 each, in that
        // order.
        assertEquals("Your last 100 likes went to|1.|bob|2 Likes|2.|carol|1 Likes|3.|gina|1 Likes|Posts you liked recently|", texts(header));

        // Child 1 of the header is the first ranked owner, bob. Tapping it opens his likes in a
        // list screen.
        header.getChildAt(1).performClick();
        Activity_List_Like likes = AppDriver.next(detail, Activity_List_Like.class);
        assertEquals("You liked 2 of bob's posts", ((TextView) likes.adapter.HeaderView.findViewById(R.id.tv_text)).getText().toString());
        // The like list holds post 2102 before 2101.
        assertEquals(2102L, (long) likes.likes.get(0).pk);
        assertEquals(2101L, (long) likes.likes.get(1).pk);
    }
}
