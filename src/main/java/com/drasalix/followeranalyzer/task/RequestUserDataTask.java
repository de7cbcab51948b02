/*
 * Refreshes a stored account's profile on a background thread and reports the outcome to a
 * listener. If the account is not flagged as having a correct username, a current-user request
 * first replaces oldUser's username. The username search then fills a fresh UserData with profile
 * fields and counts, reusing oldUser's Instagram4Android client and login flags. Status "fail" in
 * either reply maps to session expired, a missing reply to no data, and a search with no "ok" user
 * to unknown. onPostExecute logs an analytics event for each outcome and passes newUser on
 * success, oldUser otherwise.
 */
package com.drasalix.followeranalyzer.task;

import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.instagram4android.request2.InstagramCurrentUserRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramSearchUsernameRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramCurrentUserResult;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchUsernameResult;

import java.io.IOException;

public class RequestUserDataTask extends AsyncTask<Void, Void, Integer> {
    /**
     * oldUser is the input and may have its username changed in the background. newUser is
     * assigned only on the success path and read only when the result is REQUEST_SUCCESS.
     */
    private UserData oldUser, newUser;
    private final String TAG = "RequestUserDataTask";
    /**
     * Public so callers can compare codes; doInBackground returns only these four values.
     */
    public static final int REQUEST_SUCCESS = 477;
    public static final int REQUEST_SESSION_EXPIRED = 996;
    public static final int REQUEST_FAIL_NO_DATA = 632;
    public static final int REQUEST_UNKNOWN = 123;
    public boolean isSuccess = false;

    private OnRequestUserDataListener listener;

    public interface OnRequestUserDataListener {
        void onRequestUserDataSuccess(UserData data);
        void onRequestUserDataSessionExpired(UserData data);
        void onRequestUserDataFail(UserData data, String reason);
    }

    public RequestUserDataTask(UserData user) {
        Log.e("REFRESH", "RequestUserDataTask = " + user.getUserName());
        this.oldUser = user;
    }

    public void setListener(OnRequestUserDataListener listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        {
            // An IOException leaves result null, which is reported as no data rather than as
            // session expired.
            if(!oldUser.isHasCorrectUsername()) {
                Log.e("CORRECT_USERNAME", "GETTING");
                InstagramCurrentUserResult result = null;
                try {
                    result = oldUser.getInstagram4Android().sendRequest(new InstagramCurrentUserRequest());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(result == null) {
                    return REQUEST_FAIL_NO_DATA;
                }
                if(result.getStatus().equals("fail")) {
                    return REQUEST_SESSION_EXPIRED;
                }
                // An "ok" reply without a user, or any status other than "ok" or "fail", keeps the
                // stored username and still goes on to the search.
                if(result.getStatus().equals("ok")) {
                    if(result.getUser() != null)
                        oldUser.setUserName(result.getUser().getUsername());
                }
            }
            else {
                Log.e("CORRECT_USERNAME", "ALREADY CORRECT");
            }
        }
        InstagramSearchUsernameResult result = null;
        Log.e("STRING_BEFORE", "--------------------");
        try {
            // Searches by oldUser's username, which the step above may have just replaced.
            result = oldUser.getInstagram4Android().sendRequest(new InstagramSearchUsernameRequest(oldUser.getUserName()));
            Crashlytics.log(MyApplication.getActivityCounter() + ") " + TAG + result.toString());
            Log.e("STRING_2", "RESULT = " + result.toString());
            Log.e("STRING_2", "USER =" + oldUser.getUserName());
            Log.e("STRING_2", "STATUS =" + result.getStatus());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(result == null) {
            return REQUEST_FAIL_NO_DATA;
        }
        if(result.getStatus().equals("fail")) {
            return REQUEST_SESSION_EXPIRED;
        }
        if(result.getStatus().equals("ok")) {
            if(result.getUser() != null) {
                newUser = new UserData();
                newUser.setUserName(result.getUser().getUsername());
                newUser.setFullName(result.getUser().getFull_name());
                newUser.setBio(result.getUser().getBiography());
                newUser.setProfilePicture(result.getUser().getProfile_pic_url());
                // Counts arrive as numbers and are stored as strings; for example, 250 becomes
                // "250".
                newUser.setMediaCount(result.getUser().getMedia_count() + "");
                newUser.setFollowersCount(result.getUser().getFollower_count() + "");
                newUser.setFollowingCount(result.getUser().getFollowing_count() + "");
                newUser.setId(result.getUser().getPk() + "");
                newUser.setAccessToken(oldUser.getInstagram4Android().getPassword());
                // The new record shares oldUser's client object and copies its three login flags,
                // which decide the analytics label in onPostExecute.
                newUser.setInstagram4Android(oldUser.getInstagram4Android());
                newUser.setLoginWithFb(oldUser.isLoginWithFb());
                newUser.setNeedVerification(oldUser.isNeedVerification());
                newUser.setHasTwoFactorLogin(oldUser.hasTwoFactorLogin());
                return REQUEST_SUCCESS;
            }
        }

        return REQUEST_UNKNOWN;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Set for every result, so it marks that the task finished, not that it succeeded.
        isSuccess = true;

        if(result == REQUEST_SUCCESS) {
            // Labels the success by which login flags are set. All false gives Pass-NOR, exactly
            // one true gives that flag's own label, and any other mix spells out the flags; for
            // example, Facebook login with two-factor gives Pass-true-true-false.
            if(newUser.isLoginWithFb()==false && newUser.hasTwoFactorLogin()==false && newUser.isNeedVerification()==false) {
                Answers.getInstance().logCustom(new CustomEvent("Request-UserData")
                        .putCustomAttribute("RESULT", "Pass-NOR"));
            }
            else if(newUser.isLoginWithFb()==true && newUser.hasTwoFactorLogin()==false && newUser.isNeedVerification()==false) {
                Answers.getInstance().logCustom(new CustomEvent("Request-UserData")
                        .putCustomAttribute("RESULT", "Pass-FB"));
            }
            else if(newUser.isLoginWithFb()==false && newUser.hasTwoFactorLogin()==true && newUser.isNeedVerification()==false) {
                Answers.getInstance().logCustom(new CustomEvent("Request-UserData")
                        .putCustomAttribute("RESULT", "Pass-2FA"));
            }
            else if(newUser.isLoginWithFb()==false && newUser.hasTwoFactorLogin()==false && newUser.isNeedVerification()==true) {
                Answers.getInstance().logCustom(new CustomEvent("Request-UserData")
                        .putCustomAttribute("RESULT", "Pass-VERIFY"));
            }
            else {
                Answers.getInstance().logCustom(new CustomEvent("Request-UserData")
                        .putCustomAttribute("RESULT", "Pass-" + newUser.isLoginWithFb() + "-" +
                                newUser.hasTwoFactorLogin() + "-" + newUser.isNeedVerification()));
            }

            Log.e("LOGIN", "RequestUserDataTask success");
            listener.onRequestUserDataSuccess(newUser);
        }
        else if(result == REQUEST_SESSION_EXPIRED) {
            Answers.getInstance().logCustom(new CustomEvent("Request-UserData")
                    .putCustomAttribute("RESULT", "Fail-SessionExpired"));
            // Failure callbacks receive oldUser, including any username it picked up in
            // doInBackground.
            listener.onRequestUserDataSessionExpired(oldUser);
        }
        else if(result == REQUEST_FAIL_NO_DATA) {
            Answers.getInstance().logCustom(new CustomEvent("Request-UserData")
                    .putCustomAttribute("RESULT", "Fail-NoData"));
            listener.onRequestUserDataFail(oldUser, "No Data");
        }
        else {
            Answers.getInstance().logCustom(new CustomEvent("Request-UserData")
                    .putCustomAttribute("RESULT", "Fail-Unknown"));
            listener.onRequestUserDataFail(oldUser, "Unknown");
        }
    }
}
