/*
 * Builds the profile header shown for another account, hosted either by an activity or by an
 * analysis dialog, and drives the follow and analyse actions from it. A constructor only stores
 * its host; setup then records the follower entry and calls init, which inflates the layout, shows
 * the picture and name, and starts a GetOtherUserDataTask. That task reports back through
 * onRequestOtherUserDataSuccess or onRequestOtherUserDataFail, which store the fetched UserData,
 * fill in the counts and relationship labels, and enable or lock the buttons. The follow button
 * runs a RequestChangeFriendshipStatusTask, and its success fetches the profile again so the
 * header redraws itself. The analyse button spends one unit of the shared quota in MyApplication
 * and opens the detail screen.
 */
package com.drasalix.followeranalyzer.View;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_Detail;
import com.drasalix.followeranalyzer.app.Dialog_AnalyseUser;
import com.drasalix.followeranalyzer.app.IntermediateActivityData;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.backup.BackupLoginUserData;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.preference.Activity_Setting;
import com.drasalix.followeranalyzer.task.GetOtherUserDataTask;
import com.drasalix.followeranalyzer.task.RequestChangeFriendshipStatusTask;
import com.drasalix.followeranalyzer.task.TaskPool;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Listens to its own buttons and to both background tasks, so every result comes back into this
 * one view.
 */
public class HeaderOtherUser extends RelativeLayout implements View.OnClickListener,
        GetOtherUserDataTask.OnRequestOtherUserDataListener,
        RequestChangeFriendshipStatusTask.OnRequestChangeFriendshipStatusListener {

    private LayoutInflater layoutInflater;
    /**
     * Entry passed to setup; its id and username drive every request, even after otherUserData has
     * been loaded.
     */
    private FollowerData followerData;

    private CustomCircularImageView ivProfile;
    private TextView tvUsername;
    private LinearLayout layoutWarning;

    private TextView tvMedia;
    private TextView tvFollower;
    private TextView tvFollowing;

    private TextView tvRelationFollower;
    private TextView tvRelationFollowing;

    private Button btAnalyse;
    private Button btInstagram;
    private ProgressBar bar;

    private LinearLayout layoutPurchase;
    private TextView tvPurchase;
    private Button btPurchase;

    private final String TAG = "HeaderOtherUser";

    /**
     * Session used by both tasks; init takes it from IntermediateActivityData, or rebuilds it from
     * backup login data when that returns null.
     */
    private Instagram4Android instagram4Android;

    /**
     * Profile fetched by GetOtherUserDataTask; it is null until the first success, so the button
     * handlers rely on their buttons staying disabled until then.
     */
    private UserData otherUserData;
    /**
     * Only one of activity and dialog is set, depending on the constructor; init picks the Glide
     * context from whichever is non-null, and onClick closes the dialog after opening the detail
     * screen.
     */
    AppCompatActivity activity;
    Dialog_AnalyseUser dialog;


    /**
     * Neither constructor inflates anything; setup must be called afterwards, or every view field
     * stays null.
     */
    public HeaderOtherUser(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
        Log.e("OTHER2", "HeaderOtherUser 1");

    }

    public HeaderOtherUser(Dialog_AnalyseUser dialog) {
        super(dialog.getContext());
        this.dialog = dialog;
        Log.e("OTHER2", "HeaderOtherUser 2");


    }

    /**
     * Call this once per header: a second call would inflate the layout again and start another
     * fetch.
     */
    public void setup(FollowerData followerData) {
        Log.e("OTHER2", "setup");
        this.followerData = followerData;

        init();
    }

    /**
     * Looks the views up from the root view, so they must already be in the hierarchy when this is
     * called.
     */
    public void showAdditionalText(String text) {
        Log.e("OTHER2", "showAdditionalText");

        TextView tvText = (TextView) getRootView().findViewById(R.id.tv_text);
        getRootView().findViewById(R.id.divider).setVisibility(View.VISIBLE);
        tvText.setVisibility(View.VISIBLE);
        tvText.setText(text);
    }


    public void init() {
        Log.e("OTHER2", "init");

        // Inflates header_others as children of this view, after which each child is looked up by
        // id.
        layoutInflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.header_others, this);

        ivProfile = (CustomCircularImageView) getRootView().findViewById(R.id.iv_profile);
        bar = (ProgressBar) getRootView().findViewById(R.id.progressbar);
        tvUsername = (TextView) getRootView().findViewById(R.id.tv_username);
        layoutWarning = (LinearLayout) getRootView().findViewById(R.id.layout_warning);

        tvMedia = (TextView) getRootView().findViewById(R.id.tv_media);
        tvFollower = (TextView) getRootView().findViewById(R.id.tv_follower);
        tvFollowing = (TextView) getRootView().findViewById(R.id.tv_following);

        tvRelationFollower = (TextView) getRootView().findViewById(R.id.tv_relation_follower);
        tvRelationFollowing = (TextView) getRootView().findViewById(R.id.tv_relation_following);

        btAnalyse = (Button) getRootView().findViewById(R.id.bt_analyse);
        btInstagram = (Button) getRootView().findViewById(R.id.bt_instagram);

        layoutPurchase = (LinearLayout) getRootView().findViewById(R.id.layout_purchase);
        tvPurchase = (TextView) getRootView().findViewById(R.id.tv_purchase);
        btPurchase = (Button) getRootView().findViewById(R.id.bt_purchase);

        // If neither host is set, the picture is not loaded, but the username is still shown.
        if (activity != null)
            Glide.with(activity).load(followerData.getProfilePicture()).into(ivProfile);
        else if (dialog != null)
            Glide.with(dialog.getContext()).load(followerData.getProfilePicture()).into(ivProfile);
        tvUsername.setText(followerData.getUsername());

        // The purchase prompt is hidden when analyses are unlimited or before the first analysis
        // (counter 0); for example, counter 2 without unlimited shows it.
        if (MyApplication.unlimitedAnalyzer)
            layoutPurchase.setVisibility(GONE);
        else
        if (MyApplication.analyzerCounter == 0)
            layoutPurchase.setVisibility(GONE);
        else
            layoutPurchase.setVisibility(VISIBLE);

        // Replaces the ($var) placeholder with the used count over the fixed limit of 4, the same
        // limit onClick checks; counter 2 gives "2/4".
        tvPurchase.setText(getResources().getString(R.string.used_quota).replace("($var)", MyApplication.analyzerCounter + "/4"));

        // Dashes stay in place until the fetch fills in the real counts.
        tvMedia.setText("-");
        tvFollower.setText("-");
        tvFollowing.setText("-");

        btAnalyse.setOnClickListener(this);
        btInstagram.setOnClickListener(this);

        btPurchase.setOnClickListener(this);

        ivProfile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileInInstagramApp();
            }
        });
        // The warning starts hidden and is shown again by either failure path or by a private
        // profile the user does not follow.
        layoutWarning.setVisibility(GONE);

        // A follower id found in this list skips the network fetch and goes straight to the
        // failure path with code 9, which shows the warning but no toast.
        ArrayList<String> blacklist = new ArrayList<>();
        blacklist.add("195129986");

        for (String id : blacklist) {
            if (id.equals(followerData.getId())) {
                onRequestOtherUserDataFail(9);
                return;
            }
        }

        ThreadPoolExecutor taskPool = TaskPool.getInstance().getThread();

        instagram4Android = IntermediateActivityData.getInstagram4Android("HeaderOtherUser");
        if (instagram4Android == null)
            instagram4Android = BackupLoginUserData.rebuildInstagram4Android(getContext());

        // Both buttons stay disabled until the fetch succeeds, which keeps onClick from reading
        // otherUserData while it is still null.
        btAnalyse.setEnabled(false);
        btInstagram.setEnabled(false);
        // The fetch looks the user up by username, not id, and runs on the shared TaskPool
        // executor.
        GetOtherUserDataTask task = new GetOtherUserDataTask(getContext(), followerData.getUsername(), instagram4Android);
        task.setOnRequestOtherUserDataListener(this);
        task.executeOnExecutor(taskPool);

    }

    @Override
    public void onClick(View v) {
        if (v == btAnalyse) {
            // Crashlytics only records the click here; the quota check below decides whether the
            // analysis runs.
            Crashlytics.log(MyApplication.getActivityCounter()+") HeaderOtherUser. Click Analyze = " + otherUserData.getId());
            //check quota
            if (!MyApplication.unlimitedAnalyzer && MyApplication.analyzerCounter >= 4) {
                Toast.makeText(getContext(), R.string.max_quota_reached, Toast.LENGTH_LONG).show();
            } else {


                // Without unlimited analyses, a click is refused once the counter reaches 4.
                // Otherwise the counter rises, capped at 4, and is written out through
                // Activity_PurchaseV2.writeSharedPreference. For example, counter 3 becomes 4 and
                // is saved, and the next click shows max_quota_reached instead.
                if (MyApplication.analyzerCounter < 4)
                    MyApplication.analyzerCounter += 1;
                Activity_PurchaseV2.writeSharedPreference(getContext());

                Intent intent = new Intent(getContext(), Activity_Detail.class);
                intent.putExtra("user_data", otherUserData);
                intent.putExtra("mode_analyzer", Activity_Detail.MODE_ANALYZER_OTHERS);
                // When MyApplication.isActivityOthersAlive is set, REORDER_TO_FRONT asks Android
                // to bring an existing Activity_Detail forward rather than start another one.
                if (MyApplication.isActivityOthersAlive)
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                getContext().startActivity(intent);

                // dismissAllowingStateLoss keeps the dismiss from throwing if the host's state was
                // already saved while the detail screen started.
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                }

            }
        } else if (v == btInstagram) {
            Log.e("CHANGE", "BUTTON CLICK");
            // With the hide setting on, the change is sent at once, with no confirmation dialog.
            if (Activity_Setting.hideConfirmationDIalog(getContext())) {
                //directly execute
                confirmRequestChangeFriendship();
            } else {
                Log.e("CHANGE", "BUTTON CLICK 2");
                String title;
                String text;
                // The prompt matches what confirmRequestChangeFriendship will send: unfollow when
                // following, cancel when a request is pending, and follow otherwise.
                if (otherUserData.isFollowing()) {
                    title = getContext().getString(R.string.unfollow_action) + "?";
                    text = getContext().getString(R.string.confirm_unfollow);
                } else if (otherUserData.isRequestToFollowThey()) {

                    title = getContext().getString(R.string.cancel) + "?";
                    text = getContext().getString(R.string.confirm_cancel);
                } else {

                    title = getContext().getString(R.string.follow) + "?";
                    text = getContext().getString(R.string.confirm_follow);
                }

                View checkboxLayout = LayoutInflater.from(getContext()).inflate(R.layout.alertdialog_checkbox, null);
                final CheckBox cbDontShowAgain = (CheckBox) checkboxLayout.findViewById(R.id.checkbox_dont_show_again);
                new AlertDialog.Builder(getContext())
                        .setTitle(title)
                        .setView(checkboxLayout)
                        .setMessage(text)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                confirmRequestChangeFriendship();
                                // The change is sent first; a ticked box also stores the
                                // key_hide_confirmation_dialog flag through dontShowDialogAgain.
                                if (cbDontShowAgain.isChecked()) {
                                    dontShowDialogAgain();
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Nothing at the moment
                            }
                        })
                        .show();
            }

        }
        else if (v == btPurchase)
        {
            // Opens the purchase screen, with no extras.
            Intent intent = new Intent(getContext(), Activity_PurchaseV2.class);
            getContext().startActivity(intent);
        }
    }

    private void confirmRequestChangeFriendship() {
        // Both buttons are locked while the request runs; onRequestOtherUserDataSuccess enables
        // them again once the reload after a successful change returns.
        bar.setVisibility(VISIBLE);
        btInstagram.setEnabled(false);
        btAnalyse.setEnabled(false);

        // 889 = follow, 468 = unfollow / cancel request
        int requestType = 889;
        // Following and a pending request both map to the same type; for example, isFollowing
        // false and isRequestToFollowThey true give 468, while both false leave 889.
        if (otherUserData.isFollowing() || otherUserData.isRequestToFollowThey())
            requestType = 468;
        // The target is followerData's id, not otherUserData's, and this task runs on the
        // platform's shared AsyncTask pool rather than TaskPool.
        RequestChangeFriendshipStatusTask task = new RequestChangeFriendshipStatusTask(getContext(), requestType, followerData.getId(), instagram4Android);
        task.setOnRequestChangeFriendshipStatusListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRequestOtherUserDataSuccess(UserData userData) {
        // A null result is ignored, and the header stays as it was.
        if (userData == null)
            return;
        Crashlytics.log(MyApplication.getActivityCounter()+") HeaderOtherUser. onRequestOtherUserDataSuccess. " + userData.getId());
        // Stored first, so both button handlers see the latest profile, including after the reload
        // that follows a friendship change.
        otherUserData = userData;
        bar.setVisibility(GONE);
        btAnalyse.setVisibility(VISIBLE);
        btInstagram.setVisibility(VISIBLE);

        ivProfile.setBorderColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

        // A private profile the user does not follow cannot be analysed, so the warning is shown
        // and the button is made unclickable as well as disabled.
        if (userData.isPrivate() && !userData.isFollowing()){
            layoutWarning.setVisibility(VISIBLE);
            btAnalyse.setClickable(false);
            btAnalyse.setEnabled(false);
        }
        else {
            btAnalyse.setEnabled(true);
            layoutWarning.setVisibility(GONE);
        }

        tvUsername.setText(userData.getUserName());
        tvMedia.setText(userData.getMediaCount());
        tvFollower.setText(userData.getFollowersCount());
        tvFollowing.setText(userData.getFollowingCount());

        tvRelationFollower.setVisibility(VISIBLE);
        tvRelationFollowing.setVisibility(VISIBLE);

        // Follower status is shown in the accent colour or in red; following status adds a gray
        // requested state for a pending request.
        if (userData.isFollower()) {
            tvRelationFollower.setText(R.string.follower_status_yes);
            tvRelationFollower.setTextColor(ContextCompat.getColor(getContext() ,R.color.colorAccent));
        }
        else {
            tvRelationFollower.setText(R.string.follower_status_no);
            tvRelationFollower.setTextColor(Color.RED);
        }
        if (userData.isFollowing()) {
            tvRelationFollowing.setText(R.string.following_status_yes);
            tvRelationFollowing.setTextColor(ContextCompat.getColor(getContext() ,R.color.colorAccent));
        }
        else {
            if (userData.isRequestToFollowThey()) {
                tvRelationFollowing.setText(R.string.following_status_requested);
                tvRelationFollowing.setTextColor(Color.GRAY);
            }
            else {
                tvRelationFollowing.setText(R.string.following_status_no);
                tvRelationFollowing.setTextColor(Color.RED);
            }
        }

        // The label follows the same priority as the request type: unfollow, then requested, then
        // follow back when they follow the user, and follow otherwise.
        if (userData.isFollowing()) {
            btInstagram.setText(R.string.unfollow_action);
        }
        else if (userData.isRequestToFollowThey())
            btInstagram.setText(R.string.requested);
        else {
            if (!userData.isFollowing() && userData.isFollower())
                btInstagram.setText(R.string.follow_back);
            else
                btInstagram.setText(R.string.follow);
        }
        // Enables again the follow button that init or confirmRequestChangeFriendship disabled.
        btInstagram.setEnabled(true);
    }

    @Override
    public void onRequestOtherUserDataFail(int errorCode) {
        // Reached from the task, or directly from init for a listed id. The follow button becomes
        // INVISIBLE, so it keeps its space in the layout, and only code 632 adds a toast.
        Crashlytics.log(MyApplication.getActivityCounter()+") HeaderOtherUser. onRequestOtherUserDataFail. " + followerData.getId());
        layoutWarning.setVisibility(VISIBLE);
        btAnalyse.setClickable(false);
        btAnalyse.setEnabled(false);
        bar.setVisibility(GONE);
        btInstagram.setVisibility(INVISIBLE);
        if (errorCode == 632)
            Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestChangeStatusSuccess() {
        // Rather than flipping the labels locally, the profile is fetched again so the header
        // shows the new state; the progress bar stays visible until that fetch returns.
        Toast.makeText(getContext(), getContext().getString(R.string.friendship_changed), Toast.LENGTH_SHORT).show();
        GetOtherUserDataTask task = new GetOtherUserDataTask(getContext(), followerData.getUsername(), instagram4Android);
        task.setOnRequestOtherUserDataListener(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onRequestChangeStatusFail() {
        // Hides the spinner and reports the failure with a long toast.
        bar.setVisibility(GONE);
        Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
    }

    /**
     * After the user confirms, tries the Instagram app first by pinning the view intent to its
     * package with the /_u/ path; if no activity handles it, ActivityNotFoundException leads to a
     * plain web URL for the same username.
     */
    private void openProfileInInstagramApp() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.open_profile_in_instagram)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Crashlytics.log(MyApplication.getActivityCounter()+") HeaderOtherUser. Click InstaLink = " + followerData.getId());
                        Uri instagramProfileUri = Uri.parse("http://instagram.com/_u/" + followerData.getUsername());
                        Intent instagramProfileIntent = new Intent(Intent.ACTION_VIEW, instagramProfileUri);

                        instagramProfileIntent.setPackage("com.instagram.android");

                        try {
                            getContext().startActivity(instagramProfileIntent);
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, "INSTAGRAM APP NOT FOUND");
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://instagram.com/" + followerData.getUsername())));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing at the moment
                    }
                })
                .show();
    }

    /**
     * apply writes the flag in the background, so the dialog's click handler does not wait for the
     * disk.
     */
    private void dontShowDialogAgain() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("key_hide_confirmation_dialog", true);
        editor.apply();
    }
}
