/*
 * Builds the media statistics for the current user from CurrentUserViewModel: like and comment
 * totals, integer averages, and six orderings of the posts by likes, comments and views. Each
 * LiveData change that carries data recomputes everything into a new adapter. It then writes the
 * totals and averages back onto the same UserData object held by the view model. Within this class
 * the TYPE_ and MODE_ constants steer only compareAndAddToList, an insertion helper that keeps a
 * list ordered one item at a time.
 */
package com.drasalix.followeranalyzer.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.model.CurrentUserViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Fragment_Media extends Fragment {
    private final String TAG = Fragment_Media.class.getSimpleName();

    static final int TYPE_LIKE = 5;
    static final int TYPE_COMMENT = 7;
    static final int TYPE_VIDEO = 9;

    static final int MODE_SMALLEST = 74;
    static final int MODE_BIGGEST = 66;

    private CurrentUserViewModel model;

    private RecyclerView recyclerView;
    private Adapter_FragmentMedia adapter_FragmentMedia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Fragment", "Media onCreate");
        model = ViewModelProviders.of(getActivity()).get(CurrentUserViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        model.getCurrentUserLiveData().observe(getViewLifecycleOwner(), new Observer<UserData>() {
            @Override
            public void onChanged(UserData userData) {
                // Skips updates where followers, following and media are all null, and builds only
                // while the host activity is alive.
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
        Log.e("Fragment", "Media onDestroyView");
        super.onDestroyView();
    }

    private void buildFragmentView() {
        UserData user = model.getCurrentUserLiveData().getValue();
        ArrayList<MediaData> mediaDataList = user.getMediaList();

        adapter_FragmentMedia = new Adapter_FragmentMedia(this, user);
        // With no media, the adapter gets six null lists and the method returns before the totals
        // are written, so the user keeps any earlier totals and averages.
        if (mediaDataList == null || mediaDataList.size() == 0) {
            adapter_FragmentMedia.setList(null, null, null, null, null, null);
            recyclerView.setAdapter(adapter_FragmentMedia);

            return;
        }

        // Calculate Average.
        long totalLikeCount = 0;
        long totalCommentCount = 0;
        // Like and comment counts arrive as strings and must parse as int, or parseInt throws
        // NumberFormatException. Summing into long lets the totals exceed the int range.
        for (MediaData mediaData: mediaDataList) {
            totalLikeCount += Integer.parseInt(mediaData.getLikeCount());
            totalCommentCount += Integer.parseInt(mediaData.getCommentCount());
        }
        // Integer division truncates: 25 likes over 4 posts gives an average of 6.
        long averageLike = totalLikeCount / mediaDataList.size();
        long averageComment = totalCommentCount / mediaDataList.size();

        // Sorting list.
        ArrayList<MediaData> sortedByMostLike = (ArrayList<MediaData>) mediaDataList.clone();
        ArrayList<MediaData> sortedByMostComment = (ArrayList<MediaData>) mediaDataList.clone();
        ArrayList<MediaData> sortedByLeastLike = (ArrayList<MediaData>) mediaDataList.clone();
        ArrayList<MediaData> sortedByLeastComment = (ArrayList<MediaData>) mediaDataList.clone();
        ArrayList<MediaData> sortedByMostViews = new ArrayList<>();
        ArrayList<MediaData> sortedByLeastViews = new ArrayList<>();

        // Only posts with a view count of 0 or more enter the two view rankings, so those lists
        // can be shorter than the others; the log lines below print their sizes.
        for (MediaData mediaData: mediaDataList) {
            if (mediaData.getViewCount() > -1) {
                sortedByMostViews.add(mediaData);
                sortedByLeastViews.add(mediaData);
            }
        }

        // Descending comparator: comparing a post with 3 likes against one with 10 returns 10 - 3
        // = 7, which moves the 10 ahead. Collections.sort is stable, so posts with equal counts
        // keep their original order.
        Collections.sort(sortedByMostLike, new Comparator<MediaData>() {
            @Override
            public int compare(MediaData mediaData, MediaData t1) {
                return Integer.parseInt(t1.getLikeCount()) - Integer.parseInt(mediaData.getLikeCount());
            }
        });

        Collections.sort(sortedByMostComment, new Comparator<MediaData>() {
            @Override
            public int compare(MediaData mediaData, MediaData t1) {
                return Integer.parseInt(t1.getCommentCount()) - Integer.parseInt(mediaData.getCommentCount());
            }
        });

        // The ascending orderings swap the operands of the subtraction.
        Collections.sort(sortedByLeastLike, new Comparator<MediaData>() {
            @Override
            public int compare(MediaData mediaData, MediaData t1) {
                return Integer.parseInt(mediaData.getLikeCount()) - Integer.parseInt(t1.getLikeCount());
            }
        });

        Collections.sort(sortedByLeastComment, new Comparator<MediaData>() {
            @Override
            public int compare(MediaData mediaData, MediaData t1) {
                return Integer.parseInt(mediaData.getCommentCount()) - Integer.parseInt(t1.getCommentCount());
            }
        });

        Collections.sort(sortedByMostViews, new Comparator<MediaData>() {
            @Override
            public int compare(MediaData mediaData, MediaData t1) {
                return t1.getViewCount() - mediaData.getViewCount();
            }
        });
        Collections.sort(sortedByLeastViews, new Comparator<MediaData>() {
            @Override
            public int compare(MediaData mediaData, MediaData t1) {
                return mediaData.getViewCount() - t1.getViewCount();
            }
        });

        Log.e("SIZEEE", "MOST_VIEW=" + sortedByMostViews.size());
        Log.e("SIZEEE", "LOWEST_VIEW=" + sortedByLeastViews.size());

        adapter_FragmentMedia.setList(sortedByMostLike, sortedByMostComment, sortedByLeastLike, sortedByLeastComment, sortedByMostViews, sortedByLeastViews);
        recyclerView.setAdapter(adapter_FragmentMedia);
        adapter_FragmentMedia.notifyDataSetChanged();

        // Totals and averages are stored on the view model's UserData instance itself, after the
        // adapter has been attached.
        user.setTotalLike(totalLikeCount);
        user.setTotalComment(totalCommentCount);
        user.setAverageLike(averageLike);
        user.setAverageComment(averageComment);
    }

    /**
     * Inserts mediaData before the first entry it beats, meaning larger for MODE_BIGGEST or
     * smaller for MODE_SMALLEST, and otherwise at the end, so ties go after existing equal
     * entries. For example, with likes [10, 5, 3] and MODE_BIGGEST, a post with 7 lands at index
     * 1, giving [10, 7, 5, 3]. Any other type leaves both counts at 0, and any other mode never
     * matches, so the item is appended.
     */
    private void compareAndAddToList(MediaData mediaData, ArrayList<MediaData> sortedList, int type, int mode) {
        if (sortedList.size() == 0) {
            sortedList.add(mediaData);
            return;
        }

        for (int i = 0; i < sortedList.size(); i++) {
            MediaData mediaDataList = sortedList.get(i);
            int listCount = 0;
            int mediaCount = 0;

            if (type == TYPE_LIKE) {
                listCount = Integer.parseInt(mediaDataList.getLikeCount());
                mediaCount = Integer.parseInt(mediaData.getLikeCount());
            } else if (type == TYPE_COMMENT) {
                listCount = Integer.parseInt(mediaDataList.getCommentCount());
                mediaCount = Integer.parseInt(mediaData.getCommentCount());
            }

            if (mode == MODE_BIGGEST && mediaCount > listCount) {
                sortedList.add(i, mediaData);
                return;

            } else if (mode == MODE_SMALLEST && mediaCount < listCount) {
                sortedList.add(i, mediaData);
                return;
            }
        }

        sortedList.add(mediaData);       // add in terakhir.
    }
}
