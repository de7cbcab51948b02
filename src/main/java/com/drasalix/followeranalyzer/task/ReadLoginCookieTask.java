/*
 * Restores a saved login session. On a background thread it reads the cookies stored for the
 * client's user id, writes them into the client's private cookie map by reflection, calls
 * setLoginCookie, and then asks the client whether it is logged in. The result is one of three
 * status codes, which onPostExecute maps to one of three listener callbacks. If setAdditionalInfo
 * is called before execute, success goes to the callback that also hands back the stored Intent
 * and Bundle.
 */
package com.drasalix.followeranalyzer.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.utils.Storage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Cookie;

public class ReadLoginCookieTask extends AsyncTask<Void, Void, Integer> {

    public static final int STATUS_SUCCESS   =  62;
    public static final int STATUS_NO_COOKIES=  12;
    public static final int STATUS_FAILED    =  87;

    private Instagram4Android instagram4Android;
    private UserData userData;

    private boolean returnAdditionalData = false;

    private Intent intent;
    private Bundle savedInstanceState;

    // Set 3 cases of return:
    // 62 = Success
    // 12 = Cookies not found
    // 87 = non of the above (fail anyway)

    public interface OnReadLoginCookieListener {
        public void onReadLoginCookieSuccess(UserData userData);
        public void onReadLoginCookieSuccessAdditional(UserData userData, Intent intent, Bundle savedInstanceState);
        public void onReadLoginCookieFail(UserData userData, int returnStatus);

    }

    private Context context;

    private OnReadLoginCookieListener listener;

    public ReadLoginCookieTask(Context context, UserData userData, Instagram4Android instagram4Android){
        this.context = context;
        this.instagram4Android = instagram4Android;
        this.userData = userData;
    }

    public void setOnReadLoginCookieListener(OnReadLoginCookieListener listener){
        this.listener = listener;
    }

    public void setAdditionalInfo(Intent intent, Bundle savedInstanceState){
        this.returnAdditionalData = true;
        this.intent = intent;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // A null result means nothing is saved for this id and ends the task with
        // STATUS_NO_COOKIES; an empty list is not null and goes on to the login check.
        ArrayList<Cookie> cookies = Storage.readCookieData(context, "" + instagram4Android.getUserId());
        if(cookies == null) return STATUS_NO_COOKIES;

        /* put all cookies to the storage manager */
        try {
            // The field must exist under this name and hold a HashMap<String, Cookie>. If
            // reflection fails, the error is only printed and the task still goes on to the
            // isLoggedIn check.
            Field cookieStoreField = Instagram4Android.class.getDeclaredField("cookieStore");
            cookieStoreField.setAccessible(true);

            HashMap<String, Cookie> instagramCookies = (HashMap<String, Cookie>) cookieStoreField.get(instagram4Android);

            for(Cookie c: cookies){
                // Entries are keyed by cookie name, so a saved cookie replaces any stored cookie
                // of the same name, and among duplicates in the saved list the last one wins.
                instagramCookies.put(c.name(), c);
            }

            instagram4Android.setLoginCookie();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        /* check if logged in */
        if(instagram4Android.isLoggedIn()){
            // userData is filled in place, so the caller's own object is the one passed to the
            // listener.
            userData.setUserName(instagram4Android.getUsername());
            userData.setInstagram4Android(instagram4Android);
            return STATUS_SUCCESS;
        }

        return STATUS_FAILED;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if(integer == STATUS_SUCCESS && !returnAdditionalData){
            listener.onReadLoginCookieSuccess(userData);
        } else if(integer == STATUS_SUCCESS && returnAdditionalData){
            listener.onReadLoginCookieSuccessAdditional(userData, intent, savedInstanceState);
        } else {
            // Reached for both STATUS_NO_COOKIES (12) and STATUS_FAILED (87); the returnStatus
            // argument tells them apart.
            listener.onReadLoginCookieFail(userData, integer);
        }
    }
}
