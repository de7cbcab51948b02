/*
 * Builds the hashtag list for a profile. On each account emission from the activity-scoped
 * ProfileViewModel, the account's posts are grouped by hashtag and each hashtag is given the posts
 * that use it. The hashtags are then sorted with HashtagCountComparator and handed to a new
 * HashtagAdapter. Nothing is shown until the account has a media list.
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

import app.instagram.model.Account;
import app.instagram.model.Hashtag;
import app.instagram.model.Media;
import app.util.HashtagCountComparator;
import app.viewmodel.ProfileViewModel;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;

public class HashtagFragment extends Fragment {
    public ProfileViewModel viewModel;
    public RecyclerView recyclerView;
    public HashtagAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hashtag, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        viewModel.getProfile().observe(getViewLifecycleOwner(), new Observer<Account>() {
            @Override
            public void onChanged(Account account) {
                // An account with none of the three lists loaded is skipped; if only media is
                // null, the check further down still shows nothing.
                if (account.followers == null && account.following == null && account.media == null) {
                    return;
                }
                // Skips the work when the fragment has no activity or the activity is being
                // destroyed, because the adapter needs the context.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    Account user = viewModel.getProfile().getValue();
                    if (user.media != null) {

                        // Keys are Hashtag objects, so two posts share an entry only when their
                        // tags are equal under Hashtag's equals and hashCode.
                        SimpleArrayMap mediaByHashtagMap = new SimpleArrayMap<>();
                        for (Media media : user.media) {
                            // Posts with a null or empty hashtag list add nothing.
                            if (media.hashtags == null || media.hashtags.size() == 0) {
                                continue;
                            }
                            for (Hashtag hashtag : media.hashtags) {
                                // The first occurrence of a hashtag creates its list and later
                                // ones append, so each list follows the order of user.media. A tag
                                // repeated within one post adds that post twice.
                                if (mediaByHashtagMap.containsKey(hashtag) == false) {
                                    ArrayList<Media> newMediaArray = new ArrayList();
                                    newMediaArray.add(media);
                                    mediaByHashtagMap.put(hashtag, newMediaArray);
                                } else {
                                    ArrayList<Media> oldMediaArray = (ArrayList) mediaByHashtagMap.get(hashtag);
                                    oldMediaArray.add(media);
                                }
                            }
                        }
                        ArrayList<Hashtag> hashtags = new ArrayList<>();
                        for (int i = 0; i < mediaByHashtagMap.size(); i++) {
                            // The key is the Hashtag instance from the first post that carried it;
                            // setting its medias field therefore also changes that post's model
                            // object.
                            Hashtag hashtag = (Hashtag) mediaByHashtagMap.keyAt(i);
                            hashtag.medias = (ArrayList) mediaByHashtagMap.get(hashtag);
                            hashtags.add(hashtag);
                        }
                        // Sorting happens before the null is added, so the comparator never sees
                        // null.
                        Collections.sort(hashtags, new HashtagCountComparator());
                        Log.e("HASHTAG", "Sorted Size = " + hashtags.size());
                        adapter = new HashtagAdapter(getContext(), user);
                        adapter.hashtags = hashtags;
                        // The null is inserted after sorting, so it takes position 0 without
                        // affecting the order. hashtags and filteredHashtags are one list, so
                        // adapter.hashtags starts with the null too.
                        hashtags.add(0, null);
                        adapter.filteredHashtags = hashtags;
                        recyclerView.setAdapter(adapter);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Logs the view teardown with the launch-count prefix before the view is released.
        FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
        logger.log(MyApplication.nextLaunchCount() + ") " + "Fragment_HashTag" + ". onDestroyView ");
        super.onDestroyView();
        Log.e("Fragment", "Hashtag onDestroyView");
    }

}
