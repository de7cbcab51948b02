/*
 * Shows the current user's recent media in a three-column grid, under a header built in code. The
 * header groups that media by owner account and lists the first five accounts of the sorted
 * result. The activity-scoped CurrentUserViewModel supplies the media through LiveData, and each
 * non-null update rebuilds the header and hands the list to one adapter created in onCreate.
 * Tapping a listed account sends its media to Activity_List_Like through IntermediateActivityData
 * and intent extras.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.ViewCreator;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.LikeData;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.model.CurrentUserViewModel;
import com.drasalix.followeranalyzer.utils.Occurance;

import java.util.ArrayList;

public class Fragment_Recent extends Fragment {
    private final String TAG = Fragment_Recent.class.getSimpleName();

    private CurrentUserViewModel model;

    private Adapter_Fragment_Recent adapter;

    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = ViewModelProviders.of(getActivity()).get(CurrentUserViewModel.class);
        // Created once per fragment instance, so the same adapter is reused each time the view is
        // rebuilt.
        adapter = new Adapter_Fragment_Recent(this);
        Log.e("Fragment", "Recent onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Fragment", "Recent onCreateView");
        return inflater.inflate(R.layout.fragment_recent, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.e("Fragment", "Recent onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Position 0 holds the header and spans all three columns; every other item takes
                // one cell.
                if (i == 0) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        model.getRecentMediaLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList<MediaData>>() {
            @Override
            public void onChanged(ArrayList<MediaData> mediaData) {
                // A null list is skipped, and a rebuild also needs a live host activity.
                if (mediaData == null) return;
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    buildFragmentView();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        Log.e("Fragment", "Recent onDestroyView");
        Crashlytics.log(MyApplication.getActivityCounter() + ") " + TAG + ". onDestroyView " );
        super.onDestroyView();
    }

    private void buildFragmentView() {
        ArrayList<MediaData> mediaDataList = model.getRecentMediaLiveData().getValue();

        ViewCreator viewCreator = new ViewCreator(getActivity());
        ArrayList<FollowerData> listLiker = new ArrayList<>();
        // Each media item becomes a LikeData attached to its owner, so the owners can be grouped
        // by account. setLikeData changes the owner object that the media item itself holds.
        for (MediaData mediaData: mediaDataList) {
            LikeData likeData = new LikeData();
            likeData.setMediaData(mediaData);
            FollowerData liker = mediaData.getMediaOwner();
            liker.setLikeData(likeData);
            listLiker.add(liker);
        }

        // This map is filled by countOccuranceLike. The click handler reads each value as an
        // ArrayList<LikeData> looked up by FollowerData, so lookups depend on FollowerData
        // equality.
        final SimpleArrayMap mapLike = new SimpleArrayMap<>();
        Occurance.countOccuranceLike(mapLike, listLiker);

        listLiker = Occurance.sortOccurrenceLiker(mapLike);
        int sizeLiker = listLiker.size();
        // At most five rows are shown: eight grouped accounts still give five rows, while three
        // give three.
        if (sizeLiker > 5)
            sizeLiker = 5;

        // Header layout: a title, then the account rows, then a second title above the grid of
        // posts.
        LinearLayout layoutLiker = new LinearLayout(getContext());
        layoutLiker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutLiker.setOrientation(LinearLayout.VERTICAL);
        layoutLiker.addView(viewCreator.createTitleHeader(getResources().getString(R.string.last_100_likes_given_to)));
        for (int i = 0; i < sizeLiker; i++) {
            final FollowerData f = listLiker.get(i);
            View v = viewCreator.createTopUserView(i, listLiker.get(i), 299);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped account's media are rebuilt at click time from its LikeData list,
                    // taken from the final map captured by this listener.
                    final Intent intent = new Intent(getContext(), Activity_List_Like.class);
                    ArrayList<MediaData> listMedia = new ArrayList<>();
                    ArrayList<LikeData> listLikeData = (ArrayList<LikeData>) mapLike.get(f);
                    if (listLikeData == null) {
                        Log.e("LIKED", "YES IT IS NULL");
                    } else {
                        Log.e("LIKED", "NOT NULL");
                    }
                    for (LikeData likeData: listLikeData) {
                        Log.e("LIKED", likeData.toString());
                        listMedia.add(likeData.getMediaData());
                    }
                    // The media list travels through the static IntermediateActivityData hand-off
                    // rather than the intent. The account, analyzer mode and current user go as
                    // extras.
                    IntermediateActivityData.setListMediaIntent(listMedia);
                    intent.putExtra("follower_data", f);
                    intent.putExtra("mode_analyzer", Activity_Detail.MODE_ANALYZER_SELF);
                    intent.putExtra("user_data", (Parcelable) model.getCurrentUserLiveData().getValue());
                    // 33 is the same request code that Fragment_List_Follower_Tab treats as the
                    // like mode when it chooses the like map.
                    intent.putExtra("mode_from", 33);
                    startActivity(intent);
                }
            });
            layoutLiker.addView(v);
        }
        layoutLiker.addView(viewCreator.createTitleHeader(getResources().getString(R.string.recent_post_liked)));

        // The media list and header are set before the adapter is attached and refreshed.
        adapter.setMediaList(mediaDataList);
        adapter.addHeaderView(layoutLiker);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
