package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.Media;
import app.instagram.model.MediaRef;
import app.instagram.model.UserTag;
import app.view.FollowerRowBuilder;
import app.viewmodel.ProfileViewModel;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.MyApplication;

import java.util.ArrayList;

/**
 * Recent media in a 3-column grid, headed by up to five users ranked by
 * XmlStorage.sortFollowersByInteractions over those media.
 */
public class RecentFragment extends Fragment {

    public RecyclerView recyclerView;
    public ProfileViewModel viewModel;
    public TagPhotoAdapter recentAdapter;

    @Override
    public void J(@Nullable Bundle savedInstanceState) {
        c.c.d.l.e_2 logger = c.c.d.l.e_2.a();
        logger.b(MyApplication.nextLaunchCount() + ") " + "Fragment_Recent" + ". onCreate " );
        super.J(savedInstanceState);

        viewModel = new b.o.a0(f()).a(ProfileViewModel.class);
        recentAdapter = new TagPhotoAdapter(this);
        Log.e("Fragment", "Recent onCreate");
    }

    @Override
    public View K(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.e("Fragment", "Recent onCreateView");
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        return view;
    }

    @Override
    public void F(@Nullable Bundle savedInstanceState) {
        Log.e("Fragment", "Recent onActivityCreated");
        D = true;

        recyclerView = (RecyclerView)F.findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(i(), 3);
        // The header at position 0 spans all 3 columns, and every other cell takes one.
        layoutManager.M = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0)
                    return 3;
                else
                    return 1;
            }
        };

        recyclerView.setLayoutManager(layoutManager);

        viewModel.d().e(z(), new b.o.r() {
            @Override
            public void a(Object data) {
                // The header is built only for non-null data while f() exists and is not
                // destroyed. Otherwise the update is ignored.
                if (((ArrayList<Media>)data) != null && f() != null && !f().isDestroyed()){

                    ArrayList<Media> medias = (ArrayList<Media>) viewModel.d().d();
                    //Initialize Header View
                    FollowerRowBuilder recentFollowerBuilder = new FollowerRowBuilder(f());
                    ArrayList<UserTag> followers = new ArrayList<>();

                    // Adds one entry per media, so a user appears once for each of their media.
                    // Each entry's mediaRef ties it to that media before grouping.
                    for (Media media : medias){
                        MediaRef ref = new MediaRef();
                        ref.media = media;
                        media.user.mediaRef = ref;
                        followers.add(media.user);
                    }

                    b.f.h_2<UserTag, ArrayList<MediaRef>> groupedByUser = new b.f.h_2<>();
                    XmlStorage.groupInteractions(groupedByUser, followers);
                    ArrayList<UserTag> sortedFollower = XmlStorage.sortFollowersByInteractions(groupedByUser);
                    // Caps the ranking at five rows: 8 users give 5 rows, and 3 users give 3.
                    int trueMax = sortedFollower.size() > 5 ? 5 : sortedFollower.size();

                    LinearLayout likedBy = new LinearLayout(i());
                    LinearLayout.LayoutParams paramz = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    likedBy.setLayoutParams(paramz);
                    likedBy.setOrientation(LinearLayout.VERTICAL);
                    likedBy.addView(recentFollowerBuilder.createLabel(t().getString(R.string.last_100_likes_given_to)));

                    for (int i = 0; i < trueMax; i++) {
                        UserTag key = sortedFollower.get(i);
                        // Passing 299 selects the likes suffix, since any mode except 66 does.
                        View rowView = recentFollowerBuilder.createFollowerRow(i, sortedFollower.get(i), 299);
                        // Each row's click handler receives the whole grouping plus its own user
                        // as the key.
                        rowView.setOnClickListener(new LikedClickListener(RecentFragment.this, groupedByUser, key));
                        likedBy.addView(rowView);
                    }

                    likedBy.addView(recentFollowerBuilder.createLabel(t().getString(R.string.recent_post_liked)));

                    // Photos and header are set before the adapter is attached, so the first
                    // layout already has both.
                    recentAdapter.photos = medias;
                    recentAdapter.headerView = likedBy;
                    // Runs on every update, so the header is rebuilt and the adapter reattached
                    // each time the data changes.
                    recyclerView.setAdapter(recentAdapter);
                    recentAdapter.b_4.b();

                }
            }
        });

    }

    @Override
    public void M() {
        Log.e("Fragment", "Recent onDestroyView");
        c.c.d.l.e_2 logger = c.c.d.l.e_2.a();
        logger.b(MyApplication.nextLaunchCount() + ") " + "Fragment_Recent" + ". onDestroyView " );
        super.D = true;
    }

}
