/*
 * Holds one post's counts, URLs, caption, author, tagged users and hashtags, filled from a feed
 * item by fillFrom and passed between components as a Parcelable. fillFrom pulls the location,
 * caption hashtags and user tags from the item's maps, then picks image, carousel or video URLs by
 * media_type and records a type code. Equality and hashing use id only. writeToParcel and the
 * Parcel constructor must keep one field order. Nested UserTag, Location and Hashtag objects go
 * through their own parcel code, so only the fields those classes write survive.
 */
package app.instagram.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramCarouselMedia;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Media implements Parcelable {
    public String commentCount;
    public String likeCount;
    /**
     * Stays -1 unless fillFrom's media_type 2 branch stores the item's view count.
     */
    public int viewCount = -1;
    public String link;
    public String caption;
    public String id;
    public String takenAt;
    public Location location;
    public String imageUrl;
    public String imageUrlLarge;
    public String videoUrl;
    public ArrayList<String> carouselImageUrls;
    public ArrayList<String> carouselVideoUrls;
    public Long pk;
    public UserTag user;
    public ArrayList<UserTag> userTags;
    public ArrayList<Hashtag> hashtags;

    public String getCaption() { return caption; }

    public ArrayList<String> getCarouselImageUrls() { return carouselImageUrls; }

    public ArrayList<String> getCarouselVideoUrls() { return carouselVideoUrls; }

    public String getCommentCount() { return commentCount; }

    public String getTakenAt() { return takenAt; }

    public Media() { }

    /**
     * Matches any Media or subclass with the same id and ignores every other field, so two objects
     * filled from the same post at different times are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!Media.class.isAssignableFrom(obj.getClass())) {
            return false;
        }

        final Media other = (Media) obj;
        if (!this.id.equals(other.id)) {
            return false;
        }

        return true;
    }

    /**
     * takenAt holds whole seconds as decimal text; it is scaled by 1000 to milliseconds for Date
     * and printed as day, full month name and year in the GMT+8 zone with the default locale. For
     * example, takenAt "0" is 08:00 on 1 January 1970 in that zone and prints as "1 January 1970"
     * in an English locale.
     */
    public String formatTakenAt() {
        Long time = Long.parseLong(takenAt);
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    public ArrayList<Hashtag> getHashtags() { return hashtags; }

    /**
     * Hashes id alone to match equals; a null id adds 0 and gives 159.
     */
    @Override
    public int hashCode() {
        int hash = 3;
        hash = 53 * hash + (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }

    public String getId() { return id; }

    public String getLikeCount() { return likeCount; }

    public String getLink() { return link; }

    public Location getLocation() { return location; }

    public UserTag getUser() { return user; }

    public Long getPk2() { return pk; }

    public String getImageUrlLarge() {return imageUrlLarge; }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * fillFrom sets 44, 67 or 99 according to its media_type branch; for any other media_type it
     * stays 0.
     */
    public int type;
    public int getType() { return type; }

    public String getImageUrl() { return imageUrl; }

    public ArrayList<UserTag> getUserTags() { return userTags; }

    public String getVideoUrl() { return videoUrl; }

    public int getViewCount() { return viewCount; }

    /**
     * The write order here must match the Parcel constructor exactly, including type between
     * takenAt and videoUrl. user and location go through writeParcelable, which records their
     * class. userTags and hashtags go through writeTypedList, which does not record a class, so
     * the reader must supply the creators.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentCount);
        dest.writeString(likeCount);
        dest.writeInt(viewCount);
        dest.writeString(imageUrl);
        dest.writeString(imageUrlLarge);
        dest.writeString(link);
        dest.writeString(caption);
        dest.writeString(id);
        dest.writeString(takenAt);
        dest.writeInt(type);
        dest.writeString(videoUrl);
        dest.writeStringList(carouselImageUrls);
        dest.writeStringList(carouselVideoUrls);
        dest.writeLong(pk);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(location, flags);
        dest.writeTypedList(userTags);
        dest.writeTypedList(hashtags);
    }

    /**
     * Reads fields in writeToParcel's order. The four lists are created here before reading, so
     * they are non-null after unparcelling, possibly empty. The class loaders let readParcelable
     * find the UserTag and Location creators.
     */
    public Media(Parcel in) {
        commentCount = in.readString();
        likeCount = in.readString();
        viewCount = in.readInt();
        imageUrl = in.readString();
        imageUrlLarge = in.readString();
        link = in.readString();
        caption = in.readString();
        id = in.readString();
        takenAt = in.readString();
        type = in.readInt();
        videoUrl = in.readString();
        carouselImageUrls = new ArrayList<String>();
        in.readStringList(carouselImageUrls);
        carouselVideoUrls = new ArrayList<String>();
        in.readStringList(carouselVideoUrls);
        pk = in.readLong();
        user = in.readParcelable(UserTag.class.getClassLoader());
        location = in.readParcelable(Location.class.getClassLoader());
        userTags = new ArrayList<UserTag>();
        hashtags = new ArrayList<Hashtag>();
        // Tagged users come back without entry and mediaRef, and hashtags come back without
        // medias, because those classes do not parcel those fields.
        in.readTypedList(userTags, UserTag.TAG_CREATOR);
        in.readTypedList(hashtags, Hashtag.HASHTAG_CREATOR);
    }

    /**
     * Android finds this static field by name to rebuild a Media from a Parcel, including when a
     * Media is nested inside another parcel.
     */
    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };


    /**
     * Copies one feed item into this object. It overwrites the fields it sets, but location,
     * caption, hashtags and userTags keep their previous values when the item lacks them. The
     * author, pk, link and the URLs for the item's media_type are then filled in.
     */
    public void fillFrom(InstagramFeedItem item) {
        // Only name, lng and lat are copied; id stays null, so Location.equals falls back to
        // names. The coordinates become text by concatenation, so a missing key becomes the string
        // "null".
        if (item.getLocation() != null) {
            Location location = new Location();
            location.name = (String) item.getLocation().get("name");
            location.longitude = "" + item.getLocation().get("lng");
            location.latitude = "" + item.getLocation().get("lat");
            this.location = location;
        }

        this.id = item.getId();
        // Kept as decimal text; formatTakenAt and the comparators parse it back with
        // Long.parseLong.
        this.takenAt = "" + item.getTaken_at();
        if (item.getCaption() != null) {
            this.caption = ((String) item.getCaption().get("text"));
            // A hashtag starts at the beginning of the text, after whitespace, or after
            // punctuation other than '/', followed by '#' and a run of letters, digits, '-' or
            // '_'. Group 1 keeps the '#'. For "Sun #beach,#sea_2 a/#no" the matches are "#beach"
            // and "#sea_2"; "#no" is skipped because '/' precedes it.
            Pattern pattern = Pattern.compile("(?:^|\\s|[\\p{Punct}&&[^/]])(#[\\p{L}0-9-_]+)");
            Matcher matcher = pattern.matcher(this.caption);
            // Duplicates are kept: a tag used twice yields two Hashtag entries, which are equal by
            // tag.
            ArrayList<Hashtag> list = new ArrayList<Hashtag>();
            while (matcher.find()) {
                String tag = matcher.group(1);

                Hashtag hashtag = new Hashtag();
                hashtag.tag = tag;
                list.add(hashtag);
            }
            this.hashtags = list;
        }
        // The counts are stored as text built from the item's numbers.
        this.commentCount = "" + item.getComment_count();
        this.likeCount = "" + item.getLike_count();
        if (item.getUsertags() != null) {
            ArrayList<UserTag> list = new ArrayList<UserTag>();
            // usertags holds an "in" list of maps, each with a nested "user" map. Only pk,
            // username, full_name and profile_pic_url are copied, and pk becomes text so
            // UserTag.equals can compare it.
            for (LinkedHashMap map : (ArrayList<LinkedHashMap>) item.getUsertags().get("in")) {
                LinkedHashMap userMap = (LinkedHashMap) map.get("user");

                UserTag userTag = new UserTag();
                userTag.pk = "" + userMap.get("pk");
                userTag.username = (String) userMap.get("username");
                userTag.fullName = (String) userMap.get("full_name");
                userTag.profilePicUrl = (String) userMap.get("profile_pic_url");
                list.add(userTag);
            }
            this.userTags = list;
        }

        // The author always replaces user, built from the item's user object with the same four
        // fields as the tagged users.
        UserTag userTag = new UserTag();
        userTag.username = item.getUser().getUsername();
        userTag.profilePicUrl = item.getUser().getProfile_pic_url();
        userTag.pk = "" + item.getUser().getPk();
        userTag.fullName = item.getUser().getFull_name();
        this.user = userTag;
        this.pk = item.getPk();
        // The link is a fixed post address template with its placeholder replaced by the item's
        // code.
        this.link = "https://www.instagram.com/p/@x/".replace("@x", item.getCode());
        // The first image candidate becomes imageUrl. imageUrlLarge takes the second candidate
        // when there are two or more, otherwise the first again: with candidates [a, b, c],
        // imageUrl is a and imageUrlLarge is b, and with [a] both are a.
        if (item.getMedia_type() == 1) {
            this.imageUrl = item.getImage_versions2().getCandidates().get(0).getUrl();
            if (item.getImage_versions2().getCandidates().size() > 1) {
                this.imageUrlLarge = item.getImage_versions2().getCandidates().get(1).getUrl();
            }
            else {
                this.imageUrlLarge = item.getImage_versions2().getCandidates().get(0).getUrl();
            }
            this.type = 44;
        }
        else if (item.getMedia_type() == 8) {
            // The two top-level URLs come from the first carousel element only, while the loop
            // below collects a URL from every element.
            List<InstagramCarouselMedia> list = item.getCarousel_media();
            this.imageUrl = list.get(0).getImage_versions2().getCandidates().get(0).getUrl();
            if (list.get(0).getImage_versions2().getCandidates().size() > 1) {
                this.imageUrlLarge = list.get(0).getImage_versions2().getCandidates().get(1).getUrl();
            }
            else {
                this.imageUrlLarge = list.get(0).getImage_versions2().getCandidates().get(0).getUrl();
            }
            ArrayList<String> imageUrls = new ArrayList<String>();
            ArrayList<String> videoUrls = new ArrayList<String>();
            // videoUrls gets a null for each element without video versions, so both lists stay
            // index-aligned: elements [image, video, image] give videoUrls [null, v, null].
            for (InstagramCarouselMedia item1 : list) {
                imageUrls.add(item1.getImage_versions2().getCandidates().get(0).getUrl());
                if (item1.getVideo_versions() != null) {
                    videoUrls.add(item1.getVideo_versions().get(0).getUrl());
                }
                else {
                    videoUrls.add(null);
                }
            }

            this.carouselImageUrls = imageUrls;
            this.carouselVideoUrls = videoUrls;
            this.type = 67;
        }
        else if (item.getMedia_type() == 2) {
            this.imageUrl = item.getImage_versions2().getCandidates().get(0).getUrl();
            if (item.getImage_versions2().getCandidates().size() > 1) {
                this.imageUrlLarge = item.getImage_versions2().getCandidates().get(1).getUrl();
            }
            else {
                this.imageUrlLarge = item.getImage_versions2().getCandidates().get(0).getUrl();
            }
            // Only this branch sets videoUrl and viewCount, and it takes the first video version.
            this.videoUrl = item.getVideo_versions().get(0).getUrl();
            this.type = 99;
            this.viewCount = item.getView_count();
        }

    }
}
