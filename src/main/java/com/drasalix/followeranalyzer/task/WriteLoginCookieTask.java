/*
 * Persists the client's login cookies on a background thread. It reads the client's private
 * cookieStore field through reflection as a map from URI to cookie lists and passes that map to
 * Storage.writeCookieData, keyed by the client's user id as text.
 */
package com.drasalix.followeranalyzer.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.utils.Storage;

import java.lang.reflect.Field;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class WriteLoginCookieTask extends AsyncTask<Void,Void,Void> {

    private Context context;
    private Instagram4Android instaUser;

    public WriteLoginCookieTask(Context context, Instagram4Android instaUser) {
        this.context = context;
        this.instaUser = instaUser;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        //Saving Cookie
        Field f = null;
        try {
            // If the field is absent or cannot be read, the exception is printed and nothing is
            // written; the task still completes normally.
            f = Instagram4Android.class.getDeclaredField("cookieStore");
            f.setAccessible(true);
            HashMap<URI, List<HttpCookie>> hp = (HashMap<URI, List<HttpCookie>>) f.get(instaUser);
            Log.e("COO_PRINT","WRITING");

            Set<URI> keys= hp.keySet();

            Storage.writeCookieData(context,hp,instaUser.getUserId()+"");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }
}
