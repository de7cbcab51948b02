/*
 * Shows search results as either hashtags or locations, fixed by the mode passed to the
 * constructor, and can replace them all with a single loading row while isLoading is true. Only
 * the list that matches the mode is created; the caller fills it through addToList and empties it
 * with clearSeachList. In location mode, selectItem highlights the row whose coordinates equal a
 * map marker's and scrolls to that row through the layout manager given by setLinearLayoutManager.
 * A click on a row resets the shared media list to empty and starts the image list screen with the
 * chosen hashtag or location, the current user and a mode code.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.Marker;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.data.HashTagData;
import com.drasalix.followeranalyzer.data.LocationData;
import com.drasalix.followeranalyzer.data.UserData;

import java.util.ArrayList;

public class Adapter_List_Search extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<HashTagData> hashTagList;
    private ArrayList<LocationData> locationList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Any value other than MODE_HASHTAG is treated as location mode throughout.
     */
    int mode;

    // click listener shared by the item view holders
    private static Adapter_List_Search adapter;

    /**
     * Holds the selected location row index; selectItem keeps at most one entry.
     */
    private SparseBooleanArray selectedItems;
    private UserData currentUser;

    public static final int MODE_HASHTAG = 45;
    public static final int MODE_LOCATION = 55;

    private final int TYPE_LOADING = 66, TYPE_ITEM = 88;

    /**
     * Set by the caller; while true the list shows exactly one loading row instead of the results.
     */
    public boolean isLoading = false;

    public Adapter_List_Search(Context context, int mode, UserData currentUser){
        // Every ViewHolderItem registers this static field as its click listener. onCreateViewHolder
        // sets it again, so clicks go to the adapter that created the row.
        this.adapter = this;
        this.mode = mode;
        this.context = context;
        this.currentUser = currentUser;

        // Only the list for the chosen mode exists; the other one stays null.
        if(mode == MODE_HASHTAG) hashTagList = new ArrayList<>();
        else locationList = new ArrayList<>();
        selectedItems = new SparseBooleanArray();

    }

    public void clearSeachList(){
        if(mode == MODE_HASHTAG) hashTagList.clear();
        else locationList.clear();
        // The selection is cleared too, because its indexes refer to positions in the old results.
        selectedItems.clear();
    }

    /**
     * Appends to the existing results rather than replacing them, and a null argument is skipped.
     * Callers pass null for the other mode's list, since that list is never created.
     */
    public void addToList(ArrayList<HashTagData> hashTagData, ArrayList<LocationData> locationData) {
        if(hashTagData != null){
            hashTagList.addAll(hashTagData);
        }

        if(locationData != null){
            locationList.addAll(locationData);
        }

    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Refreshes the static listener reference right before ViewHolderItem reads it in its
        // constructor.
        adapter = this;
        View view;
        if(viewType == TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loading_search, parent, false);

            return new ViewHolderLoading(view);

        }else{
            if(mode == MODE_HASHTAG) view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_search_hashtag, parent, false);
            else view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_search_location, parent, false);

            return new ViewHolderItem(view, mode);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Adapter_List_Search.ViewHolderItem){
            ViewHolderItem viewHolderFollower = (ViewHolderItem) holder;

            // The tag is the index into the active list, and onClick reads it back.
            viewHolderFollower.view.setTag(position);

            if(mode == MODE_HASHTAG){
                viewHolderFollower.tvTitle.setText("#" + hashTagList.get(position).getHashTag());
                viewHolderFollower.tvCounter.setText(hashTagList.get(position).getMediaCount() + " posts");

            } else {
                viewHolderFollower.tvTitle.setText(locationList.get(position).getName());
                // The distance is shown with an "m" suffix.
                viewHolderFollower.tvCounter.setText(locationList.get(position).getDistance() + "m");

                // Only the selected location row shows its indicator. INVISIBLE keeps the
                // indicator's space, so every row keeps the same layout.
                int indicatorState = selectedItems.get(position, false)? View.VISIBLE : View.INVISIBLE;
                viewHolderFollower.ivIndicator.setVisibility(indicatorState);
            }

        }

    }

    @Override
    public int getItemCount() {
        if(mode == MODE_HASHTAG){
            if(hashTagList == null) return 0;

            // Loading hides the results: the count drops to one, so 20 loaded hashtags still give
            // a single row.
            if(isLoading) return 1;

            return hashTagList.size();

        } else {
            if(locationList == null) return 0;

            if(isLoading) return 1;

            return locationList.size();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the loading row only while isLoading, which matches the count of one from
        // getItemCount.
        if(position == 0 && isLoading) return TYPE_LOADING;
        else return TYPE_ITEM;
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();

        Intent intent = new Intent(context, Activity_List_Image.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("user_data", currentUser);

        if (mode == MODE_HASHTAG){
            HashTagData data = hashTagList.get(position);
            intent.putExtra("mode_content", 47);
            intent.putExtra("hashtag", data);
            // The shared media list is reset to a new empty list, so the image screen starts
            // without media from an earlier selection.
            IntermediateActivityData.setListMediaIntent(new ArrayList<>());

            Crashlytics.log(MyApplication.getActivityCounter() +") SearchList. Click Hashtag = " + data.getHashTag());
        }else{
            LocationData data = locationList.get(position);
            intent.putExtra("mode_content", 39);
            intent.putExtra("location", data);
            IntermediateActivityData.setListMediaIntent(new ArrayList<>());

            Crashlytics.log(MyApplication.getActivityCounter() +") SearchList. Click Location = " + data.getName());
        }

        context.startActivity(intent);
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder{
        private View view;
        private TextView tvTitle;
        private TextView tvCounter;
        private ImageView ivIndicator;

        ViewHolderItem(View view, int mode) {
            super(view);

            this.view = view;
            // A static nested class has no outer instance, so the listener comes from the static
            // adapter field.
            this.view.setOnClickListener(adapter);

            tvTitle = view.findViewById(R.id.tv_item);
            tvCounter = view.findViewById(R.id.tv_counter);

            // Only location rows have the selection indicator; in hashtag mode ivIndicator stays
            // null.
            if(mode == MODE_LOCATION) ivIndicator = view.findViewById(R.id.iv_indicator);

        }

    }

    public static class ViewHolderLoading extends RecyclerView.ViewHolder{

        ViewHolderLoading(View view) {
            super(view);
        }
    }

    public void selectItem(Marker marker) {
        for(int i = 0; i < locationList.size(); i++){
            LocationData data = locationList.get(i);

            // Compares the marker's coordinates with the parsed latitude and longitude strings by
            // exact double equality and stops at the first match.
            if(marker.getPosition().latitude == Double.parseDouble(data.getLatitude())
                    && marker.getPosition().longitude == Double.parseDouble(data.getLongitude())){
                // The selection is reset to this one row, then all rows are rebound and the row is
                // scrolled to the top with zero offset. This needs setLinearLayoutManager to have
                // been called first.
                selectedItems.clear();
                selectedItems.put(i,true);

                notifyDataSetChanged();
                linearLayoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }
}
