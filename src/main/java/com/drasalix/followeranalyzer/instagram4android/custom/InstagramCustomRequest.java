/*
 * Fetches one page from one of two account settings pages, current follow requests or blocked
 * accounts, by loading the page with the session cookie. It then pulls usernames and a paging
 * cursor out of the shared-data JSON held in an inline script. The constructor fixes the mode, the
 * incoming cursor and the cookie. doInBackground builds the URL, runs the request on the worker
 * thread and parses the page, and onPostExecute then passes the list and the next cursor to the
 * listener on the main thread. nextCursor is the state carried between those two steps, and a
 * caller pages by starting a new task with the cursor it was given.
 */
package com.drasalix.followeranalyzer.instagram4android.custom;

import android.os.AsyncTask;

import app.util.LogFormatter;
import app.instagram.model.UserTag;

import com.drasalix.followeranalyzer.instagram4android.InstagramConstants;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Collector;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;
import org.jsoup.select.QueryParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstagramCustomRequest extends AsyncTask<Void, Void, ArrayList<UserTag>>
{
    /**
     * Mode values chosen by the caller; any mode other than MODE_GET_CURRENT_FOLLOW_REQUEST loads
     * the blocked-accounts page.
     */
    public static final int MODE_GET_CURRENT_FOLLOW_REQUEST = 33;
    public static final int MODE_GET_BLOCKED_ACCOUNT = 44;

    private final int mode;
    private final String cursor;
    private final String cookie;
    /**
     * Written by doInBackground from the page JSON and read by onPostExecute; it stays null when
     * no user list was found.
     */
    private String nextCursor;

    private final String currentFollowRequestURL;
    private final String blockedAccountURL;

    /**
     * Must be set before the task finishes, since onPostExecute calls it without a null check.
     */
    private OnInstagramCustomRequestListener listener;

    public void setOnInstagramCustomRequestListener(OnInstagramCustomRequestListener listener)
    {
        this.listener = listener;
    }

    public InstagramCustomRequest(int mode, String cursor, String cookie)
    {
        currentFollowRequestURL = InstagramConstants.baseUrl() + "/accounts/access_tool/current_follow_requests";
        blockedAccountURL = InstagramConstants.baseUrl() + "/accounts/access_tool/accounts_you_blocked";
        this.mode = mode;
        this.cursor = cursor;
        this.cookie = cookie;
        nextCursor = null;
    }

    @Override
    public ArrayList<UserTag> doInBackground(Void[] params)
    {
        String URL;
        if(mode == MODE_GET_CURRENT_FOLLOW_REQUEST)
            URL = currentFollowRequestURL;
        else
            URL = blockedAccountURL;

        // Only a non-null cursor adds the query text. For cursor abc, the follow-request URL ends
        // in current_follow_requests?_a=1&cursor=abc, while a first page uses the bare URL.
        if(cursor != null)
            URL = LogFormatter.joinToBuilder(URL, "?_a=1&cursor=").append(cursor).toString();

        OkHttpClient client = new OkHttpClient();
        Request.Builder request_builder = new Request.Builder();
        request_builder.url(URL);

        request_builder.addHeader("cookie", cookie);
        request_builder.addHeader("host", "www.instagram.com");
        final Request okrequest = request_builder.build();
        Document document;
        // A page that can't be parsed reaches the listener as a success with no users; a failed
        // request as a failure.
        ArrayList<UserTag> users = new ArrayList<>();

        try
        {
            // execute blocks until the reply arrives, which is why this runs in doInBackground and
            // not on the main thread.
            Response response = client.newCall(okrequest).execute();
            document = Jsoup.parse(response.body().string());
            Objects.requireNonNull(document);
            // collect the inline scripts; the one holding the shared data JSON carries the list
            Validate.notEmpty("script[type=text/javascript]");
            Evaluator eval = QueryParser.parse("script[type=text/javascript]");
            Validate.notNull(eval);
            Validate.notNull(document);
            Elements collector = Collector.collect(eval, document);
            Iterator<Element> iterator = collector.iterator();
            while (iterator.hasNext())
            {
                Element script = iterator.next();
                // Only the first script containing is_private is parsed; the break below ends the
                // scan whether or not its JSON could be read.
                if (script.data().contains("is_private"))
                {
                    try
                    {
                        // Dropping the window._sharedData = prefix leaves the JSON object, whose
                        // list and cursor sit under entry_data.SettingsPages[0].data.
                        JSONObject js = new JSONObject(script.data().replace("window._sharedData = ", ""));
                        JSONArray js2 = js.getJSONObject("entry_data").getJSONArray("SettingsPages");
                        JSONObject js3 = js2.getJSONObject(0).getJSONObject("data");
                        nextCursor = js3.getString("cursor");

                        JSONArray usersArray = js3.getJSONArray("data");
                        for(int i=0;i<usersArray.length();i++)
                        {
                            JSONObject user = usersArray.getJSONObject(i);
                            UserTag tag = new UserTag();
                            tag.username = user.getString("text");
                            users.add(tag);
                        }
                    }
                    catch (JSONException e)
                    {
                        // A JSON error here keeps any users already added to the list and still
                        // returns them as a success.
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Null marks a network failure, which onPostExecute turns into
            // onInstagramCustomRequestFail.
            return null;
        }

        return  users;
    }

    @Override
    public void onPostExecute(ArrayList<UserTag> users)
    {
        if(users != null)
        {
            // A cursor whose text contains null is treated as the last page, so the listener
            // receives null instead.
            if(nextCursor != null && nextCursor.contains("null"))
                nextCursor = null;
            listener.onInstagramCustomRequestSuccess(users, nextCursor);
        }
        else
        {
            listener.onInstagramCustomRequestFail();
        }
    }

    public interface OnInstagramCustomRequestListener
    {
        void onInstagramCustomRequestSuccess(ArrayList<UserTag> users, String nextCursor);
        void onInstagramCustomRequestFail();
    }
}
