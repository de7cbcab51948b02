package com.drasalix.followeranalyzer.instagram4android.requests.payload;

import java.util.List;

/**
 * The users who liked a post.
 */
public class InstagramGetMediaLikersResult extends StatusResult
{
	private List<InstagramUserSummary> users;

	public List<InstagramUserSummary> getUsers()
	{
		return users;
	}
}
