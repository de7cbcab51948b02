package app.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.follower.task.SearchHashtagTask;
import app.ui.SearchListAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Search;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

/**
 * Search box above the hashtag results; a search runs SearchHashtagTask, which reports to the
 * activity.
 */
public class HashtagView extends RelativeLayout implements View.OnClickListener {

    public EditText searchText;
    public Button searchButton;
    public Instagram4Android client;
    public Activity_List_Search activity;
    public SearchListAdapter adapter;

    public HashtagView(Activity_List_Search activity, SearchListAdapter adapter, Instagram4Android client) {
        super(activity);
        this.activity = activity;
        this.adapter = adapter;
        this.client = client;

        LayoutInflater.from(activity).inflate(R.layout.header_search, this);
        searchText = findViewById(R.id.et_search);
        searchButton = findViewById(R.id.bt_search);
        searchButton.setOnClickListener(this);
        // The enter key searches like the button.
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden so it does not cover the results.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Old results are cleared and the loading row shown before the task starts.
        adapter.hashtags.clear();
        adapter.showLoading = true;
        adapter.notifyDataSetChanged();

        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") HeaderSearchHashtag. Click Search = " + searchText.getText().toString());
        // The text is sent exactly as typed, even when empty.
        SearchHashtagTask task = new SearchHashtagTask(searchText.getText().toString(), client);
        task.callback = activity;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
