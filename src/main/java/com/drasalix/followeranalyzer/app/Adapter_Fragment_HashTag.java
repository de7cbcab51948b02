/*
 * Shows a user's hashtags in a RecyclerView as one header row followed by one row per tag, and
 * lets the header's text box narrow the rows. setHashTagList puts a null placeholder at index 0
 * that stands for the header. Both the full list and the filtered list keep that slot, so position
 * 0 is always the header and positions from 1 on are tags. Typing in the header reaches
 * afterTextChanged, which rebuilds filterList. Tapping a row or the header button starts another
 * activity, and the tapped row is found through the position stored in its tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.data.HashTagData;
import com.drasalix.followeranalyzer.data.UserData;

import java.util.ArrayList;

public class Adapter_Fragment_HashTag extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, TextWatcher {
    /**
     * Arbitrary distinct view-type codes: getItemViewType returns them and onCreateViewHolder
     * picks a layout by them.
     */
    private final int TYPE_HEADER = 44;
    private final int TYPE_ITEM = 88;

    /**
     * Set by the constructor and by onCreateViewHolder, and read by the static view holders to
     * register click and text listeners, so new holders attach to the adapter that creates them.
     */
    private static Adapter_Fragment_HashTag adapter;

    /**
     * Full list with a null at index 0 for the header; the header's visibility rules read this
     * list, not the filtered one.
     */
    private ArrayList<HashTagData> hashTagList;
    /**
     * Rows currently shown. It starts as the same list object as hashTagList, and each filter
     * replaces it with a new list that keeps a null at index 0.
     */
    private ArrayList<HashTagData> filterList;

    private UserData currentUser;
    private Context context;

    public Adapter_Fragment_HashTag(Context context, UserData currentUser) {
        adapter = this;

        this.context = context;
        this.currentUser = currentUser;
    }

    /**
     * Inserts the header placeholder into the caller's list in place, then shows it unfiltered.
     * Example: tags [a, b] become [null, a, b], giving an item count of 3.
     */
    public void setHashTagList(ArrayList<HashTagData> hashTagList) {
        this.hashTagList = hashTagList;
        this.hashTagList.add(0, null);

        filterList = this.hashTagList;
    }

    /**
     * Header row with the title, the discover button, the empty-state card and the filter box. Its
     * listeners go to the static adapter field, so that field must already point at the adapter
     * creating it.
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

            btSearch.setText(R.string.discover_other_hashtag);
            tvNothing.setText(R.string.no_hashtag_found);
            etFilter.setHint(R.string.filter_by_tag);
        }
    }

    /**
     * Tag row. The whole RelativeLayout is the click target, and onClick tells it apart from the
     * header button by its view type.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView tvHashTag, tvCounter;

        ViewHolderItem(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            tvHashTag = (TextView) itemView.findViewById(R.id.tv_hashtag);
            tvCounter = (TextView) itemView.findViewById(R.id.tv_counter);

            layout.setOnClickListener(adapter);
        }
    }

    /**
     * Runs after every edit of the filter box, including clearing it; an empty text restores all
     * tags, since every name contains the empty string.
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
        // Refreshed here so the holders built below register this adapter, even if another
        // instance was constructed later.
        adapter = this;
        View itemView;

        if (viewType == TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_header, parent, false);
            return new ViewHolderHeader(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fragment_hashtag, parent, false);
            return new ViewHolderItem(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader h = (ViewHolderHeader) holder;

            h.tvHeader.setText(context.getString(R.string.hashtag_used));
            // Counts come from the full list. The empty card shows only when there are no tags at
            // all (size 1 is just the header), and the filter box appears from six tags on (size 7
            // or more). Narrowing the filter to nothing changes neither.
            if (hashTagList.size() > 1) h.layoutNothing.setVisibility(View.GONE);
            else h.layoutNothing.setVisibility(View.VISIBLE);

            if (hashTagList.size() > 6) h.etFilter.setVisibility(View.VISIBLE);
            else h.etFilter.setVisibility(View.GONE);

        } else if (holder instanceof ViewHolderItem) {
            ViewHolderItem h = (ViewHolderItem) holder;

            // The adapter position is stored as the row's tag for onClick, which uses it as an
            // index into filterList.
            h.layout.setTag(position);
            h.tvHashTag.setText(filterList.get(position).getHashTag());
            h.tvCounter.setText(filterList.get(position).getMediaList().size() + " " +
                    context.getString(R.string.posts));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the header placeholder too, so three tags report 4; before setHashTagList the
        // count is 0.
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
        // Only the header has a Button, and item rows use a RelativeLayout as the click target, so
        // the clicked view's type alone decides the action.
        if (v instanceof Button) {
            Intent intent = new Intent(context, Activity_List_Search.class);
            intent.putExtra("mode_search", 56);
            intent.putExtra("user_data", currentUser);

            Crashlytics.log(MyApplication.getActivityCounter() + ") Detail. FragmentHashtag. Click Discover Hashtag ");

            context.startActivity(intent);
        } else if (v instanceof RelativeLayout) {
            Intent intent = new Intent(context, Activity_List_Image.class);
            // Reads the position that onBindViewHolder stored on the row.
            int position = (int) v.getTag();

            intent.putExtra("mode_content", 44);
            intent.putExtra("hashtag", filterList.get(position));
            intent.putExtra("user_data", currentUser);

            // The tag's media list goes to IntermediateActivityData, not into the intent, before
            // the activity starts.
            IntermediateActivityData.setListMediaIntent(filterList.get(position).getMediaList());

            Crashlytics.log(MyApplication.getActivityCounter() + ") Detail. FragmentHashtag. Browse Hashtag Offline - " + filterList.get(position).getHashTag());

            context.startActivity(intent);
        }
    }

    /**
     * Rebuilds filterList from hashTagList by case-insensitive substring match and redraws.
     * Example: [null, Sun, sunset, Rain] with "SUN" gives [null, Sun, sunset], a count of 3. Does
     * nothing before setHashTagList.
     */
    public void filterList(String filterString) {
        if (hashTagList == null) return;

        Log.e("SIZE", "FILTER STRING = " + filterString);

        // Prepare new list
        ArrayList<HashTagData> newList = new ArrayList<>();

        // Keeps the header at position 0 of the filtered list.
        newList.add(null);

        // Filter List
        filterString = filterString.toLowerCase();
        // Starts at 1 to skip the null placeholder of the full list.
        for (int i = 1; i < hashTagList.size(); i++) {
            HashTagData h = hashTagList.get(i);

            if (h.getHashTag().toLowerCase().contains(filterString)) {
                newList.add(h);
            }
        }

        // Set List
        filterList = newList;

        // Notify data set changed
        notifyDataSetChanged();
    }
}
