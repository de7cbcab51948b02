/*
 * Lists locations with a header at position 0 and one row per location after it, all read from
 * filteredLocations. locations is the full list with null at index 0; afterTextChanged rebuilds
 * filteredLocations from it by case-insensitive substring match on the name. The header's button
 * is hidden in its constructor; when clicked, onClick opens a search screen only if the device
 * location mode is nonzero and shows a toast otherwise. A row tap opens the image list for that
 * location and hands its posts over through SharedListHolder.pendingMedia. Listeners are attached
 * through the static instance, which is set only while onCreateViewHolder runs.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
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

import app.helper.LogFormatter;
import app.instagram.model.Account;
import app.instagram.model.Location;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_List_Image;
import com.drasalix.followeranalyzer.app.Activity_List_Search;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, TextWatcher {
    /**
     * View-type codes: only position 0 gets TYPE_FIRST_ITEM, which onCreateViewHolder turns into
     * the header layout.
     */
    private static final int TYPE_FIRST_ITEM = 44;
    private static final int TYPE_OTHERS = 88;
    /**
     * Holders register this static instance as their listener; it is set only while
     * onCreateViewHolder creates them.
     */
    public static LocationAdapter instance;
    public Context context;
    /**
     * The list shown on screen; index 0 is the header slot, and getItemCount returns 0 while this
     * is null.
     */
    public ArrayList<Location> filteredLocations;
    /**
     * Full list the filter starts from each time; its size controls the header's empty card and
     * filter box.
     */
    public ArrayList<Location> locations;
    /**
     * Account sent as the "user_data" extra in the intents onClick starts.
     */
    public Account userData;

    public LocationAdapter(Context context, Account account) {
        this.context = context;
        userData = account;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() == 0) {
            Log.e("SIZE", "TEXT CHANGE = 0");
        }
        String charSequence = editable.toString();
        // Nothing happens before locations is set; each pass filters the full list, so removing
        // text restores rows.
        if (locations != null) {
            Log.e("SIZE", "FILTER STRING = " + charSequence);
            ArrayList arrayList = new ArrayList();
            // Index 0 is kept for the header, so the result starts with null and the loop starts
            // at 1. Example: [header, "Paris", "Parma", "Rome"] filtered by "par" gives [null,
            // "Paris", "Parma"].
            arrayList.add(null);
            String lowerCase = charSequence.toLowerCase();
            for (int i = 1; i < locations.size(); i++) {
                Location location = locations.get(i);
                if (location.name.toLowerCase().contains(lowerCase)) {
                    arrayList.add(location);
                }
            }
            // Replaces the reference instead of editing a list, leaving locations intact.
            filteredLocations = arrayList;
            // notify the observers that the data changed
            notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public int getItemCount() {
        // The count includes the header slot, so a list holding only the null entry shows the
        // header alone.
        ArrayList<Location> arrayList = filteredLocations;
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
        if (holder instanceof LocationHeaderHolder) {
            LocationHeaderHolder locationHolder = (LocationHeaderHolder) holder;
            locationHolder.headerText.setText(context.getString(R.string.photo_location));
            // Uses the full list's size, header included: 2 or more hides the empty card, and 7
            // (header plus six locations) or more shows the filter box.
            if(locations.size()>1){
                locationHolder.emptyCard.setVisibility(View.GONE);
            } else{
                locationHolder.emptyCard.setVisibility(View.VISIBLE);
            }
            if(locations.size()>6){
                locationHolder.filterInput.setVisibility(View.VISIBLE);
            } else{
                locationHolder.filterInput.setVisibility(View.GONE);
            }
        } else if (holder instanceof LocationViewHolder) {
            LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
            // The position tag is what onClick reads back to index filteredLocations.
            locationViewHolder.itemView.setTag(Integer.valueOf(i));
            locationViewHolder.locationText.setText(filteredLocations.get(i).name);
            // count was filled in when the locations were grouped; it is shown with the localized
            // "posts" text.
            locationViewHolder.countText.setText(filteredLocations.get(i).count + " " + context.getString(R.string.posts));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layout;
        // Holder constructors pick up listeners from this static field; finally resets it even
        // when inflation throws.
        instance = this;
        try {
            if (i == TYPE_FIRST_ITEM) {
                layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_header, viewGroup, false);
                return new LocationHeaderHolder(layout);
            }
            layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_fragment_hashtag, viewGroup, false);
            return new LocationViewHolder(layout);
        } finally {
            instance = null;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The only Button is the header's, so every other click falls through to the row handling
        // below.
        if (view instanceof Button) {
            int i = 0;
            try {
                // When the setting is missing, getInt throws SettingNotFoundException and i stays
                // 0, which counts as location being off.
                i = Settings.Secure.getInt(context.getContentResolver(), "location_mode");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // Any nonzero mode becomes 1, so only a mode of 0 leads to the toast.
            i = i != 0 ? 1 : 0;

            if (i != 0) {
                intent = new Intent(context, Activity_List_Search.class);
                intent.putExtra("mode_search", 55);
                intent.putExtra("user_data", userData);
                intent.setFlags(131072);
                FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Detail. FragmentLocation. Click Look Around ");
                context.startActivity(intent);
                return;
            }
            Toast.makeText(context, "Please enable GPS", 0).show();
            return;
        }

        // Every non-Button click is taken to be an item row whose tag was set in onBindViewHolder.
        int intValue = ((Integer) view.getTag()).intValue();
        intent = new Intent(context, Activity_List_Image.class);
        intent.putExtra("mode_content", 32);
        // The tapped location is sent as the "location" extra, looked up in the filtered list at
        // the tagged position.
        intent.putExtra("location", filteredLocations.get(intValue));
        intent.putExtra("user_data", userData);
        intent.setFlags(131072);
        // The location's posts go through the static SharedListHolder.pendingMedia and are set
        // before the activity starts.
        SharedListHolder.pendingMedia = filteredLocations.get(intValue).media;
        FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
        StringBuilder builder = new StringBuilder();
        // Builds the Crashlytics breadcrumb through LogFormatter, with the location name appended.
        LogFormatter.appendLogged(builder, ") Detail. FragmentLocation. Browse Location Offline - ");
        LogFormatter.appendText(builder, filteredLocations.get(intValue).name, logger);

        context.startActivity(intent);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * Header row; the constructor attaches the adapter held in instance to the button and filter
     * box.
     */
    public static class LocationHeaderHolder extends RecyclerView.ViewHolder {
        public CardView emptyCard;
        public TextView emptyText;
        public EditText filterInput;
        public TextView headerText;
        public Button lookAroundButton;

        public LocationHeaderHolder(View view) {
            super(view);
            headerText = view.findViewById(R.id.tv_header);
            lookAroundButton = view.findViewById(R.id.bt_search);
            emptyText = view.findViewById(R.id.tv_nothing);
            emptyCard = view.findViewById(R.id.layout_nothing);
            filterInput = view.findViewById(R.id.et_filter);
            lookAroundButton.setOnClickListener(instance);
            filterInput.addTextChangedListener(instance);
            lookAroundButton.setText(R.string.look_around);
            // The button is hidden here and onBindViewHolder never shows it, so the Button branch
            // of onClick needs it made visible elsewhere.
            lookAroundButton.setVisibility(View.GONE);
            emptyText.setText(R.string.no_location_found);
            filterInput.setHint(R.string.filter_by_location);
        }
    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder {
        public TextView countText;
        public TextView locationText;
        public View itemView;

        public LocationViewHolder(View view) {
            super(view);
            // This field has the same name as RecyclerView.ViewHolder.itemView and holds the same
            // view that super(view) stored; the whole row is the click target.
            this.itemView = view;
            this.itemView.setOnClickListener(instance);
            // The row reuses the hashtag row layout, since onCreateViewHolder inflates
            // adapter_fragment_hashtag, hence the tv_hashtag id.
            locationText = view.findViewById(R.id.tv_hashtag);
            countText = view.findViewById(R.id.tv_counter);
        }
    }
}
