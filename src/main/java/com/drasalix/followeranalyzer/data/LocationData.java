/*
 * Describes a place by name, location id and latitude and longitude strings, together with a
 * distance, a counter and the media taken there. Equality prefers the location id and falls back
 * to the name. Ordering is by distance, smallest first. A Parcel carries only name, id, latitude
 * and longitude, so distance, counter and mediaList reset to their defaults on the receiving side.
 */
package com.drasalix.followeranalyzer.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LocationData implements Parcelable, Comparable<LocationData> {

    private String name;
    private String locationId;
    private String longitude;
    private String latitude;
    private int distance;
    private int counter = 0;
    private ArrayList<MediaData> mediaList;

    public LocationData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public ArrayList<MediaData> getMediaList() {
        return mediaList;
    }

    public void setMediaList(ArrayList<MediaData> mediaList) {
        this.mediaList = mediaList;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!LocationData.class.isAssignableFrom(obj.getClass())) {
            return false;
        }
        final LocationData other = (LocationData) obj;
        // Ids decide only when both sides have one. If either id is null, the names decide
        // instead, and a null name on either side gives false. For example, id "5" against a null
        // id with equal names counts as equal.
        if ((this.locationId != null) && (other.locationId != null)) {
            if (this.locationId.equals(other.locationId)) {
                return true;
            }
        } else {
            if ((this.name != null) && (other.name != null)) {
                if (this.name.equals(other.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // equals can match on id alone or on name alone, so no single field can feed the hash.
        // Every instance hashes to 159 (53 * 3).
        return 53 * 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes latitude before longitude; the parcel constructor must read in the same order, or the
     * two values swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(locationId);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    /**
     * Mirrors the order in writeToParcel; distance and counter come back as 0 and mediaList as
     * null.
     */
    private LocationData(Parcel in) {
        name = in.readString();
        locationId = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    public static final Parcelable.Creator<LocationData> CREATOR = new Parcelable.Creator<LocationData>() {
        @Override
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        @Override
        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

    /**
     * Raw-typed twin of CREATOR that produces the same objects.
     */
    public static final Parcelable.Creator CREATOR_ONE = new Parcelable.Creator() {
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

    @Override
    public int compareTo(LocationData another) {
        // Subtracting gives ascending distance: 120 against 80 returns 40, so 80 sorts first.
        return this.distance - another.getDistance();
    }
}
