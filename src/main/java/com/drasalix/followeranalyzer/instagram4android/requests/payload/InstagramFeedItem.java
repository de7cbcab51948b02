/*
 * Holds a post parsed from a feed reply by the request's mapper, which skips unknown keys. The
 * field names follow the JSON key names, and the getters match them.
 */
package com.drasalix.followeranalyzer.instagram4android.requests.payload;

import java.util.List;
import java.util.Map;

/**
 * One post: media_type 1 image, 2 video, 8 carousel.
 */
public class InstagramFeedItem
{
	private String id;
	/**
	 * Boxed, so it stays null when the reply has no pk, while the primitive counts default to
	 * zero.
	 */
	private Long pk;
	private String code;
	private long taken_at;
	private int media_type;
	private long comment_count;
	private long like_count;
	private int view_count;
	private InstagramUser user;
	/**
	 * location, caption and usertags stay raw JSON maps, so callers read their keys by name, and
	 * each map is null when the reply lacks it.
	 */
	private Map<String, Object> location;
	private Map<String, Object> caption;
	private Map<String, Object> usertags;
	private InstagramImageVersions2 image_versions2;
	/**
	 * These lists are left null when the reply lacks the key, so check them before iterating.
	 */
	private List<InstagramVideoVersions> video_versions;
	private List<InstagramCarouselMedia> carousel_media;

	public String getId()
	{
		return id;
	}

	public Long getPk()
	{
		return pk;
	}

	public String getCode()
	{
		return code;
	}

	public long getTaken_at()
	{
		return taken_at;
	}

	public int getMedia_type()
	{
		return media_type;
	}

	public long getComment_count()
	{
		return comment_count;
	}

	public long getLike_count()
	{
		return like_count;
	}

	public int getView_count()
	{
		return view_count;
	}

	public InstagramUser getUser()
	{
		return user;
	}

	public Map<String, Object> getLocation()
	{
		return location;
	}

	public Map<String, Object> getCaption()
	{
		return caption;
	}

	public Map<String, Object> getUsertags()
	{
		return usertags;
	}

	public InstagramImageVersions2 getImage_versions2()
	{
		return image_versions2;
	}

	public List<InstagramVideoVersions> getVideo_versions()
	{
		return video_versions;
	}

	public List<InstagramCarouselMedia> getCarousel_media()
	{
		return carousel_media;
	}
}
