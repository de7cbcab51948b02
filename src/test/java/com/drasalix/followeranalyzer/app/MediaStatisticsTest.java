/*
 * Checks the statistics and ranking sections of an account's posts tab against the server's posts,
 * then follows one section's view-all link into its full list. postsTab adds and opens an account,
 * keeps the detail screen so started activities can be followed from it, and lays out the tab's
 * list so its rows can be read.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.MediaFragment;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The posts tab of an account's analysis: statistics, the six rankings and "view all".
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStatisticsTest extends AppTest {

    /**
     * Set by postsTab; the view-all test follows the list activity started from it.
     */
    private Activity_Detail detail;

    private RecyclerView postsTab(String user) throws Exception {
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, user, user + "-pass");
        detail = AppDriver.openAccount(main);
        RecyclerView list = AppDriver.fragment(detail, MediaFragment.class).getView().findViewById(R.id.recycle_view);
        AppDriver.layout(list);
        return list;
    }

    @Test
    public void postsTabCountsAndRanksTheServersPosts() throws Exception {
        // 19 likes over 6 posts is 3.17 and 12 comments give 2, both shown as whole numbers; each
        // ranking lists its values high to low or low to high as its title says.
        RecyclerView list = postsTab("alice");
        // alice's 6 posts have 4+3+5+1+3+3 likes and 3+2+4+0+1+2 comments; the two videos 420 and
        // 1300 views; averages are whole numbers
        assertEquals("Posts|6|Likes|19|Comments|12|Average likes|3|Average comments|2|"
                + "Most viewed videos|View all|1300|420|"
                + "Most liked posts|View all|5|4|3|3|3|1|"
                + "Most commented posts|View all|4|3|2|2|1|0|"
                + "Least viewed videos|View all|420|1300|"
                + "Least liked posts|View all|1|3|3|3|4|5|"
                + "Least commented posts|View all|0|1|2|2|3|4|", AppDriver.texts(list));

        // Child 3 is the most-commented ranking, as the title asserted below confirms.
        list.getChildAt(3).findViewById(R.id.tv_view_all).performClick();
        Activity_List_TopImage all = AppDriver.<Activity_List_TopImage>follow(detail).get();
        AppDriver.layout(all.recyclerView);
        assertEquals(47, all.mode);
        assertEquals("Most commented posts", all.actionBar.getTitle());
        assertEquals("4|3|2|2|1|0|", AppDriver.texts(all.recyclerView));
    }

    @Test
    public void anAccountWithoutPostsShowsNoStatistics() throws Exception {
        // hank has no posts: the tab stays empty rather than dividing by zero
        assertEquals(0, postsTab("hank").getAdapter().getItemCount());
    }
}
