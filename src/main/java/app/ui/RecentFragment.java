/*
 * Shows the media held by the activity-scoped ProfileViewModel in a 3-column grid whose first cell
 * spans the full width as a header. Each time the view model's list changes, the observer turns
 * every Media into a MediaRef linked from its user. It passes those users to SharedListHolder to
 * group and rank them, then builds a vertical header of labelled follower rows for the top five.
 * The media list and header go to a TagPhotoAdapter created once in onCreate, which is re-attached
 * and refreshed on each update. Lifecycle steps are logged to Crashlytics with the launch counter.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.Media;
import app.instagram.model.MediaRef;
import app.instagram.model.UserTag;
import app.view.FollowerRowBuilder;
import app.viewmodel.ProfileViewModel;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

/**
 * Recent media in a 3-column grid, headed by up to five users ranked by
 * SharedListHolder.sortFollowersByInteractions over those media.
 */
public class RecentFragment extends Fragment {

    public RecyclerView recyclerView;
    public ProfileViewModel viewModel;
    public TagPhotoAdapter recentAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
        logger.log(MyApplication.nextLaunchCount() + ") " + "Fragment_Recent" + ". onCreate " );
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so this fragment shares one ProfileViewModel instance with the
        // activity's other users of it.
        viewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
        recentAdapter = new TagPhotoAdapter(this);
        Log.e("Fragment", "Recent onCreate");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.e("Fragment", "Recent onCreateView");
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.e("Fragment", "Recent onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() returns the inflated fragment_recent layout here.
        recyclerView = (RecyclerView)getView().findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        // Position 0 is the header and spans all 3 columns; every photo takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0)
                    return 3;
                else
                    return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        // Observing with the view lifecycle owner stops updates once the view is destroyed and
        // drops the old observer when the view is recreated.
        viewModel.getUserList().observe(getViewLifecycleOwner(), new Observer<ArrayList<Media>>() {
            @Override
            public void onChanged(ArrayList<Media> data) {
                // The header is built only for non-null data while getActivity() exists and is not
                // destroyed. Otherwise the update is ignored.
                if (data != null && getActivity() != null && !getActivity().isDestroyed()){

                    // Reads the list back from the LiveData as its current value rather than using
                    // the data argument.
                    ArrayList<Media> medias = viewModel.getUserList().getValue();
                    //Initialize Header View
                    FollowerRowBuilder recentFollowerBuilder = new FollowerRowBuilder(getActivity());
                    ArrayList<UserTag> followers = new ArrayList<>();

                    // Each Media gets a fresh MediaRef stored on its user, and that user is added
                    // once per media, so a user with 3 posts is added 3 times.
                    for (Media media : medias){
                        MediaRef ref = new MediaRef();
                        ref.media = media;
                        media.user.mediaRef = ref;
                        followers.add(media.user);
                    }

                    // The same groupedByUser map is passed to groupInteractions, then to
                    // sortFollowersByInteractions, and later to every row's LikedClickListener.
                    SimpleArrayMap<UserTag, ArrayList<MediaRef>> groupedByUser = new SimpleArrayMap<>();
                    SharedListHolder.groupInteractions(groupedByUser, followers);
                    ArrayList<UserTag> sortedFollower = SharedListHolder.sortFollowersByInteractions(groupedByUser);
                    // Caps the header at five rows: 8 ranked users show 5, 3 show 3, and none
                    // shows only the two labels.
                    int trueMax = sortedFollower.size() > 5 ? 5 : sortedFollower.size();

                    LinearLayout likedBy = new LinearLayout(getContext());
                    LinearLayout.LayoutParams paramz = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    likedBy.setLayoutParams(paramz);
                    likedBy.setOrientation(LinearLayout.VERTICAL);
                    likedBy.addView(recentFollowerBuilder.createLabel(getString(R.string.last_100_likes_given_to)));

                    for (int i = 0; i < trueMax; i++) {
                        UserTag key = sortedFollower.get(i);
                        // Mode 299 is not 66, so FollowerRowBuilder labels the count as likes.
                        View rowView = recentFollowerBuilder.createFollowerRow(i, sortedFollower.get(i), 299);
                        // Each row's listener gets its user and the grouped map, so a tap can
                        // reach that user's entries.
                        rowView.setOnClickListener(new LikedClickListener(RecentFragment.this, groupedByUser, key));
                        likedBy.addView(rowView);
                    }

                    likedBy.addView(recentFollowerBuilder.createLabel(getString(R.string.recent_post_liked)));

                    // The adapter is re-set and fully refreshed on every update, so the header
                    // view is replaced each time.
                    recentAdapter.photos = medias;
                    recentAdapter.headerView = likedBy;
                    recyclerView.setAdapter(recentAdapter);
                    recentAdapter.notifyDataSetChanged();

                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Logs view teardown; the observer registered above stops with this view's lifecycle.
        Log.e("Fragment", "Recent onDestroyView");
        FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
        logger.log(MyApplication.nextLaunchCount() + ") " + "Fragment_Recent" + ". onDestroyView " );
        super.onDestroyView();
    }

}
