/*
 * Groups the profile's posts by location and shows them through a LocationAdapter. onCreate
 * fetches the activity-scoped ProfileViewModel, and onActivityCreated sets up a vertical list and
 * observes the profile. Each update with loaded data rebuilds the grouping, writes each group's
 * size and posts into its Location, sorts the locations with LocationCountComparator, puts a null
 * header slot first and installs a fresh adapter.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.LogFormatter;
import app.instagram.model.Account;
import app.instagram.model.Location;
import app.instagram.model.Media;
import app.util.LocationCountComparator;
import app.viewmodel.ProfileViewModel;

import com.drasalix.followeranalyzer.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;

public class HashtagFragment2 extends Fragment {
    public LocationAdapter adapter;
    public RecyclerView recyclerView;
    public ProfileViewModel viewModel;

    @Override
    public void onActivityCreated(Bundle bundle) {
        Log.e("Fragment", "Location onActivityCreated");

        super.onActivityCreated(bundle);
        // getView() returns the layout inflated in onCreateView, which has run by this point in
        // the lifecycle.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycle_view);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL); // set Vertical
        recyclerView.setLayoutManager(linearLayoutManager);

        // Observing with the view lifecycle owner stops updates once the view is destroyed; every
        // update builds a new adapter.
        viewModel.getProfile().observe(getViewLifecycleOwner(), new Observer<Account>() {
            @Override
            public void onChanged(Account account) {
                // Skips accounts with no followers, following or media loaded, and skips when
                // getActivity() is null or destroyed.
                if (  (account.followers!=null || account.following!=null || account.media!=null) && getActivity()!=null && !getActivity().isDestroyed() ){

                    // Uses the view model's current value rather than the callback argument, and
                    // stops when that account has no media list.
                    Account selectedUser = viewModel.getProfile().getValue();
                    if(selectedUser.media==null) return;

                    // group the posts by their location
                    SimpleArrayMap<Location, ArrayList<Media>> map = new SimpleArrayMap<>();

                    for (Media m : selectedUser.media){

                        Location l = m.location;
                        // Posts without a location are left out, so a profile with no located
                        // posts ends up with only the header slot.
                        if(l==null) continue;

                        // SimpleArrayMap matches keys by hashCode and equals, so posts share a
                        // group only when their Location objects compare equal.
                        boolean hasLocation = map.indexOfKey(l) >= 0;
                        if (!hasLocation) {
                            ArrayList<Media> mediaList = new ArrayList<>();
                            mediaList.add(m);
                            map.put(l, mediaList);
                        } else {
                            // The key was just found present, so the null default is never
                            // returned here.
                            map.getOrDefault(l, null).add(m);
                        }

                    }

                    ArrayList<Location> locations = new ArrayList<>();
                    for (int i=0; i<map.size(); i++){
                        Location loc = map.keyAt(i);
                        ArrayList<Media> mediaList = map.get(loc);
                        // Writes count and media into the key Location, which is the object the
                        // first post of that group refers to.
                        loc.count = mediaList.size();
                        loc.media = mediaList;
                        locations.add(loc);
                    }


                    // Sorting happens before the null slot is added, so the comparator never sees
                    // null.
                    Collections.sort(locations,new LocationCountComparator());

                    adapter = new LocationAdapter(getContext(), selectedUser);
                    adapter.locations = locations;
                    // locations and filteredLocations are the same list with null at index 0,
                    // matching the adapter's header at position 0 and its filter loop that starts
                    // at 1.
                    locations.add(0,null);
                    adapter.filteredLocations = locations;
                    recyclerView.setAdapter(adapter);
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onActivityCreated observes this view model, so it must be assigned here before it runs.
        viewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Log.e("Fragment", "Location onCreateView");
        return layoutInflater.inflate(R.layout.fragment_hashtag, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        // Sends a Crashlytics breadcrumb through LogFormatter before the view is torn down.
        LogFormatter.appendTagged(new StringBuilder(), ") ", "Fragment_Location", ". onDestroyView ", instance);
        super.onDestroyView();
        Log.e("Fragment", "Location onDestroyView");
    }
}
