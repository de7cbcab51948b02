package com.drasalix.followeranalyzer.instagram4android.requests.payload;

/**
 * One encoding of a video.
 */
public class InstagramVideoVersions
{
	private String url;

	public String getUrl()
	{
		return url;
	}
}
