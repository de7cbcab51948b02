package com.drasalix.followeranalyzer.instagram4android.requests;

import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramGetUserFollowersResult;

/**
 * One page of the followers of the user with this id; maxId is the page cursor, null for the first page.
 */
public class InstagramGetUserFollowersRequest extends InstagramGetRequest<InstagramGetUserFollowersResult>
{
	private long userId;
	private String maxId;

	public InstagramGetUserFollowersRequest(long userId, String maxId)
	{
		this.userId = userId;
		this.maxId = maxId;
	}

	@Override
	public String getUrl()
	{
		return "friendships/" + userId + "/followers/?rank_token=" + api.getRankToken() + (maxId == null ? "" : "&max_id=" + maxId);
	}

	@Override
	public InstagramGetUserFollowersResult parseResult(int statusCode, String content)
	{
		return parseJson(statusCode, content, InstagramGetUserFollowersResult.class);
	}
}
