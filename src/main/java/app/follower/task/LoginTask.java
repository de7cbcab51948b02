/*
 * Restores a saved login for one account by loading its stored cookies, writing them into the
 * client's cookie store and asking the client whether it is now logged in. doInBackground returns
 * 12 when nothing was stored, 87 when the cookies did not log in, and 62 on success after setting
 * the account's userId and client. onPostExecute needs listener set to an Activity_MainMenu. On 62
 * it starts RequestUserDataTask with the menu's loginListener; on any other code it dismisses the
 * progress dialog and shows a login failure snackbar.
 */
package app.follower.task;

import android.content.Context;
import android.os.AsyncTask;

import app.ui.SharedListHolder;
import app.instagram.model.Account;
import okhttp3.Cookie;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_MainMenu;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class LoginTask extends AsyncTask<Void,Void,Integer>
{
    public interface LoginCallback
    {
    }

    public Context context;
    public Account user;
    public Instagram4Android client;
    public LoginCallback listener;

    public LoginTask(Context context, Account user, Instagram4Android client){
        this.context = context;
        this.client = client;
        this.user = user;
    }


    @Override
    public Integer doInBackground(Void... voids)
    {
        // Cookies are looked up by the client's user id, so the client must already carry that id
        // when the task runs.
        ArrayList<Cookie> cookies = SharedListHolder.loadCookies(context, client.getUserId() + "");
        int requestStatus;

        if (cookies == null) {
            // 12: no stored cookies
            requestStatus = 12;
            return requestStatus;
        } else {
            try {
                // Put the stored cookies into the client's private cookie store
                Field field = Instagram4Android.class.getDeclaredField("cookieStore");
                field.setAccessible(true);

                Object object = field.get(client);
                HashMap<String, Cookie> cookieStore = (HashMap<String, Cookie>) object;

                for (Cookie cookie : cookies) {
                    // Keyed by cookie name, so a later cookie with the same name replaces an
                    // earlier one.
                    cookieStore.put(cookie.name(), cookie);
                }

                client.setLoginCookie();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            if (!client.isLoggedIn()) {
                // 87: cookies did not log in
                requestStatus = 87;
                return requestStatus;
            } else {
                // The account gets the id only after a successful login, so on 12 and 87 it keeps
                // its earlier userId and client.
                user.userId = client.getUserId() + "";
                user.client = client;
                // 62: logged in
                requestStatus = 62;
                return requestStatus;
            }
        }
    }

    @Override
    public void onPostExecute(Integer error_status)
    {
        if (error_status == 62)
        {
            // listener must be an Activity_MainMenu. On success the progress dialog stays open
            // while RequestUserDataTask, tracked in refreshTasks, loads the user data.
            Activity_MainMenu activity_mainMenu = (Activity_MainMenu)listener;
            RequestUserDataTask requestUserDataTask = new RequestUserDataTask(user);
            activity_mainMenu.refreshTasks.add(requestUserDataTask);
            requestUserDataTask.callback = activity_mainMenu.loginListener;
            requestUserDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            Activity_MainMenu activity_mainMenu = (Activity_MainMenu)listener;
            activity_mainMenu.progressDialog.dismiss();

            switch (error_status) {
                case 12:
                    // missing preference value
                    activity_mainMenu.createFailedWithLoginSnackBar(user, activity_mainMenu.getString(R.string.failed_missing_data));
                    break;

                case 87:
                // 87 and any unexpected code share the cookie-problem message.
                default:
                    // Wrong cookie;
                    activity_mainMenu.createFailedWithLoginSnackBar(user, activity_mainMenu.getString(R.string.failed_cookies_problem));
                    break;
            }
        }
    }
}
