package com.drasalix.followeranalyzer.instagram4android.requests.payload;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user profile as usernameinfo, current_user, comments and feed items give it: a user of a
 * list with the profile's text, counts and privacy.
 */
public class InstagramUser extends InstagramUserSummary
{
	private String biography;
	private long media_count;
	private long follower_count;
	private long following_count;
	@JsonProperty("is_private")
	private boolean is_private;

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
