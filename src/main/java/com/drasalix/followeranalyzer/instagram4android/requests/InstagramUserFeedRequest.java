/*
 * Issues a GET for one page of a user's posts and parses the reply into the feed result.
 */
package com.drasalix.followeranalyzer.instagram4android.requests;

import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedResult;

/**
 * One page of the posts of the user with this id, newer than minTimestamp.
 */
public class InstagramUserFeedRequest extends InstagramGetRequest<InstagramFeedResult>
{
	private long userId;
	private String maxId;
	private long minTimestamp;

	public InstagramUserFeedRequest(long userId, String maxId, long minTimestamp)
	{
		this.userId = userId;
		this.maxId = maxId;
		this.minTimestamp = minTimestamp;
	}

	@Override
	public String getUrl()
	{
		// min_timestamp is always sent and max_id only with a cursor: user 7, timestamp 0 gives
		// feed/user/7/?min_timestamp=0, and with cursor "A" it gives
		// feed/user/7/?max_id=A&min_timestamp=0.
		return "feed/user/" + userId + "/?" + (maxId == null ? "" : "max_id=" + maxId + "&") + "min_timestamp=" + minTimestamp;
	}

	@Override
	public InstagramFeedResult parseResult(int statusCode, String content)
	{
		return parseJson(statusCode, content, InstagramFeedResult.class);
	}
}
