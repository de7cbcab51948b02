package com.drasalix.followeranalyzer.instagram4android.requests.payload;

/**
 * One size of an image.
 */
public class InstagramCandidate
{
	private String url;

	public String getUrl()
	{
		return url;
	}
}
