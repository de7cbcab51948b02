/*
 * Lists followers with the number of media each is tagged in, lets the user narrow the list by
 * username, and opens one follower's tagged media. setList stores the full follower list and a map
 * from each follower to their media. Filtering builds a separate list of matches while the full
 * list stays intact, and binding, counting and clicks all read that filtered list. A click hands
 * the follower's media from the map to IntermediateActivityData and then starts the image list
 * screen with the follower, the current user and a mode code.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.UserData;

import java.util.ArrayList;

public class Adapter_List_MostTaggedFollower extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private final String TAG = "Adapter_List_MostTaggedFollower";
    private Context context;
    /**
     * Full follower list as given; filtering never modifies it.
     */
    private ArrayList<FollowerData> list;
    private UserData currentUser;
    /**
     * Rows currently shown. It starts as the same list object as list and is replaced by a new
     * list on each filter.
     */
    private ArrayList<FollowerData> filterList;
    /**
     * Media counts and click payloads are both looked up here by the follower object, using
     * FollowerData's equals and hashCode.
     */
    private SimpleArrayMap<FollowerData, ArrayList<MediaData>> mapUsersInPhoto;

    public Adapter_List_MostTaggedFollower(Context context, UserData currentUser){
        this.context = context;
        this.currentUser = currentUser;
    }

    public void setList(ArrayList<FollowerData> list, SimpleArrayMap<FollowerData, ArrayList<MediaData>> mapUsersInPhoto) {
        this.list = list;
        this.filterList = list;
        this.mapUsersInPhoto = mapUsersInPhoto;
    }

    @Override
    public void onClick(View v) {
        // The tag set in onBindViewHolder is the row's index into filterList, so clicks follow the
        // filtered order.
        int position = (int)v.getTag();

        FollowerData data = filterList.get(position);

        Intent intent = new Intent(context, Activity_List_Image.class);
        intent.putExtra("follower_data", data);
        // 77 is the mode code this adapter sends to Activity_List_Image; Adapter_List_Search sends
        // 47 and 39.
        intent.putExtra("mode_content", 77);
        intent.putExtra("user_data", currentUser);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // The follower's media list is handed over through IntermediateActivityData instead of as
        // an intent extra, and it is set before the activity starts.
        IntermediateActivityData.setListMediaIntent(mapUsersInPhoto.get(data));
        Crashlytics.log(MyApplication.getActivityCounter() +") Adapter_List_MostTaggedFollower. Tag Photo Clicked = " + data.getId());
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        if(filterList != null) return filterList.size();
        else return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_most_tagged, parent, false);

        return new ViewHolderItem(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
        // Stores the position for onClick. It is set again on every bind, so recycled rows report
        // their new index.
        holder.itemView.setTag(position);

        Glide.with(context)
                .load(filterList.get(position).getProfilePicture())
                .into(viewHolderItem.ivProfilePic);

        // The rank number is position plus one, so row 0 shows "1.". It follows the filtered
        // order, so numbers restart after a filter.
        viewHolderItem.tvNumber.setText((position + 1) + ".");
        viewHolderItem.tvUserName.setText(filterList.get(position).getUsername());
        viewHolderItem.tvFullName.setText(filterList.get(position).getFullName());
        // The count shown is the size of this follower's media list in the map.
        viewHolderItem.tvCounter.setText(mapUsersInPhoto.get(filterList.get(position)).size() + " Media");

        Log.e("Media", "Size = " + mapUsersInPhoto.get(filterList.get(position)).size());
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder{
        View itemView;
        TextView tvNumber, tvUserName, tvFullName, tvCounter;
        CustomCircularImageView ivProfilePic;

        ViewHolderItem(View rootView, View.OnClickListener listener) {
            super(rootView);

            // The adapter passed in becomes the click listener of every row's root view.
            itemView = rootView;
            itemView.setOnClickListener(listener);

            tvNumber = itemView.findViewById(R.id.tv_number);
            tvUserName = itemView.findViewById(R.id.tv_username);
            tvFullName = itemView.findViewById(R.id.tv_fullname);
            ivProfilePic = itemView.findViewById(R.id.iv_profile_pic);
            tvCounter = itemView.findViewById(R.id.tv_counter);
        }

    }

    public void filterList(String filterString) {
        // Filtering before setList has been called does nothing.
        if(list == null) return;

        Log.e("SIZE", "FILTER STRING = " + filterString);

        ArrayList<FollowerData> filterList = new ArrayList<>();
        // Matching is a case-insensitive substring test on the username, so "ann" matches
        // "Joanna"; an empty string matches every follower.
        filterString = filterString.toLowerCase();
        for(int i = 0; i < list.size(); i++){
            FollowerData data = list.get(i);
            if(data.getUsername().toLowerCase().contains(filterString)){
                filterList.add(data);
            }
        }
        // Replaces the shown list and refreshes all rows. The list field keeps the unfiltered data
        // for the next filter.
        this.filterList = filterList;

        notifyDataSetChanged();
    }
}
