package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.Account;
import app.instagram.model.Hashtag;
import app.instagram.model.Media;
import app.util.HashtagCountComparator;
import app.viewmodel.ProfileViewModel;

import com.drasalix.followeranalyzer.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the profile's hashtags, each carrying the posts that use it, in HashtagCountComparator
 * order.
 */
public class HashtagFragment extends Fragment {
    public ProfileViewModel viewModel;
    public RecyclerView recyclerView;
    public HashtagAdapter adapter;

    @Override
    public void J(Bundle savedInstanceState) {
        super.J(savedInstanceState);
        viewModel = new b.o.a0(f()).a(ProfileViewModel.class);
    }

    @Override
    public View K(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hashtag, container, false);
    }

    @Override
    public void F(Bundle savedInstanceState) {
        D = true;
        recyclerView = (RecyclerView) F.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(i());
        layoutManager.C1(1);
        recyclerView.setLayoutManager(layoutManager);
        viewModel.getProfile().e(z(), new b.o.r() {
            @Override
            public void a(Object value) {
                Account account = (Account) value;
                // Updates where followers, following and media are all null are skipped, so
                // nothing is built until at least one of them is present.
                if (account.followers == null && account.following == null && account.media == null) {
                    return;
                }
                if (f() != null && !f().isDestroyed()) {
                    Account user = (Account) viewModel.getProfile().d();
                    if (user.media != null) {

                        b.f.h_2 mediaByHashtagMap = new b.f.h_2<>();
                        // Groups posts by hashtag, relying on Hashtag equality. A post with
                        // several tags lands in each tag's list, and posts without tags are
                        // skipped. Example: A{#x,#y} and B{#x} give #x->[A,B] and #y->[A].
                        for (Media media : user.media) {
                            if (media.hashtags == null || media.hashtags.size() == 0) {
                                continue;
                            }
                            for (Hashtag hashtag : media.hashtags) {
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
                        // Each post list is stored on the Hashtag itself, so later code only needs
                        // the hashtag.
                        for (int i = 0; i < mediaByHashtagMap.d; i++) {
                            Hashtag hashtag = (Hashtag) mediaByHashtagMap.h(i);
                            hashtag.medias = (ArrayList) mediaByHashtagMap.get(hashtag);
                            hashtags.add(hashtag);
                        }
                        Collections.sort(hashtags, new HashtagCountComparator());
                        Log.e("HASHTAG", "Sorted Size = " + hashtags.size());
                        adapter = new HashtagAdapter(i(), user);
                        adapter.hashtags = hashtags;
                        // The null is inserted after sorting, so it takes position 0 without
                        // affecting the order. hashtags and shownHashtags are one list, so
                        // adapter.hashtags starts with the null too.
                        hashtags.add(0, null);
                        adapter.shownHashtags = hashtags;
                        recyclerView.setAdapter(adapter);
                    }
                }
            }
        });
    }

    @Override
    public void M() {
        c.c.d.l.e_2 logger = c.c.d.l.e_2.a();
        c.a.b.a.a_2.A(new StringBuilder(), ") ", "Fragment_HashTag", ". onDestroyView ", logger);
        D = true;
        Log.e("Fragment", "Hashtag onDestroyView");
    }

}
