/*
 * Describes one user attached to a post, used by Media both for the author and for each tagged
 * user, with pk as text for identity. Equality and hashing use pk only. Besides the four strings,
 * it carries index, a FeedEntry and a MediaRef. Only index crosses a Parcel with the strings, so
 * entry and mediaRef come back null.
 */
package app.instagram.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTag implements Parcelable {
    public String username;
    public String profilePicUrl;
    public String pk;
    public String fullName;
    /**
     * Starts at -1 until a caller sets it; it is parcelled as an int, so its value survives.
     */
    public int index = -1;
    public FeedEntry entry;
    public MediaRef mediaRef;


    public String getFullName() { return fullName; }

    public String getPk() { return pk; }

    public String getProfilePicUrl() { return profilePicUrl; }

    public String getUsername() { return username; }

    public UserTag() { }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!UserTag.class.isAssignableFrom(obj.getClass())) {
            return false;
        }

        final UserTag other = (UserTag) obj;
        // pk is compared as text, so "12" and "012" are different users.
        if (!this.pk.equals(other.pk)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 53 * hash + (this.pk != null ? this.pk.hashCode() : 0);
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(profilePicUrl);
        dest.writeString(pk);
        dest.writeString(fullName);
        dest.writeInt(index);
    }

    public UserTag(Parcel in) {
        username = in.readString();
        profilePicUrl = in.readString();
        pk = in.readString();
        fullName = in.readString();
        // Reads the four strings and then index, in writeToParcel's order.
        index = in.readInt();
    }

    public static final Parcelable.Creator<UserTag> CREATOR = new Parcelable.Creator<UserTag>() {
        public UserTag createFromParcel(Parcel in) {
            return new UserTag(in);
        }

        public UserTag[] newArray(int size) {
            return new UserTag[size];
        }
    };

    /**
     * Raw-typed twin of CREATOR; Media passes it to readTypedList to rebuild its userTags list.
     */
    public static final Parcelable.Creator TAG_CREATOR
            = new Parcelable.Creator() {
        public UserTag createFromParcel(Parcel in) {
            return new UserTag(in);
        }

        public UserTag[] newArray(int size) {
            return new UserTag[size];
        }
    };
}
