/*
 * RecyclerView adapter that shows one line chart per entry in chartData, each under a title. The
 * constructor fixes the titles as the likes trend and then the comments trend, and they are
 * matched to charts by position. chartData must therefore hold at most two entries, in that order,
 * or titles.get throws.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.LineData;
import com.drasalix.followeranalyzer.R;

import java.util.ArrayList;

public class TrendChartAdapter extends RecyclerView.Adapter {
    /**
     * Null until set from outside, which shows no rows.
     */
    public ArrayList<LineData> chartData;
    /**
     * Index 0 holds the likes title and index 1 the comments title.
     */
    public ArrayList<String> titles;

    public TrendChartAdapter(Context context) {
        this.titles = new ArrayList<>();
        this.titles.add(context.getString(R.string.likes_received_trend));
        this.titles.add(context.getString(R.string.comment_received_trend));
    }
    @Override
    public int getItemCount() {
        if (chartData == null){
            return 0;
        }else {
            return chartData.size();
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrendChartHolder h = (TrendChartHolder) holder;
        // setData replaces the data of the recycled chart; the title is taken from the same
        // position.
        h.chartView.setData(chartData.get(position));
        h.titleView.setText(titles.get(position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_trend, parent, false);
        return new TrendChartHolder(view);
    }

    /**
     * Charts are set up once when the holder is created, so binding only swaps data.
     */
    public static class TrendChartHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public LineChart chartView;

        public TrendChartHolder(View v){
            super(v);

            this.titleView = (TextView) v.findViewById(R.id.tv_chart_title);
            this.chartView = (LineChart) v.findViewById(R.id.chart);

            // Initialize the Chart View...
            // touch gestures
            chartView.setTouchEnabled(true);

            // enable scaling and dragging
            chartView.setDragEnabled(true);
            chartView.setScaleEnabled(true);

            // hide left grid lines and the right axis
            chartView.getAxisLeft().setDrawGridLines(false);
            chartView.getAxisRight().setEnabled(false);

            //disable grids and line
            chartView.getXAxis().setDrawGridLines(false);
            chartView.getXAxis().setDrawAxisLine(false);
            // Axis labels sit along the bottom, and the chart's description label is turned off.
            chartView.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chartView.getDescription().setEnabled(false);

        }

    }
}
