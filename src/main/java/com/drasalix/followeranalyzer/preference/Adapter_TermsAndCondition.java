/*
 * RecyclerView adapter that shows each string of a list as a row with a 1-based number and a
 * trailing period. It has a single view type inflated from adapter_terms_and_condition.
 */
package com.drasalix.followeranalyzer.preference;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasalix.followeranalyzer.R;

import java.util.ArrayList;

public class Adapter_TermsAndCondition extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> tosList;

    /**
     * Keeps the caller's list by reference, so later changes to it appear only after the adapter
     * is notified.
     */
    public Adapter_TermsAndCondition(ArrayList<String> tos) {
        this.tosList = tos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_terms_and_condition, viewGroup, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolderItem.
        ViewHolderItem holder_item = (ViewHolderItem) holder;
        // Position 0 shows "1." and position 3 shows "4.".
        holder_item.tvNumber.setText(String.valueOf(i + 1) + ".");
        holder_item.tvText.setText(tosList.get(i));
    }

    @Override
    public int getItemCount() {
        return tosList.size();
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        TextView tvNumber, tvText;

        ViewHolderItem(View itemView) {
            super(itemView);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

}
