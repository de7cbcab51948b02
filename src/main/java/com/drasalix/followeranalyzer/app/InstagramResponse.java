/*
 * Turns parsed JSON responses from the Instagram API into the app's model objects. requestStatus
 * and getErrorData classify a response by looking first for a top-level error_type and then at the
 * meta object. getNextPageUrl reads the pagination cursor. The getX parsers map the data field (a
 * single object or an array) into UserData, FollowerData, MediaData, HashTagData or LocationData.
 * Every read goes through private helpers that turn a JSONException into null, so missing parts
 * become null fields, skipped entries or a null result rather than exceptions. Everything is
 * static and nothing is kept between calls.
 */
package com.drasalix.followeranalyzer.app;

import android.util.SparseBooleanArray;

import com.drasalix.followeranalyzer.data.CommentData;
import com.drasalix.followeranalyzer.data.ErrorData;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.HashTagData;
import com.drasalix.followeranalyzer.data.LikeData;
import com.drasalix.followeranalyzer.data.LocationData;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.UserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members are used; the empty constructor sets up no state.
 */
public class InstagramResponse {

	public static int REQUEST_FOLLOWER = 32;
	public static int REQUEST_FOLLOWING = 12;
	/**
	 * Status codes handed back by requestStatus; they are plain identifiers compared by value.
	 */
	public static final int REQUEST_OK = 5;
	public static final int REQUEST_ERROR_RATE_LIMIT_EXCEEDED = 92;
	public static final int REQUEST_ERROR_NO_DATA = 44;
	public static final int REQUEST_ERROR_UNKNOWN = 67;
	public static final int REQUEST_ERROR_API_NOT_ALLOWED = 340;
	public static final int REQUEST_ERROR_OAUTH_ACCESS_TOKEN = 21;
	public static final int REQUEST_ERROR_OAUTH_PARAMETER_EXCEPTION = 321;
	public static final int REQUEST_NOT_OK = 888;

	/**
	 * JSON key names and values read from responses; TAG_NAME and TAG_LOCATION_NAME (and the
	 * latitude and longitude pairs) hold the same keys, so either of each pair reads the same
	 * field.
	 */
	public static final String TAG_META = "meta";
	public static final String TAG_CODE = "code";
	public static final String TAG_DATA = "data";
	public static final String TAG_ID = "id";
	public static final String TAG_USERNAME = "username";
	public static final String TAG_FULL_NAME = "full_name";
	public static final String TAG_PAGINATION = "pagination";
	public static final String TAG_NEXT_URL = "next_url";
	public static final String TAG_ERROR_TYPE = "error_type";
	public static final String TAG_ERROR_MESSAGE = "error_message";
	public static final String TAG_PROFILE_PICTURE = "profile_picture";
	public static final String TAG_BIO = "bio";
	public static final String TAG_WEBSITE = "website";
	public static final String TAG_COUNTS = "counts";
	public static final String TAG_FOLLOWS = "follows";
	public static final String TAG_FOLLOWED_BY = "followed_by";
	public static final String TAG_MEDIA = "media";
	public static final String TAG_COUNT = "count";
	public static final String TAG_CREATED_TIME = "created_time";
	public static final String TAG_TAGS = "tags";
	public static final String TAG_IMAGES = "images";
	public static final String TAG_THUMBNAIL = "thumbnail";
	public static final String TAG_STANDARD_RESOLUTION = "standard_resolution";
	public static final String TAG_URL = "url";
	public static final String TAG_TYPE = "type";
	/**
	 * Only MEDIATYPE_VIDEO is compared in getMediaList; any other or missing type value is treated
	 * as an image.
	 */
	public static final String MEDIATYPE_VIDEO = "video";
	public static final String MEDIATYPE_IMAGE = "image";
	public static final String TAG_LOCATION = "location";
	public static final String TAG_NAME = "name";
	public static final String TAG_LATITUDE = "latitude";
	public static final String TAG_LONGITUDE = "longitude";
	public static final String TAG_LINK = "link";
	public static final String TAG_CAPTION = "caption";
	public static final String TAG_TEXT = "text";
	public static final String TAG_LIKES = "likes";
	public static final String TAG_COMMENTS = "comments";
	public static final String STATUS_OK = "ok";
	public static final String STATUS_FAIL = "fail";
	public static final String TAG_FROM = "from";
	public static final String TAG_USER = "user";
	public static final String TAG_CAROUSEL = "carousel_media";
	public static final String TAG_USERS_IN_PHOTO = "users_in_photo";
	public static final String TAG_MEDIA_COUNT = "media_count";
	public static final String TAG_VIDEOS = "videos";
	public static final String TAG_LOCATION_NAME = "name";
	public static final String TAG_LOCATION_LATITUDE = "latitude";
	public static final String TAG_LOCATION_LONGITUDE = "longitude";


	public InstagramResponse( ) {
	}

	/**
	 * Classifies a response as REQUEST_OK, REQUEST_ERROR_RATE_LIMIT_EXCEEDED,
	 * REQUEST_ERROR_API_NOT_ALLOWED, REQUEST_ERROR_OAUTH_PARAMETER_EXCEPTION,
	 * REQUEST_ERROR_OAUTH_ACCESS_TOKEN or REQUEST_ERROR_UNKNOWN, starting from UNKNOWN and
	 * overwriting it when a case matches.
	 */
	public static int requestStatus(JSONObject response){
		int status = REQUEST_ERROR_UNKNOWN;

		// A top-level error_type is checked before meta, and any value it has maps to the
		// rate-limit code; meta is not read in that case.
		if(getString(response, TAG_ERROR_TYPE) != null ){
			status = REQUEST_ERROR_RATE_LIMIT_EXCEEDED;

		}else{
			// When meta is absent, the status stays REQUEST_ERROR_UNKNOWN.
			JSONObject meta = getJSONObject(response,TAG_META);
			if(meta != null){
				String code = getString(meta, TAG_CODE);
				// The code is compared as text; on Android getString coerces a numeric 200 to
				// "200", so either form counts as success.
				if(code.equals("200")){
					status = REQUEST_OK;
				}else{
					//Error
					String errorType = getString(meta,TAG_ERROR_TYPE);
					// Literal-first equals tolerates a null errorType, and an error type matching
					// none of the three names leaves the status at UNKNOWN.
					if("APINotAllowedError".equals(errorType)){
						status = REQUEST_ERROR_API_NOT_ALLOWED;
					}else if("OAuthParameterException".equals(errorType)){
						status = REQUEST_ERROR_OAUTH_PARAMETER_EXCEPTION;
					}else if("OAuthAccessTokenError".equals(errorType)){
						status = REQUEST_ERROR_OAUTH_ACCESS_TOKEN;
					}
				}
			}
		}

		return status;
	}

	/**
	 * Returns pagination.next_url, or null when either the pagination object or its next_url key
	 * is absent.
	 */
	public static String getNextPageUrl(JSONObject response){
		String nextPageUrl = null;
		JSONObject pagination = getJSONObject(response, TAG_PAGINATION);
		if(pagination == null){
			return null;
		}
		nextPageUrl = getString(pagination, TAG_NEXT_URL);
		return nextPageUrl;
	}

	/**
	 * Needs data to be a JSON object; if it is missing or of another type, the result is null
	 * rather than an empty UserData.
	 */
	public static UserData getUserData(JSONObject response){
		UserData userData = new UserData();
		String userId, userName, userProfilePicureUrl, bio, website;
		userId = userName = userProfilePicureUrl = bio = website = null;
		JSONObject data = getJSONObject(response, TAG_DATA);
		if( data == null) {
			return null;
		}
		//Datos principales
		userId = getString(data, TAG_ID);
		userProfilePicureUrl  = getString(data, TAG_PROFILE_PICTURE);
		userName = getString(data, TAG_USERNAME);
		bio = getString(data, TAG_BIO);
		website = getString(data, TAG_WEBSITE);

		String fullName = null;
		fullName = getString(data, TAG_FULL_NAME);

		userData.setId(userId);
		userData.setProfilePicture(userProfilePicureUrl);
		userData.setUserName(userName);
		userData.setBio(bio);
		userData.setWebsite(website);
		userData.setFullName(fullName);

		// counts is optional; without it the three count setters are never called, and the counts
		// are kept as strings, not numbers.
		JSONObject counts = getJSONObject(data, TAG_COUNTS);
		if(counts != null){
			userData.setFollowingCount(getString(counts, TAG_FOLLOWS));
			userData.setFollowersCount(getString(counts, TAG_FOLLOWED_BY));
			userData.setMediaCount(getString(counts, TAG_MEDIA));
		}

		return userData;
	}

	/**
	 * Maps the data array of user objects to FollowerData. The result is null when data is missing
	 * or not an array, and an empty list for an empty array.
	 */
	public static ArrayList<FollowerData> getFollowerDataList(JSONObject response){
		ArrayList<FollowerData> followerDataList;
		followerDataList = new ArrayList<FollowerData>();

		JSONArray data = getJSONArray(response, TAG_DATA);
		if(data == null){
			return null;
		}

		FollowerData followerData;
		for(int i = 0; i < data.length(); i++){
			// A FollowerData is created on every pass but added only when the element is an
			// object, so non-object entries are skipped and list positions can differ from array
			// positions.
			followerData = new FollowerData();
			JSONObject followerObj = getJSONObject(data, i);
			if(followerObj != null){
				String username = getString(followerObj, TAG_USERNAME);
				String profilePicture = getString(followerObj, TAG_PROFILE_PICTURE);
				String id = getString(followerObj, TAG_ID);
				String fullName = getString(followerObj, TAG_FULL_NAME);
				followerData.setUsername(username);
				followerData.setProfilePicture(profilePicture);
				followerData.setId(id);
				followerData.setFullName(fullName);
				followerDataList.add(followerData);
			}
		}
		return followerDataList;
	}

	/**
	 * Builds one MediaData per object in the data array, filling each optional part only when its
	 * JSON is present. The result is null when data is absent.
	 */
	public static ArrayList<MediaData> getMediaList(JSONObject response){
		ArrayList<MediaData> mediaDataList;
		mediaDataList = new ArrayList<MediaData>();
		JSONArray data = getJSONArray(response, TAG_DATA);
		if(data == null){
			return null;
		}
		MediaData mediaData;
		for(int i = 0; i < data.length();i++){
			mediaData = new MediaData();
			JSONObject mediaObj = getJSONObject(data, i);
			if(mediaObj != null){
				//Tags
				JSONArray tagArray = getJSONArray(mediaObj, TAG_TAGS);
				// Tags are plain strings in an array; the hashtag list is set only when that array
				// exists, so a post without tags keeps whatever MediaData has by default.
				if(tagArray != null){
					ArrayList<HashTagData> hashTagList = new ArrayList<HashTagData>();
					HashTagData hashTagData;
					for(int j = 0; j < tagArray.length(); j++){
						hashTagData = new HashTagData();
						hashTagData.setHashTag(getString(tagArray, j));
						hashTagList.add(hashTagData);
					}
					mediaData.setHashTagList(hashTagList);
				}
				//Location
				JSONObject locationObj = getJSONObject(mediaObj, TAG_LOCATION);
				if(locationObj != null){
					LocationData locationData = new LocationData();
					locationData.setName(getString(locationObj, TAG_LOCATION_NAME));
					locationData.setLatitude(getString(locationObj, TAG_LOCATION_LATITUDE));
					locationData.setLongitude(getString(locationObj, TAG_LOCATION_LONGITUDE));
					locationData.setLocationId(getString(locationObj, TAG_ID));
					// The location is attached only when both coordinates were read; for example,
					// a location with a name and id but no latitude is dropped entirely.
					if(locationData.getLatitude() != null && locationData.getLongitude() != null){
						mediaData.setLocationData(locationData);
					}
				}
				//Comments y likes
				JSONObject commentsObj = getJSONObject(mediaObj, TAG_COMMENTS);
				// Comment and like totals come from the nested count field and are stored as
				// strings.
				if(commentsObj != null){
					mediaData.setCommentCount(getString(commentsObj, TAG_COUNT));
				}
				JSONObject likesObj = getJSONObject(mediaObj, TAG_LIKES);
				if(likesObj != null){
					mediaData.setLikeCount(getString(likesObj, TAG_COUNT));
				}
				// thumbnail feeds the thumbnail URL and standard_resolution feeds the main URL;
				// each is independent, so one may be set without the other.
				JSONObject imagesObj = getJSONObject(mediaObj, TAG_IMAGES);
				if(imagesObj != null){
					JSONObject thumbnailObj = getJSONObject(imagesObj, TAG_THUMBNAIL);
					if(thumbnailObj != null){
						mediaData.setThumbnailUrl(getString(thumbnailObj, TAG_URL));
					}
					JSONObject stdResObj = getJSONObject(imagesObj, TAG_STANDARD_RESOLUTION);
					if(stdResObj != null){
						mediaData.setUrl(getString(stdResObj, TAG_URL));
					}
				}
				//Link
				mediaData.setLink(getString(mediaObj, TAG_LINK));
				//Caption
				JSONObject captionObj = getJSONObject(mediaObj, TAG_CAPTION);
				if(captionObj != null){
					mediaData.setCaption(getString(captionObj, TAG_TEXT));
				}
				//Media Id
				mediaData.setId(getString(mediaObj, TAG_ID));
				//Media Owner
				JSONObject userObj = getJSONObject(mediaObj, TAG_USER);
				// An owner object is always attached; without a user object it is a fresh
				// FollowerData whose fields were never set.
				FollowerData mediaOwner;
				mediaOwner = new FollowerData();
				if(userObj != null){
					mediaOwner.setUsername(getString(userObj, TAG_USERNAME));
					mediaOwner.setProfilePicture(getString(userObj, TAG_PROFILE_PICTURE));
					mediaOwner.setId(getString(userObj, TAG_ID));
					mediaOwner.setFullName(getString(userObj, TAG_FULL_NAME));
				}
				mediaData.setMediaOwner(mediaOwner);
				//Created time
				mediaData.setCreatedTime(getString(mediaObj, TAG_CREATED_TIME));
				//Users in photo
				mediaData.setUsersInPhoto(getUsersInPhoto(mediaObj));

				//Type
				String mediaType = getString(mediaObj, TAG_TYPE);
				// Any type other than "video", including a missing one, is marked TYPE_IMAGE; the
				// video URL is taken only from videos.standard_resolution.
				if(mediaType != null && mediaType.equals(MEDIATYPE_VIDEO)){
					mediaData.setType(MediaData.TYPE_VIDEO);
					JSONObject videoObj = getJSONObject(mediaObj, TAG_VIDEOS);
					if(videoObj != null){
						JSONObject videoStdRes = getJSONObject(videoObj, TAG_STANDARD_RESOLUTION);
						if(videoStdRes != null){
							mediaData.setVideoUrl(getString(videoStdRes, TAG_URL));
						}
					}
				}else{
					mediaData.setType(MediaData.TYPE_IMAGE);
				}

				//Carousel
				JSONArray carouselArray = getJSONArray(mediaObj, TAG_CAROUSEL);
				if(carouselArray != null){
					// se itera y se agregan las URL al arraylist y además si es un video, se marca su posición en carouselMediaVideo
					ArrayList<String> carouselMedia = new ArrayList<String>();
					SparseBooleanArray carouselMediaVideo = new SparseBooleanArray();
					// j only grows, which suits SparseBooleanArray.append, since append expects
					// keys larger than those already present.
					for(int j = 0; j < carouselArray.length(); j++){
						JSONObject carouselObj = getJSONObject(carouselArray, j);
						if(carouselObj != null){
							JSONObject carouselImages = getJSONObject(carouselObj, TAG_IMAGES);
							JSONObject carouselVideos = getJSONObject(carouselObj, TAG_VIDEOS);
							// images is checked before videos, so an entry carrying both is added
							// as an image and is not flagged as a video; a video is flagged under
							// its array index j.
							if(carouselImages != null){
								JSONObject stdReso = getJSONObject(carouselImages, TAG_STANDARD_RESOLUTION);
								if(stdReso != null){
									carouselMedia.add(getString(stdReso, TAG_URL));
								}
							}else if(carouselVideos != null){
								JSONObject stdReso = getJSONObject(carouselVideos, TAG_STANDARD_RESOLUTION);
								if(stdReso != null){
									carouselMedia.add(getString(stdReso, TAG_URL));
									carouselMediaVideo.append(j, true);
								}
							}
						}
					}
					mediaData.setCarouselMedia(carouselMedia);
					mediaData.setCarouselVideo(carouselMediaVideo);
				}

				// agregar elemento completo a la lista
				mediaDataList.add(mediaData);
			}
		}
		return mediaDataList;
	}

	/**
	 * Same mapping as getFollowerDataList, but each liker also gets its own LikeData that points
	 * to the mediaData argument, so all likers share one MediaData reference.
	 */
	public static ArrayList<FollowerData> getLikerDataList(JSONObject response, MediaData mediaData){
		ArrayList<FollowerData> likerDataList;
		likerDataList = new ArrayList<FollowerData>();

		JSONArray data = getJSONArray(response, TAG_DATA);
		if(data == null){
			return null;
		}

		FollowerData followerData;
		for(int i = 0; i < data.length(); i++){
			followerData = new FollowerData();
			JSONObject followerObj = getJSONObject(data, i);
			if(followerObj != null){
				String username = getString(followerObj, TAG_USERNAME);
				String profilePicture = getString(followerObj, TAG_PROFILE_PICTURE);
				String id = getString(followerObj, TAG_ID);
				String fullName = getString(followerObj, TAG_FULL_NAME);
				followerData.setUsername(username);
				followerData.setProfilePicture(profilePicture);
				followerData.setId(id);
				followerData.setFullName(fullName);
				LikeData likeData = new LikeData();
				likeData.setMediaData(mediaData);
				followerData.setLikeData(likeData);
				likerDataList.add(followerData);
			}
		}
		return likerDataList;
	}

	/**
	 * Each data element is a comment whose author sits under "from"; comments without an author
	 * object are skipped. The text and created_time are read from the comment itself, not the
	 * author.
	 */
	public static ArrayList<FollowerData> getCommenterDataList(JSONObject response, MediaData mediaData){
		ArrayList<FollowerData> commenterDataList;
		commenterDataList = new ArrayList<FollowerData>();

		JSONArray data = getJSONArray(response, TAG_DATA);
		if(data == null){
			return null;
		}

		FollowerData followerData;
		for(int i = 0; i < data.length(); i++){
			followerData = new FollowerData();
			JSONObject commenter = getJSONObject(data, i);
			if(commenter != null){
				JSONObject followerObj = getJSONObject(commenter, TAG_FROM);
				if(followerObj != null){
					String username = getString(followerObj, TAG_USERNAME);
					String profilePicture = getString(followerObj, TAG_PROFILE_PICTURE);
					String id = getString(followerObj, TAG_ID);
					String fullName = getString(followerObj, TAG_FULL_NAME);
					followerData.setUsername(username);
					followerData.setProfilePicture(profilePicture);
					followerData.setId(id);
					followerData.setFullName(fullName);
					// A new CommentData is made per commenter and linked to the shared mediaData
					// passed in.
					CommentData commentData = new CommentData();
					commentData.setMediaData(mediaData);
					String text = getString(commenter, TAG_TEXT);
					String createdTime = getString(commenter, TAG_CREATED_TIME);
					commentData.setComment(text);
					commentData.setCreatedTime(createdTime);
					followerData.setCommentData(commentData);
					commenterDataList.add(followerData);
				}
			}
		}
		return commenterDataList;
	}

	/**
	 * Each element of users_in_photo wraps the person in a "user" object; elements lacking it are
	 * skipped. The method returns null when the array is missing.
	 */
	private static ArrayList<FollowerData> getUsersInPhoto(JSONObject mediaObj) {
		ArrayList<FollowerData> userInPhotoList;
		userInPhotoList = new ArrayList<FollowerData>();
		JSONArray jsonArray = getJSONArray(mediaObj, TAG_USERS_IN_PHOTO);
		if(jsonArray == null) return null;
		FollowerData userInPhotoData;
		for(int i = 0; i < jsonArray.length(); i++){
			userInPhotoData = new FollowerData();
			JSONObject userObj = getJSONObject(jsonArray, i);
			if(userObj != null){
				JSONObject followerObj = getJSONObject(userObj, TAG_USER);
				if(followerObj != null){
					String username = getString(followerObj, TAG_USERNAME);
					String profilePicture = getString(followerObj, TAG_PROFILE_PICTURE);
					String id = getString(followerObj, TAG_ID);
					String fullName = getString(followerObj, TAG_FULL_NAME);
					userInPhotoData.setUsername(username);
					userInPhotoData.setProfilePicture(profilePicture);
					userInPhotoData.setId(id);
					userInPhotoData.setFullName(fullName);
					userInPhotoList.add(userInPhotoData);
				}
			}
		}
		return userInPhotoList;
	}

	/**
	 * Maps hashtag search results (name plus media_count) to HashTagData; the result is null when
	 * data is absent.
	 */
	public static ArrayList<HashTagData> getHashTagSearchList(JSONObject response){
		ArrayList<HashTagData> hashTagDataList;
		hashTagDataList = new ArrayList<HashTagData>();

		JSONArray data = getJSONArray(response, TAG_DATA);
		if(data == null){
			return null;
		}

		HashTagData hashTagData;
		for(int i = 0; i < data.length(); i++){
			hashTagData = new HashTagData();
			JSONObject hashTag = getJSONObject(data, i);
			if(hashTag != null){
				String name = getString(hashTag, TAG_NAME);
				String media_count = getString(hashTag, TAG_MEDIA_COUNT);
				hashTagData.setHashTag(name);
				hashTagData.setMediaCount(media_count);
				hashTagDataList.add(hashTagData);
			}
		}
		return hashTagDataList;
	}

	/**
	 * Reads one hashtag whose data is a single object rather than an array, returning null when it
	 * is missing.
	 */
	public static HashTagData getHashTagInfo(JSONObject response){
		HashTagData hashTagData;

		JSONObject data = getJSONObject(response, TAG_DATA);
		if(data == null){
			return null;
		}
		hashTagData = new HashTagData();
		String name = getString(data, TAG_NAME);
		String media_count = getString(data, TAG_MEDIA_COUNT);
		hashTagData.setHashTag(name);
		hashTagData.setMediaCount(media_count);

		return hashTagData;
	}

	/**
	 * Unlike the location handling in getMediaList, locations here are kept even when latitude or
	 * longitude is null.
	 */
	public static ArrayList<LocationData> getLocationSearchList(JSONObject response){
		ArrayList<LocationData> locationDataList;
		locationDataList = new ArrayList<LocationData>();

		JSONArray data = getJSONArray(response, TAG_DATA);
		if(data == null){
			return null;
		}
		LocationData locationData;
		for(int i = 0; i < data.length(); i++){
			locationData = new LocationData();
			JSONObject place = getJSONObject(data, i);
			if(place != null){
				String name = getString(place, TAG_NAME);
				String locationId = getString(place, TAG_ID);
				String latitude = getString(place, TAG_LATITUDE);
				String longitude = getString(place, TAG_LONGITUDE);
				locationData.setName(name);
				locationData.setLocationId(locationId);
				locationData.setLatitude(latitude);
				locationData.setLongitude(longitude);
				locationDataList.add(locationData);
			}
		}
		return locationDataList;

	}

	/**
	 * Mirrors requestStatus: a top-level error_type means code and message are read from the top
	 * level too; otherwise they come from meta. The result is null only when neither holds. With a
	 * meta but no error_type, the result is an ErrorData whose type is null.
	 */
	public static ErrorData getErrorData(JSONObject response){
		ErrorData errorData = new ErrorData();

		String error_type =  getString(response, TAG_ERROR_TYPE);

		if(error_type != null){
			errorData.setErrorType(error_type);
			String code  = getString(response, TAG_CODE);
			errorData.setCode(code);
			String error_message  = getString(response, TAG_ERROR_MESSAGE);
			errorData.setErrorMessage(error_message);
		}else{
			JSONObject meta = getJSONObject(response, TAG_META);
			if(meta == null){
				return null;
			}
			error_type =  getString(meta, TAG_ERROR_TYPE);
			errorData.setErrorType(error_type);
			String code  = getString(meta, TAG_CODE);
			errorData.setCode(code);
			String error_message  = getString(meta, TAG_ERROR_MESSAGE);
			errorData.setErrorMessage(error_message);
		}
		return errorData;
	}

	/**
	 * getString and the helpers below wrap the org.json getters. A missing key, or a value of the
	 * wrong type, throws JSONException, which is printed and turned into null.
	 */
	private static String getString(JSONObject json, String tag){
		String string = null;
		try {
			string = json.getString(tag);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return string;
	}

	private static JSONObject getJSONObject(JSONObject json, String tag){
		JSONObject jsonObject = null;
		try {
			jsonObject = json.getJSONObject(tag);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

	private static JSONArray getJSONArray(JSONObject json, String tag){
		JSONArray jsonArray = null;
		try {
			jsonArray = json.getJSONArray(tag);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonArray;
	}

	/**
	 * Index-based variant for arrays; a non-object element or an out-of-range index yields null.
	 */
	private static JSONObject getJSONObject(JSONArray json, int index){
		JSONObject jsonObject = null;
		try {
			jsonObject = json.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

	/**
	 * Reads an array element as a string, with the same null-on-JSONException rule as the other
	 * helpers.
	 */
	private static String getString(JSONArray jsonArray, int index){
		String string = null;
		try {
			string = jsonArray.getString(index);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return string;
	}
}
