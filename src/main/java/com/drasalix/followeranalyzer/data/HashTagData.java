/*
 * Represents one hashtag with a media count string and a list of MediaData carrying it. The tag
 * text is its identity for equals and hashCode. Only the tag and the count go through a Parcel, so
 * mediaList is null after unparcelling.
 */
package com.drasalix.followeranalyzer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HashTagData implements Parcelable {

    private String hashTag;
    private String mediaCount;
    private ArrayList<MediaData> mediaList;

    public HashTagData() {
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public ArrayList<MediaData> getMediaList() {
        return mediaList;
    }

    public void setMediaList(ArrayList<MediaData> mediaList) {
        this.mediaList = mediaList;
    }

    public String getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(String mediaCount) {
        this.mediaCount = mediaCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!HashTagData.class.isAssignableFrom(obj.getClass())) {
            return false;
        }
        final HashTagData other = (HashTagData) obj;
        // Compares the tag text alone and is case-sensitive, so "#Cat" and "#cat" differ; a null
        // hashTag on this object throws NullPointerException.
        if (this.hashTag.equals(other.hashTag)) {
            return true;

        }

        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, so the same tag gives the same hash; a null tag gives 159.
        return 53 * 3 + (this.hashTag != null ? this.hashTag.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hashTag);
        dest.writeString(mediaCount);
    }

    public static final Parcelable.Creator<HashTagData> CREATOR = new Parcelable.Creator<HashTagData>() {
        @Override
        public HashTagData createFromParcel(Parcel in) {
            return new HashTagData(in);
        }

        @Override
        public HashTagData[] newArray(int size) {
            return new HashTagData[size];
        }
    };

    /**
     * Raw-typed twin of CREATOR; the MediaData parcel constructor reads hashTagList through it.
     */
    public static final Parcelable.Creator CREATOR_ONE = new Parcelable.Creator() {
        public HashTagData createFromParcel(Parcel in) {
            return new HashTagData(in);
        }

        public HashTagData[] newArray(int size) {
            return new HashTagData[size];
        }
    };

    /**
     * Reads hashTag and then mediaCount, matching the order in writeToParcel.
     */
    private HashTagData(Parcel in) {
        hashTag = in.readString();
        mediaCount = in.readString();
    }
}
