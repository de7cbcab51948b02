/*
 * Describes the request for the accounts that liked one media item. It builds the path from the
 * numeric media id and maps the reply into InstagramGetMediaLikersResult.
 */
package com.drasalix.followeranalyzer.instagram4android.requests;

import app.util.LogFormatter;

import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramGetMediaLikersResult;

public class InstagramGetMediaLikersRequest extends InstagramGetRequest<InstagramGetMediaLikersResult>
{
	private long mediaId;

	public InstagramGetMediaLikersRequest(long mediaId)
	{
		this.mediaId = mediaId;
	}

	@Override
	public String getUrl()
	{
		// For mediaId 123, the path is media/123/likers/.
		return LogFormatter.newBuilder("media/").append(this.mediaId).append("/likers/").toString();
	}

	@Override
	public InstagramGetMediaLikersResult parseResult(int statusCode, String content)
	{
		try
		{
			// Any throwable is rethrown as is, so the caller sees parse failures directly.
			return parseJson(statusCode, content, InstagramGetMediaLikersResult.class);
		}
		catch (Throwable e)
		{
			throw e;
		}
	}
}
