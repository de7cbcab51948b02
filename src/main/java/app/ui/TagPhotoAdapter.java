/*
 * Shows a header view followed by one photo per Media in photos, loading each imageUrlLarge with
 * Glide into a SquareImageVIewWithIcon. Position 0 uses the supplied headerView as it is, and
 * every later position shows the photo at index position minus one. getItemCount adds one for that
 * header slot and returns 0 while photos is null.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.Media;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.SquareImageVIewWithIcon;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TagPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public View headerView;
    public ArrayList<Media> photos;
    public RecentFragment host;

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public SquareImageVIewWithIcon imageView;

        public PhotoViewHolder(View view) {
            super(view);
            this.imageView = (SquareImageVIewWithIcon) view.findViewById(R.id.image_view);
        }
    }

    public TagPhotoAdapter(RecentFragment fragmentHost) {
        this.host = fragmentHost;
    }

    @Override
    public int getItemCount() {
        return this.photos == null ? 0 : this.photos.size() + 1;
    }

    @Override
    public int getItemViewType(int i) {
        // Type 0 (header) is returned only for position 0 with headerView set; every other case is
        // type 1, a photo.
        return (i != 0 || this.headerView == null) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof PhotoViewHolder) {
            // position 0 is the header
            i--;
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            photoViewHolder.imageView.setupOnClickMethod(this.photos.get(i));
            // Glide is bound to the host fragment's activity and loads the large image URL into
            // the inner image view.
            Glide.with(this.host.getActivity()).load(this.photos.get(i).imageUrlLarge).into(photoViewHolder.imageView.getImageView());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            // Wraps the existing headerView instead of inflating one, so the same view object
            // serves as the header.
            return new EmptyViewHolder(this.headerView);
        }
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_tag_photo, viewGroup, false);
        viewGroup.getContext();

        return new PhotoViewHolder(inflate);
    }
}
