/*
 * RecyclerView adapter for search results in one of two modes: 45 shows hashtags with their post
 * label, and any other value shows locations with an indicator driven by checkedItems. While
 * showLoading is true, the list collapses to a single loading row of view type 66; otherwise every
 * row is a result of type 88. Clicking a result opens Activity_List_Image with the hashtag
 * (mode_content 47) or the location (39), after resetting SharedListHolder.pendingMedia. Item
 * holders reach the adapter through the static instance field, which the constructor sets.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Image;

import java.util.ArrayList;
import java.util.Objects;

import app.instagram.model.Account;
import app.instagram.model.Hashtag;
import app.instagram.model.Location;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    // ATTRIBUTE
    public int mode;
    /**
     * When true, the list shows one loading row and hides any results.
     */
    public boolean showLoading = false;
    public ArrayList<Hashtag> hashtags;
    public ArrayList<Location> locations;
    public LinearLayoutManager layoutManager;
    /**
     * Positions whose location row shows the indicator; positions not in the array read as
     * unchecked.
     */
    public SparseBooleanArray checkedItems;

    // EXTRA DATA
    public Context context;
    public Account userData;
    /**
     * Holds the newest adapter. Holders register it first, and the adapter that creates a holder
     * then sets itself as that holder's click listener.
     */
    public static SearchListAdapter instance;

    /**
     * Registers itself as instance before any holder is created, so new holders pick up this
     * adapter.
     */
    public SearchListAdapter(Context context, int mode, Account userData) {
        instance = this;
        this.mode = mode;
        this.context = context;
        this.userData = userData;
        // Only the list for this mode is created, and the other one stays null.
        if(mode==45) hashtags = new ArrayList<>();
        else locations = new ArrayList<>();
        checkedItems = new SparseBooleanArray();
    }


    // COMMON SIGN
    @Override
    public int getItemCount() {
        // The list for the active mode decides the count: null gives 0, loading gives 1, otherwise
        // its size. Example: mode 45 with 12 hashtags gives 12, or 1 while showLoading is true.
        if(mode==45){
            if(hashtags == null) return 0;
            if(showLoading) return 1;
            return hashtags.size();
        }
        if(locations == null) return 0;
        if(showLoading) return 1;
        return locations.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the loading row only while showLoading is true, matching the single row
        // getItemCount returns then.
        if(position == 0 && showLoading){
            return 66;
        }else {
            return 88;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof SearchItemHolder){
            SearchItemHolder casting = (SearchItemHolder) holder;
            // The position is stored as the tag for onClick.
            casting.itemView.setTag(position);  // CLICK

            // SET THE DATA
            if(mode==45){
                // Hashtag titles get a leading #, and the counter appends " posts" to the
                // hashtag's label.
                casting.titleView.setText(new StringBuilder("#").append(hashtags.get(position).tag).toString());
                casting.counterView.setText(hashtags.get(position).label+" posts");
            }else{
                casting.titleView.setText(locations.get(position).name);
                Objects.requireNonNull(locations.get(position));
                // Location rows show the fixed text 0m as their counter.
                casting.counterView.setText("0m");
                // indicatorView is only looked up in mode 55, so location rows rely on that mode;
                // INVISIBLE keeps the indicator's space in the layout.
                int visibility = (checkedItems.get(position, false) == true) ? View.VISIBLE: View.INVISIBLE;
                casting.indicatorView.setVisibility(visibility);
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // The loading row gets its own layout; result rows use the hashtag or location layout by
        // mode.
        if(viewType==66){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_search, parent, false);
            viewHolder = new LoadingHolder(view);
        }else {
            View view;
            if(mode==45) view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_hashtag, parent, false);
            else view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_location, parent, false);
            viewHolder = new SearchItemHolder(view, mode);
            view.setOnClickListener(this);
        }
        return viewHolder;
    }

    // CLICK
    @Override
    public void onClick(View v) {
        // The tag indexes the list of the current mode.
        int position = (int) v.getTag();
        Intent intent = new Intent(context, Activity_List_Image.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("user_data", userData);

        if(mode==45){
            Hashtag clickedHashtag = hashtags.get(position);
            intent.putExtra("mode_content", 47);
            intent.putExtra("hashtag", clickedHashtag);
            // pendingMedia is replaced with an empty list before a search result opens, dropping
            // whatever was left there before.
            SharedListHolder.pendingMedia = new ArrayList<>(); // RESET DATA
            FirebaseCrashlytics.getInstance().log(") SearchList. Click Hashtag = " + clickedHashtag.tag);
        }else{
            Location clickedLocation = locations.get(position);
            intent.putExtra("mode_content", 39);
            intent.putExtra("location", clickedLocation);
            SharedListHolder.pendingMedia = new ArrayList<>(); // RESET DATA
            FirebaseCrashlytics.getInstance().log(") SearchList. Click Location = " + clickedLocation.name);
        }

        // START ACTIVITY
        context.startActivity(intent);
    }

    /**
     * Holder for the loading row; it has no data to bind.
     */
    public static class LoadingHolder extends RecyclerView.ViewHolder{

        public LoadingHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class SearchItemHolder extends RecyclerView.ViewHolder{
        // VIEWS
        public View itemView;
        public TextView titleView;
        public TextView counterView;
        public ImageView indicatorView;

        /**
         * mode decides whether the indicator is looked up; in any mode but 55, indicatorView stays
         * null.
         */
        public SearchItemHolder(@NonNull View itemView, int mode) {
            super(itemView);
            this.itemView = itemView;
            itemView.setOnClickListener(instance);
            // GET VIEWS
            titleView = itemView.findViewById(R.id.tv_item);
            counterView = itemView.findViewById(R.id.tv_counter);
            if(mode == 55){
                indicatorView = itemView.findViewById(R.id.iv_indicator);
            }
        }
    }
}
