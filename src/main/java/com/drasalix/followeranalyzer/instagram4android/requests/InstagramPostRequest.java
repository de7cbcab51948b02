/*
 * Base of the POST calls; execute sends getPayload as JSON.
 */
package com.drasalix.followeranalyzer.instagram4android.requests;

public abstract class InstagramPostRequest<T> extends InstagramRequest<T>
{
	@Override
	public String getMethod()
	{
		return "POST";
	}
}
