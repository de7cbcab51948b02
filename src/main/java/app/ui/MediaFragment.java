/*
 * Ranks the profile's posts six ways and hands the ranked lists to a MediaAdapter. onCreate gets
 * the activity-scoped ProfileViewModel; onActivityCreated sets up a vertical list and observes the
 * profile. For each update with loaded data it copies the media list, sums likes and comments by
 * parsing the count strings, keeps only posts with a view count above -1 for the two view
 * rankings, sorts each list with its own comparator and stores the totals back on the Account. An
 * empty or missing media list installs the adapter with all six lists null.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.LogFormatter;
import app.instagram.model.Account;
import app.instagram.model.Media;
import app.viewmodel.ProfileViewModel;

import com.drasalix.followeranalyzer.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;

public class MediaFragment extends Fragment {
    public MediaAdapter adapter;
    public RecyclerView recyclerView;

    public ProfileViewModel viewModel;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // getView() returns the layout from onCreateView, which has already run at this stage.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycle_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL); // set Vertical
        recyclerView.setLayoutManager(linearLayoutManager);


        // Tied to the view lifecycle, so updates stop when the view goes away; each update builds
        // a new adapter.
        viewModel.getProfile().observe(getViewLifecycleOwner(), new Observer<Account>() {
            @Override
            public void onChanged(Account account) {
                // Skips accounts with no followers, following or media loaded, and skips when
                // getActivity() is null or destroyed.
                if ((account.followers!=null || account.following!=null || account.media!=null) && getActivity()!=null && !getActivity().isDestroyed()) {

                    // Reads the view model's current value instead of the callback argument.
                    Account selectedUser = viewModel.getProfile().getValue();

                    adapter = new MediaAdapter(MediaFragment.this, selectedUser);
                    ArrayList<Media> mediaList = selectedUser.media;

                    // This check also keeps the averages below from dividing by zero.
                    if(mediaList != null && mediaList.size() != 0) {


                        // Shallow clones: each sort reorders its own list while sharing the Media
                        // objects, and the account's own list keeps its order.
                        ArrayList<Media> mostLiked = (ArrayList<Media>) mediaList.clone();
                        ArrayList<Media> mostCommented = (ArrayList<Media>) mediaList.clone();
                        ArrayList<Media> lowestLiked = (ArrayList<Media>) mediaList.clone();
                        ArrayList<Media> lowestCommented = (ArrayList<Media>) mediaList.clone();
                        ArrayList<Media> mostViewed = new ArrayList<>();
                        ArrayList<Media> lowestViewed = new ArrayList<>();

                        // Totals are long, but each count is parsed as an int, so a count string
                        // that is not a valid int throws NumberFormatException.
                        long totalLikes = 0;
                        long totalComments = 0;
                        for(Media trackerMedia : mediaList){
                            totalLikes += Integer.parseInt( trackerMedia.likeCount );
                            totalComments += Integer.parseInt( trackerMedia.commentCount );
                            // only posts with a known view count are ranked by views
                            if(trackerMedia.viewCount > -1) {
                                mostViewed.add(trackerMedia);
                                lowestViewed.add(trackerMedia);
                            }
                        }
                        // Integer division truncates: likes of 10, 11 and 12 over 3 posts give 11,
                        // and 10 and 11 over 2 posts give 10.
                        long avgLike = totalLikes / mediaList.size();
                        long avgComment = totalComments / mediaList.size();


                        // FirstCountComparator orders by likes and SecondCountComparator by
                        // comments, both highest first.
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


                        // All six lists are assigned before the adapter is attached, so the first
                        // layout already sees them.
                        recyclerView.setAdapter(adapter);
                        // notify the observers that the data changed
                        adapter.notifyDataSetChanged();

                        // Written onto the Account object the view model holds, so readers of that
                        // object see the new totals.
                        selectedUser.totalLikes = totalLikes;
                        selectedUser.totalComments = totalComments;
                        selectedUser.averageComments = avgComment;

                    } else {
                        // The adapter built above is still installed, with every list null, when
                        // there are no posts.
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
    public void onCreate(Bundle bundle) {
        FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        // Sends a Crashlytics breadcrumb through LogFormatter before super.onCreate runs.
        LogFormatter.appendTagged(new StringBuilder(), ") ", "Fragment_Media", ". onCreate ", instance);
        super.onCreate(bundle);
        Log.e("Fragment", "Media onCreate");
        // onActivityCreated observes this view model, so it must be assigned here before it runs.
        viewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_media, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        LogFormatter.appendTagged(new StringBuilder(), ") ", "Fragment_Media", ". onDestroyView ", FirebaseCrashlytics.getInstance());
        Log.e("Fragment", "Media onDestroyView");
        super.onDestroyView();
    }
}
