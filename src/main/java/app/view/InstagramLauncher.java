package app.view;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.fragment.app.DialogFragment;

import app.follower.task.FollowToggleTask;
import app.follower.task.OtherUserTask;
import app.follower.task.TaskExecutor;
import app.instagram.model.Account;
import app.instagram.model.UserTag;
import app.ui.SharedListHolder;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.app.Activity_Detail;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.billing.Activity_PurchaseV2;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;
import com.drasalix.followeranalyzer.preference.Activity_Setting;

/**
 * Header for another user's profile: counts and relation from OtherUserTask, follow or unfollow
 * through FollowToggleTask, and "analyse" within the daily quota. Build it with one of the two
 * constructors, then call setup(); nothing is inflated until then.
 */
public class InstagramLauncher extends RelativeLayout implements View.OnClickListener,
        OtherUserTask.OtherUserCallback, FollowToggleTask.ToggleCallback {

    /**
     * A host whose list shows modelUser; OtherUserTask refreshes it when the picture changed.
     */
    public interface ProfileHeaderHost {
    }

    public UserTag modelUser;
    public Account otherUser;
    public boolean following;
    public boolean outgoingRequest;
    public Instagram4Android client;
    // Exactly one of activity and parentFragment is set.
    public AppCompatActivity activity;
    public DialogFragment parentFragment;
    public View currentView;
    public boolean active = true;
    public ProfileHeaderHost profileListener;

    public CustomCircularImageView profileImage;
    public ProgressBar profileLoadingDialog;
    public TextView usernameText;
    public LinearLayout privateNotice;
    public TextView mediaCountText;
    public TextView followerCountText;
    public TextView followingCountText;
    public TextView followerStatusText;
    public TextView followingStatusText;
    public Button profileContainer;
    public Button followButton;
    public Button purchaseButton;

    public InstagramLauncher(AppCompatActivity activity, View currentView) {
        super(activity);
        this.activity = activity;
        this.currentView = currentView;
    }

    public InstagramLauncher(DialogFragment parentFragment) {
        super(parentFragment.getContext());
        this.parentFragment = parentFragment;
    }

    public void setOnProfileImageUpdateListener(ProfileHeaderHost profileListener) {
        this.profileListener = profileListener;
    }

    /**
     * Inflates the header, shows the user as known so far and starts OtherUserTask.
     */
    public void setup(UserTag modelUser) {
        this.modelUser = modelUser;
        LayoutInflater.from(getContext()).inflate(R.layout.header_others, this);

        profileImage = findViewById(R.id.iv_profile);
        profileLoadingDialog = findViewById(R.id.progressbar);
        usernameText = findViewById(R.id.tv_username);
        privateNotice = findViewById(R.id.layout_warning);
        mediaCountText = findViewById(R.id.tv_media);
        followerCountText = findViewById(R.id.tv_follower);
        followingCountText = findViewById(R.id.tv_following);
        followerStatusText = findViewById(R.id.tv_relation_follower);
        followingStatusText = findViewById(R.id.tv_relation_following);
        profileContainer = findViewById(R.id.bt_analyse);
        followButton = findViewById(R.id.bt_instagram);
        purchaseButton = findViewById(R.id.bt_purchase);

        Glide.with(getContext()).load(modelUser.profilePicUrl).into(profileImage);
        usernameText.setText(modelUser.username);

        // The used quota shows only on the limited plan once at least one analysis was used,
        // e.g. "2/4".
        boolean showQuota = !MyApplication.isUnlimitedAnalyzer(getContext()) && MyApplication.analyzerCounter > 0;
        findViewById(R.id.layout_purchase).setVisibility(showQuota ? VISIBLE : GONE);
        ((TextView) findViewById(R.id.tv_purchase)).setText(getResources().getString(R.string.used_quota).replace("($var)", MyApplication.analyzerCounter + "/4"));

        mediaCountText.setText("-");
        followerCountText.setText("-");
        followingCountText.setText("-");

        profileContainer.setOnClickListener(this);
        followButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);
        profileImage.setOnClickListener(new InstagramDialogClickListener(this));
        privateNotice.setVisibility(GONE);

        // A listed id takes the failure path with code 9 and starts no request.
        if ("195129986".equals(modelUser.pk)) {
            onRequestOtherUserDataFailed(9);
            return;
        }

        client = SharedListHolder.loggedInInstance;
        if (client == null) {
            client = SharedListHolder.restoreLogin(getContext());
        }

        // Both buttons stay disabled until OtherUserTask has set otherUser.
        profileContainer.setEnabled(false);
        followButton.setEnabled(false);
        OtherUserTask task = new OtherUserTask(getContext(), modelUser.username, client);
        task.listener = this;
        task.executeOnExecutor(TaskExecutor.getInstance().executor);
    }

    /**
     * Shows a line of text under the header; needs setup() first.
     */
    public void setHeaderText(String text) {
        findViewById(R.id.divider).setVisibility(VISIBLE);
        TextView textView = findViewById(R.id.tv_text);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v == profileContainer) {
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") HeaderOtherUser. Click Analyze = " + otherUser.userId);
            if (!MyApplication.isUnlimitedAnalyzer(getContext()) && MyApplication.analyzerCounter >= 4) {
                Toast.makeText(getContext(), R.string.max_quota_reached, Toast.LENGTH_LONG).show();
                return;
            }
            if (MyApplication.analyzerCounter < 4)
                MyApplication.analyzerCounter += 1;
            // The new count is saved before the detail screen opens.
            Activity_PurchaseV2.savePreferences(getContext());

            Intent intent = new Intent(getContext(), Activity_Detail.class);
            intent.putExtra("user_data", otherUser);
            intent.putExtra("mode_analyzer", Activity_Detail.OTHERS);
            getContext().startActivity(intent);
            if (parentFragment != null) {
                parentFragment.dismissAllowingStateLoss();
            }
        } else if (v == followButton) {
            if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("key_hide_confirmation_dialog", false)) {
                changeFriendship();
                return;
            }
            // The checks run in the same order as in changeFriendship, so the dialog names the
            // action that will be sent.
            String title;
            int text;
            if (following) {
                title = getContext().getString(R.string.unfollow_action) + "?";
                text = R.string.confirm_unfollow;
            } else if (outgoingRequest) {
                title = getContext().getString(R.string.cancel) + "?";
                text = R.string.confirm_cancel;
            } else {
                title = getContext().getString(R.string.follow) + "?";
                text = R.string.confirm_follow;
            }
            View checkboxLayout = LayoutInflater.from(getContext()).inflate(R.layout.alertdialog_checkbox, null);
            final CheckBox dontShowAgain = checkboxLayout.findViewById(R.id.checkbox_dont_show_again);
            new AlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setView(checkboxLayout)
                    .setMessage(text)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            changeFriendship();
                            if (dontShowAgain.isChecked()) {
                                Activity_Setting.saveBooleanPreference(getContext(), "key_hide_confirmation_dialog");
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (v == purchaseButton) {
            getContext().startActivity(new Intent(getContext(), Activity_PurchaseV2.class));
        }
    }

    /**
     * 889 follows; 468 unfollows or cancels a request. The buttons stay disabled until the
     * profile is fetched again.
     */
    public void changeFriendship() {
        profileLoadingDialog.setVisibility(VISIBLE);
        followButton.setEnabled(false);
        profileContainer.setEnabled(false);
        // otherUser.userId holds the pk (the field layout of RequestUserDataTask).
        FollowToggleTask task = new FollowToggleTask(getContext(), following || outgoingRequest ? 468 : 889, otherUser.userId, client);
        task.listener = this;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only code 632 shows a toast. Every other code, including 9, shows just the warning.
     */
    public void onRequestOtherUserDataFailed(int errorCode) {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") HeaderOtherUser. onRequestOtherUserDataFail. " + modelUser.pk);
        privateNotice.setVisibility(VISIBLE);
        profileContainer.setClickable(false);
        profileContainer.setEnabled(false);
        profileLoadingDialog.setVisibility(GONE);
        followButton.setVisibility(INVISIBLE);
        if (errorCode == 632)
            Toast.makeText(getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the profile in the app when it is installed, else in the browser.
     */
    public static void launch(InstagramLauncher header) {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") HeaderOtherUser. Click InstaLink = " + header.modelUser.pk);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + header.modelUser.username));
        // The package makes startActivity throw when the app is absent.
        intent.setPackage("com.instagram.android");
        try {
            header.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("HeaderOtherUser", "INSTAGRAM APP NOT FOUND");
            header.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + header.modelUser.username)));
        }
    }
}
