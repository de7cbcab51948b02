/*
 * RecyclerView adapter for a photo grid in Activity_List_Like, with a header row at position 0.
 * When isEmpty is true it shows only the header and a footer (types 0 and 2). Otherwise the header
 * is followed by one row of type 1 for each entry in photos. Header and footer rows wrap the
 * HeaderView and footerView the caller assigns, using holder classes from CommentListAdapter. Each
 * photo row hands its Media to the image view's own click setup and loads the large image with
 * Glide.
 */
package app.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.SquareImageVIewWithIcon;
import com.drasalix.followeranalyzer.app.Activity_ImageViewer;
import com.drasalix.followeranalyzer.app.Activity_List_Like;

import java.util.ArrayList;

import app.instagram.model.Media;

public class TaggedPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    // EXTRA DATA
    public Activity_List_Like activity;

    // ATTRIBUTE
    public ArrayList<Media> photos;
    /**
     * When true, the list shows header and footer only and ignores photos.
     */
    public boolean isEmpty = false;
    // HEADER
    public View HeaderView;
    /**
     * Must be set before the footer row is created, just as HeaderView must be set before the
     * header row is created.
     */
    public View footerView;

    public TaggedPhotoAdapter(Activity_List_Like activity){
        this.activity = activity;
    }


    // COMMON SIGN
    @Override
    public int getItemCount() {
        // Example: 6 photos gives 7 rows, the header plus the photos; empty mode always gives 2.
        // photos must be non-null when isEmpty is false.
        if(isEmpty){
            return 2;
        }else {
            return photos.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isEmpty){
            if(position == 0){
                return 0;
            }else{
                return 2;
            }
        }
        // Position 0 is always the header.
        if(position == 0){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TaggedPhotoHolder){
            // Adapter positions count the header, so one is subtracted to index photos: position 1
            // maps to the first photo.
            if(HeaderView!=null){
                position-=1;
            }
            TaggedPhotoHolder holderCasting = (TaggedPhotoHolder) holder;
            // The image view sets up click handling for this Media itself.
            holderCasting.photoView.setupOnClickMethod(photos.get(position));
            String url = photos.get(position).imageUrlLarge;
            // The loading drawable shows while Glide fetches the large image URL.
            Glide.with(activity).load(url).placeholder(R.drawable.loading).into(holderCasting.photoView.getImageView());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==0){
            if(HeaderView==null){
                return null;
            }else{
                return new CommentListAdapter.HeaderViewHolder(HeaderView);
            }
        }else if (viewType==2){
            if(footerView==null){
                return null;
            }else{
                return new CommentListAdapter.FooterViewHolder(footerView);
            }

        }else {View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tag_photo, parent, false);
            return new TaggedPhotoHolder(view);
        }
    }

    // CLICK
    @Override
    public void onClick(View v) {
        // Reads a position from the view tag and opens Activity_ImageViewer with that photo under
        // media_data.
        int position = (int) v.getTag();
        Media selectedPhoto = photos.get(position);
        Intent intent = new Intent(activity, Activity_ImageViewer.class);
        intent.putExtra("media_data", selectedPhoto);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * Holder for one photo tile, wrapping the custom square image view.
     */
    public static class TaggedPhotoHolder extends RecyclerView.ViewHolder{
        // VIEWS
        public SquareImageVIewWithIcon photoView;


        public TaggedPhotoHolder(@NonNull View itemView) {
            super(itemView);
            // VIEWS
            photoView = itemView.findViewById(R.id.image_view);
        }
    }

}
