package com.drasalix.followeranalyzer.instagram4android.requests.payload;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user profile as usernameinfo, current_user, comments and feed items give it.
 */
public class InstagramUser
{
	private long pk;
	private String username;
	private String full_name;
	private String profile_pic_url;
	private String biography;
	private long media_count;
	private long follower_count;
	private long following_count;
	@JsonProperty("is_private")
	private boolean is_private;

	public long getPk()
	{
		return pk;
	}

	public String getUsername()
	{
		return username;
	}

	public String getFull_name()
	{
		return full_name;
	}

	public String getProfile_pic_url()
	{
		return profile_pic_url;
	}

	public String getBiography()
	{
		return biography;
	}

	public long getMedia_count()
	{
		return media_count;
	}

	public long getFollower_count()
	{
		return follower_count;
	}

	public long getFollowing_count()
	{
		return following_count;
	}

	@JsonProperty("is_private")
	public boolean is_private()
	{
		return is_private;
	}
}
