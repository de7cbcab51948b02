package com.drasalix.followeranalyzer.instagram4android.requests.payload;

import java.util.List;

/**
 * One page of followers or following; next_max_id is null on the last page.
 */
public class InstagramGetUserFollowersResult extends StatusResult
{
	private List<InstagramUserSummary> users;
	private String next_max_id;

	public List<InstagramUserSummary> getUsers()
	{
		return users;
	}

	public String getNext_max_id()
	{
		return next_max_id;
	}
}
