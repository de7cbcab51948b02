/*
 * Describes a typeahead user search for a query string, adds the session's rank token to the URL,
 * and maps the reply into InstagramSearchUsersResult.
 */
package com.drasalix.followeranalyzer.instagram4android.requests;

import app.util.LogFormatter;

import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchUsersResult;

public class InstagramSearchUsersRequest extends InstagramGetRequest<InstagramSearchUsersResult>
{
	private String query;

	public InstagramSearchUsersRequest(String query)
	{
		this.query = query;
	}

	@Override
	public String getUrl()
	{
		// For query bob, the path is
		// users/search/?ig_sig_key_version=4&is_typeahead=true&query=bob&rank_token= followed by
		// the token from api.
		return LogFormatter.newBuilder("users/search/?ig_sig_key_version=4&is_typeahead=true&query=")
				.append(this.query).append("&rank_token=")
				.append(api.getRankToken()).toString();
	}

	@Override
	public InstagramSearchUsersResult parseResult(int statusCode, String content)
	{
		try
		{
			// Failures are rethrown unchanged to the caller.
			return parseJson(statusCode, content, InstagramSearchUsersResult.class);
		}
		catch (Throwable e)
		{
			throw e;
		}
	}
}
