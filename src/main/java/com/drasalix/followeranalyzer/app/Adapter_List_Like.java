/*
 * Feeds a RecyclerView grid of media thumbnails topped by a header row or, when the purchase flag
 * is set, only the header and a single purchase prompt row. The owning activity supplies the
 * header view, the purchase view and the MediaData list through setters. getItemCount and
 * getItemViewType both branch on the same flag, so their row counts and row types agree. Item rows
 * load thumbnails with Glide and hand their MediaData to the image view's own click setup. The
 * adapter's onClick opens the image viewer for the position stored in the clicked view's tag.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.SquareImageVIewWithIcon;
import com.drasalix.followeranalyzer.data.MediaData;

import java.util.ArrayList;

public class Adapter_List_Like extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Activity_List_Like activity;
    private ArrayList<MediaData> list;
    /**
     * Read on every count and type query, so a change only shows once the RecyclerView asks for
     * them again.
     */
    private boolean showNeedToPurchase = false;
    private View headerView, needToPurchaseView;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_PURCHASE = 2;
    public Adapter_List_Like(Activity_List_Like activity){
        this.activity = activity;
    }

    public void addHeaderView(View header){
        headerView = header;
    }

    public void addNeedToPurchaseView(View needToPurchaseView) {
        this.needToPurchaseView = needToPurchaseView;
    }

    public void setShowNeedToPurchase(boolean showNeedToPurchase) {
        this.showNeedToPurchase = showNeedToPurchase;
    }

    public void setList(ArrayList<MediaData> list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the clicked view's tag and indexes list directly, with no header
        // offset applied.
        int position = (int)v.getTag();

        MediaData mediaData = list.get(position);

        Intent intent = new Intent(activity, Activity_ImageViewer.class);
        intent.putExtra("media_data", mediaData);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // With the purchase flag on, the count is fixed at two rows (header plus prompt) whatever
        // the list size; otherwise one row is added for the header, so 9 media give 10 rows.
        return this.showNeedToPurchase ? 2: list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header in both layouts; every later position is the prompt or a media
        // item, depending on the flag.
        if(this.showNeedToPurchase) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_PURCHASE;
            }

        } else {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_HEADER:
                // Header and purchase rows wrap the single views given through the setters, so
                // those setters have to run before the RecyclerView first asks for these types.
                // The holder classes used here are Adapter_List_Comment's.
                if(headerView == null) return null;
                return new Adapter_List_Comment.ViewHolderHeader(headerView);
            case TYPE_PURCHASE:
                if(needToPurchaseView == null) return null;
                return new Adapter_List_Comment.ViewHolderPurchase(needToPurchaseView);
            default:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_tag_photo, parent, false);

                return new ViewHolderItem(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  ViewHolderItem) {
            // the header occupies the first row
            if (headerView != null) {
                // Shifts the adapter position back by one to index into list, so adapter row 1
                // shows list element 0.
                position = position - 1;
            }

            ViewHolderItem viewHolder = (ViewHolderItem) holder;

            // The image view receives the MediaData itself and sets up its own click handling from
            // it.
            viewHolder.imageView.setupOnClickMethod(list.get(position));

            String url = list.get(position).getThumbnailUrl();

            // Glide shows the loading drawable until the thumbnail arrives and ties the request to
            // the activity's lifecycle.
            Glide.with(activity)
                    .load(url)
                    .placeholder(R.drawable.loading)
                    .into(viewHolder.imageView.getImageView());
        }

    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder{
        SquareImageVIewWithIcon imageView;

        ViewHolderItem(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    public static class ViewHolderPurchase extends RecyclerView.ViewHolder {
        public ViewHolderPurchase(View purchaseView) {
            super(purchaseView);
        }
    }

    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        public ViewHolderHeader(View header) {
           super(header);
        }
    }


}
