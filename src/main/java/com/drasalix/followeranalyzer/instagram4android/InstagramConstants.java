package com.drasalix.followeranalyzer.instagram4android;

/**
 * Where the network is reached. The system property ig.base.url (read here and nowhere else)
 * points the app at another server, such as the local one in stubs/; without it the network's own
 * host is used.
 */
public class InstagramConstants
{
	public static String baseUrl()
	{
		return System.getProperty("ig.base.url", "https://www.instagram.com");
	}

	/**
	 * The private API root; request URLs are relative to it.
	 */
	public static String apiUrl()
	{
		return baseUrl() + "/api/v1/";
	}
}
