/*
 * Wraps the list of candidates for one image; unlike the reply classes, it carries no status
 * fields.
 */
package com.drasalix.followeranalyzer.instagram4android.requests.payload;

import java.util.List;

/**
 * The sizes of one image.
 */
public class InstagramImageVersions2
{
	private List<InstagramCandidate> candidates;

	public List<InstagramCandidate> getCandidates()
	{
		return candidates;
	}
}
