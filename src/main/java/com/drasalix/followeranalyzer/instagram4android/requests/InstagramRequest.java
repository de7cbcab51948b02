package com.drasalix.followeranalyzer.instagram4android.requests;

import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.InstagramConstants;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One call of the private API. getUrl is relative to the API root; the reply is parsed whatever
 * its HTTP status, because a refused call still answers with a status and a message.
 */
public abstract class InstagramRequest<T>
{
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	protected Instagram4Android api;

	public void setApi(Instagram4Android api)
	{
		this.api = api;
	}

	public abstract String getUrl();

	public abstract String getMethod();

	/**
	 * The JSON body of a POST; a GET has none.
	 */
	public String getPayload()
	{
		return null;
	}

	public abstract T parseResult(int statusCode, String content);

	/**
	 * Only a failed connection throws; any reply, refused or not, goes to parseResult.
	 */
	public T execute() throws IOException
	{
		// The app's user agent, built at start-up by MyApplication from the device.
		Request.Builder builder = new Request.Builder().url(InstagramConstants.apiUrl() + getUrl()).header("User-Agent", MyApplication.userAgent);
		if (getMethod().equals("POST"))
			builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), getPayload()));
		Response response = api.getClient().newCall(builder.build()).execute();
		return parseResult(response.code(), response.body().string());
	}

	public <U> U parseJson(int statusCode, String content, Class<U> clazz)
	{
		try
		{
			return MAPPER.readValue(content, clazz);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
