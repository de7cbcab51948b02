/*
 * A RecyclerView adapter for a grid of media thumbnails in which tapping a cell toggles its
 * selection. Selection is stored by adapter position in a SparseBooleanArray and is shown through
 * each row's activated state. Every change rewrites the counter TextView owned by the caller.
 * requestMode decides whether each cell shows its like count or its comment count. setMediaList
 * must be called before the RecyclerView lays out, because getItemCount reads mediaList directly.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.SquareImageVIewWithIcon;
import com.drasalix.followeranalyzer.data.MediaData;

import java.util.ArrayList;

public class Adapter_CustomizeList extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    Context context;
    /**
     * Maps position to true for selected items only; unselected positions are deleted rather than
     * stored as false, so size() is the selection count.
     */
    private SparseBooleanArray selectedItems;
    private int requestMode;

    private TextView tvCounter;

    ArrayList<MediaData> mediaList;

    public Adapter_CustomizeList(Context context, TextView tvCounter, int mode) {
        this.context = context;
        this.tvCounter = tvCounter;
        this.requestMode = mode;
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Replaces the list but keeps selectedItems, which are keyed by position, so existing
     * selections within the new list's size carry over to the same indices of the new list.
     */
    public void setMediaList(ArrayList<MediaData> mediaDataList) {
        this.mediaList = mediaDataList;
        // SparseBooleanArray keeps keys sorted ascending, so walking back from the end and
        // stopping at the first in-range key drops only out-of-range positions; e.g. selected
        // {1,4,7} with a new size of 5 deletes 7 and stops at 4.
        for (int i = selectedItems.size() - 1; i >= 0 && selectedItems.keyAt(i) >= mediaDataList.size(); i--) {
            selectedItems.delete(selectedItems.keyAt(i));
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the adapter position written in onBindViewHolder; both the image and the
        // container carry it, so either view can be the one clicked.
        int position = (int) view.getTag();
        toggleSelection(position);

        // The string resource holds the literal token "($no)", which is replaced by the current
        // count, e.g. "3".
        String counterText = context.getString(R.string.post_selected).replace("($no)", selectedItems.size() + "");
        tvCounter.setText(counterText);

        // With nothing selected, the count text is overwritten by the prompt string.
        if (selectedItems.size() == 0) {
            tvCounter.setText(R.string.select_to_analyze);
        }
    }

    public void selectAll() {
        for (int i = 0; i < mediaList.size(); i++) {
            // put on a key that is already selected leaves a single entry, so afterwards size()
            // equals the list size.
            selectedItems.put(i, true);
        }
        String counterText = context.getString(R.string.post_selected).replace("($no)", selectedItems.size() + "");
        tvCounter.setText(counterText);
        notifyDataSetChanged();
    }

    public void deSelectAll() {
        for (int i = 0; i < mediaList.size(); i++) {
            // Deletes each index of the current list; after setMediaList has trimmed larger keys,
            // this empties the selection.
            selectedItems.delete(i);
        }
        tvCounter.setText(R.string.select_to_analyze);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public ArrayList<MediaData> getSelectedMedia() {
        ArrayList<MediaData> selectedMediaList = new ArrayList<>();
        // keyAt walks keys in ascending order, so the result follows the list order regardless of
        // the order of taps.
        for (int i = 0; i < selectedItems.size(); i++) {
            int position = selectedItems.keyAt(i);
            selectedMediaList.add(mediaList.get(position));
        }
        return selectedMediaList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.adapter_customized_list, viewGroup, false);
        ViewHolderItem holder = new ViewHolderItem(v, this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolderItem mViewHolder = (ViewHolderItem) viewHolder;
        mViewHolder.imageView.setTag(i);
        mViewHolder.parent.setTag(i);

        String temp = mediaList.get(i).getThumbnailUrl();
        Glide.with(context)
                .load(temp)
                .placeholder(R.drawable.loading)
                .into(mViewHolder.imageView.getImageView());

        // Rows are recycled, so the activated state must be reset on every bind or a reused view
        // would keep its previous selection look.
        mViewHolder.parent.setActivated(selectedItems.get(i, false));

        // 33: list sorted by likes
        if (requestMode == 33) {

            mViewHolder.ivIcon.setImageResource(R.drawable.outline_favorite_border_black_24);
            mViewHolder.tvCount.setText(mediaList.get(i).getLikeCount());

        } else {
            mViewHolder.ivIcon.setImageResource(R.drawable.outline_chat_bubble_outline_black_24);
            mViewHolder.tvCount.setText(mediaList.get(i).getCommentCount());
        }
        mViewHolder.tvDate.setText(mediaList.get(i).getCreatedTimeText());
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        ConstraintLayout parent;
        SquareImageVIewWithIcon imageView;

        ImageView ivIcon;
        TextView tvCount, tvDate;


        ViewHolderItem(View v, View.OnClickListener l) {
            super(v);
            parent = (ConstraintLayout) v.findViewById(R.id.coordinator_layout);
            imageView = (SquareImageVIewWithIcon) v.findViewById(R.id.image_view);
            ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
            tvCount = (TextView) v.findViewById(R.id.tv_count);
            tvDate = (TextView) v.findViewById(R.id.tv_date);

            imageView.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);

            // Both views share this adapter as their listener, so a tap on either one toggles the
            // same position.
            imageView.setOnClickListener(l);
            parent.setOnClickListener(l);
        }
    }

    public void toggleSelection(int position) {
        if (selectedItems.get(position, false) == true) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        // Rebinds only this row, which refreshes its activated state without redrawing the rest of
        // the grid.
        notifyItemChanged(position);
    }
}
