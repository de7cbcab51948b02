/*
 * Pairs a comment's text and creation time with the MediaData it was posted on, and offers a
 * static sort that orders such pairs by post time and then by comment time.
 */
package com.drasalix.followeranalyzer.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CommentData {
    private String comment;
    private String createdTime;
    private MediaData mediaData;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public MediaData getMediaData() {
        return mediaData;
    }

    public void setMediaData(MediaData mediaData) {
        this.mediaData = mediaData;
    }

    /**
     * Sorts the given list in place and returns that same list. A null list is only logged, and
     * Collections.sort then throws NullPointerException.
     */
    public static ArrayList<CommentData> sortListComment(ArrayList<CommentData> objList) {

        if (objList == null) {
            Log.e("Sort", "CommentList == null");
        } else {
            Log.e("Sort", "CommentList = " + objList.size());
        }

        Collections.sort(objList, new Comparator<CommentData>() {
            @Override
            public int compare(CommentData p1, CommentData p2) {
                // Primary key is the post's createdTime parsed as a long, newest first. Each time
                // must be a numeric string, or parseLong throws NumberFormatException and the sort
                // stops.
                if (Long.parseLong(p1.getMediaData().getCreatedTime()) > Long.parseLong(p2.getMediaData().getCreatedTime())) {
                    return -1;
                } else if (Long.parseLong(p1.getMediaData().getCreatedTime()) < Long.parseLong(p2.getMediaData().getCreatedTime())) {
                    return 1;
                }

                // Secondary key for posts with equal times is the comment time, oldest first:
                // comments at 250 and 100 on the same post come out as 100, then 250.
                if (Long.parseLong(p1.getCreatedTime()) < Long.parseLong(p2.getCreatedTime())) {
                    return -1;
                } else if (Long.parseLong(p1.getCreatedTime()) > Long.parseLong(p2.getCreatedTime())) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        return objList;
    }
}
