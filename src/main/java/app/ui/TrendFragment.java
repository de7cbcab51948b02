/*
 * Fragment that charts likes and comments per post for the profile held in the activity-scoped
 * ProfileViewModel. onCreate fetches the view model, onCreateView inflates the layout, and
 * onActivityCreated sets up a vertical RecyclerView and starts observing the profile. Each profile
 * update rebuilds two MPAndroidChart LineData objects, one for likes and one for comments, over
 * the media list in reverse order. It then hands both to a new TrendChartAdapter.
 */
package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.drasalix.followeranalyzer.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;

import app.instagram.model.Account;
import app.instagram.model.Media;
import app.viewmodel.ProfileViewModel;

public class TrendFragment extends Fragment {
    // ATTRIBUTE
    public TrendChartAdapter trendAdapter;
    /**
     * Scoped to the host activity, so anything using the same activity as owner shares this
     * instance.
     */
    public ProfileViewModel dataViewModel;
    public RecyclerView recyclerView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.e("Fragment","Trend onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // VIEWS
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // GET ALL DATA
        dataViewModel.getProfile().observe(getViewLifecycleOwner(), new Observer<Account>() {
            @Override
            public void onChanged(Account account) {
                // Skips profiles that have no followers, following or media loaded.
                if (account.followers != null || account.following != null || account.media != null) {
                    // Media is read from the LiveData's current value rather than from the account
                    // passed in.
                    ArrayList<Media> medias = dataViewModel.getProfile().getValue().media;
                    if (medias != null) {
                        // Reverse Media Chronologically
                        Utils.init(getContext());
                        // A copy is reversed, so the view model's list keeps its order; example:
                        // media [A, B, C] becomes [C, B, A], and C is plotted at x = 1.
                        ArrayList<Media> reversedMedia = new ArrayList<>(medias);
                        Collections.reverse(reversedMedia);

                        // BUILD LABEL
                        ArrayList<String> labels = new ArrayList<>();
                        for (int i = 0; i < reversedMedia.size(); i++) {
                            labels.add((i + 1) + "");
                        }

                        // BUILD DATA
                        ArrayList<Entry> likeData = new ArrayList<>();
                        for (int i = 0; i < reversedMedia.size(); i++) {
                            // likeCount is a string; a non-numeric value or one outside int range
                            // makes parseInt throw.
                            int value = Integer.parseInt(reversedMedia.get(i).likeCount);
                            // x values start at 1, so the post at index i sits at x = i + 1.
                            likeData.add(new Entry(i + 1, value));
                        }

                        ArrayList<Entry> commentData = new ArrayList<>();
                        for (int i = 0; i < reversedMedia.size(); i++) {
                            int value = Integer.parseInt(reversedMedia.get(i).commentCount);
                            commentData.add(new Entry(i + 1, value));
                        }

                        // LINE DATA SET
                        float lineWidth;
                        // Longer series get thinner lines: up to 50 posts get 3.0, 51 to 499 get
                        // 2.0, 500 to 999 get 1.0, and 1000 or more get 0.5.
                        if (reversedMedia.size() <= 50) {
                            lineWidth = 3.0f;
                        } else if (reversedMedia.size() > 50 && reversedMedia.size() < 500) {
                            lineWidth = 2.0f;
                        } else if (reversedMedia.size() >= 500 && reversedMedia.size() < 1000) {
                            lineWidth = 1.0f;
                        } else {
                            lineWidth = 0.5f;
                        }
                        // Likes and comments share colors, width and drawing options; only their
                        // data and label differ.
                        LineDataSet likeDataSet = new LineDataSet(likeData, getString(R.string.likes));
                        likeDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.colorSecondary));
                        likeDataSet.setCircleColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                        likeDataSet.setFillColor(Color.LTGRAY);
                        likeDataSet.setLineWidth(lineWidth);
                        likeDataSet.setDrawValues(true);
                        likeDataSet.setDrawCircles(true);
                        likeDataSet.setDrawFilled(true);

                        LineDataSet commentDataSet = new LineDataSet(commentData, getString(R.string.comments));
                        commentDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.colorSecondary));
                        commentDataSet.setCircleColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                        commentDataSet.setFillColor(Color.LTGRAY);
                        commentDataSet.setLineWidth(lineWidth);
                        commentDataSet.setDrawValues(true);
                        commentDataSet.setDrawCircles(true);
                        commentDataSet.setDrawFilled(true);

                        // CHART DATA ADAPTER
                        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                        dataSets.add(likeDataSet);

                        ArrayList<ILineDataSet> dataSets2 = new ArrayList<>();
                        dataSets2.add(commentDataSet);

                        LineData likeLineData = new LineData(dataSets);
                        LineData commentLineData = new LineData(dataSets2);
                        ArrayList<LineData> lineDataArray = new ArrayList<>();
                        lineDataArray.add(likeLineData);
                        lineDataArray.add(commentLineData);
                        // A new adapter is built on every profile change and replaces the old one
                        // on the RecyclerView.
                        trendAdapter = new TrendChartAdapter(getContext());
                        trendAdapter.chartData = lineDataArray;
                        recyclerView.setAdapter(trendAdapter);
                        trendAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log(") Fragment_Trend. onCreate ");
        // The view model is fetched here, before onActivityCreated starts observing it.
        super.onCreate(savedInstanceState);
        // GET VIEW_MODEL
        dataViewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_trend, container, false);
    }

    @Override
    public void onDestroyView() {
        Log.e("Fragment","Trend onDestroyView");
        FirebaseCrashlytics.getInstance().log(") Fragment_Trend. onDestroyView ");
        super.onDestroyView();
    }

}
