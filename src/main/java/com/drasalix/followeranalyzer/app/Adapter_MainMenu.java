/*
 * Renders one row per logged-in account, showing its username, picture and media, follower and
 * following counts, plus the difference from the entry at the same index in a second, earlier
 * list. Per-row state lives in four SparseBooleanArrays keyed by list position: multi-selection,
 * expired, refreshed, and newly added (no user detail file). A click toggles selection while an
 * ActionMode is set, calls the activity's authorize for an expired row, or, for a refreshed row,
 * stores that account as the login user and opens Activity_Detail. setList must run before any
 * bind, because onBindViewHolder reads oldAccount at the bound position.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.backup.GenerateFile;
import com.drasalix.followeranalyzer.backup.SaveLoginUserTask;
import com.drasalix.followeranalyzer.data.UserData;

import java.io.File;
import java.util.ArrayList;

public class Adapter_MainMenu extends RecyclerView.Adapter<Adapter_MainMenu.ViewHolder> implements View.OnClickListener{

    private final String TAG = "Adapter_MainMenu";
    private static final String TAG_PROFILE = "IMAGE";
    /**
     * The two lists are parallel: oldAccount at index i is the earlier snapshot of listAccount at
     * index i, and deleteMultipleAccount removes the same index from both to keep them aligned.
     */
    private ArrayList<UserData> listAccount,oldAccount;
    private boolean isRequiredWidthSet = false;
    /**
     * Scratch buffer shared by every bind, holding the media, follower and following differences
     * in that order; it is overwritten for each row, so nothing in it carries over between rows.
     */
    private int[] changeArray;
    Activity_MainMenu activity;
    /**
     * Non-null only while multi-selection is active; it is set from outside through setActionMode.
     */
    ActionMode actionMode;

    // Selected Item to programically set background when user tap item
    private SparseBooleanArray selectedItems;

    // Positions of expired and refreshed accounts
    private SparseBooleanArray expiredItems;
    /**
     * onClick opens a row only when it is marked here, so a row marked neither expired nor
     * refreshed does nothing on a normal click.
     */
    private SparseBooleanArray refreshedItems;

    // Positions of accounts that are newly added (no user detail file yet)
    private SparseBooleanArray checkerItems;

    public Adapter_MainMenu(Activity_MainMenu activity) {
        this.activity = activity;
        changeArray = new int[3];
        selectedItems = new SparseBooleanArray();
        expiredItems = new SparseBooleanArray();
        refreshedItems = new SparseBooleanArray();
        checkerItems = new SparseBooleanArray();
    }

    /**
     * Stores the list references as given and flags index i as newly added when
     * checkForUserDetailFile returns false for that account.
     */
    public void setList(ArrayList<UserData> list, ArrayList<UserData> oldAccount){
        this.listAccount = list;
        this.oldAccount = oldAccount;
        for(int i=0;i<list.size();i++){
            // Checking if user has a detail file. If not, the user is newly added
            if (activity.checkForUserDetailFile(list.get(i), activity)){
                checkerItems.put(i,false);
            }else{
                checkerItems.put(i,true);
            }
        }

    }

    @Override
    public int getItemCount() {
        // listAccount stays null until setList is called, so the list shows no rows before then.
        if(listAccount == null){
            return 0;
        }else{
            return listAccount.size();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_menu, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        UserData userData = listAccount.get(position);

        // TAGGING EACH VIEW WITH POSITION IN LIST
        holder.itemView.setTag(position);

        // VIEW FILLING
        holder.username.setText(userData.getUserName());

        boolean isExpired = expiredItems.get(position);
        boolean isChecker = checkerItems.get(position);

        // Resetting to the placeholder first stops a recycled holder from showing the previous
        // row's picture; expired rows never start a Glide load, so they keep this placeholder.
        holder.profilePic.setImageResource(R.drawable.loading_profile); // Set the default view first
        holder.follower.setText(userData.getFollowersCount());
        holder.following.setText(userData.getFollowingCount());
        holder.media.setText(userData.getMediaCount());

        // If user select the object, in multiselection mode the background become grey
        holder.itemView.setActivated(selectedItems.get(position,false));

        // Differences are shown only when an earlier snapshot exists and the account is not newly
        // added. The counts are strings parsed as ints, so a non-numeric count throws
        // NumberFormatException. For example, 120 followers now against 115 before gives
        // changeArray[1] = 5, which is shown in green as "+5".
        if(oldAccount.get(position) != null && isChecker == false){

            this.changeArray[0] = Integer.parseInt(listAccount.get(position).getMediaCount()) - Integer.parseInt((oldAccount.get(position).getMediaCount()));
            this.changeArray[1] = Integer.parseInt(listAccount.get(position).getFollowersCount()) - Integer.parseInt((oldAccount.get(position).getFollowersCount()));
            this.changeArray[2] = Integer.parseInt(listAccount.get(position).getFollowingCount()) - Integer.parseInt((oldAccount.get(position).getFollowingCount()));

            // The whole change row is hidden only when all three differences are zero.
            if (changeArray[0]==0 && changeArray[1]==0 && changeArray[2]==0){
                holder.layoutChange.setVisibility(View.GONE);
            }else
                holder.layoutChange.setVisibility(View.VISIBLE);

            // z selects the field: 0 is media, 1 is followers, 2 is following, matching the order
            // of changeArray.
            for (int z=0;z<3;z++){
                TextView t = null;

                if (z==0) {
                    t = holder.mediaChange;
                }
                else if (z==1){
                    t = holder.followerChange;
                }
                else if (z==2){
                    t = holder.followingChange;
                }

                if (changeArray[z]==0){
                    t.setTextColor(Color.BLACK);
                    t.setText("-");
                }
                else if (changeArray[z]>0) {
                    t.setTextColor(Color.GREEN);
                    t.setText("+" + changeArray[z]);
                }
                else if (changeArray[z]<1) {
                    t.setTextColor(Color.RED);
                    t.setText("" + changeArray[z]);
                }
            }

        }else{
            // If user not exist in userData_old before, user is just added
            holder.layoutChange.setVisibility(View.GONE);
        }

        // Both branches set the color filter because holders are recycled. Multiplying by WHITE
        // leaves the background unchanged, so without that reset a row once drawn as expired would
        // stay grey.
        if (isExpired == true){
            holder.itemView.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            holder.tvExpired.setVisibility(View.VISIBLE);
            holder.tvChecker.setVisibility(View.GONE);
        }else{
            holder.itemView.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            holder.tvExpired.setVisibility(View.GONE);
            if(userData.getProfilePicture() != null)
                Glide.with(activity)
                        .load(userData.getProfilePicture())
                        .into(holder.profilePic);

            // Checking if the user account is just added.
            if(isChecker == true){
                holder.tvChecker.setVisibility(View.VISIBLE);
            }else{
                holder.tvChecker.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored in onBindViewHolder.
        int position = (int)v.getTag();

        // If in multiselection
        if(actionMode!=null){
            myToggleSelection(position);
            // Deselecting the last selected row ends multi-selection mode.
            if(selectedItems.size() == 0){
                actionMode.finish();
            }
            return;
        }

        // Expired is checked before refreshed; addRefreshedPosition also clears the expired flag,
        // so a re-loaded account falls through to the detail branch.
        if(expiredItems.get(position)){ // Expired account clicked
            activity.authorize();
        }else if(refreshedItems.get(position)){ // Valid account clicked
            // Clears the newly-added flag so the checker label is gone the next time this row is
            // bound.
            checkerItems.put(position,false);
            CustomCircularImageView civ = v.findViewWithTag(TAG_PROFILE);
            Intent intent = new Intent(activity, Activity_Detail.class);

            Crashlytics.log(MyApplication.getActivityCounter()+") MainMenu. Adapter. OnClick = "+listAccount.get(position).getId());
            intent.putExtra("user_data", listAccount.get(position)); // for displaying user profile on DetailActivity by using only userdata
            intent.putExtra("mode_analyzer", Activity_Detail.MODE_ANALYZER_SELF); // informing the DetailActivity what is logged in user
            IntermediateActivityData.setLoginUser(listAccount.get(position));
            IntermediateActivityData.setInstagram4Android(listAccount.get(position).getInstagram4Android());

            // The existing login-user file is deleted first. Then a temp file is requested and
            // handed to SaveLoginUserTask, which runs on the thread-pool executor so it can run
            // alongside other AsyncTasks rather than queue behind them on the default serial
            // executor. The Answers event only records whether the temp file came back non-null;
            // the task is started either way.
            File loginUserFile = GenerateFile.openLoginUserFile(activity,false);
            if(loginUserFile!=null && loginUserFile.exists()){
                loginUserFile.delete();
            }

            File tempLoginUserFile = GenerateFile.openLoginUserFile(activity,true);
            if(tempLoginUserFile!=null){
                Answers.getInstance().logCustom(new CustomEvent("Issue-Logged")
                        .putCustomAttribute("SaveData","Create file succeed"));
            }else{
                Answers.getInstance().logCustom(new CustomEvent("Issue-Logged")
                        .putCustomAttribute("SaveData","Create file failed"));
            }
            SaveLoginUserTask saveLoginUserTask = new SaveLoginUserTask(activity,tempLoginUserFile,listAccount.get(position));
            saveLoginUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // writeSingleUserData and startActivity run right after the task is launched, not
            // after it completes.
            activity.writeSingleUserData(listAccount.get(position), true);

            activity.startActivity(intent);
        }
    }

    public void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    private void myToggleSelection(int position) {
        toggleSelection(position);
        // The "($no)" placeholder in the string resource is replaced by the current selection
        // count, for example "2".
        String actionModeTitle = activity.getString(R.string.account_selected).replace("($no)",getSelectedItemCount()+"");
        actionMode.setTitle(actionModeTitle);
    }

    public void toggleSelection(int position){
       if(selectedItems.get(position,false)){
           selectedItems.delete(position);
       }else{
           selectedItems.put(position,true);
       }
       // Rebinding updates each row's activated state, which draws the selection background.
       notifyDataSetChanged();
       notifyItemChanged(position);
    }

    public void clearSelections() {
       selectedItems.clear();
       notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
       return selectedItems.size();
    }

    public void deleteMultipleAccount(){
        // Iterating from the end keeps the lower indices valid while items are removed. Starting
        // at size() does no harm, because SparseBooleanArray.get returns false for a key that was
        // never set. The shortened list is then passed to the activity.
        for (int i=listAccount.size();i>=0;i--){
            if(selectedItems.get(i)){
                Crashlytics.log(MyApplication.getActivityCounter()+") MainMenu. Adapter. Delete = "+listAccount.get(i).getId());
                Log.e("Delete","Position = "+i);
                listAccount.remove(i);
                oldAccount.remove(i);
            }
        }
        notifyDataSetChanged();
        activity.removeDeletedUser(listAccount);
    }

    /**
     * Only this method redraws the list; removeExpiredPosition and addRefreshedPosition change
     * state without notifying, so the caller must refresh for those changes to show.
     */
    public void addExpiredPosition(int position){
        expiredItems.put(position,true);
        notifyDataSetChanged();
    }

    public void removeExpiredPosition(int position){
        expiredItems.delete(position);
    }

    public void addRefreshedPosition(int position){
        refreshedItems.put(position,true);
        expiredItems.delete(position); // remove expired position since it is re-loaded
    }

    /**
     * Caches the row's child views and registers the adapter as the click listener on the whole
     * row, so onClick receives the row view carrying the position tag.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        View itemView;
        TextView username;
        TextView media;
        TextView mediaChange;
        TextView follower;
        TextView followerChange;
        TextView following;
        TextView followingChange;
        TextView tvExpired;
        TextView tvChecker;
        CustomCircularImageView profilePic;
        LinearLayout layoutChange;

        ViewHolder(View view,View.OnClickListener listener){
            super(view);
            itemView = view;
            view.setOnClickListener(listener);

            username = view.findViewById(R.id.tv_username);
            media = view.findViewById(R.id.tv_media);
            mediaChange = view.findViewById(R.id.tv_media_change);
            follower = view.findViewById(R.id.tv_follower);
            followerChange = view.findViewById(R.id.tv_follower_change);
            following = view.findViewById(R.id.tv_following);
            followingChange = view.findViewById(R.id.tv_following_change);
            tvExpired = view.findViewById(R.id.tv_expired);
            tvChecker = view.findViewById(R.id.tv_checker);
            profilePic = view.findViewById(R.id.iv_profile);
            layoutChange = view.findViewById(R.id.layout_item_change);

        }
    }
}
