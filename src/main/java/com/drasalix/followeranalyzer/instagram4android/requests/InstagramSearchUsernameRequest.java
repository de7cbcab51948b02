/*
 * Issues a GET that looks up one user's info by username and parses the reply into the username
 * search result.
 */
package com.drasalix.followeranalyzer.instagram4android.requests;

import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchUsernameResult;

/**
 * Looks a user up by username.
 */
public class InstagramSearchUsernameRequest extends InstagramGetRequest<InstagramSearchUsernameResult>
{
	private String username;

	public InstagramSearchUsernameRequest(String username)
	{
		this.username = username;
	}

	@Override
	public String getUrl()
	{
		// Unlike the tag calls, the name goes into the path unencoded: "a_b" gives
		// users/a_b/usernameinfo/.
		return "users/" + username + "/usernameinfo/";
	}

	@Override
	public InstagramSearchUsernameResult parseResult(int statusCode, String content)
	{
		return parseJson(statusCode, content, InstagramSearchUsernameResult.class);
	}
}
