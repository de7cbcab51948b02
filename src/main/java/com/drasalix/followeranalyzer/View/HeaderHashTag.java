/*
 * A header view for one hashtag. After the constructor, setup stores the hashtag and the snackbar
 * host and then inflates and fills the layout, so setup must run before showSearchButton or any
 * click. A click on the search button shows a spinner dialog and starts a RequestHashTagInfo task
 * on the shared TaskPool executor, using the Instagram client obtained in the constructor. The
 * task reports back through the listener methods. On success the dialog is dismissed and
 * Activity_List_Image opens with the user and the returned hashtag. On failure the dialog is
 * dismissed and a snackbar is shown.
 */
package com.drasalix.followeranalyzer.View;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Image;
import com.drasalix.followeranalyzer.app.IntermediateActivityData;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.backup.BackupLoginUserData;
import com.drasalix.followeranalyzer.data.HashTagData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.task.RequestHashTagInfo;
import com.drasalix.followeranalyzer.task.TaskPool;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class HeaderHashTag extends RelativeLayout implements View.OnClickListener, RequestHashTagInfo.OnRequestHashTagInfoListener {

    private final String TAG = "HeaderHashTag";

    private Context context;
    private HashTagData hashTag;
    private UserData currentUser;

    private LayoutInflater layoutInflater;
    private TextView tvHashTag, tvCounter;
    private Button btSearch;
    private Instagram4Android instagram4Android;
    private ProgressDialog progDialog;
    CoordinatorLayout coordinatorLayout;

    public HeaderHashTag(Context context, UserData userData) {
        super(context);
        this.context = context;
        this.currentUser = userData;
        // The client held by IntermediateActivityData is used first. When none is held there, one
        // is rebuilt from the backed-up login data for this context.
        instagram4Android = IntermediateActivityData.getInstagram4Android(TAG);
        if(instagram4Android == null) {
            instagram4Android = BackupLoginUserData.rebuildInstagram4Android(context);
        }
    }

    /**
     * The coordinatorLayout is kept only as the host for the failure snackbar.
     */
    public void setup(HashTagData hashTagData, CoordinatorLayout coordinatorLayout) {
        this.hashTag = hashTagData;
        this.coordinatorLayout = coordinatorLayout;
        init();
    }

    /**
     * btSearch is assigned only in init, so calling this before setup throws NullPointerException.
     */
    public void showSearchButton(boolean showSearch) {
        if(showSearch) {
            btSearch.setVisibility(View.VISIBLE);
        } else {
            btSearch.setVisibility(View.GONE);
        }
    }

    
    public void init() {
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children of the header.
        layoutInflater.inflate(R.layout.header_hashtag, this);

        // The lookups start from the topmost ancestor. Before the header is attached, that
        // ancestor is the header itself.
        tvHashTag = getRootView().findViewById(R.id.tv_hashtag);
        tvCounter = getRootView().findViewById(R.id.tv_counter);
        btSearch = getRootView().findViewById(R.id.bt_search);

        tvHashTag.setText(hashTag.getHashTag());
        // For example, a media count of 1200 gives "1200 " followed by the localized posts string.
        tvCounter.setText(hashTag.getMediaCount() + " " + context.getText(R.string.posts));
        btSearch.setText(context.getText(R.string.search) + " " + hashTag.getHashTag());
        btSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Crashlytics.log(MyApplication.getActivityCounter() + ") HeaderHashtag. Click Hashtag = " + hashTag.getHashTag());
        // A new dialog is created on each click and kept in progDialog so that whichever callback
        // arrives can dismiss it.
        progDialog = new ProgressDialog(getContext());
        progDialog.setMessage(context.getText(R.string.loading));
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.setIndeterminate(false);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.show();
        // The request runs on the executor handed out by TaskPool. Its outcome comes back through
        // onRequestHashTagInfoSuccess or onRequestHashTagInfoFailed.
        ThreadPoolExecutor threadPoolExecutor = TaskPool.getInstance().getThread();
        RequestHashTagInfo requestHashTagInfo = new RequestHashTagInfo(hashTag.getHashTag(), instagram4Android);
        requestHashTagInfo.setOnRequestHashTagInfoListener(this);
        requestHashTagInfo.executeOnExecutor(threadPoolExecutor);
    }

    @Override
    public void onRequestHashTagInfoSuccess(HashTagData hashtag) {
        Crashlytics.log(MyApplication.getActivityCounter() + ") HeaderHashtag. onRequestHashTagInfoSuccess");
        progDialog.dismiss();
        // The list screen receives the hashtag returned by the request, not the one given to
        // setup.
        Intent instantActivityIntent = new Intent(context, Activity_List_Image.class);
        instantActivityIntent.putExtra("mode_content", 47);
        instantActivityIntent.putExtra("user_data", currentUser);
        instantActivityIntent.putExtra("hashtag", hashtag);
        // If an instance of the activity already exists, it is brought to the front instead of a
        // new one being stacked.
        instantActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The shared media list is reset to empty before the list activity starts.
        IntermediateActivityData.setListMediaIntent(new ArrayList<>());
        context.startActivity(instantActivityIntent);
    }

    @Override
    public void onRequestHashTagInfoFailed(int messageResource) {
        Crashlytics.log(MyApplication.getActivityCounter() + ") HeaderHashtag. onRequestHashTagInfoFailed");
        progDialog.dismiss();
        createWarningSnackBar("Failed to load the hashtag image. Please try again");
    }

    private void createWarningSnackBar(String message) {
        // This needs the coordinatorLayout from setup. Without it, a failure callback cannot show
        // the message.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
