/*
 * RecyclerView adapter for a grid of media items, each showing its image and one count next to an
 * icon. The mode set in the constructor decides which count every row shows. photos is filled from
 * outside, and a null list shows nothing.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.Media;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.SquareImageVIewWithIcon;
import com.drasalix.followeranalyzer.app.Activity_List_TopImage;

import java.util.ArrayList;

/*
 *  This class is responsible to show each media item with its count
 */
public class TopImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Activity_List_TopImage activity;
    public ArrayList<Media> photos;
    /**
     * Fixed for the adapter's lifetime. Values 44 and 32 show likes, 47 and 39 show comments, 88
     * and 99 show views, and any other value leaves the icon and count as they are.
     */
    public int mode;
    public TopImageAdapter(Activity_List_TopImage activity , int mode) {
        this.activity = activity;
        this.mode = mode;
    }
    @Override
    public int getItemCount() {
        if (photos == null){
            return 0;
        }else {
            return photos.size();
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TopImageHolder h = (TopImageHolder) holder;
        // The image view receives the media item for its click handling before the image is
        // loaded.
        h.photoView.setupOnClickMethod(photos.get(position));
        String url = photos.get(position).imageUrlLarge;
        // Loads the large image URL and shows the loading drawable until it arrives.
        Glide.with(activity).load(url).placeholder(R.drawable.loading).into(h.photoView.getImageView());


        // likeCount and commentCount are set directly as text, while viewCount is joined onto an
        // empty string to make text. With an unmatched mode, a recycled row keeps its earlier icon
        // and count.
        switch (mode) {
            case 44:
            case 32:
                h.iconView.setImageResource(R.drawable.outline_favorite_border_black_24);
                h.countView.setText(photos.get(position).likeCount);
                break;
            case 47:
            case 39:
                h.iconView.setImageResource(R.drawable.outline_chat_bubble_outline_black_24);
                h.countView.setText(photos.get(position).commentCount);
                break;
            case 88:
            case 99:
                h.iconView.setImageResource(R.drawable.outline_visibility_black_24);
                h.countView.setText(""+photos.get(position).viewCount);
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_top_image, parent, false);
        return new TopImageHolder(view);
    }



    /**
     * Looks up the image, icon and count views once per inflated row.
     */
    public static class TopImageHolder extends RecyclerView.ViewHolder {
        public SquareImageVIewWithIcon photoView;
        public ImageView iconView;
        public TextView countView;
        public TopImageHolder(View v){
            super(v);

            this.photoView = (SquareImageVIewWithIcon) v.findViewById(R.id.iv_image);
            this.iconView = (ImageView) v.findViewById(R.id.iv_icon);
            this.countView = (TextView) v.findViewById(R.id.tv_count);
        }

    }
}
