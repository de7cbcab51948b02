/*
 * Searches users by query on a background thread and turns the matches into rows of the detail
 * screen's suggestion cursor. doInBackground builds users from the response and retries while the
 * user list is null. onPostExecute casts callback to Activity_Detail, so callback must be that
 * screen. It then gives the screen a new cursor. Setting cancelled to true before the task
 * finishes stops the screen update.
 */
package app.follower.task;

import android.database.MatrixCursor;
import android.os.AsyncTask;

import app.common.report.logging.AppLogger;
import app.instagram.model.UserTag;

import com.drasalix.followeranalyzer.app.Activity_Detail;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramSearchUsersRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchUsersResultUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchUserTask extends AsyncTask<String, Void, Integer> {
  public SearchUserCallback callback;
  public boolean cancelled = false;
  public Instagram4Android client;
  public String query;
  public ArrayList<UserTag> users;

  public SearchUserTask(String query, Instagram4Android client) {
    this.query = query;
    this.client = client;
  }

  @Override
  public Integer doInBackground(String... params) {
    List<InstagramSearchUsersResultUser> list = null;
    // retry counts null lists, and the loop condition allows at most three requests. Each null
    // costs a 500 ms pause, including the third, so three nulls take about 1.5 s.
    int retry = 0;
    try {
      // Retry up to three times while the response has no user list
      do {
        list = client.sendRequest(new InstagramSearchUsersRequest(query)).getUsers();
        if (list == null) {
          AppLogger.getInstance().log(MyApplication.nextLaunchCount() + ") SearchUserTask. List search for=" + query + " is null. RETRY=" + retry);
          retry++;
          Thread.sleep(500);
        }
      } while (list == null && retry <= 2);
      // users is created only after the loop. An IOException or an interrupt leaves it null, yet
      // 477 is still returned, so onPostExecute installs an empty cursor and sets userList to
      // null.
      users = new ArrayList<>();
      if (list != null) {
        for (InstagramSearchUsersResultUser user : list) {
          UserTag tag = new UserTag();
          tag.username = user.getUsername();
          tag.fullName = user.getFull_name();
          tag.pk = "" + user.getPk();
          tag.profilePicUrl = user.getProfile_pic_url();
          users.add(tag);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return 477;
  }

  @Override
  public void onPostExecute(Integer result) {
    if (!cancelled) {
      if (result == 477) {
        Activity_Detail detail = (Activity_Detail) callback;
        detail.userList = users;
        // A new cursor replaces the previous one on every run, so earlier suggestions are dropped,
        // not merged.
        detail.suggestionCursor = new MatrixCursor(detail.suggestionColumns);
        if (users != null) {
          int i = 0;
          for (UserTag tag : users) {
            // Column order must match suggestionColumns. Rows are numbered from 0 in list order, and
            // whitespace is removed from the full name, so "Ann Lee" becomes "AnnLee".
            String[] row = {Integer.toString(i), tag.profilePicUrl, tag.username, tag.fullName.replaceAll("\\s+", "")};
            detail.suggestionCursor.addRow(row);
            i++;
          }
        }
        detail.searchView.requestFocus();
        detail.suggestionsAdapter.changeCursor(detail.suggestionCursor);
      }
    }
  }

  public interface SearchUserCallback {
  }
}
