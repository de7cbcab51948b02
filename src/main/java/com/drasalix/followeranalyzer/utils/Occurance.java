/*
 * Builds occurrence tables and ranked lists for the analysis. The count methods are called
 * repeatedly, once per media item or user list, and accumulate into a caller-owned SimpleArrayMap
 * whose key lookup relies on the key class's equals and hashCode. The matching sort method then
 * writes each key's tally onto the key object itself, through setCounter or setMediaList, and
 * returns the keys ordered from most to fewest occurrences. Because the sort methods mutate the
 * keys, every other reference to those same data objects sees the new values.
 */
package com.drasalix.followeranalyzer.utils;

import androidx.collection.SimpleArrayMap;

import com.drasalix.followeranalyzer.data.CommentData;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.HashTagData;
import com.drasalix.followeranalyzer.data.Item;
import com.drasalix.followeranalyzer.data.LikeData;
import com.drasalix.followeranalyzer.data.LocationData;
import com.drasalix.followeranalyzer.data.MediaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Occurance {

    /**
     * Groups comment data by commenter. The first time a user is seen, a new one-element list is
     * stored under that instance; later equal users only append their own getCommentData, so the
     * key stays the first instance added.
     */
    public static void countOccuranceComment(SimpleArrayMap<FollowerData,ArrayList<CommentData>> commenterOccuranceList,ArrayList<FollowerData> userInMeadia){
        for(FollowerData follower:userInMeadia){
            if(! commenterOccuranceList.containsKey(follower)){ //If not exist
                ArrayList<CommentData> commentList = new ArrayList<>();
                commentList.add(follower.getCommentData());
                commenterOccuranceList.put(follower,commentList);
            }else{ //If exist add current item to existing list
                commenterOccuranceList.get(follower).add(follower.getCommentData());
            }
        }
    }

    /**
     * Same grouping as countOccuranceComment, but collecting getLikeData for each liker; a user
     * passed three times ends with a three-element list.
     */
    public static void countOccuranceLike(SimpleArrayMap<FollowerData,ArrayList<LikeData>> likerOccuranceList,ArrayList<FollowerData> userInMeadia){
        for(FollowerData follower:userInMeadia){
            if(! likerOccuranceList.containsKey(follower)){ //If not exist
                ArrayList<LikeData> likeList = new ArrayList<>();
                likeList.add(follower.getLikeData());
                likerOccuranceList.put(follower,likeList);
            }else{ //If exist add current item to existing list
                likerOccuranceList.get(follower).add(follower.getLikeData());
            }
        }
    }

    /**
     * Counts plain appearances: a new user starts at 1 and each repeat adds 1, so a user found in
     * lists from three calls ends with an occurance of 3.
     */
    public static void countOccuranceFollower(SimpleArrayMap<FollowerData,Item> usersOccuranceList,ArrayList<FollowerData> usersList){

        for(FollowerData user:usersList){
            if(!usersOccuranceList.containsKey(user)){
                Item item = new Item();
                item.setOccurance(1);
                usersOccuranceList.put(user,item);
            }else{
                Item i = usersOccuranceList.get(user);
                i.setOccurance(i.getOccurance()+1);
            }
        }
    }

    /**
     * Indexes the media under every hashtag it carries; a null or empty tag list leaves the map
     * unchanged. If a tag appears more than once in one media's list, that media is appended once
     * for each repeat.
     */
    public static void countOccurrenceHashTag(SimpleArrayMap<HashTagData,ArrayList<MediaData>> hashTagOccuranceList,MediaData media){
        ArrayList<HashTagData> hashTagList = media.getHashTagList();
        if(hashTagList==null || hashTagList.size()==0){
            return;
        }

        for(HashTagData hashTag:hashTagList){
            if(!hashTagOccuranceList.containsKey(hashTag)){
                ArrayList<MediaData> mediaList = new ArrayList<>();
                mediaList.add(media);
                hashTagOccuranceList.put(hashTag,mediaList);
            }else{
                hashTagOccuranceList.get(hashTag).add(media);
            }
        }
    }

    /**
     * Media without a location are skipped; otherwise the media joins the list for its location,
     * and the list is created the first time that location is seen.
     */
    public static void countOccurrenceLocation(SimpleArrayMap<LocationData,ArrayList<MediaData>> locationOccuranceList,MediaData media){
        LocationData loc = media.getLocationData();
        if(loc==null){
            return;
        }

        if(!locationOccuranceList.containsKey(loc)){
            ArrayList<MediaData> mediaList = new ArrayList<>();
            mediaList.add(media);
            locationOccuranceList.put(loc,mediaList);

        }else{
            locationOccuranceList.get(loc).add(media);
        }
    }

    /**
     * The media is added under each tagged user, so one call records a single post for every user
     * in userInMediaList.
     */
    public static void countOccurrenceUserInMedia(SimpleArrayMap<FollowerData,ArrayList<MediaData>> userInMediaOccurancList,ArrayList<FollowerData> userInMediaList,MediaData media){

        if(userInMediaList==null || userInMediaList.size()==0){
            return;
        }

        for(FollowerData user:userInMediaList){
            if(!userInMediaOccurancList.containsKey(user)){
                ArrayList<MediaData> mediaList = new ArrayList<>();
                mediaList.add(media);
                userInMediaOccurancList.put(user,mediaList);
            }else{
                userInMediaOccurancList.get(user).add(media);
            }
        }
    }

    /**
     * Copies each liker's list size onto the follower via setCounter, then sorts in descending
     * order; likers with 2, 5 and 1 likes come out as 5, 2, 1. Collections.sort is stable, so ties
     * keep the map's index order.
     */
    public static ArrayList<FollowerData> sortOccurrenceLiker(SimpleArrayMap<FollowerData,ArrayList<LikeData>> likerOccuranceList){
        ArrayList<FollowerData> likerOccuranceListSorted = new ArrayList<>();

        for(int i=0;i<likerOccuranceList.size();i++){
            FollowerData follower = likerOccuranceList.keyAt(i);
            ArrayList<LikeData> likeList = likerOccuranceList.get(follower);

            follower.setCounter(likeList.size());

            likerOccuranceListSorted.add(follower);
        }

        Collections.sort(likerOccuranceListSorted, new Comparator<FollowerData>() {
            @Override
            public int compare(FollowerData lhs, FollowerData rhs) {
                // Subtracting lhs from rhs puts larger counters first.
                return rhs.getCounter()-lhs.getCounter();
            }
        });

        return likerOccuranceListSorted;
    }

    /**
     * Same ranking as sortOccurrenceLiker, using the number of collected comments as each
     * commenter's counter.
     */
    public static ArrayList<FollowerData> sortOccurrenceCommenter(SimpleArrayMap<FollowerData,ArrayList<CommentData>> commentOccuranceList){
        ArrayList<FollowerData> commenterOccuranceListSorted = new ArrayList<>();

        for(int i=0;i<commentOccuranceList.size();i++){
            FollowerData follower = commentOccuranceList.keyAt(i);
            ArrayList<CommentData> commentList = commentOccuranceList.get(follower);

            follower.setCounter(commentList.size());

            commenterOccuranceListSorted.add(follower);
        }

        Collections.sort(commenterOccuranceListSorted, new Comparator<FollowerData>() {
            @Override
            public int compare(FollowerData lhs, FollowerData rhs) {
                return rhs.getCounter()-lhs.getCounter();
            }
        });

        return commenterOccuranceListSorted;
    }

    /**
     * Uses the Item tally from countOccuranceFollower as the counter, so the users seen most often
     * come first.
     */
    public static ArrayList<FollowerData> sortOccurrenceFollower(SimpleArrayMap<FollowerData,Item> followerOccuranceList){
        ArrayList<FollowerData> usersOccuranceListSorted = new ArrayList<>();

        for(int i=0;i<followerOccuranceList.size();i++){
            FollowerData follower = followerOccuranceList.keyAt(i);
            Item item = followerOccuranceList.get(follower);
            follower.setCounter(item.getOccurance());

            usersOccuranceListSorted.add(follower);
        }

        Collections.sort(usersOccuranceListSorted, new Comparator<FollowerData>() {
            @Override
            public int compare(FollowerData lhs, FollowerData rhs) {
                return rhs.getCounter()-lhs.getCounter();
            }
        });

        return usersOccuranceListSorted;
    }


    /**
     * Unlike the other sorters, this sets no counter. It attaches the media list to each hashtag
     * and ranks by that list's size, so callers read the count from getMediaList().
     */
    public static ArrayList<HashTagData> sortOccurrenceHashTag(SimpleArrayMap<HashTagData,ArrayList<MediaData>> hashTagOccuranceList) {
        ArrayList<HashTagData> hashTagOccuranceListSorted = new ArrayList<>();

        for(int i=0;i<hashTagOccuranceList.size();i++){
            HashTagData hashTag = hashTagOccuranceList.keyAt(i);
            ArrayList<MediaData> mediaList = hashTagOccuranceList.get(hashTag);

            hashTag.setMediaList(mediaList);

            hashTagOccuranceListSorted.add(hashTag);
        }

        Collections.sort(hashTagOccuranceListSorted, new Comparator<HashTagData>() {
            @Override
            public int compare(HashTagData lhs, HashTagData rhs) {

                return rhs.getMediaList().size()-lhs.getMediaList().size();
            }
        });

        return hashTagOccuranceListSorted;
    }

    /**
     * Stores both the count and the media list on each location, then ranks by the count. Three
     * locations with 4, 4 and 1 posts keep the two 4s in map order, ahead of the 1.
     */
    public static ArrayList<LocationData> sortOccurrenceLocation(SimpleArrayMap<LocationData,ArrayList<MediaData>> locationOccuranceList) {
        ArrayList<LocationData> locationOccuranceListSorted = new ArrayList<>();

        for(int i=0;i<locationOccuranceList.size();i++){
            LocationData loc = locationOccuranceList.keyAt(i);
            ArrayList<MediaData>mediaList = locationOccuranceList.get(loc);

            loc.setCounter(mediaList.size());
            loc.setMediaList(mediaList);

            locationOccuranceListSorted.add(loc);
        }

        Collections.sort(locationOccuranceListSorted, new Comparator<LocationData>() {
            @Override
            public int compare(LocationData lhs, LocationData rhs) {
                return rhs.getCounter()-lhs.getCounter();
            }
        });

        return locationOccuranceListSorted;

    }

    /**
     * Ranks tagged users by how many media they appeared in and writes that number to each user's
     * counter. This overwrites any counter set on the same objects by the liker or commenter
     * sorts.
     */
    public static ArrayList<FollowerData> sortOccurrenceFollowerInMedia(SimpleArrayMap<FollowerData,ArrayList<MediaData>> userInMediaOccurancList){
        ArrayList<FollowerData> userInMediaOccurancListSorted = new ArrayList<>();

        for(int i=0;i<userInMediaOccurancList.size();i++){
            FollowerData user = userInMediaOccurancList.keyAt(i);
            ArrayList<MediaData> mediaList = userInMediaOccurancList.get(user);

            user.setCounter(mediaList.size());

            userInMediaOccurancListSorted.add(user);
        }

        Collections.sort(userInMediaOccurancListSorted, new Comparator<FollowerData>() {
            @Override
            public int compare(FollowerData lhs, FollowerData rhs) {
                return rhs.getCounter()-lhs.getCounter();
            }
        });

        return userInMediaOccurancListSorted;
    }
}
