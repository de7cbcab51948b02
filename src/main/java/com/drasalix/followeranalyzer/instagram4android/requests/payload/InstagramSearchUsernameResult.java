/*
 * Adds the single looked-up user profile to StatusResult's status and message.
 */
package com.drasalix.followeranalyzer.instagram4android.requests.payload;

/**
 * The usernameinfo reply.
 */
public class InstagramSearchUsernameResult extends StatusResult
{
	private InstagramUser user;

	public InstagramUser getUser()
	{
		return user;
	}
}
