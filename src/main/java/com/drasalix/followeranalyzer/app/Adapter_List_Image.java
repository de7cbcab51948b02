/*
 * Shows media thumbnails with an optional header at position 0. In MODE_ONLINE, while another page
 * can be loaded, a loading footer is added as the last row. Item positions map back to mediaList
 * by subtracting one for the header. Each thumbnail view receives its MediaData and an image
 * loaded by Glide with a loading placeholder. The caller sets the mode, mediaList, header and
 * next-page flag, and the footer appears and disappears with that flag and the mode.
 */
package com.drasalix.followeranalyzer.app;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.SquareImageVIewWithIcon;
import com.drasalix.followeranalyzer.data.MediaData;

import java.util.ArrayList;

public class Adapter_List_Image extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int MODE_OFFLINE = 5;
    public static final int MODE_ONLINE = 7;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    View headerView;
    Activity_List_Image activity;
    ArrayList<MediaData> mediaList;
    /**
     * Starts at 0, which is neither mode, so getItemCount takes its else branch and no footer is
     * shown until a mode is set.
     */
    int mode;
    /**
     * False by default, so no footer row exists until the caller reports another page.
     */
    private boolean isNextPageAvailable = false;

    public Adapter_List_Image(Activity_List_Image activity) {
        this.activity = activity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public boolean isNextPageAvailable() {
        return isNextPageAvailable;
    }

    public void setNextPageAvailable(boolean listPageAvailable) {
        isNextPageAvailable = listPageAvailable;
    }

    public void setMediaList(ArrayList<MediaData> mediaList) {
        this.mediaList = mediaList;
    }

    public void addHeaderView(View view) {
        headerView = view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            Log.e("TAG", "initialized header");
            if (headerView == null) return null;
            return new ViewHolderHeader(headerView);
        }
        else if (viewType == TYPE_FOOTER) {
            Log.e("FOOTER", "initialized footer");
            // The footer is inflated fresh from a layout, unlike the header, which reuses the
            // supplied view.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_endless_loading, parent, false);
            return new ViewHolderFooter(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tag_photo, parent, false);
            ViewHolderItem viewHolderItem = new ViewHolderItem(v);
            return viewHolderItem;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolderItem) {
            //decrease position when header is available
            if (headerView != null) position--;

            ViewHolderItem viewHolder = (ViewHolderItem) holder;
            viewHolder.imageView.setupOnClickMethod(mediaList.get(position));

            String url = mediaList.get(position).getThumbnailUrl();

            // The loading drawable shows until Glide delivers the thumbnail into the inner image
            // view.
            Glide.with(activity).load(url).placeholder(R.drawable.loading).into(viewHolder.imageView.getImageView());
        }
    }

    @Override
    public int getItemCount() {
        // Offline lists never get a footer and expect mediaList to be set.
        if (mode == MODE_OFFLINE) {
            return mediaList.size() + 1; //1 because of header
        } else {
            //+1 because of header
            //+1 is footer (only when a next page is available)
            return (mediaList != null ? mediaList.size() : 0) +1 +
                    (isNextPageAvailable ? 1 : 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) return TYPE_HEADER;
        // The footer exists only in MODE_ONLINE with another page available, and only at the last
        // position. For example, 10 items with a next page give 12 rows: header at 0, items at
        // 1-10 mapped to indices 0-9, and the footer at 11.
        if (position == getItemCount() - 1 && isNextPageAvailable && mode == MODE_ONLINE) {
            return TYPE_FOOTER;
        }
        else return TYPE_ITEM;
    }

    /**
     * Wraps the custom square image view that shows one thumbnail.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        SquareImageVIewWithIcon imageView;

        ViewHolderItem(View absView) {
            super(absView);
            imageView = (SquareImageVIewWithIcon) absView.findViewById(R.id.image_view);
        }
    }

    public static class ViewHolderFooter extends RecyclerView.ViewHolder {

        ViewHolderFooter(View absView) {
            super(absView);
        }
    }

    public static class ViewHolderHeader extends RecyclerView.ViewHolder {

        public ViewHolderHeader(View itemView) {
            super(itemView);
        }
    }
}
