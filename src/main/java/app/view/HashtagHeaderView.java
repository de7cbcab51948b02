/*
 * A header for a hashtag page. After construction, bind inflates the layout, fills in the tag, the
 * post count and the search button label, and registers this view as the button's listener. A
 * click logs the tag to Crashlytics, shows a spinner dialog and starts a HashtagInfoTask on
 * TaskExecutor's shared pool, with this view as the task's callback. The Instagram client is
 * resolved once in the constructor and handed to every task, so bind must run before any click,
 * since onClick reads hashtagInfo.
 */
package app.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.follower.task.HashtagInfoTask;
import app.follower.task.TaskExecutor;
import app.instagram.model.Account;
import app.instagram.model.Hashtag;
import app.ui.SharedListHolder;

import c.a.b.a.LogFormatter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

import java.util.concurrent.ThreadPoolExecutor;

public class HashtagHeaderView extends RelativeLayout implements View.OnClickListener, HashtagInfoTask.HashtagCallback {

    public LayoutInflater inflater;
    public Context context;
    public TextView hashtagText;
    public TextView counterText;
    public Button searchButton;
    public Account userInfo;
    public Hashtag hashtagInfo;
    public CoordinatorLayout coordinatorLayout;
    public Instagram4Android instagram;
    /**
     * A new dialog replaces this field on each click.
     */
    public ProgressDialog progressDialog;

    public HashtagHeaderView(Context context, Account userInfo) {
        super(context);
        this.context = context;
        this.userInfo = userInfo;

        // The shared logged-in instance is used when present. Otherwise
        // SharedListHolder.restoreLogin supplies one.
        this.instagram = SharedListHolder.loggedInInstance;
        if (this.instagram == null) {
            this.instagram = SharedListHolder.restoreLogin(context);
        }
    }

    public void bind(Hashtag hashtag, CoordinatorLayout coordinatorLayout) {
        this.hashtagInfo = hashtag;
        this.coordinatorLayout = coordinatorLayout;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.header_hashtag, this);

        // The views are looked up from the root view, not from this header alone.
        hashtagText = (TextView) getRootView().findViewById(R.id.tv_hashtag);
        counterText = (TextView) getRootView().findViewById(R.id.tv_counter);
        searchButton = (Button) getRootView().findViewById(R.id.bt_search);

        hashtagText.setText(hashtagInfo.tag);
        // The counter shows the hashtag's label, a space and the localized posts string.
        counterText.setText(hashtagInfo.label + " " + context.getText(R.string.posts));
        searchButton.setText(context.getText(R.string.search) + " " + hashtagInfo.tag);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
        StringBuilder message = new StringBuilder();
        // The Crashlytics line is the LogFormatter prefix followed by the tag.
        LogFormatter.appendMessage(message, ") HeaderHashtag. Click Hashtag = ");
        logger.log(message.append(hashtagInfo.tag).toString());

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(context.getText(R.string.loading));
        // Touches outside the dialog do not dismiss it, so the spinner stays up while the task
        // runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        ThreadPoolExecutor executor = TaskExecutor.getInstance().executor;
        HashtagInfoTask hashtagInfoTask = new HashtagInfoTask(hashtagInfo.tag, instagram);
        // The callback is assigned before execution so that the task's result can reach this view.
        hashtagInfoTask.callback = this;
        hashtagInfoTask.executeOnExecutor(executor);
    }

}
