package app.follower.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import app.common.report.logging.AppLogger;
import app.instagram.model.Account;
import app.ui.MainMenuAdapter;
import app.util.text.format.LogFormatter;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_MainMenu;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.request2.InstagramCurrentUserRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramSearchUsernameRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramCurrentUserResult;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchUsernameResult;

import java.io.IOException;

/**
 * Fetches the profile of one stored account in the background and merges it into the main menu's
 * account list. The callback must be an Activity_MainMenu, because onPostExecute casts it without
 * a check.
 */
public class RequestUserDataTask extends AsyncTask<Void, Void, Integer> {
  public Account account;
  public Account userData;
  public RequestUserDataCallback callback;
  public boolean finished = false;

  public RequestUserDataTask(Account account) {
    // This reads account.username before the field is stored, so a null account throws here.
    Log.e("REFRESH", LogFormatter.newBuilder("RequestUserDataTask = ")
        .append(account.username)
        .toString());
    this.account = account;
  }

  // Result codes: 477 success, 632 no data, 996 session expired, 123 unknown
  @Override
  public Integer doInBackground(Void... params) {
    InstagramSearchUsernameResult result =  null;
    // When usernameKnown is false, the value in username is refreshed from the current-user
    // request before the search. When it is true, the stored value is searched as is.
    if (!account.usernameKnown) {
      Log.e("CORRECT_USERNAME", "GETTING");
      InstagramCurrentUserResult result1 = null;
      try {
        result1 = account.client.sendRequest(new InstagramCurrentUserRequest());
      } catch (IOException e) {
        e.printStackTrace();
      }
      // An IOException and a null response both end here as 632. An "ok" status with no user, or
      // any other status, falls through and the search uses the stored username.
      if (result1 == null) {
        return 632;
      } else if (result1.getStatus().equals("fail")) {
        return 996;
      } else if  (result1.getStatus().equals("ok") && result1.getUser() != null) {
        account.username = result1.getUser().getUsername();
      }
    } else {
      Log.e("CORRECT_USERNAME", "ALREADY CORRECT");
    }
    Log.e("STRING_BEFORE", "--------------------");
    try {
      // An IOException leaves result null, which maps to 632 below.
      result = account.client.sendRequest(new InstagramSearchUsernameRequest(account.username));
      AppLogger.getInstance().log(MyApplication.nextLaunchCount() + ") RequestUserDataTask" + result.toString());
      Log.e("STRING_2", "RESULT = " + result.toString());
      Log.e("STRING_2", "USER =" + account.username);
      Log.e("STRING_2", "STATUS =" + result.getStatus());
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (result == null) {
      return 632;
    } else if (result.getStatus().equals("fail")) {
      return 996;
    } else if (result.getStatus().equals("ok") && result.getUser() != null) {
        // Counts and pk become strings by concatenation, for example a follower count of 1200
        // becomes "1200".
        userData = new Account();
        userData.username = result.getUser().getUsername();
        userData.fullName = result.getUser().getFull_name();
        userData.biography = result.getUser().getBiography();
        userData.profilePicUrl = result.getUser().getProfile_pic_url();
        userData.mediaCount = "" + result.getUser().getMedia_count();
        userData.followerCount = "" + result.getUser().getFollower_count();
        userData.followingCount = "" + result.getUser().getFollowing_count();
        userData.userId =  "" + result.getUser().getPk();
        userData.password = account.client.getPassword();
        // The client and the three notification flags come from the source account, not from the
        // search result.
        userData.client = account.client;
        userData.loginWithFb = account.loginWithFb;
        userData.needVerification = account.needVerification;
        userData.hasTwoFactorLogin = account.hasTwoFactorLogin;
      } else {
        return 123;
    }
    return 477;
  }


  @Override
  public void onPostExecute(Integer result) {
    // This is set before any branch, so it is true on every outcome.
    finished = true;
    if (result == 477) {
      Account account = userData;
      // Each named label covers exactly one flag combination: none set, or only one set. Two or
      // three set flags are logged as Pass-like-follow-comment, for example
      // "Pass-true-true-false".
      if (!account.loginWithFb && !account.hasTwoFactorLogin && !account.needVerification) {
        Bundle params = LogFormatter.bundleOf("Result", "Pass-NOR");
        MyApplication.getAnalytics().logEvent("RequestUserData", params);
      } else if (account.loginWithFb && !account.hasTwoFactorLogin && !account.needVerification) {
        Bundle params = LogFormatter.bundleOf("Result", "Pass-FB");
        MyApplication.getAnalytics().logEvent("RequestUserData", params);
      } else if (!account.loginWithFb && account.hasTwoFactorLogin && !account.needVerification) {
        Bundle params = LogFormatter.bundleOf("Result", "Pass-2FA");
        MyApplication.getAnalytics().logEvent("RequestUserData", params);
      } else if (!account.loginWithFb && !account.hasTwoFactorLogin && account.needVerification) {
        Bundle params = LogFormatter.bundleOf("Result", "Pass-VERIFY");
        MyApplication.getAnalytics().logEvent("RequestUserData", params);
      } else {
        Bundle params = new Bundle();
        params.putString("Result", LogFormatter.newBuilder("Pass-")
            .append(this.userData.loginWithFb)
            .append("-")
            .append(this.userData.hasTwoFactorLogin)
            .append("-")
            .append(this.userData.needVerification)
            .toString());
        MyApplication.getAnalytics().logEvent("RequestUserData", params);
      }
      Log.e("LOGIN", "RequestUserDataTask success");
      Activity_MainMenu menu = (Activity_MainMenu) callback;
      AppLogger logger = AppLogger.getInstance();
      StringBuilder builder = new StringBuilder();
      LogFormatter.append(builder, ") MainMenu. Request Success = ");
      LogFormatter.appendAndLog(builder, userData.userId, logger);
      // Update the matching account, or add it when it is not in the list yet
      boolean found = false;
      // Matching relies on Account.equals. On a match, copyFrom changes the existing object in
      // place, so the list keeps the same instance.
      for (Account existing : menu.accounts) {
        if (existing.equals(userData)) {
          existing.copyFrom(userData);
          // updatedUsernames builds up across successful tasks, joined by " , ", so "a" then "b"
          // gives "a , b". The contains test is a substring check, so a name already contained in
          // a longer one is not appended.
          if (menu.updatedUsernames == null) {
            menu.updatedUsernames = userData.username;
          } else if (!menu.updatedUsernames.contains(userData.username)) {
            menu.updatedUsernames = menu.updatedUsernames + " , " + userData.username;
          }
          menu.createSnackBar(menu.getString(R.string.successfully_update).replace("($user)", menu.updatedUsernames));
          menu.updateAccount(userData, false);
          found = true;
          break;
        }
      }
      // A new account is saved with true, added to the list and given a null extra at the same
      // index. This keeps accounts and savedAccounts the same length.
      if (!found) {
        menu.updateAccount(userData, true);
        menu.accounts.add(userData);
        menu.savedAccounts.add(null);
        menu.createSnackBar(menu.getString(R.string.successfully_add).replace("($user)", userData.username));
      }
      // The index is looked up after any add, so the new account's position is also marked updated
      // and no longer disabled.
      for (int i = 0; i < menu.accounts.size(); i++) {
        if (menu.accounts.get(i).equals(userData)) {
          MainMenuAdapter adapter = menu.adapter;
          adapter.enabledItems.put(i, true);
          adapter.disabledItems.delete(i);
          menu.adapter.disabledItems.delete(i);
          break;
        }
      }
      menu.adapter.notifyDataSetChanged();
      menu.showRateDialogIfNeeded();
      Log.e("LOGIN", "Menu onRequestUserDataSuccess");
      // The menu item is shown only once at least one account exists.
      if (menu.accounts.size() != 0 && menu.logoutItem != null) {
        menu.logoutItem.setVisible(true);
      }
    } else if (result == 996) {
      Bundle params = LogFormatter.bundleOf("Result", "Fail-SessionExpired");
      MyApplication.getAnalytics().logEvent("RequestUserData", params);
      Activity_MainMenu menu = (Activity_MainMenu) callback;
      // The dialog is dismissed and login is requested only while the menu is active. Otherwise
      // the expired session is only logged.
      if (menu.active) {
        ProgressDialog dialog = menu.progressDialog;
        if (dialog != null) {
          dialog.dismiss();
        }
        menu.createFailedWithLoginSnackBar(account, menu.getString(R.string.failed_session_expired));
      }
      if (menu.accounts.size() != 0) {
        menu.logoutItem.setVisible(true);
      }
    } else if (result == 632) {
      // Failures report the original account, because userData is never set on these paths.
      Bundle params = LogFormatter.bundleOf("Result", "Fail-NoData");
      MyApplication.getAnalytics().logEvent("RequestUserData", params);
      ((Activity_MainMenu) callback).onRequestUserDataFailed(account, "No Data");
    } else {
      Bundle params = LogFormatter.bundleOf("Result", "Fail-Unknown");
      MyApplication.getAnalytics().logEvent("RequestUserData", params);
      ((Activity_MainMenu) callback).onRequestUserDataFailed(account, "Unknown");
    }
  }

  public interface RequestUserDataCallback {
  }
}
