/*
 * Lists a user's photo locations in a RecyclerView as one header row plus one row per location,
 * filtered by the header's text box. It follows the same scheme as the hashtag list: a null at
 * index 0 of both the full and the filtered list stands for the header. setLocationList installs
 * the data and afterTextChanged rebuilds the shown list. onClick opens either a nearby search,
 * gated on a location-services check, or the media of the tapped location. Row positions travel
 * from onBindViewHolder to onClick through each row view's tag.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.data.LocationData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.func.Checker;

import java.util.ArrayList;

public class Adapter_Fragment_Location extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, TextWatcher {
    /**
     * Arbitrary distinct view-type codes used by getItemViewType and onCreateViewHolder.
     */
    private final int TYPE_HEADER = 44;
    private final int TYPE_ITEM = 88;

    /**
     * Set by the constructor and by onCreateViewHolder, and read by the static view holders to
     * register listeners, so holders attach to the adapter that creates them.
     */
    private static Adapter_Fragment_Location adapter;

    /**
     * Full list with the header placeholder at index 0; it drives the header's empty card and
     * filter box.
     */
    private ArrayList<LocationData> locationList;
    /**
     * Rows on screen. This is the same object as locationList until the first filter replaces it.
     */
    private ArrayList<LocationData> filterList;

    private UserData currentUser;
    private Context context;

    public Adapter_Fragment_Location(Context context, UserData currentUser) {
        adapter = this;

        this.context = context;
        this.currentUser = currentUser;
    }

    /**
     * Inserts the header placeholder into the caller's list in place, so [x, y] becomes [null, x,
     * y] with an item count of 3.
     */
    public void setLocationList(ArrayList<LocationData> locationList) {
        this.locationList = locationList;
        this.locationList.add(0, null);
        filterList = locationList;
    }

    /**
     * Header row. Its listeners are registered on the static adapter field, which must already
     * point at the adapter creating it.
     */
    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        TextView tvHeader;
        Button btSearch;
        TextView tvNothing;
        CardView layoutNothing;
        EditText etFilter;

        ViewHolderHeader(View itemView) {
            super(itemView);

            tvHeader = (TextView) itemView.findViewById(R.id.tv_header);
            btSearch = (Button) itemView.findViewById(R.id.bt_search);
            tvNothing = (TextView) itemView.findViewById(R.id.tv_nothing);
            layoutNothing = (CardView) itemView.findViewById(R.id.layout_nothing);
            etFilter = (EditText) itemView.findViewById(R.id.et_filter);

            btSearch.setOnClickListener(adapter);
            etFilter.addTextChangedListener(adapter);

            btSearch.setText(R.string.look_around);
            // The look-around button is hidden here, and onBindViewHolder never changes its
            // visibility.
            btSearch.setVisibility(View.GONE);
            tvNothing.setText(R.string.no_location_found);
            etFilter.setHint(R.string.filter_by_location);
        }
    }

    /**
     * Location row that reuses the hashtag row layout. The whole row view is the click target, so
     * onClick treats any view that is not a Button as a row.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        View view;
        TextView tvHashTag, tvCounter;

        ViewHolderItem(View itemView) {
            super(itemView);
            view = itemView;
            view.setOnClickListener(adapter);

            tvHashTag = (TextView) itemView.findViewById(R.id.tv_hashtag);
            tvCounter = (TextView) itemView.findViewById(R.id.tv_counter);
        }
    }


    /**
     * Called after every edit; an empty text matches every name, so clearing the box lists all
     * locations again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() == 0) Log.e("SIZE", "TEXT CHANGE = 0");
        filterList(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Points the static field at this adapter before the holder constructors read it.
        adapter = this;
        View itemView;

        if (viewType == TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_header, parent, false);
            return new ViewHolderHeader(itemView);
        } else {
            // Location rows inflate the hashtag row layout and fill its tv_hashtag and tv_counter
            // views.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fragment_hashtag, parent, false);
            return new ViewHolderItem(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader h = (ViewHolderHeader) holder;

            h.tvHeader.setText(context.getString(R.string.photo_location));
            // Uses the full list. Size 1 means only the header, so the empty card shows; size 7 or
            // more (six locations) shows the filter box. Filtering changes neither.
            if (locationList.size() > 1) h.layoutNothing.setVisibility(View.GONE);
            else h.layoutNothing.setVisibility(View.VISIBLE);

            if (locationList.size() > 6) h.etFilter.setVisibility(View.VISIBLE);
            else h.etFilter.setVisibility(View.GONE);

        } else if (holder instanceof ViewHolderItem) {
            ViewHolderItem h = (ViewHolderItem) holder;

            // Stores the adapter position for onClick, which uses it as an index into filterList.
            h.view.setTag(position);
            h.tvHashTag.setText(filterList.get(position).getName());
            // The shown count comes from getCounter, not from the size of the media list handed
            // over on click.
            h.tvCounter.setText(filterList.get(position).getCounter() + " " +
                    context.getString(R.string.posts));
        }
    }

    @Override
    public int getItemCount() {
        // Includes the header slot; the count is 0 before setLocationList.
        if (filterList != null) return filterList.size();
        else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        else return TYPE_ITEM;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            // Starts the search only when Checker reports location as enabled; otherwise a toast
            // asks the user to turn on GPS.
            if (Checker.isLocationEnabled(context)) {
                Intent intent = new Intent(context, Activity_List_Search.class);
                intent.putExtra("mode_search", 55);
                intent.putExtra("user_data", currentUser);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the
                // activity to the front instead of starting a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                Crashlytics.log(MyApplication.getActivityCounter() + ") Detail. FragmentLocation. Click Look Around ");

                context.startActivity(intent);
            } else {
                Toast.makeText(context, "Please enable GPS", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any click that is not the header button comes from a row view, whose tag holds its
            // position.
            Intent intent = new Intent(context, Activity_List_Image.class);
            int position = (int) v.getTag();

            intent.putExtra("mode_content", 32);
            intent.putExtra("location", filterList.get(position));
            intent.putExtra("user_data", currentUser);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // Hands the location's media list to IntermediateActivityData before starting the
            // activity; the location itself travels in the intent.
            IntermediateActivityData.setListMediaIntent(filterList.get(position).getMediaList());

            Crashlytics.log(MyApplication.getActivityCounter() + ") Detail. FragmentLocation. Browse Location Offline - " + filterList.get(position).getName());

            context.startActivity(intent);
        }
    }

    /**
     * Keeps the locations whose name contains the filter, ignoring case, behind a leading null for
     * the header. Example: [null, Paris, Lyon] with "par" gives [null, Paris].
     */
    public void filterList(String filterString) {
        if (locationList == null) return;
        Log.e("SIZE", "FILTER STRING = " + filterString);

        // Prepare new list
        ArrayList<LocationData> newList = new ArrayList<>();

        newList.add(null);

        // Filter List
        filterString = filterString.toLowerCase();
        // Starts at 1 to skip the full list's placeholder.
        for (int i = 1; i < locationList.size(); i++) {
            LocationData h = locationList.get(i);

            if (h.getName().toLowerCase().contains(filterString)) {
                newList.add(h);
            }
        }

        // Set List
        filterList = newList;

        // Notify data set changed
        notifyDataSetChanged();
    }
}
