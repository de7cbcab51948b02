/*
 * Adds the list of matching hashtags, each a name and a post count, to StatusResult's status and
 * message.
 */
package com.drasalix.followeranalyzer.instagram4android.requests.payload;

import java.util.List;

/**
 * The hashtag search reply.
 */
public class InstagramSearchTagsResult extends StatusResult
{
	private List<InstagramSearchTagsResultTag> results;

	public List<InstagramSearchTagsResultTag> getResults()
	{
		return results;
	}
}
