/*
 * Adds the list of matching users to StatusResult's status and message; each entry has a user
 * summary's fields.
 */
package com.drasalix.followeranalyzer.instagram4android.requests.payload;

import java.util.List;

/**
 * The user search reply.
 */
public class InstagramSearchUsersResult extends StatusResult
{
	private List<InstagramSearchUsersResultUser> users;

	public List<InstagramSearchUsersResultUser> getUsers()
	{
		return users;
	}
}
