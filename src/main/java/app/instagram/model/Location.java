/*
 * Holds a place's name, id, coordinates as text, a count and its media. Two locations are equal
 * when both have ids and those match; when either id is null, they are equal only if both names
 * are non-null and match. Because that rule can match on either field, no field can safely feed
 * the hash. A Parcel carries name, id and the two coordinates; count and media are not carried.
 */
package app.instagram.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

public class Location implements Parcelable, Comparable {
    public String name;
    public String id;
    /**
     * Starts at 0 and is not parcelled, so an unparcelled Location always reports 0.
     */
    public int count = 0;
    public ArrayList<Media> media;
    public String latitude;
    public String longitude;

    @Override
    public int compareTo(Object o) {
        // All locations rank equal; only a null argument is rejected.
        Objects.requireNonNull((Location) o);
        return 0;
    }

    public String getLatitude() { return latitude; }

    public String getLongitude() { return longitude; }

    public Location() { }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!Location.class.isAssignableFrom(obj.getClass())) {
            return false;
        }

        final Location other = (Location) obj;
        // Example: ids "7" and "9" are unequal even with the same name, while id "7" against a
        // null id falls through to the name check.
        if (this.id != null && other.id != null) {
            if (this.id.equals(other.id)) {
                return true;
            }
            return false;
        }

        if (this.name != null && other.name != null) {
            if (!this.name.equals(other.name)) {
                return false;
            }
        }
        else {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // equals can match on id alone or on name alone, so no single field can feed the hash.
        // Every instance hashes to 159 (53 * 3).
        return 53 * 3;
    }

    public String getName() { return name; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    /**
     * Field order must match writeToParcel: name, id, latitude, then longitude.
     */
    public Location(Parcel in) {
        name = in.readString();
        id = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
