package app.instagram.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

import java.util.ArrayList;

/**
 * A signed-in account, identified by username alone.
 */
public class Account implements Parcelable {
    public String fullName;
    public String username;
    public String password;
    public String biography;
    public String profilePicUrl;
    public String website;
    public long mediaCount;
    public long followerCount;
    public long followingCount;
    public String email;
    public String phoneNumber;
    public String sessionToken;
    public String csrfToken;
    public boolean isPrivate;
    public boolean isVerified;
    public boolean isBusiness;
    public boolean isEmployee;
    public ArrayList<UserTag> followers;
    public ArrayList<UserTag> following;
    public ArrayList<Media> media;
    public Instagram4Android client;
    public boolean notifyFollow = false;
    public boolean notifyLike = false;
    public boolean notifyComment = false;
    public boolean notifyMessage = true;

    public Account() {

    }
    /**
     * Shallow copy, so the lists and client are shared. mediaCount, followerCount, followingCount
     * and notifyMessage keep this object's values.
     */
    public void copyFrom(Account account) {
        this.fullName = account.fullName;
        this.username = account.username;
        this.password = account.password;
        this.biography = account.biography;
        this.profilePicUrl = account.profilePicUrl;
        this.website = account.website;
        this.email = account.email;
        this.phoneNumber = account.phoneNumber;
        this.sessionToken = account.sessionToken;
        this.csrfToken = account.csrfToken;
        this.isPrivate = account.isPrivate;
        this.isVerified = account.isVerified;
        this.isBusiness = account.isBusiness;
        this.isEmployee = account.isEmployee;
        this.followers = account.followers;
        this.following = account.following;
        this.media = account.media;
        this.client = account.client;
        this.notifyLike = account.notifyLike;
        this.notifyFollow = account.notifyFollow;
        this.notifyComment = account.notifyComment;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!Account.class.isAssignableFrom(obj.getClass())) {
            return false;
        }

        final Account other = (Account) obj;
        // A null username on this side throws NullPointerException.
        if (!this.username.equals(other.username)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 53 * hash + (this.username != null ? this.username.hashCode() : 0);
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Counts, lists, client and notifyMessage are not written. After unparcelling the counts are
     * 0, the lists and client are null, and notifyMessage is true from its initializer.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullName);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(biography);
        dest.writeString(profilePicUrl);
        dest.writeString(website);
        dest.writeString(email);
        dest.writeString(phoneNumber);
        dest.writeString(sessionToken);
        dest.writeString(csrfToken);
        // Each boolean is one byte, 1 or 0. Any non-zero byte reads back as true.
        dest.writeByte((byte) (isPrivate  ? 1 : 0));
        dest.writeByte((byte) (isVerified  ? 1 : 0));
        dest.writeByte((byte) (isBusiness  ? 1 : 0));
        dest.writeByte((byte) (isEmployee  ? 1 : 0));
        dest.writeByte((byte) (notifyFollow  ? 1 : 0));
        dest.writeByte((byte) (notifyLike  ? 1 : 0));
        dest.writeByte((byte) (notifyComment  ? 1 : 0));
    }

    /**
     * Must read in exactly the order writeToParcel writes, or the fields shift.
     */
    public Account(Parcel in) {
        fullName = in.readString();
        username = in.readString();
        password = in.readString();
        biography = in.readString();
        profilePicUrl = in.readString();
        website = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        sessionToken = in.readString();
        csrfToken = in.readString();
        isPrivate = in.readByte() != 0;
        isVerified = in.readByte() != 0;
        isBusiness = in.readByte() != 0;
        isEmployee = in.readByte() != 0;
        notifyFollow = in.readByte() != 0;
        notifyLike = in.readByte() != 0;
        notifyComment = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
