/*
 * Issues a GET that searches hashtags by one query and parses the reply into the tag search
 * result.
 */
package com.drasalix.followeranalyzer.instagram4android.requests;

import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchTagsResult;

/**
 * Hashtags matching the query; the query is sent encoded, '#' included.
 */
public class InstagramSearchTagsRequest extends InstagramGetRequest<InstagramSearchTagsResult>
{
	private String query;

	public InstagramSearchTagsRequest(String query)
	{
		this.query = query;
	}

	@Override
	public String getUrl()
	{
		// Uses the tag feed's UTF-8 form encoding, so "#cat dog" goes out as %23cat+dog.
		return "tags/search/?q=" + InstagramTagFeedRequest.encode(query);
	}

	@Override
	public InstagramSearchTagsResult parseResult(int statusCode, String content)
	{
		return parseJson(statusCode, content, InstagramSearchTagsResult.class);
	}
}
