/*
 * Shows a grid of recent media thumbnails below a single header view supplied by the caller. The
 * item count reserves position 0 for the header, so item position p shows mediaList entry p - 1.
 * Each cell takes its click behaviour from its media entry and loads the thumbnail with Glide,
 * tied to the owning fragment.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.SquareImageVIewWithIcon;
import com.drasalix.followeranalyzer.data.MediaData;

import java.util.ArrayList;

public class Adapter_Fragment_Recent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes; the header code is returned only when a header view has been added.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Fragment_Recent fragment;

    /**
     * Media shown from position 1 on. It is null until setMediaList is called, which keeps the
     * count at 0.
     */
    ArrayList<MediaData> mediaList;
    /**
     * The single caller-supplied view used as the header row.
     */
    View headerView;

    public Adapter_Fragment_Recent(Fragment_Recent fragment) {
        this.fragment = fragment;
    }

    public void setMediaList(ArrayList<MediaData> mediaList) {
        this.mediaList = mediaList;
    }

    public void addHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public static class ViewHolderHeader extends RecyclerView.ViewHolder {

        public ViewHolderHeader(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        SquareImageVIewWithIcon imageView;

        ViewHolder(View itemView, Context context) {
            super(itemView);
            imageView = (SquareImageVIewWithIcon) itemView.findViewById(R.id.image_view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == TYPE_HEADER) {
            // Wraps the one supplied header view instead of inflating a layout.
            return new ViewHolderHeader(headerView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tag_photo, parent, false);
            return new ViewHolder(itemView, parent.getContext());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Shifts past the header slot, so position 1 binds mediaList index 0.
            position = position - 1;

            ViewHolder h = (ViewHolder) holder;
            h.imageView.setupOnClickMethod(mediaList.get(position));

            String imageUrl = mediaList.get(position).getThumbnailUrl();

            // Glide.with(fragment) binds the load to the fragment's lifecycle.
            Glide.with(fragment).load(imageUrl).into(h.imageView.getImageView());
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header row, so five media give six rows.
        if (mediaList == null) return 0; else return mediaList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when a header view exists.
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }
}
