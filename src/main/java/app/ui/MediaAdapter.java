/*
 * Shows post statistics as seven fixed rows. The first is a header with totals and averages over
 * user.media. The other six are sections of up to six thumbnails each: the most and least viewed
 * videos, liked posts and commented posts. The six ranked lists are public fields assigned before
 * use, and until mostLikedPosts is set the adapter reports no rows. Each section's View All button
 * carries its list as a tag; onClick matches that list by reference to a numeric mode, hands it
 * over through SharedListHolder and opens the full list screen.
 */
package app.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.instagram.model.Account;
import app.instagram.model.Media;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.ImageTop;
import com.drasalix.followeranalyzer.app.Activity_List_TopImage;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    public MediaFragment activity;
    public ArrayList<Media> mostLikedPosts, mostCommentedPosts;
    public ArrayList<Media> lowestLikedPosts, lowestCommentedPosts;
    public ArrayList<Media> mostViewedVideos, lowestViewedVideos;
    public Account user;
    /**
     * Number of thumbnails filled in the section being bound, at most 6; it is recomputed on each
     * bind that has a list.
     */
    public int rowCount;

    public MediaAdapter(MediaFragment activity, Account user){
        this.activity = activity;
        this.user = user;
    }

    @Override
    public int getItemCount() {
        // Only mostLikedPosts is checked; once it is set, all seven rows are reported, so the
        // other five lists need to be set by then too.
        if(mostLikedPosts == null){
            return 0;
        }
        return 7;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0, or any holder that is not a section holder, binds only the stats header; the
        // instanceof check guards the cast below.
        if(holder instanceof MediaSectionViewHolder == false || position == 0){
            if(holder instanceof MediaStatsViewHolder){
                MediaStatsViewHolder holder1 = (MediaStatsViewHolder) holder;
                // The like and comment totals show totalLikes and totalComments. Averages use
                // integer division: 1050 over 100 posts shows 10.
                holder1.totalMediaText.setText("" +user.media.size());
                holder1.totalLikeText.setText("" +user.totalLikes);
                holder1.totalCommentText.setText("" +user.totalComments);
                holder1.averageLikeText.setText("" +user.totalLikes/user.media.size());
                holder1.averageCommentText.setText("" +user.totalComments/user.media.size());
            }
            return;
        }
        MediaSectionViewHolder itemViewHolder = (MediaSectionViewHolder) holder;
        ArrayList<Media> items = null;
        String title = null;
        // Positions 1 to 6 map to fixed lists: most viewed videos, most liked, most commented,
        // then least viewed videos, least liked, least commented.
        if(position == 1){
            title = activity.getString(R.string.most_viewed_video);
            items = mostViewedVideos;
        }else if(position == 2){
            title = activity.getString(R.string.most_liked_posts);
            items = mostLikedPosts;
        }else if(position == 3){
            title = activity.getString(R.string.most_commented_posts);
            items = mostCommentedPosts;
        }else if(position == 4){
            title = activity.getString(R.string.lowest_viewed_video);
            items = lowestViewedVideos;
        }else if(position == 5){
            title = activity.getString(R.string.lowest_liked_posts);
            items = lowestLikedPosts;
        }else if(position == 6){
            title = activity.getString(R.string.lowest_commented_posts);
            items = lowestCommentedPosts;
        }
        // The list itself becomes the button's tag, and onClick compares it by reference to pick
        // the mode.
        itemViewHolder.viewAllButton.setTag(items);
        if(items != null){
            // Caps the thumbnails at the six ImageTop slots: a list of 10 fills 6 slots, a list of
            // 4 fills 4.
            if(items.size() > 6){
                rowCount = 6;
            }else{
                rowCount = items.size();
            }
        }
        itemViewHolder.titleText.setText(title);
        for(int i = 0; i < rowCount; i++){
            int iconId = 0;
            String count_text = null;
            String url = items.get(i).imageUrlLarge;
            // Each thumbnail receives its Media through setupOnClickMethod, so a tap on it can act
            // on that post.
            itemViewHolder.items.get(i).getImageView().setupOnClickMethod(items.get(i));
            itemViewHolder.items.get(i).setVisibility(View.VISIBLE);
            Glide.with(activity.getActivity()).load(url).placeholder(R.drawable.loading)
                    .into(itemViewHolder.items.get(i).getImageView().getImageView());
            // The section is found by comparing list references, not contents, which picks the
            // icon and the count shown for that section.
            if(items == mostLikedPosts || items == lowestLikedPosts){
                iconId = R.drawable.outline_favorite_border_black_24;
                count_text = (items.get(i).likeCount + "") ;
            }else if(items == mostCommentedPosts || items == lowestCommentedPosts){
                iconId = R.drawable.outline_chat_bubble_outline_black_24;
                count_text = (items.get(i).commentCount + "") ;
            }else if(items == mostViewedVideos || items == lowestViewedVideos){
                iconId = R.drawable.outline_visibility_black_24;
                count_text = (items.get(i).viewCount + "") ;
            }
            itemViewHolder.items.get(i).setIconResource(iconId);
            itemViewHolder.items.get(i).setText(count_text);

        }
        // Slots left unused become INVISIBLE rather than GONE, so the filled ones keep their place
        // in the row.
        if(rowCount < 6){
            for(int i = rowCount; i < 6; i++){
                itemViewHolder.items.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // An empty list hides the whole section, and a non-empty one shows everything again; both
        // branches are needed because holders are recycled across sections.
        if(items.size() == 0){
            itemViewHolder.root.setVisibility(View.GONE);
            itemViewHolder.row0.setVisibility(View.GONE);
            itemViewHolder.row1.setVisibility(View.GONE);
            itemViewHolder.titleText.setVisibility(View.GONE);
            itemViewHolder.viewAllButton.setVisibility(View.GONE);
        }else {
            itemViewHolder.root.setVisibility(View.VISIBLE);
            itemViewHolder.row0.setVisibility(View.VISIBLE);
            itemViewHolder.row1.setVisibility(View.VISIBLE);
            itemViewHolder.titleText.setVisibility(View.VISIBLE);
            itemViewHolder.viewAllButton.setVisibility(View.VISIBLE);
        }
        // row1 is shown only when the list has more than three items, overriding the VISIBLE state
        // set just above.
        if(items.size() > 3){
            itemViewHolder.row1.setVisibility(View.VISIBLE);
        }else {
            itemViewHolder.row1.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType() returns 0 only for position 0, so exactly one header is inflated.
        if(viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_media_header, parent, false);
            return new MediaStatsViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_media_item, parent, false);
        parent.getContext();
        return new MediaSectionViewHolder(view, this);
    }

    @Override
    public void onClick(View v) {
        // The tag is the section list set in onBindViewHolder; the mode stays 0 if no field
        // matches it by reference.
        ArrayList<Media> list = (ArrayList<Media>) v.getTag();
        int mode = 0;
        if(list == mostViewedVideos){
            mode = 88;
        }else if(list == mostLikedPosts){
            mode = 44;
        }else if (list == mostCommentedPosts){
            mode = 47;
        }else if(list == lowestViewedVideos){
            mode = 99;
        }else if(list == lowestLikedPosts){
            mode = 32;
        }else if (list == lowestCommentedPosts){
            mode = 39;
        }
        String log = MyApplication.nextLaunchCount() + ") Detail. FragmentMedia. Click View All. Mode = "+mode+" .Size = "+list.size();
        FirebaseCrashlytics.getInstance().log(log);
        Intent i = new Intent(activity.getContext(), Activity_List_TopImage.class);
        i.putExtra("user_data", user);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The list travels through the static SharedListHolder.pendingMedia instead of being
        // parceled into the Intent.
        SharedListHolder.pendingMedia = list;
        i.putExtra("mode_list", mode);
        activity.getActivity().startActivity(i);
    }

    public static class MediaSectionViewHolder extends RecyclerView.ViewHolder{
        public View root;
        public TextView titleText;
        public TextView viewAllButton;
        public LinearLayout row0, row1;
        public ArrayList<ImageTop> items;

        /**
         * Collects the six thumbnail slots in order item_0 to item_5, matching the index i used in
         * onBindViewHolder. Only the View All button gets the adapter as its click listener.
         */
        public MediaSectionViewHolder(View itemView, MediaAdapter listener) {
            super(itemView);
            root = itemView;
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            viewAllButton = (TextView) itemView.findViewById(R.id.tv_view_all);
            row0 = (LinearLayout) itemView.findViewById(R.id.layout_row_0);
            row1 = (LinearLayout) itemView.findViewById(R.id.layout_row_1);
            items = new ArrayList<>();
            items.add((ImageTop) itemView.findViewById(R.id.item_0));
            items.add((ImageTop) itemView.findViewById(R.id.item_1));
            items.add((ImageTop) itemView.findViewById(R.id.item_2));
            items.add((ImageTop) itemView.findViewById(R.id.item_3));
            items.add((ImageTop) itemView.findViewById(R.id.item_4));
            items.add((ImageTop) itemView.findViewById(R.id.item_5));
            viewAllButton.setOnClickListener(listener);
        }
    }

    public static class MediaStatsViewHolder extends RecyclerView.ViewHolder{
        public TextView totalMediaText, totalLikeText, totalCommentText;
        public TextView averageLikeText, averageCommentText;
        public MediaStatsViewHolder(View itemView) {
            super(itemView);
            totalMediaText = (TextView) itemView.findViewById(R.id.tv_media_total_media);
            totalLikeText = (TextView) itemView.findViewById(R.id.tv_media_total_like);
            totalCommentText = (TextView) itemView.findViewById(R.id.tv_media_total_comment);
            averageLikeText = (TextView) itemView.findViewById(R.id.tv_media_average_like);
            averageCommentText = (TextView) itemView.findViewById(R.id.tv_media_average_comment);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return 0;
        }else {
            return 1;
        }
    }
}
