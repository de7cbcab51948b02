package com.drasalix.followeranalyzer.instagram4android.requests.payload;

import java.util.List;

/**
 * One page of a carousel post; video_versions is null for an image.
 */
public class InstagramCarouselMedia
{
	private InstagramImageVersions2 image_versions2;
	private List<InstagramVideoVersions> video_versions;

	public InstagramImageVersions2 getImage_versions2()
	{
		return image_versions2;
	}

	public List<InstagramVideoVersions> getVideo_versions()
	{
		return video_versions;
	}
}
