/*
 * Issues a GET for one user id and parses the reply into a friendship status;
 * Instagram4Android.sendRequest supplies the client before execute runs.
 */
package com.drasalix.followeranalyzer.instagram4android.request2;

import com.drasalix.followeranalyzer.instagram4android.requests.InstagramGetRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFriendshipStatus;

/**
 * How the logged-in user and the user with this id relate.
 */
public class InstagramGetFriendshipRequest extends InstagramGetRequest<InstagramFriendshipStatus>
{
	private long userId;

	public InstagramGetFriendshipRequest(long userId)
	{
		this.userId = userId;
	}

	@Override
	public String getUrl()
	{
		// The path is relative to the API root, so id 42 gives apiUrl() + "friendships/show/42/".
		return "friendships/show/" + userId + "/";
	}

	@Override
	public InstagramFriendshipStatus parseResult(int statusCode, String content)
	{
		return parseJson(statusCode, content, InstagramFriendshipStatus.class);
	}
}
