/*
 * Reads the client's private cookie map by reflection on a background thread and hands it to
 * SharedListHolder.saveCookies, filed under the client's user id.
 */
package app.follower.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.ui.SharedListHolder;

import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

import java.lang.reflect.Field;
import java.util.HashMap;

public class CookieSaveTask extends AsyncTask<Void, Void, Void> {
  public Context context;
  public Instagram4Android client;

  public CookieSaveTask(Context context, Instagram4Android client) {
    this.context = context;
    this.client = client;
  }

  @Override
  public Void doInBackground(Void... params) {
    try {
      // The client keeps its cookies in a private field
      Field cookieStoreField = Instagram4Android.class.getDeclaredField("cookieStore");
      cookieStoreField.setAccessible(true);
      HashMap cookieStore = (HashMap) cookieStoreField.get(client);
      Log.e("COO_PRINT","WRITING");
      cookieStore.keySet();
      // The user id is turned into text by concatenation, so an id of 42 becomes "42".
      SharedListHolder.saveCookies(context, cookieStore, "" + client.getUserId());
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    // A missing field or a refused access is only printed, and the task returns null either way,
    // so the caller cannot tell a save from a failure.
    return null;
  }
}
