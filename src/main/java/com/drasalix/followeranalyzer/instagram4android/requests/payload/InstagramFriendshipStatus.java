/*
 * Three public flags hold the relation beside StatusResult's status and message; toString prints
 * only the three flags, not the status or message.
 */
package com.drasalix.followeranalyzer.instagram4android.requests.payload;

/**
 * How the logged-in user and another user relate.
 */
public class InstagramFriendshipStatus extends StatusResult
{
	public boolean following;
	public boolean followed_by;
	public boolean outgoing_request;

	@Override
	public String toString()
	{
		return "InstagramFriendshipStatus(following=" + following + ", followed_by=" + followed_by + ", outgoing_request=" + outgoing_request + ")";
	}
}
