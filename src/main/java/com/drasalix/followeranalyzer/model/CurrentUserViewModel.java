/*
 * ViewModel that holds two LiveData holders, one for the current user and one for that user's
 * recent media list. Each holder is created on first request and then reused, so every observer
 * and writer sees the same instance and the values outlive configuration changes.
 */
package com.drasalix.followeranalyzer.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.UserData;

import java.util.ArrayList;

public class CurrentUserViewModel extends ViewModel {
    private MutableLiveData<UserData> currentUserLiveData;
    private MutableLiveData<ArrayList<MediaData>> recentMediaList;

    /**
     * The first call creates the holder and later calls return it; the recent-media getter below
     * works the same way.
     */
    public MutableLiveData<UserData> getCurrentUserLiveData() {
        if (currentUserLiveData == null)
            currentUserLiveData = new MutableLiveData<>();
        return currentUserLiveData;
    }

    public MutableLiveData<ArrayList<MediaData>> getRecentMediaLiveData() {
        if (recentMediaList == null)
            recentMediaList = new MutableLiveData<>();
        return recentMediaList;
    }
}
