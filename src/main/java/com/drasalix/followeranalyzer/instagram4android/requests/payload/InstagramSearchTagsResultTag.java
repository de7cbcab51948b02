package com.drasalix.followeranalyzer.instagram4android.requests.payload;

/**
 * A hashtag and its number of posts.
 */
public class InstagramSearchTagsResultTag
{
	private String name;
	private long media_count;

	public String getName()
	{
		return name;
	}

	public long getMedia_count()
	{
		return media_count;
	}
}
