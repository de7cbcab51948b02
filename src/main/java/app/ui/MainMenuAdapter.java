/*
 * RecyclerView adapter for the account list on the main menu. Each row shows an account's counts,
 * and when a previous snapshot exists at the same position it also shows the change since then.
 * Maps keyed by position mark rows as selected, disabled, pending or enabled. While a contextual
 * action mode is open, clicks toggle selection. Otherwise a click on a disabled row starts login,
 * and a click on an enabled row makes that account the shared current one, rewrites the login
 * file, saves the account in the background and opens the detail screen. users and previousUsers
 * must be set from outside, with matching positions, before rows are bound.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.Account;
import app.instagram.model.MissingDataException;
import app.task.SaveAccountTask;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.app.Activity_Detail;
import com.drasalix.followeranalyzer.app.Activity_MainMenu;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.instagram4android.Instagram4Android;

import java.io.File;
import java.util.ArrayList;

/*
 *  This class is responsible to show all accounts
 *  in main activity, including the selection
 *  in contextual action mode.
 */
public class MainMenuAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Host screen, used for strings, image loading, login, account updates and starting
     * activities.
     */
    public Activity_MainMenu activity;
    public ArrayList<Account> users;
    /**
     * Earlier snapshot of each account, indexed like users. A null entry means that row shows no
     * changes.
     */
    public ArrayList<Account> previousUsers;
    /**
     * Positions chosen in action mode; a missing key reads as false.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Rows shown tinted grey with the expired label; a click on one starts login.
     */
    public SparseBooleanArray disabledItems;
    /**
     * Rows that show the checker label and skip the change display. A row's flag is cleared when
     * that row is opened.
     */
    public SparseBooleanArray pendingItems;
    /**
     * Outside action mode, only positions set true here open the detail screen when clicked.
     */
    public SparseBooleanArray enabledItems;
    /**
     * Scratch array reused by every bind, holding the media, follower and following differences in
     * that order.
     */
    public int[] changeCounts;
    /**
     * Non-null while selection mode is open; it is assigned from outside this class.
     */
    public ActionMode actionMode;

    public MainMenuAdapter(Activity_MainMenu activity){
        this.activity = activity;
        this.changeCounts = new int[3];
        selectedItems = new SparseBooleanArray();
        disabledItems = new SparseBooleanArray();
        enabledItems = new SparseBooleanArray();
        pendingItems = new SparseBooleanArray();
    }
    @Override
    public int getItemCount() {
        // A null users list counts as empty.
        if (users == null){
            return 0;
        }else {
            return users.size();
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MainMenuHolder h = (MainMenuHolder) holder;
        Account account = users.get(position);
        // The row stores its position as a tag so onClick can tell which account was tapped.
        h.itemView.setTag(position);
        h.usernameView.setText(account.username);
        boolean isDisabled = disabledItems.get(position);
        boolean isPending = pendingItems.get(position);
        // Resets the picture to the placeholder first, so a recycled row never shows the previous
        // account's picture.
        h.profileImageView.setImageResource(R.drawable.loading_profile);
        h.followerCountView.setText(account.followerCount);
        h.followingCountView.setText(account.followingCount);
        h.mediaCountView.setText(account.mediaCount);
        h.itemView.setActivated(selectedItems.get(position, false));
        
        // Differences are worked out only when a previous snapshot exists and the row is not
        // pending. All counts must be numeric strings, or parseInt throws. For example, 120
        // followers now and 115 before gives 5.
        if(previousUsers.get(position)!= null && !isPending){
            changeCounts[0] = Integer.parseInt(users.get(position).mediaCount)
                    - Integer.parseInt(previousUsers.get(position).mediaCount);
            changeCounts[1] = Integer.parseInt(users.get(position).followerCount)
                    - Integer.parseInt(previousUsers.get(position).followerCount);
            changeCounts[2] = Integer.parseInt(users.get(position).followingCount)
                    - Integer.parseInt(previousUsers.get(position).followingCount);

            // The change row appears if any of the three values moved.
            if (changeCounts[0] != 0 || changeCounts[1] != 0 || changeCounts[2] != 0){
                h.changeLayout.setVisibility(View.VISIBLE);
            }else {
                h.changeLayout.setVisibility(View.GONE);
            }

            for (int i = 0; i< 3 ; i++){
                TextView view = null;
                switch (i){
                    case 0:
                        view = h.mediaChangeView;
                        break;
                    case 1:
                        view = h.followerChangeView;
                        break;
                    case 2:
                        view = h.followingChangeView;
                        break;
                }
                // Zero shows a black dash, a positive value shows green with a plus sign (for
                // example +5), and a negative value shows red with its own minus sign (for example
                // -3).
                if (changeCounts[i] == 0){
                    view.setTextColor(Color.BLACK);
                    view.setText("-");
                }else if (changeCounts[i] > 0){
                    view.setTextColor(Color.GREEN);
                    view.setText("+" + changeCounts[i]);
                }else if (changeCounts[i] < 1){
                    view.setTextColor(Color.RED);
                    view.setText(""+changeCounts[i]);
                }
            }
        }else {
            h.changeLayout.setVisibility(View.GONE);
        }


        // Disabled rows are tinted grey and never load a profile image, so they keep the
        // placeholder.
        if (isDisabled){
            h.itemView.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            h.expiredView.setVisibility(View.VISIBLE);
            h.checkerView.setVisibility(View.GONE);
        }else {
            // White under MULTIPLY leaves the background colours unchanged, which removes a grey
            // tint left by a recycled disabled row.
            h.itemView.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            h.expiredView.setVisibility(View.GONE);
            // A null profilePicUrl leaves the placeholder image in place.
            if (account.profilePicUrl != null) {
                Glide.with(activity).load(account.profilePicUrl).into(h.profileImageView);
            }
            if (isPending){
                h.checkerView.setVisibility(View.VISIBLE);
            }else {
                h.checkerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder registers this adapter as its row click listener.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_menu, parent, false);
        MainMenuHolder holder = new MainMenuHolder(view, this);
        return holder;
    }

    /**
     * Looks up a row's views once per inflated layout.
     */
    public static class MainMenuHolder extends RecyclerView.ViewHolder {
        public TextView usernameView;
        public TextView mediaCountView;
        public TextView mediaChangeView;
        public TextView followerCountView;
        public TextView followerChangeView;
        public TextView followingCountView;
        public TextView followingChangeView;
        public TextView expiredView;
        public TextView checkerView;
        public CustomCircularImageView profileImageView;
        public LinearLayout changeLayout;
        /**
         * Hides the base class field of the same name but holds the same row view.
         */
        public View itemView;
        public MainMenuHolder(View v, View.OnClickListener listener){
            super(v);
            this.itemView = v;
            itemView.setOnClickListener(listener);
            this.usernameView = (TextView) v.findViewById(R.id.tv_username);
            this.mediaCountView = (TextView) v.findViewById(R.id.tv_media);
            this.mediaChangeView = (TextView) v.findViewById(R.id.tv_media_change);
            this.followerCountView = (TextView) v.findViewById(R.id.tv_follower);
            this.followerChangeView = (TextView) v.findViewById(R.id.tv_follower_change);
            this.followingCountView = (TextView) v.findViewById(R.id.tv_following);
            this.followingChangeView = (TextView) v.findViewById(R.id.tv_following_change);
            this.expiredView = (TextView) v.findViewById(R.id.tv_expired);
            this.checkerView = (TextView) v.findViewById(R.id.tv_checker);
            this.profileImageView = (CustomCircularImageView) v.findViewById(R.id.iv_profile);
            this.changeLayout = (LinearLayout) v.findViewById(R.id.layout_item_change);
        }

    }

    @Override
    public void onClick(View v) {

        // Reads the position tag set in onBindViewHolder.
        final int position = (Integer) v.getTag();
        if (actionMode != null) {
            // In action mode a tap toggles the row's selection and refreshes the list. The title
            // then shows the count in place of ($no), and the mode ends once nothing is selected.
            if (selectedItems.get(position, false)) {
                selectedItems.delete(position);
            } else {
                selectedItems.put(position, true);
            }
            notifyDataSetChanged();
            notifyItemChanged(position);
            String msgTitle = activity.getString(R.string.account_selected).replace("($no)", ""+ selectedItems.size());
            actionMode.setTitle(msgTitle);
            if (selectedItems.size() ==0){
                actionMode.finish();
            }
        } else if(disabledItems.get(position)){
            activity.startLogin();
        }else if(enabledItems.get(position)) {
            // Opening a row clears its pending flag, so the next bind shows its changes.
            pendingItems.put(position, false);

            CustomCircularImageView profileImageView = v.findViewWithTag("IMAGE");

            Intent intent = new Intent(activity, Activity_Detail.class);
            FirebaseCrashlytics.getInstance().log(") MainMenu. Adapter. OnClick = " + users.get(position).userId);
            intent.putExtra("user_data", users.get(position));
            intent.putExtra("mode_analyzer", Activity_Detail.SELF);
            // The chosen account and its client become the shared current session before the
            // detail screen starts.
            SharedListHolder.currentAccount = users.get(position);

            Instagram4Android instagram = users.get(position).client;
            // An account without a client ends the click with MissingDataException before any file
            // is touched.
            if (instagram == null){
                throw new MissingDataException("Instagram4Android");
            }

            SharedListHolder.loggedInInstance =instagram;

            // loginUserFile is called with false to find the file to delete, then with true to get
            // the file for the new save.
            File oldFile = SharedListHolder.loginUserFile(activity, false);
            if (oldFile != null && oldFile.exists()){
                oldFile.delete();
            }

            File newFile = SharedListHolder.loginUserFile(activity, true);

            // Whether a file was obtained is only logged to analytics; the save task runs either
            // way, even with a null file.
            if (newFile !=null){
                Bundle logData = new Bundle();
                logData.putString("Result", "Create file succeed");
                MyApplication.getAnalytics().logEvent("CreateLoginFile", logData);
            }else {
                Bundle logData = new Bundle();
                logData.putString("Result", "Create file failed");
                MyApplication.getAnalytics().logEvent("CreateLoginFile", logData);
            }

            // The save runs on the shared thread pool, so it may finish after the detail screen
            // has opened.
            new SaveAccountTask(activity, newFile, users.get(position))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            activity.updateAccount(users.get(position), true);


            activity.startActivity(intent);

        }
    }


}
