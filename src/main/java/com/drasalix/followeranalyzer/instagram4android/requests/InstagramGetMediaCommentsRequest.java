package com.drasalix.followeranalyzer.instagram4android.requests;

import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramGetMediaCommentsResult;

/**
 * One page of the comments of a post, by its id; maxId is the page cursor, null for the first page.
 */
public class InstagramGetMediaCommentsRequest extends InstagramGetRequest<InstagramGetMediaCommentsResult>
{
	private String mediaId;
	private String maxId;

	public InstagramGetMediaCommentsRequest(String mediaId, String maxId)
	{
		this.mediaId = mediaId;
		this.maxId = maxId;
	}

	@Override
	public String getUrl()
	{
		return "media/" + mediaId + "/comments/" + (maxId == null ? "" : "?max_id=" + maxId);
	}

	@Override
	public InstagramGetMediaCommentsResult parseResult(int statusCode, String content)
	{
		return parseJson(statusCode, content, InstagramGetMediaCommentsResult.class);
	}
}
