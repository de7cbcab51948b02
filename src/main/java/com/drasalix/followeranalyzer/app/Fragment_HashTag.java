/*
 * Lists the hashtags used across the current user's media, ordered by
 * Occurance.sortOccurrenceHashTag. The fragment shares CurrentUserViewModel with its host
 * activity. Once the view exists, it observes the user LiveData and rebuilds the list each time a
 * value arrives with followers, following or media set. buildFragmentView tallies each media item
 * into a map from HashTagData to lists of MediaData, sorts the keys, and hands the sorted list and
 * the user to a new Adapter_Fragment_HashTag.
 */
package com.drasalix.followeranalyzer.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.data.HashTagData;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.model.CurrentUserViewModel;
import com.drasalix.followeranalyzer.utils.Occurance;

import java.util.ArrayList;

public class Fragment_HashTag extends Fragment{

    private CurrentUserViewModel model;
    private final String TAG = "Fragment_HashTag";
    private RecyclerView recyclerView;

    private Adapter_Fragment_HashTag adapter_fragment_hashTag;

    public Fragment_HashTag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the view model to the activity gives this fragment the same instance the
        // activity and its other fragments use.
        model = ViewModelProviders.of(getActivity()).get(CurrentUserViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hashtag,container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned the inflated layout.
        recyclerView = getView().findViewById(R.id.recycle_view);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // Observing with the view lifecycle owner detaches the observer when the view is
        // destroyed, so updates never reach a torn-down recyclerView. LiveData also delivers the
        // current value on subscribe if one is set.
        model.getCurrentUserLiveData().observe(getViewLifecycleOwner(), new Observer<UserData>() {
            @Override
            public void onChanged(UserData userData) {
                // Skips the update only when followers, following and media are all null. If only
                // the media list is null, buildFragmentView still runs and returns at its own
                // check.
                if (userData.getFollowers() == null && userData.getFollowing() == null && userData.getMediaList() == null)
                    return;
                else{
                    if (Fragment_HashTag.this.getActivity() != null && !Fragment_HashTag.this.getActivity().isDestroyed())
                        buildFragmentView();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        Crashlytics.log(MyApplication.getActivityCounter()+") "+TAG+". onDestroyView ");
        super.onDestroyView();
        Log.e("Fragment","Hashtag onDestroyView");
    }

    private void buildFragmentView(){
        // Reads the LiveData's current value rather than the value passed to onChanged.
        UserData userData = model.getCurrentUserLiveData().getValue();
        if (userData.getMediaList() == null)
            return;
        ArrayList<MediaData> mediaList = userData.getMediaList();
        SimpleArrayMap<HashTagData,ArrayList<MediaData>> map = new SimpleArrayMap<>();

        for(MediaData s: mediaList){
            Occurance.countOccurrenceHashTag(map,s);
        }

        ArrayList<HashTagData> list = Occurance.sortOccurrenceHashTag(map);

        Log.e("HASHTAG","Sorted Size = "+list.size());
        // A new adapter is created on every update instead of refreshing the previous one.
        adapter_fragment_hashTag = new Adapter_Fragment_HashTag(getContext(),userData);
        adapter_fragment_hashTag.setHashTagList(list);
        recyclerView.setAdapter(adapter_fragment_hashTag);
    }
}
