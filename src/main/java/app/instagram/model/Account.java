/*
 * Holds an account's profile text, counts, flags, follower, following and media lists, and its
 * client object. Equality and hashing use userId only, so a fresh copy of the same user matches
 * one already stored in a set or map. copyFrom refreshes an existing instance in place from
 * another, and the Parcelable code moves a subset of the fields between components. Neither is a
 * full clone, so callers must not expect every field to arrive from either path.
 */
package app.instagram.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

import java.util.ArrayList;

/**
 * A signed-in account, identified by userId alone.
 */
public class Account implements Parcelable {
    public String password;
    public String userId;
    public String profilePicUrl;
    public String username;
    public String biography;
    public String website;
    public long averageComments;
    public long totalLikes;
    public long totalComments;
    /**
     * These counts are kept as text, not numbers, and are copied and parcelled as strings.
     */
    public String followerCount;
    public String followingCount;
    public String mediaCount;
    public String fullName;
    public boolean isPrivate;
    public boolean isVerified;
    public boolean isBusiness;
    public boolean isEmployee;
    public ArrayList<UserTag> followers;
    public ArrayList<UserTag> following;
    public ArrayList<Media> media;
    public Instagram4Android client;
    /**
     * The three login flags start false and are carried both by copyFrom and by the parcel.
     */
    public boolean hasTwoFactorLogin = false;
    public boolean loginWithFb = false;
    public boolean needVerification = false;
    /**
     * copyFrom never overwrites this flag, so an instance keeps its own value across refreshes
     * from other accounts.
     */
    public boolean usernameKnown = true;

    /**
     * Leaves every string, list and the client null; the flags take their field initializers.
     */
    public Account() {

    }
    /**
     * Shallow copy, so the lists and client are shared. averageComments, totalLikes, totalComments
     * and usernameKnown keep this object's values.
     */
    public void copyFrom(Account account) {
        this.password = account.password;
        this.userId = account.userId;
        this.profilePicUrl = account.profilePicUrl;
        this.username = account.username;
        this.biography = account.biography;
        this.website = account.website;
        this.followerCount = account.followerCount;
        this.followingCount = account.followingCount;
        this.mediaCount = account.mediaCount;
        this.fullName = account.fullName;
        this.isPrivate = account.isPrivate;
        this.isVerified = account.isVerified;
        this.isBusiness = account.isBusiness;
        this.isEmployee = account.isEmployee;
        this.followers = account.followers;
        this.following = account.following;
        this.media = account.media;
        this.client = account.client;
        this.loginWithFb = account.loginWithFb;
        this.hasTwoFactorLogin = account.hasTwoFactorLogin;
        this.needVerification = account.needVerification;
    }

    /**
     * Accepts an Account or any subclass through isAssignableFrom and compares only userId, so two
     * accounts with different usernames but the same userId are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!Account.class.isAssignableFrom(obj.getClass())) {
            return false;
        }

        final Account other = (Account) obj;
        // A null userId on this side throws NullPointerException.
        if (!this.userId.equals(other.userId)) {
            return false;
        }

        return true;
    }

    /**
     * Mixes only userId, matching equals: a null userId gives 53 * 3 = 159, and userId "a" (hash
     * 97) gives 159 + 97 = 256.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 53 * hash + (this.userId != null ? this.userId.hashCode() : 0);
        return hash;
    }

    /**
     * No file descriptors are written into the parcel, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The long totals, lists, client and usernameKnown are not written. After unparcelling the
     * totals are 0, the lists and client are null, and usernameKnown is true from its initializer.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(password);
        dest.writeString(userId);
        dest.writeString(profilePicUrl);
        dest.writeString(username);
        dest.writeString(biography);
        dest.writeString(website);
        dest.writeString(followerCount);
        dest.writeString(followingCount);
        dest.writeString(mediaCount);
        dest.writeString(fullName);
        dest.writeByte((byte) (isPrivate  ? 1 : 0));
        dest.writeByte((byte) (isVerified  ? 1 : 0));
        dest.writeByte((byte) (isBusiness  ? 1 : 0));
        dest.writeByte((byte) (isEmployee  ? 1 : 0));
        dest.writeByte((byte) (hasTwoFactorLogin  ? 1 : 0));
        dest.writeByte((byte) (loginWithFb  ? 1 : 0));
        dest.writeByte((byte) (needVerification  ? 1 : 0));
    }

    /**
     * Reads the ten strings, then the seven flag bytes, in exactly the order writeToParcel wrote
     * them; any non-zero byte reads as true. Adding a parcelled field means changing both methods
     * in step, or every later field is read from the wrong position.
     */
    public Account(Parcel in) {
        password = in.readString();
        userId = in.readString();
        profilePicUrl = in.readString();
        username = in.readString();
        biography = in.readString();
        website = in.readString();
        followerCount = in.readString();
        followingCount = in.readString();
        mediaCount = in.readString();
        fullName = in.readString();
        isPrivate = in.readByte() != 0;
        isVerified = in.readByte() != 0;
        isBusiness = in.readByte() != 0;
        isEmployee = in.readByte() != 0;
        hasTwoFactorLogin = in.readByte() != 0;
        loginWithFb = in.readByte() != 0;
        needVerification = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild an Account from a Parcel and to allocate
     * arrays of them.
     */
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
