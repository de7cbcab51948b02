/*
 * Searches hashtags for one query through the client on a background thread and appends the
 * matches to the search screen's list. doInBackground fills tags, and onPostExecute then casts
 * callback to Activity_List_Search, so callback must be set to that screen before the task runs.
 * The result code 477 means the request completed, and 632 means it threw an IOException.
 */
package app.follower.task;

import android.os.AsyncTask;

import app.instagram.model.Hashtag;
import app.ui.SearchListAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.app.Activity_List_Search;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramSearchTagsRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramSearchTagsResultTag;

import java.io.IOException;
import java.util.ArrayList;

public class SearchHashtagTask extends AsyncTask<Void, Void, Integer> {
  public String hashtag;
  public ArrayList<Hashtag> tags;
  public Instagram4Android client;
  public SearchHashtagCallback callback;


  public SearchHashtagTask(String hashtag, Instagram4Android client) {
    this.hashtag = hashtag;
    this.client = client;
    this.tags = new ArrayList<>();
  }

  @Override
  public Integer doInBackground(Void... params) {
    try {
      // Each result becomes a Hashtag whose label is its media count as text, so a count of 350
      // becomes "350".
      for (InstagramSearchTagsResultTag i : client.sendRequest(new InstagramSearchTagsRequest(hashtag)).getResults()) {
        Hashtag tag = new Hashtag();
        tag.tag = i.getName();
        tag.label = i.getMedia_count() + "";
        this.tags.add(tag);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Tags added before the exception stay in the list but are never shown, because the failure
      // branch does not read them.
      return 632;
    }
    return 477;
  }

  @Override
  public void onPostExecute(Integer integer) {
    if (integer == 477) {
      Activity_List_Search search = (Activity_List_Search) callback;
      SearchListAdapter adapter = search.adapter;
      // showLoading is cleared on both outcomes so the list can ask for more.
      adapter.showLoading = false;
      // tags is created in the constructor, so this check only fails if the field was later set to
      // null.
      if (tags != null) {
        adapter.hashtags.addAll(tags);
      }
      search.adapter.notifyDataSetChanged();
    } else {
      Activity_List_Search search = (Activity_List_Search) callback;
      SearchListAdapter adapter = search.adapter;
      adapter.showLoading = false;
      adapter.notifyDataSetChanged();
      Snackbar.make(search.coordinatorLayout, "Failed to search hashtag. Please try again", Snackbar.LENGTH_SHORT).show();
    }
  }

  public interface SearchHashtagCallback {
  }
}
