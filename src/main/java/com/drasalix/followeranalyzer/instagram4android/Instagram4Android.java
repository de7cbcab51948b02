package com.drasalix.followeranalyzer.instagram4android;

import com.drasalix.followeranalyzer.instagram4android.requests.InstagramRequest;
import com.drasalix.followeranalyzer.instagram4android.util.InstagramGenericUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The client of one account. Its session lives in cookieStore, keyed by cookie name: the login
 * screen and the saved-cookie tasks fill it, every request sends all of it, and every reply's
 * cookies go back into it. Nothing here touches the network except sendRequest and
 * getOrFetchCsrf.
 */
public class Instagram4Android
{
	private final String username;
	private final String password;
	private long userId;
	private String uuid;
	private boolean isLoggedIn;
	private OkHttpClient client;
	private HashMap<String, Cookie> cookieStore = new HashMap<String, Cookie>();

	public Instagram4Android(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	/**
	 * Builds the HTTP client; the user id is left as it is, so this may run before or after
	 * setUserId.
	 */
	public void setup()
	{
		uuid = InstagramGenericUtil.generateUuid(true);
		client = new OkHttpClient.Builder().cookieJar(new CookieJar()
		{
			@Override
			public void saveFromResponse(HttpUrl url, List<Cookie> cookies)
			{
				for (Cookie cookie : cookies)
					cookieStore.put(cookie.name(), cookie);
			}

			@Override
			public List<Cookie> loadForRequest(HttpUrl url)
			{
				// The saved cookies name the network's domain, so they are sent whatever the host.
				return new ArrayList<Cookie>(cookieStore.values());
			}
		}).build();
	}

	/**
	 * Takes the session from the cookies: logged in once a sessionid is there, and the user id
	 * from ds_user_id when none is set yet.
	 */
	public void setLoginCookie()
	{
		isLoggedIn = cookieStore.containsKey("sessionid");
		if (userId == 0 && cookieStore.containsKey("ds_user_id"))
			userId = Long.parseLong(cookieStore.get("ds_user_id").value());
	}

	public boolean isLoggedIn()
	{
		return isLoggedIn;
	}

	/**
	 * The cookies as one Cookie header value: "name1=value1; name2=value2".
	 */
	public String getCookie()
	{
		StringBuilder header = new StringBuilder();
		for (Cookie cookie : cookieStore.values())
		{
			if (header.length() > 0)
				header.append("; ");
			header.append(cookie.name()).append('=').append(cookie.value());
		}
		return header.toString();
	}

	public <T> T sendRequest(InstagramRequest<T> request) throws IOException
	{
		request.setApi(this);
		return request.execute();
	}

	/**
	 * The csrftoken cookie's value; when there is none yet, asks the server for one first.
	 */
	public String getOrFetchCsrf(Cookie known) throws IOException
	{
		if (known == null && !cookieStore.containsKey("csrftoken"))
			client.newCall(new Request.Builder().url(InstagramConstants.apiUrl() + "si/fetch_headers/?challenge_type=signup&guid=" + uuid).build()).execute().close();
		Cookie csrf = known != null ? known : cookieStore.get("csrftoken");
		return csrf == null ? null : csrf.value();
	}

	public String getRankToken()
	{
		return userId + "_" + uuid;
	}

	public OkHttpClient getClient()
	{
		return client;
	}

	public long getUserId()
	{
		return userId;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}

	public String getUsername()
	{
		return username;
	}

	public String getPassword()
	{
		return password;
	}

	public String getUuid()
	{
		return uuid;
	}
}
