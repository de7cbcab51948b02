/*
 * Provides the hashtag search header: a text field and a button that clear the result list, mark
 * it as loading and start a SearchHashTagTask, whose results go to the hosting
 * Activity_List_Search. The constructor takes the activity, its adapter and the session, and
 * inflates the layout at once through init.
 */
package com.drasalix.followeranalyzer.View;

import android.app.Activity;
import android.app.Service;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Search;
import com.drasalix.followeranalyzer.app.Adapter_List_Search;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.task.SearchHashTagTask;

public class HeaderSearchHashTag extends RelativeLayout implements View.OnClickListener  {

    private LayoutInflater layoutInflater;

    private TextView tvSearchTitle;
    private EditText etSearch;
    private Button btSearch;

    private Instagram4Android instagram4Android;

    /**
     * The activity also serves as the task listener, and the adapter holds the list that each
     * search resets.
     */
    private Activity_List_Search activity;
    private Adapter_List_Search adapter;

    public HeaderSearchHashTag(Activity_List_Search activity, Adapter_List_Search adapter, Instagram4Android instagram4Android) {
        super(activity);
        this.activity = activity;
        this.adapter = adapter;
        this.instagram4Android = instagram4Android;

        init();
    }


    public void init() {
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.header_search, this);

        tvSearchTitle = (TextView) getRootView().findViewById(R.id.tv_header);
        etSearch = (EditText) getRootView().findViewById(R.id.et_search);
        btSearch = (Button) getRootView().findViewById(R.id.bt_search);

        btSearch.setOnClickListener(this);

        // Enter on key-down reuses the button's click path and consumes the event; key-up and
        // other keys pass through, so the field still edits normally.
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    btSearch.performClick();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard with the clicked view's window token, which also works when the click
        // came from Enter through performClick.
        InputMethodManager imm =
                (InputMethodManager) v.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // The list is emptied and flagged as loading before the task starts, so the adapter
        // redraws in its loading state while the search runs.
        adapter.clearSeachList();
        adapter.isLoading = true;
        adapter.notifyDataSetChanged();

        Crashlytics.log(MyApplication.getActivityCounter()+") HeaderSearchHashtag. Click Search = " + etSearch.getText().toString());
        // The field text is passed exactly as typed.
        SearchHashTagTask task = new SearchHashTagTask(etSearch.getText().toString(), instagram4Android);
        task.setOnSearchHashTagListener(activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
