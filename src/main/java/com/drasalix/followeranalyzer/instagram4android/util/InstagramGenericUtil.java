/*
 * Builds a query string from a map of parameters and produces random UUID strings, with or without
 * dashes.
 */
package com.drasalix.followeranalyzer.instagram4android.util;

import internal.strings.builder.outline.LogFormatter;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class InstagramGenericUtil {
	
	public static String generateQueryParams(Map<String,String> params) {
		ArrayList<String> queryParams = new ArrayList<String>();
		for (String key : params.keySet()) {
			queryParams.add(LogFormatter.keyValue(key, "=").append(params.get(key)).toString());
		}
		
		// A single pair needs no separator, so it is returned as it is.
		if (queryParams.size() < 2) {
			return queryParams.get(0);
		}
			
		StringBuilder q = new StringBuilder();	
		// Pairs are joined in the map's key order, each followed by "&".
		for (String string : queryParams) {
			q.append(string);
			q.append("&");
		}
		String s1 = q.toString();
		// drop the trailing "&"
		return s1.substring(0, s1.length()-1); 
	}
	
	public static String generateUuid(boolean type) {
        String uuid = UUID.randomUUID().toString();
        // true keeps the standard 36-character dashed form, and false removes the four dashes,
        // leaving 32 hex characters.
        return type ? uuid : uuid.replaceAll("-", "");
    }
}
