/*
 * Lists a user's followers in a RecyclerView as up to two sections, new then old, each headed by a
 * label row. getItemCount and getItemViewType agree on the layout: a section exists only when its
 * list is non-null and non-empty, and it takes its size plus one rows. onBindViewHolder fills each
 * row and stores the adapter position in the item view's tag. onClick, installed only on follower
 * rows, reads that tag back, maps it to a list index the same way and opens a
 * FollowerProfileFragment dialog. Both lists are assigned from outside and either may stay null.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.instagram.model.UserTag;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.app.Activity_List_Follower;
import com.drasalix.followeranalyzer.app.MyApplication;

import java.util.ArrayList;

public class FollowerListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * New followers, shown first with view types 55 (label) and 77 (rows); null and empty both
     * hide the section.
     */
    public ArrayList<UserTag> newFollowers;
    /**
     * Old followers, shown after the new section with view types 66 (label) and 88 (rows).
     */
    public ArrayList<UserTag> oldFollowers;
    /**
     * Host used for Glide loads, for the dialog constructor and for the fragment manager that
     * shows the dialog.
     */
    public Activity_List_Follower activity;

    public FollowerListAdapter(Activity_List_Follower activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Each non-empty list adds its size plus one for its label row, so 3 new and 5 old give 10
        // rows, and two empty lists give 0.
        int count = 0;
        if (newFollowers != null && newFollowers.size() != 0)
            count += newFollowers.size() + 1;

        if (oldFollowers != null && oldFollowers.size() != 0)
            count += oldFollowers.size() + 1;

        return count;
    }

    @Override
    public int getItemViewType(int position) {

        // Sections are chosen by whether each list is non-empty, matching getItemCount(). With 3 new
        // and 5 old, position 0 is 55, 1 to 3 are 77, 4 is 66 and 5 to 9 are 88.
        boolean hasNew = newFollowers != null && newFollowers.size() != 0;
        boolean hasOld = oldFollowers != null && oldFollowers.size() != 0;
        if (hasNew && hasOld){
            if (position == 0){
                return 55;
            }
            else if (position < newFollowers.size() + 1){
                return 77;
            }
            else if (position == newFollowers.size() + 1){
                return 66;
            }
            else{
                return 88;
            }
        }
        else if (hasNew && !hasOld){
            if (position == 0) {
                return 55;
            }
            else{
                return 77;
            }
        }
        else if (!hasNew && hasOld){
            if (position == 0){
                return 66;
            }
            else{
                return 88;
            }
        }
        // Reached only when both lists are null, where getItemCount() is also 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {

        // The position is kept on the view so onClick can tell which row was tapped; it is
        // rewritten on every bind because holders are recycled.
        holder.itemView.setTag(position);

        if (getItemViewType(position) == 55) {
            ((LabelViewHolder)holder).labelText.setText(R.string.title_new);
        }
        else if (getItemViewType(position) == 66) {
            ((LabelViewHolder)holder).labelText.setText(R.string.title_old);
        }
        else if (getItemViewType(position) == 77) {
            // Subtracting the label row gives the list index, and 1 is added back for the shown
            // number, so position 1 reads "1.".
            int newPos = position - 1;
            Glide.with(activity).load(newFollowers.get(newPos).profilePicUrl).into(((FollowerViewHolder)holder).avatarView);
            ((FollowerViewHolder)holder).numberText.setText(newPos+1 + ".");
            ((FollowerViewHolder)holder).usernameText.setText(newFollowers.get(newPos).username);
            ((FollowerViewHolder)holder).fullnameText.setText(newFollowers.get(newPos).fullName);
        }
        else if (getItemViewType(position) == 88){
            // Old rows skip the new block and its label only when that block is shown; with 2 new
            // followers, position 4 becomes 4 - 1 - 2 - 1 = 0 and reads "1.".
            if (newFollowers != null && newFollowers.size() > 0) {
                position = position - 1 - newFollowers.size() - 1;
            }
            else{
                // With no new section only the old label comes first, so position 1 maps to index
                // 0.
                position = position - 1;
            }
            Glide.with(activity).load(oldFollowers.get(position).profilePicUrl).into(((FollowerViewHolder)holder).avatarView);
            ((FollowerViewHolder)holder).numberText.setText(position +1 +  ".");
            ((FollowerViewHolder)holder).usernameText.setText(oldFollowers.get(position).username);
            ((FollowerViewHolder)holder).fullnameText.setText(oldFollowers.get(position).fullName);
        }
    }

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both label types share one layout; the text is chosen at bind time by type.
        if (viewType == 55 || viewType == 66){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_label, parent, false);
            return new LabelViewHolder(v);
        }
        else {
            // Every other type, 77 and 88, inflates a follower row whose taps go to this adapter.
            Log.e("INFLATE", "ITEMS");
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_followers, parent, false);
            FollowerViewHolder viewHolder = new FollowerViewHolder(v, this);
            return viewHolder;
        }
    }

    @Override
    public void onClick(View v) {

        FollowerProfileFragment followerDialog = new FollowerProfileFragment(activity);
        Bundle followerBundle = new Bundle();

        // The tag holds the adapter position written by onBindViewHolder; only FollowerViewHolder
        // items carry this listener, so label rows never reach here.
        int position = (Integer)v.getTag();
        Log.e("TEST", "POSITION = " + position);

        if (getItemViewType(position) == 77) {
            // Drops the label row to get the index into newFollowers.
            position -= 1;
            Log.e("TEST NEW", newFollowers.get(position).username);
            followerBundle.putParcelable("follower_data", newFollowers.get(position));
            FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
            logger.log(MyApplication.nextLaunchCount() + ") FollowerList. Click on NEW " + newFollowers.get(position).pk);
        }
        else if (getItemViewType(position) == 88){
            position -= 1;
            // The new block is skipped only when it is non-empty, matching getItemCount(). With 3 new
            // followers, position 5 gives 4 - 3 - 1 = 0.
            if (newFollowers != null && newFollowers.size() > 0) {
                position = position - newFollowers.size() - 1;
            }
            Log.e("TEST OLD", oldFollowers.get(position).username);
            followerBundle.putParcelable("follower_data", oldFollowers.get(position));
            FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
            logger.log(MyApplication.nextLaunchCount() + ") FollowerList. Click on OLD " + oldFollowers.get(position).pk);
        }

        // The follower travels in the arguments under "follower_data", and the transaction is
        // added to the back stack before show commits it.
        followerDialog.setArguments(followerBundle);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        followerDialog.show(ft, "dialog");
    }

    /**
     * Holds the number, username, full name and avatar views of one follower row; the click
     * handler is attached once here, not on each bind.
     */
    public static class FollowerViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder{

        public TextView numberText;
        public TextView fullnameText;
        public TextView usernameText;
        public CustomCircularImageView avatarView;
        public View itemView;

        public FollowerViewHolder(@NonNull View itemView, View.OnClickListener clickHandler) {
            super(itemView);
            this.itemView = itemView;
            itemView.setOnClickListener(clickHandler);
            numberText = itemView.findViewById(R.id.tv_number);
            usernameText = itemView.findViewById(R.id.tv_username);
            fullnameText = itemView.findViewById(R.id.tv_fullname);
            avatarView = itemView.findViewById(R.id.iv_profile_pic);
        }
    }

    /**
     * Holds the single text view of a section label row.
     */
    public static class LabelViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder{

        public TextView labelText;

        public LabelViewHolder(View view) {
            super(view);
            labelText = view.findViewById(R.id.tv_label);
        }
    }
}
