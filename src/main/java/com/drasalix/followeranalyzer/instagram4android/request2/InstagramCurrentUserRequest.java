/*
 * Describes the request for the current account at accounts/current_user with edit=true. It sends
 * the session's uuid, user id and CSRF token as a JSON payload and maps the reply into
 * InstagramCurrentUserResult through the inherited parseJson.
 */
package com.drasalix.followeranalyzer.instagram4android.request2;

import android.util.Log;

import app.util.LogFormatter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramPostRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramCurrentUserResult;
import com.drasalix.followeranalyzer.instagram4android.util.InstagramGenericUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class InstagramCurrentUserRequest extends InstagramPostRequest<InstagramCurrentUserResult>
{
	@Override
	public String getUrl()
	{
		Map<String,String> params = new HashMap<String,String>();
		params.put("edit", "true");
		// Only logged; the URL actually returned below has no trailing slash.
		Log.e("TEST", LogFormatter.newBuilder("accounts/current_user/").append(InstagramGenericUtil.generateQueryParams(params)).toString());
		return "accounts/current_user?" + InstagramGenericUtil.generateQueryParams(params);
	}

	@Override
	public String getPayload()
	{
		try
		{
			// LinkedHashMap keeps the keys in insertion order in the serialized JSON.
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("_uuid", api.getUuid());
			params.put("_uid", api.getUserId());
			params.put("_csrftoken", api.getOrFetchCsrf(null));
			return new ObjectMapper().writeValueAsString(params);
		}
		catch (Throwable e)
		{
			// Any failure from the api calls or from serialization leaves through rethrow
			// unchanged; the throw keyword only satisfies the compiler, since rethrow never
			// returns.
			throw rethrow(e);
		}
	}

	@Override
	public InstagramCurrentUserResult parseResult(int statusCode, String content)
	{
		Log.e("RESULTTTTT", content);
		return parseJson(statusCode, content, InstagramCurrentUserResult.class);
	}

	// Rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred as an unchecked type at the call site, so checked exceptions pass through
		// without being declared or wrapped.
		throw (T) thrown;
	}
}
