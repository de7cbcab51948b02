/*
 * Posts a JSON body for one user id and reads the reply as a status result. execute builds the
 * body after sendRequest has set the client, and getPayload needs that client for the uuid, user
 * id and CSRF token.
 */
package com.drasalix.followeranalyzer.instagram4android.requests;

import com.drasalix.followeranalyzer.instagram4android.requests.payload.StatusResult;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Follows the user with this id; a private user gets a follow request.
 */
public class InstagramFollowRequest extends InstagramPostRequest<StatusResult>
{
	protected long userId;

	public InstagramFollowRequest(long userId)
	{
		this.userId = userId;
	}

	@Override
	public String getUrl()
	{
		return "friendships/create/" + userId + "/";
	}

	@Override
	public String getPayload()
	{
		// Keeps insertion order, so the JSON reads _uuid, _uid, user_id, _csrftoken.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("_uuid", api.getUuid());
		params.put("_uid", api.getUserId());
		params.put("user_id", userId);
		try
		{
			// With null, the client uses its stored csrftoken cookie and asks the server for one
			// first when none is stored, which can throw.
			params.put("_csrftoken", api.getOrFetchCsrf(null));
			return new ObjectMapper().writeValueAsString(params);
		}
		catch (IOException e)
		{
			// getPayload cannot declare IOException, so the failure is rethrown unchecked and
			// execute sends nothing.
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public StatusResult parseResult(int statusCode, String content)
	{
		return parseJson(statusCode, content, StatusResult.class);
	}
}
