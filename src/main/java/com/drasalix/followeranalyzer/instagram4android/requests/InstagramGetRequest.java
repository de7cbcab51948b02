/*
 * Base of the GET calls; execute attaches no body to them.
 */
package com.drasalix.followeranalyzer.instagram4android.requests;

public abstract class InstagramGetRequest<T> extends InstagramRequest<T>
{
	@Override
	public String getMethod()
	{
		return "GET";
	}
}
