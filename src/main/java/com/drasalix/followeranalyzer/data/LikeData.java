/*
 * Wraps the MediaData a like belongs to and provides a static sort for lists of MediaData.
 */
package com.drasalix.followeranalyzer.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LikeData {
	private MediaData mediaData;

	public MediaData getMediaData() {
		return mediaData;
	}

	public void setMediaData(MediaData mediaData) {
		this.mediaData = mediaData;
	}

	/**
	 * Sorts the list in place by createdTime parsed as a long, newest first, and returns that same
	 * list: times 300, 100, 200 become 300, 200, 100. A null list is only logged, and
	 * Collections.sort then throws NullPointerException.
	 */
	public static ArrayList<MediaData> sortListLike(ArrayList<MediaData> objList) {

		if (objList == null) {
			Log.e("Sort", "LikeList == null");
		} else {
			Log.e("Sort", "LikeList = " + objList.size());
		}

		Collections.sort(objList, new Comparator<MediaData>() {
			@Override
			public int compare(MediaData p1, MediaData p2) {
				if (Long.parseLong(p1.getCreatedTime()) > Long.parseLong(p2.getCreatedTime())) {
					return -1;
				} else if (Long.parseLong(p1.getCreatedTime()) == Long.parseLong(p2.getCreatedTime())) {
					return 0;
				} else {
					return 1;
				}
			}
		});

		return objList;
	}
}
