/*
 * Shows a grid of media thumbnails, each with an icon and a count chosen by the mode code given at
 * construction. The activity sets the media list. Each bind loads the thumbnail with Glide, hands
 * the MediaData to the image view's click setup, and picks a like, comment or view figure for the
 * row.
 */
package com.drasalix.followeranalyzer.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.SquareImageVIewWithIcon;
import com.drasalix.followeranalyzer.data.MediaData;

import java.util.ArrayList;

public class Adapter_List_TopImage extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Activity_List_TopImage activity;
    ArrayList<MediaData> mediaList;
    int mode;

    /**
     * The mode decides which counter every row displays and stays fixed for the adapter's
     * lifetime.
     */
    public Adapter_List_TopImage (Activity_List_TopImage activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setMediaList(ArrayList<MediaData> mediaList){
        this.mediaList = mediaList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_top_image, parent, false);

        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderItem viewHolder = (ViewHolderItem) holder;

        // The image view sets up click handling for the thumbnail itself, from the MediaData.
        viewHolder.imageView.setupOnClickMethod(mediaList.get(position));

        String url = mediaList.get(position).getThumbnailUrl();

        Glide.with(activity)
                .load(url)
                .placeholder(R.drawable.loading)
                .into(viewHolder.imageView.getImageView());

        // the icon and counter shown depend on the list mode
        if(mode == 44 || mode == 32){
            // Modes 44 and 32 show the like count next to the favorite outline icon.
            viewHolder.icon.setImageResource(R.drawable.outline_favorite_border_black_24);
            viewHolder.count.setText(mediaList.get(position).getLikeCount());

        } else if(mode == 47 || mode == 39){
            // Modes 47 and 39, the same codes Adapter_List_Search sends for hashtags and
            // locations, show the comment count.
            viewHolder.icon.setImageResource(R.drawable.outline_chat_bubble_outline_black_24);
            viewHolder.count.setText(mediaList.get(position).getCommentCount());

        } else if(mode == 88 || mode == 99){
            // Modes 88 and 99 show the view count, turned into text by concatenating it with an
            // empty string. Any other mode leaves the icon and count as the layout or a recycled
            // row last set them.
            viewHolder.icon.setImageResource(R.drawable.outline_visibility_black_24);
            viewHolder.count.setText(mediaList.get(position).getViewCount() + "");

        }
    }

    @Override
    public int getItemCount() {
        // The grid stays empty until setMediaList has been called.
        if(mediaList == null) return 0;
        return mediaList.size();

    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder{
        SquareImageVIewWithIcon imageView;
        ImageView icon;
        TextView count;

        ViewHolderItem(View view) {
            super(view);

            imageView = view.findViewById(R.id.iv_image);
            icon = view.findViewById(R.id.iv_icon);
            count= view.findViewById(R.id.tv_count);
        }
    }


}
