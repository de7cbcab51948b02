/*
 * Adds one page of feed items and its next_max_id paging cursor to the status and message
 * StatusResult carries.
 */
package com.drasalix.followeranalyzer.instagram4android.requests.payload;

import java.util.List;

/**
 * One page of posts.
 */
public class InstagramFeedResult extends StatusResult
{
	private List<InstagramFeedItem> items;
	private String next_max_id;

	public List<InstagramFeedItem> getItems()
	{
		return items;
	}

	public String getNext_max_id()
	{
		return next_max_id;
	}
}
