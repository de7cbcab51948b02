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
import app.instagram.model.Media;
import app.viewmodel.ProfileViewModel;

import com.drasalix.followeranalyzer.R;

import java.util.ArrayList;
import java.util.Collections;

public class MediaFragment extends Fragment {
    public MediaAdapter adapter;
    public RecyclerView recyclerView;

    public ProfileViewModel viewModel;

    @Override
    public void F(Bundle bundle) {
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
                if ((account.followers!=null || account.following!=null || account.media!=null) && f()!=null && !f().isDestroyed()) {

                    Account selectedUser = (Account) viewModel.getProfile().d();

                    adapter = new MediaAdapter(MediaFragment.this, selectedUser);
                    ArrayList<Media> mediaList = selectedUser.media;

                    // The non-empty check also protects the averages below from dividing by zero.
                    if(mediaList != null && mediaList.size() != 0) {


                        // Each ranking sorts its own shallow copy, so the orders are independent
                        // while the Media objects are shared.
                        ArrayList<Media> mostLiked = (ArrayList<Media>) mediaList.clone();
                        ArrayList<Media> mostCommented = (ArrayList<Media>) mediaList.clone();
                        ArrayList<Media> lowestLiked = (ArrayList<Media>) mediaList.clone();
                        ArrayList<Media> lowestCommented = (ArrayList<Media>) mediaList.clone();
                        ArrayList<Media> mostViewed = new ArrayList<>();
                        ArrayList<Media> lowestViewed = new ArrayList<>();

                        long totalLikes = 0;
                        long totalComments = 0;
                        for(Media trackerMedia : mediaList){
                            // likeCount and commentCount are parsed as int, so a non-numeric value
                            // throws; the sums are kept in long.
                            totalLikes += Integer.parseInt( trackerMedia.likeCount );
                            totalComments += Integer.parseInt( trackerMedia.commentCount );
                            // only posts with a known view count are ranked by views
                            if(trackerMedia.viewCount > -1) {
                                mostViewed.add(trackerMedia);
                                lowestViewed.add(trackerMedia);
                            }
                        }
                        // Integer division truncates; for example, 10 likes over 3 posts gives 3.
                        long avgLike = totalLikes / mediaList.size();
                        long avgComment = totalComments / mediaList.size();


                        Collections.sort(mostLiked,new FirstCountComparator(MediaFragment.this));
                        Collections.sort(mostCommented,new SecondCountComparator(MediaFragment.this));
                        Collections.sort(lowestLiked,new MediaNumberComparator(MediaFragment.this));
                        Collections.sort(lowestCommented,new MediaIdComparator(MediaFragment.this));
                        Collections.sort(mostViewed,new MediaLikesComparator(MediaFragment.this));
                        Collections.sort(lowestViewed,new FollowerCountComparator(MediaFragment.this));
                        Log.e("SIZEEE","MOST_VIEW=" + mostViewed.size() );
                        Log.e("SIZEEE","LOWEST_VIEW=" + lowestViewed.size() );

                        adapter.mostLikedPosts = mostLiked;
                        adapter.mostCommentedPosts = mostCommented;
                        adapter.lowestLikedPosts = lowestLiked;
                        adapter.lowestCommentedPosts = lowestCommented;
                        adapter.mostViewedVideos = mostViewed;
                        adapter.lowestViewedVideos = lowestViewed;


                        recyclerView.setAdapter(adapter);
                        // notify the observers that the data changed
                        adapter.b_4.b();

                        selectedUser.followerCount = totalLikes;
                        selectedUser.followingCount = totalComments;
                        selectedUser.mediaCount = avgComment;

                    } else {
                        // With no media, every list is null and the adapter is still attached.
                        adapter.mostLikedPosts = null;
                        adapter.mostCommentedPosts = null;
                        adapter.lowestLikedPosts = null;
                        adapter.lowestCommentedPosts = null;
                        adapter.mostViewedVideos = null;
                        adapter.lowestViewedVideos = null;

                        recyclerView.setAdapter(adapter);
                    }


                }
            }
        });

    }

    @Override
    public void J(Bundle bundle) {
        c.c.d.l.e_2 instance = c.c.d.l.e_2.a();
        LogFormatter.appendTagged(new StringBuilder(), ") ", "Fragment_Media", ". onCreate ", instance);
        super.J(bundle);
        Log.e("Fragment", "Media onCreate");
        // F observes this view model, so it must be assigned here before F runs.
        viewModel = new b.o.a0(f()).a(ProfileViewModel.class);

    }

    @Override
    public View K(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_media, viewGroup, false);
    }

    @Override
    public void M() {
        LogFormatter.appendTagged(new StringBuilder(), ") ", "Fragment_Media", ". onDestroyView ", c.c.d.l.e_2.a());
        Log.e("Fragment", "Media onDestroyView");
        D = true;
    }
}
