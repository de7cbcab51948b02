/*
 * Describes the request for the liked-posts feed, passing maxId as the max_id query value, and
 * maps the reply into InstagramFeedResult through the inherited parseJson.
 */
package com.drasalix.followeranalyzer.instagram4android.request2;

import app.util.LogFormatter;

import com.drasalix.followeranalyzer.instagram4android.requests.InstagramGetRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedResult;

public class InstagramLikedFeedRequest extends InstagramGetRequest<InstagramFeedResult>
{
	private String maxId;

	public InstagramLikedFeedRequest(String maxId)
	{
		this.maxId = maxId;
	}

	@Override
	public String getUrl()
	{
		return LogFormatter.newBuilder("feed/liked/?max_id=").append(maxId).toString();
	}

	@Override
	public InstagramFeedResult parseResult(int statusCode, String content)
	{
		try
		{
			// The catch rethrows the same throwable, so parse failures reach the caller unchanged.
			return parseJson(statusCode, content, InstagramFeedResult.class);
		}
		catch (Throwable e)
		{
			throw e;
		}
	}
}
