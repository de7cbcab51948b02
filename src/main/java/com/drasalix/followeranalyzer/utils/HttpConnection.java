package com.drasalix.followeranalyzer.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A plain GET of a URL of the public API.
 */
public class HttpConnection {

    /**
     * The body as text, or "" when the server can't be reached, so callers parse an empty reply
     * rather than null.
     */
    public static String connect(String url) {
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
