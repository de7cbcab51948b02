package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.LogFormatter;
import app.instagram.model.Account;
import app.instagram.model.Location;
import app.instagram.model.Media;
import app.util.LocationCountComparator;
import app.viewmodel.ProfileViewModel;

import com.drasalix.followeranalyzer.R;

import java.util.ArrayList;
import java.util.Collections;

public class HashtagFragment2 extends Fragment {
    public LocationAdapter adapter;
    public RecyclerView recyclerView;
    public ProfileViewModel viewModel;

    @Override
    public void F(Bundle bundle) {
        Log.e("Fragment", "Location onActivityCreated");

        D = true;
        recyclerView = (RecyclerView) F.findViewById(R.id.recycle_view);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(i());
        linearLayoutManager.C1(1); // set Vertical
        recyclerView.setLayoutManager(linearLayoutManager);

        // Runs again on every profile change and builds a new adapter each time.
        viewModel.getProfile().e(z(), new b.o.r() {
            @Override
            public void a(Object o) {
                Account account = (Account) o;
                // Skips accounts with no followers, following or media loaded, and skips when f()
                // is null or destroyed.
                if (  (account.followers!=null || account.following!=null || account.media!=null) && f()!=null && !f().isDestroyed() ){

                    Account selectedUser = (Account) viewModel.getProfile().d();
                    // Without media there are no locations to group, so the previous list stays.
                    if(selectedUser.media==null) return;

                    // group the posts by their location
                    b.f.h_2<Location, ArrayList<Media>> map = new b.f.h_2<>();

                    for (Media m : selectedUser.media){

                        Location l = m.location;
                        // Posts without a location are left out of every group.
                        if(l==null) continue;

                        boolean hasLocation = map.e(l) >= 0;
                        if (!hasLocation) {
                            ArrayList<Media> mediaList = new ArrayList<>();
                            mediaList.add(m);
                            map.put(l, mediaList);
                        } else {
                            map.getOrDefault(l, null).add(m);
                        }

                    }

                    ArrayList<Location> locations = new ArrayList<>();
                    // The count and media list are written onto the Location objects themselves,
                    // so every holder of those objects sees them.
                    for (int i=0; i<map.d; i++){
                        Location loc = map.h(i);
                        ArrayList<Media> mediaList = map.get(loc);
                        loc.count = mediaList.size();
                        loc.media = mediaList;
                        locations.add(loc);
                    }


                    // Must sort before the null header slot is inserted, or the comparator would
                    // be handed a null.
                    Collections.sort(locations,new LocationCountComparator());

                    adapter = new LocationAdapter(i(), selectedUser);
                    adapter.locations = locations;
                    // locations and filteredLocations are the same list, so both carry the null
                    // header at index 0 that LocationAdapter skips.
                    locations.add(0,null);
                    adapter.filteredLocations = locations;
                    recyclerView.setAdapter(adapter);
                }
            }
        });

    }

    @Override
    public void J(Bundle bundle) {
        super.J(bundle);
        // F observes this view model, so it must be assigned here before F runs.
        viewModel = new b.o.a0(f()).a(ProfileViewModel.class);
    }

    @Override
    public View K(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Log.e("Fragment", "Location onCreateView");
        return layoutInflater.inflate(R.layout.fragment_hashtag, viewGroup, false);
    }

    @Override
    public void M() {
        c.c.d.l.e_2 instance = c.c.d.l.e_2.a();
        LogFormatter.appendTagged(new StringBuilder(), ") ", "Fragment_Location", ". onDestroyView ", instance);
        D = true;
        Log.e("Fragment", "Location onDestroyView");
    }
}
