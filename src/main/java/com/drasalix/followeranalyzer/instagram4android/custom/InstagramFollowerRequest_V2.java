/*
 * Fetches one page of up to 200 followers or followed accounts for a user id through the GraphQL
 * query endpoint, using the session cookie, synchronously on the calling thread. Each startRequest
 * call appends that page's users to the caller's list and returns the cursor for the next page, so
 * a caller can keep passing each returned cursor back in until null comes back. The status of the
 * last response is kept for getStatus, which tells a returned cursor apart from a returned error
 * message.
 */
package com.drasalix.followeranalyzer.instagram4android.custom;

import android.util.Log;

import app.util.LogFormatter;
import app.instagram.model.UserTag;

import com.drasalix.followeranalyzer.instagram4android.InstagramConstants;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramFollowerRequest_V2
{
    public static final int MODE_FOLLOWER = 123;
    public static final int MODE_FOLLOWING = 456;

    private final int mode;
    private final String cookie;
    private final String id;
    /**
     * Set from each response's status field; it keeps its earlier value if a call fails before the
     * body is read.
     */
    private String status;

    private final String url_follower;
    private final String url_following;

    public InstagramFollowerRequest_V2(int mode, String id, String cookie)
    {
        url_follower = InstagramConstants.baseUrl() + "/graphql/query/?query_hash=c76146de99bb02f6415203be841dd25a&variables=";
        url_following = InstagramConstants.baseUrl() + "/graphql/query/?query_hash=d04b0a864b4b54837c0d870b0e77e076&variables=";
        this.mode = mode;
        this.cookie = cookie;
        this.id = id;
    }

    public String getStatus()
    {
        return status;
    }

    public String startRequest(final ArrayList<UserTag> users, final String cursor)
    {
        String URL, key;
        // Any mode other than MODE_FOLLOWER queries the following list; key names the JSON edge
        // that holds the users.
        if(mode == MODE_FOLLOWER)
        {
            URL = url_follower;
            key = "edge_followed_by";
        }
        else
        {
            URL = url_following;
            key = "edge_follow";
        }

        String variablesJSON;
        // For id 42 and no cursor, the variables are {"id":"42","first":200}; with a cursor,
        // "after" carries it so the request resumes where the last page ended.
        if(cursor != null)
            // requests pagination
            variablesJSON = LogFormatter.newBuilder("{\"id\":\"").append(id).append("\",\"first\":200,\"after\":\"").append(cursor).append("\"}").toString();
        else
            variablesJSON = LogFormatter.appendAndToString(LogFormatter.newBuilder("{\"id\":\""), id, "\",\"first\":200}");

        try
        {
            // Encoding turns that JSON into URL-safe text, for example { into %7B and a quote into
            // %22, before it is appended after variables=.
            variablesJSON = URLEncoder.encode(variablesJSON, "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        URL = LogFormatter.concat(URL, variablesJSON);
        String newCursor = null;
        OkHttpClient client = new OkHttpClient();
        Log.e("URL_NEW", "URL = " + URL);

        Request.Builder request_builder = new Request.Builder();
        request_builder.url(URL);

        request_builder.addHeader("cookie", cookie);
        request_builder.addHeader("host", "www.instagram.com");
        final Request okrequest = request_builder.build();

        try
        {
            Response response = client.newCall(okrequest).execute();
            JSONObject js = new JSONObject(response.body().string());
            status = js.getString("status");
            // A fail status returns the server's message in place of a cursor and adds no users;
            // callers must check getStatus to tell the two apart.
            if(status.equals("fail"))
            {
                return js.getString("message");
            }
            else
            {
                JSONObject js2 = js.getJSONObject("data").getJSONObject("user").getJSONObject(key);

                JSONObject page_info = js2.getJSONObject("page_info");
                // Without a next page, newCursor stays null, which marks the last page.
                if(page_info.getString("has_next_page").equals("true"))
                {
                    newCursor = page_info.getString("end_cursor");
                }

                JSONArray followersArray = js2.getJSONArray("edges");

                Log.e("SIZE", "" + followersArray.length());
                for(int i=0;i<followersArray.length();i++)
                {
                    JSONObject j = followersArray.getJSONObject(i).getJSONObject("node");
                    UserTag userTag = new UserTag();
                    userTag.pk = j.getString("id");
                    userTag.username = j.getString("username");
                    userTag.fullName = j.getString("full_name");
                    userTag.profilePicUrl = j.getString("profile_pic_url");
                    users.add(userTag);
                }
            }

        }
        catch (IOException | JSONException e)
        {
            // After a network or JSON error, users may keep entries added before it, and the
            // return is null unless end_cursor had already been read.
            e.printStackTrace();
        }
        return newCursor;
    }
}
