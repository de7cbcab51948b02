package com.drasalix.followeranalyzer.instagram4android.requests.payload;

/**
 * A user in a followers, following or likers list.
 */
public class InstagramUserSummary
{
	private long pk;
	private String username;
	private String full_name;
	private String profile_pic_url;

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
}
