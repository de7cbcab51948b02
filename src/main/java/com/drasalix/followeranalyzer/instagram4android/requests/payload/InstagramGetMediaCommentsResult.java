/*
 * Adds one page of comments and the next_max_id cursor for the following page to StatusResult's
 * status and message.
 */
package com.drasalix.followeranalyzer.instagram4android.requests.payload;

import java.util.List;

/**
 * One page of a post's comments.
 */
public class InstagramGetMediaCommentsResult extends StatusResult
{
	private List<InstagramComment> comments;
	private String next_max_id;

	public List<InstagramComment> getComments()
	{
		return comments;
	}

	public String getNext_max_id()
	{
		return next_max_id;
	}
}
