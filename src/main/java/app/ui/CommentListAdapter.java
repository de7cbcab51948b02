/*
 * Supplies a RecyclerView with a header row at position 0 and then one row per entry in comments,
 * or with only the header and a footer while emptyState is true. Each comment row reads
 * comments[position-1] and shows that entry's label. Runs of consecutive entries on the same media
 * show the media's image only on the first row of the run. The row's comment index is stored as
 * its tag, so the adapter can use it as the click listener for every comment row and open
 * Activity_ImageViewer for that entry's media.
 */
package app.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_ImageViewer;
import com.drasalix.followeranalyzer.app.Activity_List_Comment;

import app.instagram.model.FeedEntry;
import app.instagram.model.Media;

import java.util.ArrayList;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final int HEADER = 0;
    private final int ITEM = 1;
    private final int FOOTER = 2;
    public Activity_List_Comment activity;
    public View headerView;
    public View footerView;
    public ArrayList<FeedEntry> comments;
    public boolean emptyState;

    public CommentListAdapter(Activity_List_Comment activity) {
        emptyState = false;
        this.activity = activity;

    }

    /**
     * The extra row is the header, so three comments give four rows. In the empty state the count
     * is fixed at header plus footer. comments must be set whenever emptyState is false.
     */
    @Override
    public int getItemCount() {
        if (emptyState) {
            return 2;
        } else {
            return comments.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (emptyState) {
            if (position == 0) {
                return HEADER;
            }
            return FOOTER;
        } else {
            if (position == 0) {
                return HEADER;
            }
            return ITEM;
        }
    }

    /**
     * Only comment rows are bound here; the header and footer holders wrap views that are supplied
     * ready-made.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof CommentViewHolder) {

            CommentViewHolder cvh = (CommentViewHolder) viewHolder;

            RelativeLayout.LayoutParams layoutParameters2 = (RelativeLayout.LayoutParams) cvh.commentLayout.getLayoutParams();

            // comments on the same media as the previous one hide the thumbnail
            if ((position-1-1) >= 0) {
                // This is reached from position 2 on, so index position-2 is the previous comment.
                // For position 3 it compares comments[2] with comments[1] using equals on their
                // media.
                if (comments.get(position-1).media.equals(comments.get(position-1-1).media)) {
                    // The media matches the row above, so there is no gap. The image slot is kept
                    // but hidden, which keeps the text aligned.
                    layoutParameters2.setMargins(0, SharedListHolder.dpToPx(0), 0, 0);
                    ((CommentViewHolder) viewHolder).avatar.setVisibility(View.INVISIBLE);
                } else {
                    // A new media starts here, so a 30dp gap separates it from the previous group
                    // and its image is loaded.
                    layoutParameters2.setMargins(0, SharedListHolder.dpToPx(30), 0, 0);
                    ((CommentViewHolder) viewHolder).avatar.setVisibility(View.VISIBLE);
                    Glide.with(activity)
                            .load(comments.get(position-1).media.imageUrlLarge)
                            .into(((CommentViewHolder) viewHolder).avatar);
                }
            } else {
                // This is the first comment, directly under the header, so it always shows its
                // media image and uses no top margin.
                Glide.with(activity)
                        .load(comments.get(position-1).media.imageUrlLarge)
                        .into(cvh.avatar);
                cvh.avatar.setVisibility(View.VISIBLE);
                layoutParameters2.setMargins(0, SharedListHolder.dpToPx(0), 0, 0);
            }

            // The tag holds the index into comments rather than the adapter position, and onClick
            // reads it back.
            viewHolder.itemView.setTag(position - 1);
            cvh.commentText.setText(comments.get(position-1).label);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (viewType == HEADER) {
            if (headerView == null)
                return null;
            return new HeaderViewHolder(headerView);
        } else if (viewType == FOOTER) {
            if (footerView == null)
                return null;
            return new FooterViewHolder(footerView);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_list_comment, viewGroup, false);
            return new CommentViewHolder(v, this);
        }
    }

    /**
     * Takes the comment index from the clicked row's tag and passes that entry's media as the
     * media_data extra. REORDER_TO_FRONT brings a running viewer forward instead of stacking
     * another one.
     */
    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        Media media = comments.get(position).media;
        Intent intent = new Intent(activity, Activity_ImageViewer.class);
        intent.putExtra("media_data", media);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    /**
     * Looks up the row's text, image and layout views once. The listener it is given is the
     * adapter, attached to the whole row.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView commentText;
        public ImageView avatar;
        public LinearLayout commentLayout;

        public CommentViewHolder(View rowView, View.OnClickListener listener) {
            super(rowView);
            view = rowView;
            view.setOnClickListener(listener);
            commentText = rowView.findViewById(R.id.tv_comment);
            avatar = rowView.findViewById(R.id.iv);
            commentLayout = rowView.findViewById(R.id.layout2);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View footerView) {
            super(footerView);
        }
    }
}
