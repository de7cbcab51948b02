/*
 * Checks what opens from the follower tab's top likers and top commenters lists, using the helpers
 * and fixed accounts of TopLikersTest. For alice, tapping the first liker row opens a like list
 * with bob's profile header and the posts he liked, newest first. Tapping a post opens the image
 * viewer with its caption. The commenter row opens bob's comments. For bob's own analysis, the
 * like list keeps its two posts but shows only the header and a purchase prompt, whose button
 * opens the purchase screen.
 */
package com.drasalix.followeranalyzer.app;

import static com.drasalix.followeranalyzer.app.TopLikersTest.followerTab;
import static com.drasalix.followeranalyzer.app.TopLikersTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;

import java.util.ArrayList;
import java.util.List;

import app.instagram.model.FeedEntry;
import app.instagram.model.Media;
import app.ui.FollowerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The posts one user liked and what they commented, with their profile header.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLikesTest extends AppTest {

    @Test
    public void aFollowersLikedPostsAndCommentsOpenFromTheTopRows() throws Exception {
        Activity_Detail detail = TopLikersTest.openAlice();
        FollowerFragment tab = followerTab(detail);
        tab.topLikersButton.performClick();
        // The "view all" text turning visible is taken as the sign that the top likers have
        // loaded. Tapping a row before then would find nothing to tap.
        AppDriver.idleUntil(() -> tab.topLikersViewAllText.getVisibility() == View.VISIBLE);

        ((ViewGroup) tab.getView().findViewById(R.id.layout_top_likers)).getChildAt(1).performClick();
        // AppDriver.next picks up the activity started by the tap above, from the detail screen.
        Activity_List_Like likes = AppDriver.next(detail, Activity_List_Like.class);
        // The test waits until the analyse button is enabled before it reads the header, because
        // the profile fills in asynchronously.
        AppDriver.idleUntil(() -> likes.findViewById(R.id.bt_analyse).isEnabled());
        // bob's profile as the server has it, and the four posts of alice he liked, newest first
        assertEquals("bob|Follows you|You follow them|2|Posts|4|Followers|3|Following|Analyze profile|Unfollow|bob liked 4 posts of alice|",
                texts(likes.adapter.HeaderView));
        // Only the pk of each liked post is kept, so the check below covers both which posts they
        // are and their order.
        List<Long> posts = new ArrayList<>();
        for (Media m : likes.likes) posts.add(m.pk);
        assertEquals("[2005, 2003, 2002, 2001]", posts.toString());

        RecyclerView grid = likes.findViewById(R.id.recycle_view);
        // Child 0 of the grid is the header view, so child 1 is the first post.
        grid.getChildAt(1).performClick();
        Activity_ImageViewer viewer = AppDriver.next(likes, Activity_ImageViewer.class);
        assertEquals("alice: Pastel de nata time #food #lisbon", ((TextView) viewer.findViewById(R.id.tv_caption)).getText().toString());

        // The commenters list loads the same way as the likers list, so the same wait on its "view
        // all" text applies.
        tab.topCommentersButton.performClick();
        AppDriver.idleUntil(() -> tab.topCommentersViewAllText.getVisibility() == View.VISIBLE);
        ((ViewGroup) tab.getView().findViewById(R.id.layout_top_commenters)).getChildAt(1).performClick();
        Activity_List_Comment comments = AppDriver.next(detail, Activity_List_Comment.class);
        assertEquals("bob wrote 3 comments on posts of alice", ((TextView) comments.adapter.headerView.findViewById(R.id.tv_text)).getText().toString());
        List<String> said = new ArrayList<>();
        // The label of each FeedEntry carries the comment's text.
        for (FeedEntry c : comments.comments) said.add(c.label);
        assertEquals("[Looks tasty, Again please, Beautiful!]", said.toString());
    }

    @Test
    public void anotherUsersLikesShowOnlyThePurchasePromptWithoutThePurchase() throws Exception {
        Activity_Detail bob = TopLikersTest.openBob();
        FollowerFragment tab = followerTab(bob);
        tab.topLikersButton.performClick();
        AppDriver.idleUntil(() -> tab.topLikersViewAllText.getVisibility() == View.VISIBLE);

        ((ViewGroup) tab.getView().findViewById(R.id.layout_top_likers)).getChildAt(1).performClick();
        Activity_List_Like likes = AppDriver.next(bob, Activity_List_Like.class);
        // The two liked posts are loaded into the list even though the adapter reports itself
        // empty. The posts are held but never shown.
        assertEquals(2, likes.likes.size());
        // the header and the prompt, no posts
        assertTrue(likes.adapter.isEmpty);
        RecyclerView grid = likes.findViewById(R.id.recycle_view);
        // The grid is measured and laid out by hand, 720 wide and 4000 tall, so that every row it
        // has becomes a child. Only two children appear, the header and the prompt.
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 4000);
        assertEquals(2, grid.getChildCount());
        assertEquals(TopLikersTest.PROMPT + "|Purchase|", texts(grid.getChildAt(1)));
        grid.getChildAt(1).findViewById(R.id.bt_purchase).performClick();
        // The test passes only if the purchase button leads on to Activity_PurchaseV2.
        AppDriver.next(likes, Activity_PurchaseV2.class);
    }
}
