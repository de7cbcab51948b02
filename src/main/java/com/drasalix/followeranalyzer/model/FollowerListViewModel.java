/*
 * State for a follower list screen. It keeps a lazily created LiveData list of followers plus
 * plain, non-observable fields for two integer modes, a counter flag and the current user.
 * Per-follower like lists and comment lists sit in two maps, and at most one of them is non-null
 * at a time because each setter clears the other. Readers of the plain fields must fetch them
 * after they are set, since nothing notifies them of changes.
 */
package com.drasalix.followeranalyzer.model;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.drasalix.followeranalyzer.data.CommentData;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.LikeData;
import com.drasalix.followeranalyzer.data.UserData;

import java.util.ArrayList;

public class FollowerListViewModel extends ViewModel {
    private MutableLiveData<ArrayList<FollowerData>> followerListLiveData;
    /**
     * Lookups in SimpleArrayMap rely on FollowerData's hashCode and equals, so keys must compare
     * consistently with the followers in the list.
     */
    private SimpleArrayMap<FollowerData, ArrayList<LikeData>> mapLike;
    private SimpleArrayMap<FollowerData, ArrayList<CommentData>> mapComment;
    /**
     * Both modes stay 0 until their setters run.
     */
    private int modeRequest;
    private int modeAnalyzer;
    private boolean showCounter;
    private UserData currentUser;

    /**
     * Created on first call and reused afterwards, so observers and writers share one holder.
     */
    public MutableLiveData<ArrayList<FollowerData>> getFollowerListLiveData() {
        if (followerListLiveData == null)
            followerListLiveData = new MutableLiveData<>();
        return followerListLiveData;
    }

    public SimpleArrayMap<FollowerData, ArrayList<LikeData>> getMapLike() {
        return mapLike;
    }

    /**
     * Clearing the comment map means getMapComment returns null after this call; passing null here
     * leaves both maps null.
     */
    public void setMapLike(SimpleArrayMap<FollowerData, ArrayList<LikeData>> mapLike) {
        this.mapComment = null;
        this.mapLike = mapLike;
    }

    public SimpleArrayMap<FollowerData, ArrayList<CommentData>> getMapComment() {
        return mapComment;
    }

    /**
     * Mirrors setMapLike: storing comments clears the like map.
     */
    public void setMapComment(SimpleArrayMap<FollowerData, ArrayList<CommentData>> mapComment) {
        this.mapLike = null;
        this.mapComment = mapComment;
    }

    public UserData getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserData currentUser) {
        this.currentUser = currentUser;
    }

    public int getModeAnalyzer() {
        return modeAnalyzer;
    }

    public void setModeAnalyzer(int modeAnalyzer) {
        this.modeAnalyzer = modeAnalyzer;
    }

    public int getModeRequest() {
        return modeRequest;
    }

    public void setModeRequest(int modeRequest) {
        this.modeRequest = modeRequest;
    }

    public boolean isShowCounter() {
        return showCounter;
    }

    public void setShowCounter(boolean showCounter) {
        this.showCounter = showCounter;
    }
}
