/*
 * Shows Media images in a RecyclerView with one leading header slot, photo items and, in mode 7
 * when showFooter is set, a trailing loading footer. Type 0 is the caller-supplied headerView, 1
 * is a photo and 2 is the footer inflated from a loading layout. getItemCount always counts one
 * slot ahead of the images. When a header is present, onBindViewHolder shifts the position back by
 * one before indexing images.
 */
package app.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.Media;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.SquareImageVIewWithIcon;
import com.drasalix.followeranalyzer.app.Activity_List_Image;

import java.util.ArrayList;

public class ImageGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public SquareImageVIewWithIcon photoView;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.image_view);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public ArrayList<Media> images;
    public Activity_List_Image activity;
    public boolean showFooter = false;
    public View headerView;
    public int mode;

    public ImageGridAdapter(Activity_List_Image activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // Mode 5 never adds a footer and reads images without a null check, so images must be set
        // before it; in other modes null images count as zero. With 12 images, mode 7 and
        // showFooter, the count is 14.
        if (mode == 5)
            return 1 + images.size();
        else
            return 1 + (images != null ? images.size() : 0) + (showFooter && mode == 7 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is a header only when headerView is set; the footer is the last slot, and
        // only in mode 7 with showFooter.
        if (position == 0 && headerView != null)
            return 0;
        else if (position == getItemCount() - 1 && showFooter && mode == 7)
            return 2;
        else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 0){

            Log.e("TAG", "initialized header");
            // The header holder wraps headerView directly rather than inflating a layout.
            if (headerView != null)
                return new HeaderViewHolder(headerView);
            else
                return null;
        }
        else if (viewType == 2){
            Log.e("FOOTER", "initialized footer");
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_endless_loading, parent, false);
            return new FooterViewHolder(v);
        }
        else{
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tag_photo, parent, false);
            return new PhotoViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder){
            // With a header, position 1 is images index 0; header and footer holders are left
            // unbound.
            if (headerView != null)
                position--;

            PhotoViewHolder vh = (PhotoViewHolder)holder;
            // The photo view receives its Media for its own click handling; a placeholder drawable
            // shows until Glide finishes loading the large image.
            vh.photoView.setupOnClickMethod(images.get(position));
            String imageUrl = images.get(position).imageUrlLarge;
            Glide.with(activity).load(imageUrl).placeholder(R.drawable.loading).into(vh.photoView.getImageView());
        }
    }
}
