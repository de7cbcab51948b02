package com.drasalix.followeranalyzer.instagram4android.requests;

/**
 * Unfollows the user with this id, or withdraws the follow request; the body is a follow's.
 */
public class InstagramUnfollowRequest extends InstagramFollowRequest
{
	public InstagramUnfollowRequest(long userId)
	{
		super(userId);
	}

	@Override
	public String getUrl()
	{
		return "friendships/destroy/" + userId + "/";
	}
}
