/*
 * Shows a list whose position 0 is a header (title, empty-state card, filter box and discover
 * button) and whose later positions are hashtag rows taken from filteredHashtags. hashtags is the
 * full list; typing in the header's filter box runs afterTextChanged, which rebuilds
 * filteredHashtags from it by case-insensitive substring match on the tag and redraws. A tap on
 * the header button opens the search screen, and a tap on a row opens the image list for that
 * hashtag, handing its media over through SharedListHolder.pendingMedia. Holders attach their
 * listeners through the static instance, so they only get a listener when built inside
 * onCreateViewHolder.
 */
package app.ui;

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

import app.helper.LogFormatter;
import app.instagram.model.Account;
import app.instagram.model.Hashtag;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Image;
import com.drasalix.followeranalyzer.app.Activity_List_Search;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class HashtagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, TextWatcher {
    /**
     * View-type codes: getItemViewType returns TYPE_FIRST_ITEM only for position 0, and
     * onCreateViewHolder chooses the header layout by it.
     */
    private static final int TYPE_FIRST_ITEM = 44;
    private static final int TYPE_OTHERS = 88;
    /**
     * Holders register this static instance as their click and text listener; it is set only
     * while onCreateViewHolder builds a holder.
     */
    public static HashtagAdapter instance;
    public Context context;
    /**
     * The list the RecyclerView shows; index 0 stands for the header row, and getItemCount returns
     * 0 while this is null.
     */
    public ArrayList<Hashtag> filteredHashtags;
    /**
     * Full, unfiltered list that each filter pass starts from; its size also decides the header's
     * empty card and filter box visibility.
     */
    public ArrayList<Hashtag> hashtags;
    /**
     * Account passed as the "user_data" extra in every intent onClick starts.
     */
    public Account userData;

    public HashtagAdapter(Context context, Account account) {
        this.context = context;
        userData = account;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() == 0) {
            Log.e("SIZE", "TEXT CHANGE = 0");
        }
        String charSequence = editable.toString();
        // Nothing happens until hashtags is set; because every pass filters the full list,
        // shortening the text brings rows back.
        if (hashtags != null) {
            Log.e("SIZE", "FILTER STRING = " + charSequence);
            ArrayList arrayList = new ArrayList();
            // Slot 0 must stay free for the header, so the new list starts with null and the loop
            // skips index 0 of hashtags. Example: hashtags [header, "cat", "Catalog", "dog"] with
            // text "CAT" gives [null, "cat", "Catalog"].
            arrayList.add(null);
            String lowerCase = charSequence.toLowerCase();
            for (int i = 1; i < hashtags.size(); i++) {
                Hashtag hashtag = (Hashtag) hashtags.get(i);
                if (hashtag.tag.toLowerCase().contains(lowerCase)) {
                    arrayList.add(hashtag);
                }
            }
            // The reference is replaced rather than the list edited, so hashtags stays unchanged.
            filteredHashtags = arrayList;
            // notify the observers that the data changed
            notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public int getItemCount() {
        // The count includes the header slot, so a list holding only the index-0 entry shows just
        // the header.
        ArrayList<Hashtag> arrayList = filteredHashtags;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        return i == 0 ? TYPE_FIRST_ITEM : TYPE_OTHERS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof HashtagHeaderHolder) {
            HashtagHeaderHolder hashtagHeaderHolder = (HashtagHeaderHolder) holder;
            hashtagHeaderHolder.headerText.setText(context.getString(R.string.hashtag_used));
            // Sizes count the header slot and use the full list, not the filtered one: size 2 or
            // more hides the empty card, and size 7 (header plus six tags) or more shows the
            // filter box.
            if (hashtags.size() > 1) {
                hashtagHeaderHolder.emptyCard.setVisibility(View.GONE);
            } else {
                hashtagHeaderHolder.emptyCard.setVisibility(View.VISIBLE);
            }
            if (hashtags.size() > 6) {
                hashtagHeaderHolder.filterInput.setVisibility(View.VISIBLE);
            } else {
                hashtagHeaderHolder.filterInput.setVisibility(View.GONE);
            }
        } else if (holder instanceof HashtagViewHolder) {
            HashtagViewHolder hashtagViewHolder = (HashtagViewHolder) holder;
            // Stores the adapter position on the row so onClick can find which filteredHashtags
            // entry was tapped.
            hashtagViewHolder.itemLayout.setTag(Integer.valueOf(i));
            hashtagViewHolder.hashtagText.setText(filteredHashtags.get(i).tag);
            // Shows the number of media in the hashtag followed by the localized "posts" text.
            hashtagViewHolder.countText.setText(filteredHashtags.get(i).medias.size() + " " + context.getString(R.string.posts));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // Holder constructors read the static instance to attach listeners; the finally block
        // clears it whether inflation succeeds or throws.
        instance = this;
        try {
            if (i == TYPE_FIRST_ITEM) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_header, viewGroup, false);
                return new HashtagHeaderHolder(view);
            }
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_fragment_hashtag, viewGroup, false);
            return new HashtagViewHolder(view);
        } finally {
            instance = null;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int intValue;
        // A Button here is the header's search button and a RelativeLayout is a row's itemLayout;
        // any other view returns without starting anything.
        if (view instanceof Button) {
            intent = new Intent(context, Activity_List_Search.class);
            intent.putExtra("mode_search", 56);
            intent.putExtra("user_data", userData);
            FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Detail. FragmentHashtag. Click Discover Hashtag ");
        } else if (view instanceof RelativeLayout) {
            intent = new Intent(context, Activity_List_Image.class);
            // The position tag indexes filteredHashtags, so a tap resolves against the list
            // currently shown, filtered or not.
            intValue = ((Integer) view.getTag()).intValue();
            intent.putExtra("mode_content", 44);
            intent.putExtra("hashtag", filteredHashtags.get(intValue));
            intent.putExtra("user_data", userData);
            // The hashtag's media list goes through the static SharedListHolder.pendingMedia
            // rather than an intent extra, and is set before startActivity runs.
            SharedListHolder.pendingMedia = filteredHashtags.get(intValue).medias;
            FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
            StringBuilder builder = new StringBuilder();
            // Builds the Crashlytics breadcrumb through LogFormatter, with the tapped tag
            // appended.
            LogFormatter.appendLogged(builder, ") Detail. FragmentHashtag. Browse Hashtag Offline - ");
            LogFormatter.appendText(builder, filteredHashtags.get(intValue).tag, logger);
        } else {
            return;
        }
        // Reached only from the two handled branches, each of which has built its intent.
        context.startActivity(intent);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Header row; its constructor wires the search button and filter box to the adapter held in
     * instance.
     */
    public static class HashtagHeaderHolder extends RecyclerView.ViewHolder {
        public CardView emptyCard;
        public TextView emptyText;
        public EditText filterInput;
        public TextView headerText;
        public Button searchButton;

        public HashtagHeaderHolder(View view) {
            super(view);
            headerText = view.findViewById(R.id.tv_header);
            searchButton = view.findViewById(R.id.bt_search);
            emptyText = view.findViewById(R.id.tv_nothing);
            emptyCard = view.findViewById(R.id.layout_nothing);
            filterInput = view.findViewById(R.id.et_filter);
            // instance is non-null only during onCreateViewHolder, so a holder built anywhere else
            // would register null listeners.
            searchButton.setOnClickListener(instance);
            filterInput.addTextChangedListener(instance);
            searchButton.setText(R.string.discover_other_hashtag);
            emptyText.setText(R.string.no_hashtag_found);
            filterInput.setHint(R.string.filter_by_tag);
        }
    }

    /**
     * Hashtag row; the whole itemLayout is the click target that onClick recognises as a
     * RelativeLayout.
     */
    public static class HashtagViewHolder extends RecyclerView.ViewHolder {
        public TextView countText;
        public TextView hashtagText;
        public RelativeLayout itemLayout;

        public HashtagViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.layout);
            hashtagText = view.findViewById(R.id.tv_hashtag);
            countText = view.findViewById(R.id.tv_counter);
            itemLayout.setOnClickListener(instance);
        }
    }
}
