/*
 * RecyclerView adapter that shows strings as a numbered list, one row per item, using the terms
 * row layout. Each row gets a 1-based number prefix built from its position, plus the item text
 * from the list, which is held by reference.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasalix.followeranalyzer.R;

import java.util.ArrayList;

public class TermsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so changes to this list appear only after the adapter is notified.
     */
    public ArrayList<String> items;

    public TermsAdapter(ArrayList<String> items) {
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public static class TermsViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText;
        public TextView contentText;


        public TermsViewHolder(View v) {
            super(v);
            numberText = (TextView) v.findViewById(R.id.tv_number);
            contentText = (TextView) v.findViewById(R.id.tv_text);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TermsViewHolder.
        TermsViewHolder viewHolder = (TermsViewHolder) holder;
        // Position 0 shows as "1." and position 4 as "5.".
        viewHolder.numberText.setText(String.valueOf(position + 1) + ".");
        viewHolder.contentText.setText(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_terms_and_condition, parent, false);
        return new TermsViewHolder(view);
    }




}
