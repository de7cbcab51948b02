/*
 * Checks the trend tab of an opened account, where a list shows one line chart per measure, likes
 * and then comments, with one point per post. The test adds an account through the main menu,
 * opens it, and lays out the trend fragment's list so its rows exist as child views. It then reads
 * the list's texts and turns each chart row back into a compact string to compare.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.TrendFragment;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;
import com.drasalix.followeranalyzer.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The trend tab of an account's analysis: likes and comments per post.
 */
@RunWith(RobolectricTestRunner.class)
public class TrendChartsTest extends AppTest {

    @Test
    public void chartsHoldLikesAndCommentsPerPostOldestFirst() throws Exception {
        Activity_MainMenu main = AppDriver.startMainMenu().get();
        AppDriver.addAccount(main, "alice", "alice-pass");
        RecyclerView charts = AppDriver.fragment(AppDriver.openAccount(main), TrendFragment.class).getView().findViewById(R.id.recycle_view);
        // The chart rows are read below with getChildAt, so the list has to be laid out first.
        AppDriver.layout(charts);

        assertEquals("Likes per post|Comments per post|", AppDriver.texts(charts));
        // posts 2001 to 2006 in the order they were taken
        assertEquals("Likes 1:4 2:3 3:5 4:1 5:3 6:3", points(charts, 0));
        assertEquals("Comments 1:3 2:2 3:4 4:0 5:1 6:2", points(charts, 1));
    }

    private static String points(RecyclerView charts, int row) {
        // Only data set 0 of the chart in the given row is read, and both x and y are cut to int.
        // Example: an entry at x 1, y 4 appends " 1:4" after the label.
        ILineDataSet set = ((LineChart) charts.getChildAt(row).findViewById(R.id.chart)).getData().getDataSets().get(0);
        StringBuilder out = new StringBuilder(set.getLabel());
        for (int i = 0; i < set.getEntryCount(); i++)
            out.append(' ').append((int) set.getEntryForIndex(i).getX()).append(':').append((int) set.getEntryForIndex(i).getY());
        return out.toString();
    }
}
