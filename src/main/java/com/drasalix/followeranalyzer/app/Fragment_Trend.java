/*
 * Draws two line charts, one of likes and one of comments per media item, for the user held in the
 * activity-wide CurrentUserViewModel. onCreate fetches the shared model, and onActivityCreated
 * sets up the vertical list and observes the model's user LiveData. Each change that carries any
 * loaded list calls buildFragmentView. That method reverses a copy of the media list and turns
 * each item's like and comment counts into chart points. It then hands the two LineData objects to
 * a new Adapter_Trend.
 */
package com.drasalix.followeranalyzer.app;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.model.CurrentUserViewModel;

import java.util.ArrayList;
import java.util.Collections;

public class Fragment_Trend extends Fragment {

        private final String TAG = "Fragment_Trend";
        private CurrentUserViewModel model;
        private Adapter_Trend adapter_trend;
        private RecyclerView recyclerView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The provider is scoped to the activity, so this fragment gets the same
            // CurrentUserViewModel instance as the other fragments of the host activity.
            model = ViewModelProviders.of(getActivity()).get(CurrentUserViewModel.class);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The layout must contain a RecyclerView with id recycle_view, which onActivityCreated
            // looks up; attachToRoot is false because the fragment manager attaches the view
            // itself.
            return inflater.inflate(R.layout.fragment_trend, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {

            Log.e("Fragment", "Trend onActivityCreated");
            super.onActivityCreated(savedInstanceState);

            // Definisce crea la lista visibile
            recyclerView = getView().findViewById(R.id.recycle_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // Observing with the view lifecycle owner ties the subscription to the current view,
            // so callbacks stop after onDestroyView and a recreated view registers a fresh
            // observer without stacking duplicates; LiveData also redelivers its current value
            // when the observer becomes active, so the charts are rebuilt for a new view.
            model.getCurrentUserLiveData().observe(getViewLifecycleOwner(), new Observer<UserData>() {
                @Override
                public void onChanged(final UserData userData) {

                    // Any one loaded list triggers a rebuild, but buildFragmentView returns early
                    // while the media list is still null, so followers or following alone draw
                    // nothing.
                    if(userData.getFollowers() != null || userData.getFollowing() != null || userData.getMediaList() != null)
                        buildFragmentView();
                }
            });
        }

        @Override
        public void onDestroyView() {
            Log.e("Fragment", "Trend onDestroyView");
            // Crashlytics breadcrumb, so later crash reports show when this view was torn down.
            Crashlytics.log(MyApplication.getActivityCounter() + ") Fragment_Trend. onDestroyView " );
            super.onDestroyView();
        }

    private void buildFragmentView(){

        // Called only from the observer, which has already dereferenced the delivered value, so
        // the LiveData value is non-null here.
        UserData account = model.getCurrentUserLiveData().getValue();
        if( account.getMediaList() == null)
            return;

        // The cast requires the runtime list to be an ArrayList; any other List implementation
        // throws ClassCastException.
        ArrayList<MediaData> listMedia = (ArrayList<MediaData>) account.getMediaList();

        // MPAndroidChart needs Utils initialised with a context for its density conversions before
        // datasets are styled.
        Utils.init(getContext());

        // The reversal works on a copy, so the list held by the shared model keeps its order;
        // afterwards the model's last media item gets x = 1.
        ArrayList<MediaData> listMediaCopy = new ArrayList<>(listMedia);
        Collections.reverse(listMediaCopy);

        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < listMediaCopy.size(); i++) {
            xVals.add((i+1)+"");
        }

        ArrayList<Entry> likeValues = new ArrayList<>();
        for (int i = 0; i < listMediaCopy.size(); i++) {
            // Counts arrive as strings, and parseInt throws NumberFormatException on an empty or
            // non-numeric count, which aborts the whole rebuild.
            int likes = Integer.parseInt(listMediaCopy.get(i).getLikeCount());
            likeValues.add(new Entry(i + 1, likes));
        }

        ArrayList<Entry> commentValues = new ArrayList<>();
        for (int i = 0; i < listMediaCopy.size(); i++) {
            int comments = Integer.parseInt(listMediaCopy.get(i).getCommentCount());
            commentValues.add(new Entry(i + 1, comments));
        }

        // Lines get thinner as the number of points grows: 50 items stays at 3 because the test is
        // strictly above 50, 300 gives 2, 500 gives 1 and 1200 gives 0.5.
        float chartWidth = 3f;
        if(listMediaCopy.size() > 50 && listMediaCopy.size() < 500)
            chartWidth = 2f;
        else if(listMediaCopy.size() >= 500 && listMediaCopy.size() < 1000)
            chartWidth = 1f;
        else if(listMediaCopy.size() >= 1000)
            chartWidth = 0.5f;

        LineDataSet set1 = new LineDataSet(likeValues, getString(R.string.likes));
        set1.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        set1.setCircleColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        set1.setFillColor(Color.LTGRAY);
        set1.setLineWidth(chartWidth);
        set1.setDrawValues(true);
        set1.setDrawCircles(true);
        set1.setDrawFilled(true);

        LineDataSet set2 = new LineDataSet(commentValues, getString(R.string.comments));
        set2.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        set2.setCircleColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        set2.setFillColor(Color.LTGRAY);
        set2.setLineWidth(chartWidth);
        set2.setDrawValues(true);
        set2.setDrawCircles(true);
        set2.setDrawFilled(true);

        // Each dataset goes into its own LineData, so likes and comments become two separate
        // charts instead of two lines on one chart.
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets

        ArrayList<ILineDataSet> dataSets2 = new ArrayList<ILineDataSet>();
        dataSets2.add(set2); // add the datasets

        // create a data object with the data sets
        LineData likeLineData = new LineData(dataSets);
        LineData commentLineData = new LineData(dataSets2);

        ArrayList<LineData> lineDataList = new ArrayList<>();
        lineDataList.add(likeLineData);
        lineDataList.add(commentLineData);

        // A new adapter is created on every qualifying model change and replaces the previous one
        // together with its data.
        adapter_trend = new Adapter_Trend(getContext());
        adapter_trend.setDataList(lineDataList);
        recyclerView.setAdapter(adapter_trend);
        adapter_trend.notifyDataSetChanged();

    }
}
