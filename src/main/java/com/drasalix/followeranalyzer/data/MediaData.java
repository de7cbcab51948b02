/*
 * Models one Instagram post: ids, caption, counts, media URLs, owner, tagged users, hashtags,
 * location and carousel URLs. parseInstagramFeedItem fills it from an InstagramFeedItem, turning
 * the loosely typed payload maps into FollowerData, HashTagData and LocationData and choosing
 * image, carousel or video fields by media type. Identity is the post id, through equals and
 * hashCode. The whole object graph, including the nested owner, location, users and hashtags, can
 * cross a Parcel in a fixed field order.
 */
package com.drasalix.followeranalyzer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.drasalix.followeranalyzer.func.Calc;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramCandidate;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramCarouselMedia;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedItem;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramVideoVersions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaData implements Parcelable {

	/**
	 * Internal codes stored in type; parseInstagramFeedItem maps the payload's media_type values
	 * 1, 2 and 8 onto them.
	 */
	public static int TYPE_IMAGE = 44;
	public static int TYPE_VIDEO = 99;
	public static int TYPE_CAROUSEL = 67;

	private String link;
	private String caption;
	private String id;
	private String createdTime;
	/**
	 * Defaults to -1, and parseInstagramFeedItem sets it only for video posts, so -1 stays on
	 * other posts.
	 */
	private int viewCount = -1;
	private String commentCount;
	private String likeCount;
	private String url;
	private String videoUrl;
	private String thumbnailUrl;
	private int type;
	private FollowerData mediaOwner;
	private ArrayList<FollowerData> usersInPhoto;
	private ArrayList<HashTagData> hashTagList;
	private LocationData locationData;
	private ArrayList<String> carouselImageUrl;
	private ArrayList<String> carouselVideoUrl;
	private Long pk;

	public MediaData() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: strings and ints first, then the two
	 * carousel lists, pk, and finally the nested parcelables and typed lists. The lists are
	 * created first because readStringList and readTypedList fill an existing list.
	 */
	private MediaData(Parcel in) {
		commentCount = in.readString();
		likeCount = in.readString();
		viewCount = in.readInt();
		url = in.readString();
		thumbnailUrl = in.readString();
		link = in.readString();
		caption = in.readString();
		id = in.readString();
		createdTime = in.readString();
		type = in.readInt();
		videoUrl = in.readString();

		carouselImageUrl = new ArrayList<>();
		in.readStringList(carouselImageUrl);

		carouselVideoUrl = new ArrayList<>();
		in.readStringList(carouselVideoUrl);

		// pk is read as a primitive long, so it is never null after unparcelling.
		pk = in.readLong();

		mediaOwner = in.readParcelable(FollowerData.class.getClassLoader());
		// The nested location comes back with only name, id and coordinates.
		locationData = in.readParcelable(LocationData.class.getClassLoader());

		usersInPhoto = new ArrayList<>();
		hashTagList = new ArrayList<>();

		// Uses the raw CREATOR_ONE creators; each FollowerData keeps only its strings and counter,
		// and each HashTagData only its tag and count.
		in.readTypedList(usersInPhoto, FollowerData.CREATOR_ONE);
		in.readTypedList(hashTagList, HashTagData.CREATOR_ONE);

	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink() {
		return link;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getCreatedTimeText() {
		// Passes the raw createdTime string to Calc.epochToNormalTime to get display text.
		return Calc.epochToNormalTime(createdTime);
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public FollowerData getMediaOwner() {
		return mediaOwner;
	}

	public void setMediaOwner(FollowerData mediaOwner) {
		this.mediaOwner = mediaOwner;
	}

	public ArrayList<FollowerData> getUsersInPhoto() {
		return usersInPhoto;
	}

	public void setUsersInPhoto(ArrayList<FollowerData> usersInPhoto) {
		this.usersInPhoto = usersInPhoto;
	}

	public ArrayList<HashTagData> getHashTagList() {
		return hashTagList;
	}

	public void setHashTagList(ArrayList<HashTagData> hashTagList) {
		this.hashTagList = hashTagList;
	}

	public LocationData getLocationData() {
		return locationData;
	}

	public void setLocationData(LocationData locationData) {
		this.locationData = locationData;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public ArrayList<String> getCarouselImageUrl() {
		return carouselImageUrl;
	}

	public void setCarouselImageUrl(ArrayList<String> carouselImageUrl) {
		this.carouselImageUrl = carouselImageUrl;
	}

	public ArrayList<String> getCarouselVideoUrl() {
		return carouselVideoUrl;
	}

	public void setCarouselVideoUrl(ArrayList<String> carouselVideoUrl) {
		this.carouselVideoUrl = carouselVideoUrl;
	}

	public Long getPk() {
		return pk;
	}

	public void setPk(Long pk) {
		this.pk = pk;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (!MediaData.class.isAssignableFrom(obj.getClass())) {
			return false;
		}
		final MediaData other = (MediaData) obj;
		// Posts are equal when their ids match; a null id on this object throws
		// NullPointerException.
		if (this.id.equals(other.id)) {
			return true;

		}

		return false;
	}

	@Override
	public int hashCode() {
		return 53 * 3 + (this.id != null ? this.id.hashCode() : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(commentCount);
		dest.writeString(likeCount);
		dest.writeInt(viewCount);
		dest.writeString(url);
		dest.writeString(thumbnailUrl);
		dest.writeString(link);
		dest.writeString(caption);
		dest.writeString(id);
		dest.writeString(createdTime);
		dest.writeInt(type);
		dest.writeString(videoUrl);
		dest.writeStringList(carouselImageUrl);
		dest.writeStringList(carouselVideoUrl);

		// writeLong unboxes pk, so a null pk throws NullPointerException here; setPk or
		// parseInstagramFeedItem must have set it first.
		dest.writeLong(pk);

		dest.writeParcelable(mediaOwner, flags);
		dest.writeParcelable(locationData, flags);
		dest.writeTypedList(usersInPhoto);
		dest.writeTypedList(hashTagList);

	}

	public static final Parcelable.Creator<MediaData> CREATOR = new Parcelable.Creator<MediaData>() {
		@Override
		public MediaData createFromParcel(Parcel in) {
			return new MediaData(in);
		}

		@Override
		public MediaData[] newArray(int size) {
			return new MediaData[size];
		}
	};

	/**
	 * Fills this object from one feed item. Location, caption and user tags are optional and
	 * skipped when absent, while owner, id, time, counts, pk and link are always set. The media
	 * type decides which URLs are read; any other type leaves url, thumbnailUrl and type
	 * untouched.
	 */
	public void parseInstagramFeedItem(InstagramFeedItem insFeedItem) {

		if (insFeedItem.getLocation() != null) {
			// No location id is set here, so LocationData.equals compares parsed locations by
			// name.
			LocationData locationData = new LocationData();
			locationData.setName((String) insFeedItem.getLocation().get("name"));
			locationData.setLongitude("" + insFeedItem.getLocation().get("lng"));
			locationData.setLatitude("" + insFeedItem.getLocation().get("lat"));
			setLocationData(locationData);
		}

		setId(insFeedItem.getId());
		// taken_at becomes a numeric string, which the sort helpers in CommentData and LikeData
		// later parse with Long.parseLong.
		setCreatedTime("" + insFeedItem.getTaken_at());

		if (insFeedItem.getCaption() != null) {
			setCaption((String) insFeedItem.getCaption().get("text"));

			ArrayList<HashTagData> hashTagDataArrayList = new ArrayList<>();
			// Group 1 takes a "#" plus the letters, digits and other listed characters after it,
			// but only at the start of the caption or after whitespace or punctuation other than
			// "/". For example, "Nice day #sun,#sea url/#x" yields "#sun" and "#sea" but not "#x".
			Matcher mat = Pattern.compile("(?:^|\\s|[\\p{Punct}&&[^/]])(#[\\p{L}0-9-_]+)").matcher(getCaption());

			while (mat.find()) {
				String hashtag = mat.group(1);
				HashTagData tagData = new HashTagData();
				tagData.setHashTag(hashtag);
				hashTagDataArrayList.add(tagData);
			}

			setHashTagList(hashTagDataArrayList);
		}

		setCommentCount("" + insFeedItem.getComment_count());
		setLikeCount("" + insFeedItem.getLike_count());

		if (insFeedItem.getUsertags() != null) {
			// usertags.in is read as a list of maps, each holding a user map with pk, username,
			// full_name and profile_pic_url.
			ArrayList<LinkedHashMap> arrayList = (ArrayList<LinkedHashMap>) ((ArrayList<LinkedHashMap>) insFeedItem.getUsertags().get("in"));
			ArrayList<FollowerData> followerDataArrayList = new ArrayList<>();

			for (LinkedHashMap map : arrayList) {
				LinkedHashMap usermap = (LinkedHashMap) map.get("user");
				FollowerData followerData = new FollowerData();
				// pk is concatenated into a string so it fits the string id that
				// FollowerData.equals compares.
				followerData.setId("" + usermap.get("pk"));
				followerData.setUsername((String) usermap.get("username"));
				followerData.setFullName((String) usermap.get("full_name"));
				followerData.setProfilePicture((String) usermap.get("profile_pic_url"));
				followerDataArrayList.add(followerData);
			}

			setUsersInPhoto(followerDataArrayList);
		}

		// The owner is built without a null check, so the item must carry a user.
		FollowerData followerData = new FollowerData();
		followerData.setUsername(insFeedItem.getUser().getUsername());
		followerData.setProfilePicture(insFeedItem.getUser().getProfile_pic_url());

		followerData.setId("" + insFeedItem.getUser().getPk());
		followerData.setFullName(insFeedItem.getUser().getFull_name());

		setMediaOwner(followerData);

		setPk(insFeedItem.getPk());
		// Builds the post link by putting the item's code in place of the @x placeholder.
		setLink("https://www.instagram.com/p/@x/".replace("@x", insFeedItem.getCode()));

		// Media type 1: the first image candidate becomes url and the second becomes the
		// thumbnail, so at least two candidates are needed.
		if (insFeedItem.getMedia_type() == 1) {
			setUrl(((InstagramCandidate) insFeedItem.getImage_versions2().getCandidates().get(0)).getUrl());
			setThumbnailUrl(((InstagramCandidate) insFeedItem.getImage_versions2().getCandidates().get(1)).getUrl());
			setType(MediaData.TYPE_IMAGE);

		} else if (insFeedItem.getMedia_type() == 8) {
			// Media type 8: url and thumbnail come from the first carousel entry. Each entry then
			// adds its first image candidate and either its first video URL or null, which keeps
			// the two lists aligned by index. For example, entries image, video, image give the
			// video list [null, v, null].
			List<InstagramCarouselMedia> carouselMediaList = insFeedItem.getCarousel_media();
			setUrl(((InstagramCandidate) carouselMediaList.get(0).getImage_versions2().getCandidates().get(0)).getUrl());
			setThumbnailUrl(((InstagramCandidate) carouselMediaList.get(0).getImage_versions2().getCandidates().get(1)).getUrl());

			ArrayList<String> carouselImageUrlArray = new ArrayList<>();
			ArrayList<String> carouselVideoUrlArray = new ArrayList<>();

			for (InstagramCarouselMedia carouselMediaItem : carouselMediaList) {
				carouselImageUrlArray.add(((InstagramCandidate) carouselMediaItem.getImage_versions2().getCandidates().get(0)).getUrl());
				if (carouselMediaItem.getVideo_versions() != null) {
					carouselVideoUrlArray.add(((InstagramVideoVersions) carouselMediaItem.getVideo_versions().get(0)).getUrl());
				} else {
					carouselVideoUrlArray.add(null);
				}

			}

			setCarouselImageUrl(carouselImageUrlArray);
			setCarouselVideoUrl(carouselVideoUrlArray);
			setType(MediaData.TYPE_CAROUSEL);

		} else if (insFeedItem.getMedia_type() == 2) {
			// Media type 2: the image candidates give url and thumbnail as for a single image, the
			// first video version gives videoUrl, and only this branch records viewCount.
			setUrl(((InstagramCandidate) insFeedItem.getImage_versions2().getCandidates().get(0)).getUrl());
			setThumbnailUrl(((InstagramCandidate) insFeedItem.getImage_versions2().getCandidates().get(1)).getUrl());
			setVideoUrl(((InstagramVideoVersions) insFeedItem.getVideo_versions().get(0)).getUrl());
			setType(MediaData.TYPE_VIDEO);
			setViewCount(insFeedItem.getView_count());

		}
	}

}
