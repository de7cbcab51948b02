/*
 * Describes one user account by username, profile picture URL, id and full name, plus an int
 * counter and optional CommentData or LikeData links. Identity is the id alone, through both
 * equals and hashCode. In a Parcel only the four strings and the counter travel, so commentData
 * and likeData come back null.
 */
package com.drasalix.followeranalyzer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowerData implements Parcelable {
	private String username;
	private String profilePicture;
	private String id;
	private String fullName;
	/**
	 * Starts at -1 and keeps its value through a parcel round trip, because writeToParcel and the
	 * parcel constructor both carry it.
	 */
	private int counter = -1;
	private CommentData commentData;
	private LikeData likeData;

	public FollowerData() {
	}

	/**
	 * Reads fields in the exact order writeToParcel writes them; reordering one side without the
	 * other shifts every later value.
	 */
	private FollowerData(Parcel in) {
		username = in.readString();
		profilePicture = in.readString();
		id = in.readString();
		fullName = in.readString();
		counter = in.readInt();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getProfilePicture() {
		return profilePicture;
	}

	public void setProfilePicture(String profilePicture) {
		this.profilePicture = profilePicture;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public CommentData getCommentData() {
		return commentData;
	}

	public void setCommentData(CommentData commentData) {
		this.commentData = commentData;
	}

	public LikeData getLikeData() {
		return likeData;
	}

	public void setLikeData(LikeData likeData) {
		this.likeData = likeData;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!FollowerData.class.isAssignableFrom(obj.getClass())) {
			return false;
		}
		final FollowerData other = (FollowerData) obj;
		// Equal when the ids match. A null id on this object throws NullPointerException, while a
		// null id only on the other object gives false.
		if (this.id.equals(other.id)) {
			return true;

		}

		return false;
	}

	@Override
	public int hashCode() {
		// Agrees with equals, so equal ids give equal hashes; a null id hashes to 159 (53 * 3 +
		// 0).
		return 53 * 3 + (this.id != null ? this.id.hashCode() : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeString(profilePicture);
		dest.writeString(id);
		dest.writeString(fullName);
		dest.writeInt(counter);
	}

	public static final Creator<FollowerData> CREATOR = new Creator<FollowerData>() {
		@Override
		public FollowerData createFromParcel(Parcel in) {
			return new FollowerData(in);
		}

		@Override
		public FollowerData[] newArray(int size) {
			return new FollowerData[size];
		}
	};

	/**
	 * Raw-typed creator that builds the same objects as CREATOR; MediaData passes it to
	 * readTypedList for usersInPhoto.
	 */
	public static final Parcelable.Creator CREATOR_ONE = new Parcelable.Creator() {
		public FollowerData createFromParcel(Parcel in) {
			return new FollowerData(in);
		}

		public FollowerData[] newArray(int size) {
			return new FollowerData[size];
		}
	};

}
