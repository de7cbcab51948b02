package app.follower.task;

import android.os.AsyncTask;
import android.util.Log;

import app.common.report.logging.AppLogger;
import app.instagram.model.Hashtag;
import app.instagram.model.Media;
import app.util.text.format.LogFormatter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Image;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.instagram4android.requests.InstagramTagFeedRequest;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedItem;
import com.drasalix.followeranalyzer.instagram4android.requests.payload.InstagramFeedResult;
import com.drasalix.followeranalyzer.utils.HttpConnection;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Loads one page of posts for tag after maxId, or without a tag the page of a place's posts at
 * url, and appends it to an Activity_List_Image.
 */
public class SearchMediaTask extends AsyncTask<Void, Void, Integer> {
  public Instagram4Android client;
  public Hashtag tag;
  public ArrayList<Media> items;
  public String maxId;
  public String url;

  public SearchMediaCallback callback;

  public SearchMediaTask(String url, Instagram4Android client) {
    this.url = url;
    this.client = client;
  }

  @Override
  public Integer doInBackground(Void... params) {
    InstagramFeedResult result = null;
    try {
      // A place's page gives the URL of the next page where a hashtag's gives its max id.
      if (tag == null) {
        result = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .readValue(HttpConnection.connect(url), InstagramFeedResult.class);
      } else {
        result = client.sendRequest(new InstagramTagFeedRequest(tag.tag, maxId));
      }
      Log.e("SEARCH_RESULT_BEFORE", "------");
      Log.e("SEARCH_RESULT", ""+result.toString());
      // items is created only after a response arrives.
      items = new ArrayList<>();
      for (InstagramFeedItem item : result.getItems()) {
        Media media = new Media();
        media.fillFrom(item);
        items.add(media);
      }
      // A null next_max_id marks the last page. onPostExecute turns it into showFooter = false.
      maxId = result.getNext_max_id();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Without a response items stays null and the failure branch runs.
    return items != null ? 477 : 632;
  }


  @Override
  public void onPostExecute(Integer integer) {
    if (integer == 477) {
      Activity_List_Image image = (Activity_List_Image) callback;
      AppLogger logger = AppLogger.getInstance();
      LogFormatter.appendAllAndLog(new StringBuilder(), ") ", "Activity_List_Image", ". onSearchMediaSuccess ", logger);
      image.items.addAll(items);
      image.pageUrl = maxId;
      image.loadingMore = false;
      image.imageAdapter.notifyDataSetChanged();
      if (image.pageUrl != null) {
        image.imageAdapter.showFooter = true;
      } else {
        image.imageAdapter.showFooter = false;
      }
      // Keep loading pages until the list holds at least 15 posts
      if (image.items.size() < 15 && image.pageUrl != null) {
        Log.e("...", "Loading More Data !");
        // loadingMore is set before the follow-up task is queued on the shared thread pool. That
        // task asks for the next page of the same tag and reports to the same screen.
        image.loadingMore = true;
        SearchMediaTask task = new SearchMediaTask(image.pageUrl, image.instagramApi);
        task.tag = tag;
        task.maxId = image.pageUrl;
        task.callback = image;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
      }
    } else {
      Activity_List_Image image = (Activity_List_Image) callback;
      AppLogger logger = AppLogger.getInstance();
      LogFormatter.appendAllAndLog(new StringBuilder(), ") ", "Activity_List_Image", ". onSearchMediaFailed ", logger);
      image.loadingMore = false;
      image.imageAdapter.notifyDataSetChanged();
      // Clearing pageUrl means no further page is known.
      image.pageUrl = null;
      String message = image.getString(R.string.failed_to_load_posts);
      Snackbar.make(image.coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
    }
  }

  public interface SearchMediaCallback {
  }
}
