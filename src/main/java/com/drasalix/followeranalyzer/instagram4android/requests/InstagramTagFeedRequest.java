/*
 * Issues a GET for one page of a hashtag's posts and parses the reply into the feed result; the
 * tag search also uses encode.
 */
package com.drasalix.followeranalyzer.instagram4android.requests;

import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One page of the posts with this hashtag (given without '#').
 */
public class InstagramTagFeedRequest extends InstagramGetRequest<InstagramFeedResult>
{
	private String tag;
	private String maxId;

	public InstagramTagFeedRequest(String tag, String maxId)
	{
		this.tag = tag;
		this.maxId = maxId;
	}

	@Override
	public String getUrl()
	{
		// Only the tag is encoded: tag "café" with cursor "X1" gives
		// feed/tag/caf%C3%A9/?max_id=X1, and without a cursor the path ends at the slash.
		return "feed/tag/" + encode(tag) + "/" + (maxId == null ? "" : "?max_id=" + maxId);
	}

	static String encode(String text)
	{
		try
		{
			return URLEncoder.encode(text, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform must support UTF-8, so this branch is never reached in practice.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public InstagramFeedResult parseResult(int statusCode, String content)
	{
		return parseJson(statusCode, content, InstagramFeedResult.class);
	}
}
