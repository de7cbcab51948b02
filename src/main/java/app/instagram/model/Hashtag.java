/*
 * Holds one hashtag's text, a label and optionally its media, with equality and hashing on the tag
 * text alone. Only tag and label cross a Parcel, so medias comes back null. Two equivalent
 * creators exist: the typed CREATOR that Android looks up by name, and the raw HASHTAG_CREATOR
 * that Media passes to readTypedList.
 */
package app.instagram.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Hashtag implements Parcelable {
    public String tag;
    public String label;
    public ArrayList<Media> medias;

    public String getTag() { return tag; }

    public Hashtag() { }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!Hashtag.class.isAssignableFrom(obj.getClass())) {
            return false;
        }

        final Hashtag other = (Hashtag) obj;
        // The comparison is case-sensitive, so "#Beach" and "#beach" count as different tags.
        if (!this.tag.equals(other.tag)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 53 * hash + (this.tag != null ? this.tag.hashCode() : 0);
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeString(label);
    }

    /**
     * Reads tag, then label, in the order writeToParcel wrote them.
     */
    public Hashtag(Parcel in) {
        tag = in.readString();
        label = in.readString();
    }

    public static final Parcelable.Creator<Hashtag> CREATOR = new Parcelable.Creator<Hashtag>() {
        public Hashtag createFromParcel(Parcel in) {
            return new Hashtag(in);
        }

        public Hashtag[] newArray(int size) {
            return new Hashtag[size];
        }
    };

    public static final Parcelable.Creator HASHTAG_CREATOR
            = new Parcelable.Creator() {
        public Hashtag createFromParcel(Parcel in) {
            return new Hashtag(in);
        }

        public Hashtag[] newArray(int size) {
            return new Hashtag[size];
        }
    };
}
