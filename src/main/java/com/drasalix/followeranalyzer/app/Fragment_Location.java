/*
 * Lists the locations tagged on the current user's media, grouped by the Occurance helpers, in a
 * vertical RecyclerView. The activity-scoped CurrentUserViewModel supplies the user. Each LiveData
 * change rebuilds the grouping and sets a new adapter, so only the last adapter reference is kept
 * between updates.
 */
package com.drasalix.followeranalyzer.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.data.LocationData;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.model.CurrentUserViewModel;
import com.drasalix.followeranalyzer.utils.Occurance;

import java.util.ArrayList;

public class Fragment_Location extends Fragment {
    private final String TAG = Fragment_Location.class.getSimpleName();

    private CurrentUserViewModel model;

    private RecyclerView recyclerView;
    private Adapter_Fragment_Location adapter_fragment_location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = ViewModelProviders.of(getActivity()).get(CurrentUserViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Fragment", "Location onCreateView");
        // Reuses the hashtag layout; only its recycle_view is looked up below.
        return inflater.inflate(R.layout.fragment_hashtag, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("Fragment", "Location onActivityCreated");

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Updates where followers, following and media are all null are skipped. A rebuild also
        // needs the host activity to be present and not destroyed, because building uses
        // getContext() for the adapter.
        model.getCurrentUserLiveData().observe(getViewLifecycleOwner(), new Observer<UserData>() {
            @Override
            public void onChanged(UserData userData) {
                if (userData.getFollowers() == null && userData.getFollowing() == null && userData.getMediaList() == null) {
                    return;
                }

                if (getActivity() != null && !getActivity().isDestroyed()) {
                    buildFragmentView();
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        Crashlytics.log(MyApplication.getActivityCounter() + ") " + TAG + ". onDestroyView " );
        super.onDestroyView();

        Log.e("Fragment", "Location onDestroyView");
    }

    private void buildFragmentView() {
        UserData user = model.getCurrentUserLiveData().getValue();
        // A user without a media list returns early and leaves any earlier adapter in place.
        ArrayList<MediaData> mediaDataList = user.getMediaList();
        if (mediaDataList == null) return;

        // Maps each location to the media tagged with it. countOccurrenceLocation takes one media
        // item per call, so the loop feeds every post in once before sorting.
        SimpleArrayMap<LocationData, ArrayList<MediaData>> simpleArrayMapLocation = new SimpleArrayMap<>();

        for (MediaData mediaData: mediaDataList){
            Occurance.countOccurrenceLocation(simpleArrayMapLocation, mediaData);
        }

        // The grouped map becomes the ordered list of locations that the adapter shows. The
        // adapter also gets the user for its rows.
        ArrayList<LocationData> listLocation = Occurance.sortOccurrenceLocation(simpleArrayMapLocation);

        adapter_fragment_location = new Adapter_Fragment_Location(getContext(), user);
        adapter_fragment_location.setLocationList(listLocation);
        recyclerView.setAdapter(adapter_fragment_location);
    }

}
