package app.viewmodel;

import b.f.h_2;
import b.o.q;
import b.o.z;

import app.instagram.model.Account;
import app.instagram.model.FeedEntry;
import app.instagram.model.MediaRef;
import app.instagram.model.UserTag;

import java.util.ArrayList;

public class FollowerAnalysisViewModel extends z {

    public boolean loaded;

    public q<ArrayList<UserTag>> followers;
    public Account userProfile;
    public int followerCount, followingCount;

    public h_2<UserTag, ArrayList<FeedEntry>> followingMap;
    public h_2<UserTag, ArrayList<MediaRef>> followerMap;

    /**
     * Created lazily like the other holders; the remaining fields are plain public state and start
     * as false, null or zero.
     */
    public q<ArrayList<UserTag>> getFollowers() {
        if (followers == null) followers = new q<ArrayList<UserTag>>();
        return followers;
    }




}
