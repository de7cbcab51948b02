/*
 * Holds analysis state for a screen across configuration changes. The follower list is observable
 * LiveData. The profile, the modes and the per-follower comments and likes are plain fields that
 * callers read and write directly.
 */
package app.viewmodel;

import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.instagram.model.Account;
import app.instagram.model.FeedEntry;
import app.instagram.model.MediaRef;
import app.instagram.model.UserTag;

import java.util.ArrayList;

public class FollowerAnalysisViewModel extends ViewModel {

    public boolean showCounter;

    public MutableLiveData<ArrayList<UserTag>> followers;
    public Account userProfile;
    public int analyzerMode, requestMode;

    public SimpleArrayMap<UserTag, ArrayList<FeedEntry>> commentsByFollower;
    public SimpleArrayMap<UserTag, ArrayList<MediaRef>> likesByFollower;

    public MutableLiveData<ArrayList<UserTag>> getFollowers() {
        // Created lazily on the first call, so every later caller observes the same instance.
        if (followers == null) followers = new MutableLiveData<ArrayList<UserTag>>();
        return followers;
    }




}
