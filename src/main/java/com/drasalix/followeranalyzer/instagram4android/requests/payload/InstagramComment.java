/*
 * Holds a comment from a comments page: its author, its text and its creation time as sent.
 */
package com.drasalix.followeranalyzer.instagram4android.requests.payload;

/**
 * One comment.
 */
public class InstagramComment
{
	private InstagramUser user;
	private String text;
	private long created_at;

	public InstagramUser getUser()
	{
		return user;
	}

	public String getText()
	{
		return text;
	}

	public long getCreated_at()
	{
		return created_at;
	}
}
