package com.drasalix.followeranalyzer.instagram4android.requests.payload;

/**
 * The status ("ok" or "fail") and message that every reply carries; the other results extend it.
 */
public class StatusResult
{
	private String status;
	private String message;

	public String getStatus()
	{
		return status;
	}

	public String getMessage()
	{
		return message;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "(status=" + status + ", message=" + message + ")";
	}
}
