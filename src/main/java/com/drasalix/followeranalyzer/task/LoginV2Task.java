/*
 * Logs in with the account's login2 call, with or without a two-factor code, off the UI thread.
 * The result is routed on the UI thread to a login dialog listener and a main-menu listener,
 * depending on mode. The mode constants and listener interfaces declared here are also used by
 * LoginFBTask. doInBackground records whether a code was used in hasTwoFactorLogin, and
 * onPostExecute reads it afterwards. twoFactorCode must not be null because equals is called on
 * it.
 */
package com.drasalix.followeranalyzer.task;

import android.os.AsyncTask;
import android.util.Log;

import com.drasalix.followeranalyzer.new_api.Instagram4Android2;
import com.drasalix.followeranalyzer.new_api.InstagramLoginResult;

import java.io.IOException;

public class LoginV2Task extends AsyncTask<Void, Void, InstagramLoginResult> {

    /**
     * Mode values passed to the constructor. Only MODE_LOGIN is compared against, and any other
     * value is treated as a re-login.
     */
    public static final int MODE_LOGIN = 111;
    public static final int MODE_REFRESH = 444;
    private OnMainMenuListener mainMenuListener;
    private OnDialogLoginListener dialogLoginListener;

    private String twoFactorCode;
    /**
     * Set only in doInBackground when a code is used. AsyncTask runs onPostExecute after
     * doInBackground, so the value is visible there.
     */
    private boolean hasTwoFactorLogin = false;
    private Instagram4Android2 instaUser;
    private int mode;

    public LoginV2Task(Instagram4Android2 instaUser, int mode, String twoFactorCode) {
        this.instaUser = instaUser;
        this.mode = mode;
        this.twoFactorCode = twoFactorCode;
    }

    /**
     * Receives the logged-in account, its username, and flags for the kind of login that
     * succeeded. It also receives a ready-to-show failure text.
     */
    public interface OnMainMenuListener {
        void onLoginSuccess(Instagram4Android2 instaUser, String username,
                            boolean isFbLogin, boolean isTwoFactorLogin);
        void onLoginFail(String text);
    }

    public void setOnMainMenuListener(OnMainMenuListener mainMenuListener) {
        this.mainMenuListener = mainMenuListener;
    }

    /**
     * Used only in MODE_LOGIN. It is told of success, failure with the server message and
     * username, or that a two-factor code is needed.
     */
    public interface OnDialogLoginListener {
        void onLoginSuccess();
        void onLoginFail(String errorMessage, String username);
        void onTwoFactorLoginRequired(); // Two factor authentication required.
    }

    public void setOnDialogLoginListener(OnDialogLoginListener dialogLoginListener) {
        this.dialogLoginListener = dialogLoginListener;
    }

    @Override
    protected InstagramLoginResult doInBackground(Void... params) {

        InstagramLoginResult result = null;

        try {

            // An empty code selects the regular login. Any other string is sent as the two-factor
            // code.
            if (!twoFactorCode.equals("")) {
                // Log in using two factor authentication
                hasTwoFactorLogin = true;
                result = instaUser.login2(twoFactorCode);
                Log.e("LOGIN", "USING 2 FACTOR");
            } else {
                // Log in using regular login method
                result = instaUser.login2();
                Log.e("LOGIN", "USING NORMAL");
            }

            Log.e("LOGIN", result.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The result is null when login2 throws IOException.
        return result;
    }

    @Override
    protected void onPostExecute(InstagramLoginResult result) {

        if (mode == MODE_LOGIN) {
            // Log in to start the app
            if (result == null) { // Something wrong with connection
                // The empty username marks a connection failure rather than a rejected login.
                dialogLoginListener.onLoginFail("Connection failed. Please try again", "");
            } else {

                String status = result.getStatus();
                String errorMsg = result.getMessage();

                // Three cases are handled: "ok" is success, "fail" with an empty message means a
                // two-factor code is required, and anything else is a failure carrying the server
                // message.
                if (status.equals("ok")) {
                    dialogLoginListener.onLoginSuccess();
                    String username = result.getLogged_in_user().getUsername();
                    // isFbLogin is false here, and isTwoFactorLogin reports whether a code was
                    // used.
                    mainMenuListener.onLoginSuccess(instaUser, username, false, hasTwoFactorLogin);
                } else if (status.equals("fail") && errorMsg.equals("")) {
                    // Two factor authentication is required
                    dialogLoginListener.onTwoFactorLoginRequired();
                } else {
                    // Login failed
                    dialogLoginListener.onLoginFail(errorMsg, instaUser.getUsername());
                }

            }
        } else {
            // Re-login
            if (result == null) {
                String text = instaUser.getUsername() + " failed to log in. Please try again";
                mainMenuListener.onLoginFail(text);
            } else {
                String status = result.getStatus();
                String errorMsg = result.getMessage();

                if (status.equals("ok")) {
                    String username = result.getLogged_in_user().getUsername();
                    // A re-login reports both flags as false, even when a two-factor code was
                    // supplied.
                    mainMenuListener.onLoginSuccess(instaUser, username, false, false);
                } else {
                    String text = instaUser.getUsername() + " failed. " + errorMsg;
                    mainMenuListener.onLoginFail(text);
                }
            }

        }
    }
}
