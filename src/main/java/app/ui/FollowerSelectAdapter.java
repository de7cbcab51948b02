/*
 * Adapter of posts the user taps to select, each row showing the post image, date, and either its
 * like count or its comment count. Selection is stored as positions in a SparseBooleanArray.
 * onClick toggles the tapped position, rebinds that row and rewrites the counter text.
 * getSelectedFollowers maps the stored positions back to Media. The followers list must be
 * assigned before the RecyclerView asks for the item count.
 */
package app.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.Media;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.SquareImageVIewWithIcon;

import java.util.ArrayList;

public class FollowerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context;
    /**
     * Holds Media rows despite its name; selectedPositions indexes into this list, so replacing
     * the list without clearing the selection points the old positions at new items.
     */
    public ArrayList<Media> followers;
    /**
     * Only selected positions are stored as keys, because deselecting deletes the key; size() is
     * therefore the number of selected posts.
     */
    public SparseBooleanArray selectedPositions;
    public TextView selectionText;
    public int mode;

    public FollowerSelectAdapter(Context context, TextView selectionText, int mode){
        this.context = context;
        this.selectionText = selectionText;
        this.mode = mode;
        selectedPositions = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() { return followers.size(); }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position){
        final FollowerViewHolder holder = (FollowerViewHolder) viewHolder;
        // Stores the position as a tag so the shared onClick knows which row was tapped; it is set
        // on every bind because holders are recycled.
        holder.imageView.setTag(position);
        holder.layout.setTag(position);
        String imageURL = followers.get(position).imageUrlLarge;
        DrawableTypeRequest<String> request = Glide.with(context).load(imageURL);
        request.placeholder(R.drawable.loading);
        request.into(holder.imageView.getImageView());
        // The activated state mirrors the selection, so a recycled holder shows the state of its
        // new position rather than its old one.
        holder.layout.setActivated(selectedPositions.get(position, false));
        // Mode 33 shows the post's like count; any other mode shows its comment count.
        if(mode == 33){
            holder.iconView.setImageResource(R.drawable.outline_favorite_border_black_24);
            holder.countText.setText(followers.get(position).likeCount);
        }else{
            holder.iconView.setImageResource(R.drawable.outline_chat_bubble_outline_black_24);
            holder.countText.setText(followers.get(position).commentCount);
        }
        holder.dateText.setText(followers.get(position).formatTakenAt());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_customized_list, viewGroup, false);
        return new FollowerViewHolder(v, this);
    }

    public ArrayList<Media> getSelectedFollowers(){
        ArrayList<Media> selectedFollowers = new ArrayList<>();
        // keyAt walks the keys in ascending order, so the returned posts follow list order, not
        // the order in which they were tapped.
        int size = selectedPositions.size();
        for(int i = 0; i < size; i++){
            int position = selectedPositions.keyAt(i);
            selectedFollowers.add(followers.get(position));
        }
        return selectedFollowers;
    }

    @Override
    public void onClick(View view) {
        // The tag set in onBindViewHolder; both the image and the whole row send their clicks
        // here.
        int position = (int)view.getTag();
        if(selectedPositions.get(position, false)){
            selectedPositions.delete(position);
        }else{
            selectedPositions.put(position, true);
        }
        notifyItemChanged(position);
        // Puts the selected count in place of the ($no) marker in post_selected. When the count
        // drops to 0, the fixed select_to_analyze prompt replaces that text.
        String selectText = context.getString(R.string.post_selected).replace("($no)", ""+selectedPositions.size());
        selectionText.setText(selectText);
        if(selectedPositions.size() == 0){
            selectionText.setText(R.string.select_to_analyze);
        }
    }

    public static class FollowerViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout layout;
        public TextView dateText, countText;
        public SquareImageVIewWithIcon imageView;
        public ImageView iconView;

        public FollowerViewHolder(View v, View.OnClickListener listener){
            super(v);
            layout = (ConstraintLayout) v.findViewById(R.id.coordinator_layout);
            imageView = (SquareImageVIewWithIcon) v.findViewById(R.id.image_view);
            iconView = (ImageView) v.findViewById(R.id.iv_icon);
            countText = (TextView) v.findViewById(R.id.tv_count);
            dateText = (TextView) v.findViewById(R.id.tv_date);
            imageView.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(listener);
            layout.setOnClickListener(listener);
        }
    }

}
