/*
 * Runs the account's loginFb call off the UI thread and reports the outcome on the UI thread
 * through the listener interfaces declared in LoginV2Task. In MODE_LOGIN both the dialog and
 * main-menu listeners are called, so both must be set before execute. In any other mode only the
 * main-menu listener is used. A successful login is reported with isFbLogin true and
 * isTwoFactorLogin false.
 */
package com.drasalix.followeranalyzer.task;

import android.os.AsyncTask;
import android.util.Log;

import com.drasalix.followeranalyzer.new_api.Instagram4Android2;

import dev.niekirk.com.instagram4android.requests.payload.InstagramLoginResult;

import java.io.IOException;

public class LoginFBTask extends AsyncTask<Void, Void, InstagramLoginResult> {

    private LoginV2Task.OnMainMenuListener mainMenuListener;
    private LoginV2Task.OnDialogLoginListener dialogLoginListener;
    private Instagram4Android2 instaUser;
    private int mode;

    public LoginFBTask(Instagram4Android2 instaUser, int mode) {
        this.instaUser = instaUser;
        this.mode = mode;
    }

    public void setOnMainMenuListener(LoginV2Task.OnMainMenuListener mainMenuListener) {
        this.mainMenuListener = mainMenuListener;
    }

    public void setOnDialogLoginListener(LoginV2Task.OnDialogLoginListener dialogLoginListener) {
        this.dialogLoginListener = dialogLoginListener;
    }

    @Override
    protected InstagramLoginResult doInBackground(Void... params) {

        // The result stays null when loginFb throws IOException. onPostExecute treats null as a
        // connection failure.
        InstagramLoginResult result = null;

        try {

            result = instaUser.loginFb();
            Log.e("LOGIN", result.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(InstagramLoginResult result) {

        // Any mode other than LoginV2Task.MODE_LOGIN, including MODE_REFRESH, goes through the
        // re-login branch.
        if (mode == LoginV2Task.MODE_LOGIN) {
            // Login to start the app
            if (result == null) {
                dialogLoginListener.onLoginFail("Connection failed. Please try again", "");
            } else {
                String status = result.getStatus();
                String errorMsg = result.getMessage();

                // On "ok" the dialog is told first, and then the main menu receives the account
                // and the username taken from the logged-in user.
                if (status.equals("ok")) {
                    dialogLoginListener.onLoginSuccess();
                    String username = result.getLogged_in_user().getUsername();
                    mainMenuListener.onLoginSuccess(instaUser, username, true, false);
                } else {
                    // Any other status passes the server's message and the account's username to
                    // the dialog.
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
                    mainMenuListener.onLoginSuccess(instaUser, username, true, false);
                } else {
                    // The message reads "<username> failed. <server message>".
                    String text = instaUser.getUsername() + " failed. " + errorMsg;
                    mainMenuListener.onLoginFail(text);
                }
            }

        }
    }
}
