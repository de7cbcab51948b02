/*
 * Adds the reply's user object to the fields inherited from StatusResult.
 */
package com.drasalix.followeranalyzer.instagram4android.requests.payload;

/**
 * The current_user reply.
 */
public class InstagramCurrentUserResult extends StatusResult
{
	private InstagramUser user;

	public InstagramUser getUser()
	{
		return user;
	}
}
