/*
 * Passes objects between screens through static fields that live for the whole process. It never
 * serialises them into a Bundle. Most fields are read once: a getter returns the stored value and
 * nulls the field, so each set is meant for a single get. A second get returns null until the next
 * set. The Instagram4Android instance and the login user are the exception, because reading them
 * leaves them in place. Since the fields are static, every value is shared by all callers and is
 * lost if the process is killed.
 */
package com.drasalix.followeranalyzer.app;

import android.graphics.Bitmap;

import androidx.collection.SimpleArrayMap;

import com.drasalix.followeranalyzer.data.CommentData;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.LikeData;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.SignInErrorException;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

import java.util.ArrayList;

public class IntermediateActivityData {

    private static ArrayList<FollowerData> listTopIntent;
    private static ArrayList<FollowerData> listFollowerIntent;
    private static ArrayList<CommentData> listCommentIntent;
    private static ArrayList<MediaData> listMediaIntent;
    private static ArrayList<MediaData> listMediaSaveInstanceCustomizeList;
    private static SimpleArrayMap<FollowerData, ArrayList<CommentData>> mapCommentIntent;
    private static SimpleArrayMap<FollowerData, ArrayList<MediaData>> mapFollowerInPhotoIntent;

    private static SimpleArrayMap<FollowerData, ArrayList<CommentData>> mapCommentSaveInstance;
    private static SimpleArrayMap<FollowerData, ArrayList<LikeData>> mapLikeIntent;
    private static SimpleArrayMap<FollowerData, ArrayList<LikeData>> mapLikeSaveInstance;
    /**
     * Unlike the list and map fields, this and loginUser are not cleared on read.
     */
    private static Instagram4Android instagram4Android;

    private static Bitmap bitmap;

    private static UserData loginUser;

    /**
     * Read-once: after setBitmap(b), the first getBitmap() returns b and the next returns null,
     * which also drops this class's reference so the bitmap can be collected.
     */
    public static Bitmap getBitmap() {
        Bitmap temp = bitmap;
        bitmap = null;
        return temp;
    }
    public static void setBitmap(Bitmap bitmap) {
        IntermediateActivityData.bitmap = bitmap;
    }

    public static ArrayList<MediaData> getListMediaIntent() {

        ArrayList<MediaData> temp = listMediaIntent;
        listMediaIntent = null;
        return temp;
    }
    public static void setListMediaIntent(ArrayList<MediaData> listMediaIntent) {

        IntermediateActivityData.listMediaIntent = listMediaIntent;
    }

    public static ArrayList<MediaData> getListMediaSaveInstanceCustomizeList() {

        ArrayList<MediaData> temp = listMediaSaveInstanceCustomizeList;
        listMediaSaveInstanceCustomizeList = null;
        return temp;
    }
    /**
     * Despite the parameter name, this writes listMediaSaveInstanceCustomizeList, not
     * listMediaIntent.
     */
    public static void setListMediaSaveInstanceCustomizeList(ArrayList<MediaData> listMediaIntent) {

        IntermediateActivityData.listMediaSaveInstanceCustomizeList = listMediaIntent;
    }

    public static ArrayList<CommentData> getListCommentIntent() {

        ArrayList<CommentData> temp = listCommentIntent;
        listCommentIntent = null;
        return temp;
    }
    public static void setListCommentIntent(ArrayList<CommentData> listCommentIntent) {

        IntermediateActivityData.listCommentIntent = listCommentIntent;
    }

    public static ArrayList<FollowerData> getListFollowerIntent() {

        ArrayList<FollowerData> temp = listFollowerIntent;
        listFollowerIntent = null;
        return temp;
    }
    public static void setListFollowerIntent(ArrayList<FollowerData> listFollowerIntent) {

        IntermediateActivityData.listFollowerIntent = listFollowerIntent;
    }

    public static ArrayList<FollowerData> getListTopIntent() {

        ArrayList<FollowerData> temp = listTopIntent;
        listTopIntent = null;
        return temp;
    }
    public static void setListTopIntent(ArrayList<FollowerData> listTopIntent) {

        IntermediateActivityData.listTopIntent = listTopIntent;
    }

    /**
     * Reads and clears mapFollowerInPhotoIntent, the same field that setMapUsersInPhotoIntent
     * writes despite the differing names.
     */
    public static SimpleArrayMap<FollowerData, ArrayList<MediaData>> getMapUserInPhotoIntent() {

        SimpleArrayMap<FollowerData, ArrayList<MediaData>> temp = mapFollowerInPhotoIntent;
        mapFollowerInPhotoIntent = null;
        return temp;
    }
    public static void setMapUsersInPhotoIntent(SimpleArrayMap<FollowerData, ArrayList<MediaData>> mapFollowerInPhotoIntent) {

        IntermediateActivityData.mapFollowerInPhotoIntent = mapFollowerInPhotoIntent;
    }

    public static SimpleArrayMap<FollowerData, ArrayList<CommentData>> getMapCommentIntent() {

        SimpleArrayMap<FollowerData, ArrayList<CommentData>> temp = mapCommentIntent;
        mapCommentIntent = null;
        return temp;
    }
    public static void setMapCommentIntent(SimpleArrayMap<FollowerData, ArrayList<CommentData>> mapCommentIntent) {

        IntermediateActivityData.mapCommentIntent = mapCommentIntent;
    }

    public static SimpleArrayMap<FollowerData, ArrayList<CommentData>> getMapCommentSaveInstance() {

        SimpleArrayMap<FollowerData, ArrayList<CommentData>> temp = mapCommentSaveInstance;
        mapCommentSaveInstance = null;
        return temp;
    }
    public static void setMapCommentSaveInstance(SimpleArrayMap<FollowerData, ArrayList<CommentData>> mapCommentSaveInstance) {

        IntermediateActivityData.mapCommentSaveInstance = mapCommentSaveInstance;
    }

    public static SimpleArrayMap<FollowerData, ArrayList<LikeData>> getMapLikeIntent() {

        SimpleArrayMap<FollowerData, ArrayList<LikeData>> temp = mapLikeIntent;
        mapLikeIntent = null;

        return temp;
    }
    public static void setMapLikeIntent(SimpleArrayMap<FollowerData, ArrayList<LikeData>> mapLikeIntent) {

        IntermediateActivityData.mapLikeIntent = mapLikeIntent;
    }

    public static SimpleArrayMap<FollowerData, ArrayList<LikeData>> getMapLikeSaveInstance() {

        SimpleArrayMap<FollowerData, ArrayList<LikeData>> temp = mapLikeSaveInstance;
        mapLikeSaveInstance = null;
        return temp;
    }
    /**
     * The parameter is called mapLikeIntent, but the value goes into mapLikeSaveInstance and
     * leaves mapLikeIntent untouched.
     */
    public static void setMapLikeSaveInstance(SimpleArrayMap<FollowerData, ArrayList<LikeData>> mapLikeIntent) {

        IntermediateActivityData.mapLikeSaveInstance = mapLikeIntent;
    }

    /**
     * Returns the stored instance without clearing it, so every call yields the same object until
     * setInstagram4Android replaces it; the result is null before the first set.
     */
    public static Instagram4Android getInstagram4Android(String destination) {
        return instagram4Android;
    }
    public static void setInstagram4Android(Instagram4Android instagram4Android) {
        // A null is rejected before assignment, so the previously stored instance stays in place.
        // SignInErrorException must be unchecked, since the method declares no throws clause.
        if (instagram4Android == null)
            throw new SignInErrorException("Instagram4Android");
        IntermediateActivityData.instagram4Android = instagram4Android;
    }

    /**
     * The field starts as null, and setLoginUser accepts null, which clears it.
     */
    public static UserData getLoginUser() {
        return loginUser;
    }
    public static void setLoginUser(UserData user)  {
        IntermediateActivityData.loginUser = user;
    }

}
