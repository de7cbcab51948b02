/*
 * A RecyclerView adapter for the media statistics screen. It shows a fixed seven rows: a header at
 * position 0 with the user's totals and averages, then six sections of up to six thumbnails each,
 * in the order most viewed, most liked, most commented, lowest viewed, lowest liked and lowest
 * commented. The rows stay empty until setList supplies the six ranked lists. Each section's "view
 * all" view carries its list as a tag. onClick identifies that list by reference, maps it to a
 * mode code and starts Activity_List_TopImage, handing over the list through
 * IntermediateActivityData.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.ImageTop;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.UserData;

import java.util.ArrayList;

public class Adapter_FragmentMedia extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    Fragment_Media fragment;
    private UserData currentUser;

    private ArrayList<MediaData> mostLikedList;
    private ArrayList<MediaData> mostCommentedList;
    private ArrayList<MediaData> mostViewList;

    private ArrayList<MediaData> lowestLikedList;
    private ArrayList<MediaData> lowestCommentedList;
    private ArrayList<MediaData> lowestViewList;

    static final int maxNumberToDiplay = 6;

    /**
     * The number of thumbnails filled in for the section being bound; it is the section's list
     * size capped at six, and it persists in the adapter between binds.
     */
    private int ivCount;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public Adapter_FragmentMedia(Fragment_Media fragment, UserData user) {
        super();
        this.fragment = fragment;
        this.currentUser = user;
    }

    /**
     * The parameter order (liked, commented, lowest liked, lowest commented, viewed, lowest
     * viewed) differs from the display order used in onBindViewHolder.
     */
    public void setList(ArrayList<MediaData> list0, ArrayList<MediaData> list1, ArrayList<MediaData> list2,
                        ArrayList<MediaData> list3, ArrayList<MediaData> list4, ArrayList<MediaData> listv5) {
        this.mostLikedList = list0;
        this.mostCommentedList = list1;
        this.lowestLikedList = list2;
        this.lowestCommentedList = list3;
        this.mostViewList = list4;
        this.lowestViewList = listv5;
    }

    @Override
    public int getItemCount() {
        // One header plus six fixed sections gives seven rows; the null check on mostLikedList
        // alone means setList must have been called.
        if (mostLikedList == null)
            return 0;
        else
            return 7;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_HEADER) {
            View v = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.adapter_media_header, viewGroup, false);
            ViewHolderHeader holder = new ViewHolderHeader(v);
            return holder;
        }
        View v = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.adapter_media_item, viewGroup, false);
        ViewHolderItem holder = new ViewHolderItem(v, viewGroup.getContext(), this, ivCount);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, int i) {
        if (viewholder instanceof ViewHolderItem && i != 0) {
            ViewHolderItem viewHolderItem = (ViewHolderItem) viewholder;

            String tvHeaderText = null;
            ArrayList<MediaData> listMd = null;
            // Maps positions 1 to 6 to a title and a list in display order.
            if (i == 1) {
                tvHeaderText = fragment.getResources().getString(R.string.most_viewed_video);
                listMd = mostViewList;
            } else if (i == 2) {
                tvHeaderText = fragment.getResources().getString(R.string.most_liked_posts);
                listMd = mostLikedList;
            } else if (i == 3) {
                tvHeaderText = fragment.getResources().getString(R.string.most_commented_posts);
                listMd = mostCommentedList;
            } else if (i == 4) {
                tvHeaderText = fragment.getResources().getString(R.string.lowest_viewed_video);
                listMd = lowestViewList;
            } else if (i == 5) {
                tvHeaderText = fragment.getResources().getString(R.string.lowest_liked_posts);
                listMd = lowestLikedList;
            } else if (i == 6) {
                tvHeaderText = fragment.getResources().getString(R.string.lowest_commented_posts);
                listMd = lowestCommentedList;
            }

            // The list object itself is the tag, so onClick can tell which section was tapped by
            // reference identity.
            viewHolderItem.tvViewAll.setTag(listMd);

            if (listMd != null) {
                // Capped at six to match the six ImageTop slots; e.g. ten posts fill six slots and
                // four posts fill four.
                if (listMd.size() > 6) {
                    ivCount = 6;
                } else {
                    ivCount = listMd.size();
                }
            }

            viewHolderItem.tvTitle.setText(tvHeaderText);

            for (int j = 0; j < ivCount; j++) {
                String temp = listMd.get(j).getThumbnailUrl();

                // Each thumbnail gets its own click handling tied to its MediaData; only "view
                // all" goes through this adapter's onClick.
                viewHolderItem.imageTopList.get(j).getImageView().setupOnClickMethod(listMd.get(j));
                viewHolderItem.imageTopList.get(j).setVisibility(View.VISIBLE);

                Glide.with(fragment.getActivity())
                        .load(temp)
                        .placeholder(R.drawable.loading)
                        .into(viewHolderItem.imageTopList.get(j).getImageView().getImageView());

                int iconResource = 0;
                String number = null;
                // The lists are compared with ==, not equals, so the metric shown follows which
                // field the list came from, not its contents.
                if (listMd == mostLikedList || listMd == lowestLikedList) {
                    iconResource = R.drawable.outline_favorite_border_black_24;
                    number = listMd.get(j).getLikeCount() + "";

                } else if (listMd == mostCommentedList || listMd == lowestCommentedList) {
                    iconResource = R.drawable.outline_chat_bubble_outline_black_24;
                    number = listMd.get(j).getCommentCount() + "";

                } else if (listMd == mostViewList || listMd == lowestViewList) {
                    iconResource = R.drawable.outline_visibility_black_24;
                    number = listMd.get(j).getViewCount() + "";

                }
                viewHolderItem.imageTopList.get(j).setIconResource(iconResource);
                viewHolderItem.imageTopList.get(j).setText(number);
            }
            // Leftover slots are set INVISIBLE rather than GONE, so they keep their space in the
            // row; this also clears thumbnails left over from an earlier bind of a recycled view.
            if (ivCount < 6) {
                for (int j = ivCount; j < 6; j++) {
                    viewHolderItem.imageTopList.get(j).setVisibility(View.INVISIBLE);
                }

            }

            // An empty list collapses the whole section, including its title and "view all".
            if (listMd.size() == 0) {
                viewHolderItem.parent.setVisibility(View.GONE);
                viewHolderItem.row0.setVisibility(View.GONE);
                viewHolderItem.row1.setVisibility(View.GONE);
                viewHolderItem.tvTitle.setVisibility(View.GONE);
                viewHolderItem.tvViewAll.setVisibility(View.GONE);
            } else {
                viewHolderItem.parent.setVisibility(View.VISIBLE);
                viewHolderItem.row0.setVisibility(View.VISIBLE);
                viewHolderItem.row1.setVisibility(View.VISIBLE);
                viewHolderItem.tvTitle.setVisibility(View.VISIBLE);
                viewHolderItem.tvViewAll.setVisibility(View.VISIBLE);
            }
            // Runs after the block above, so for a non-empty list of one to three items the second
            // row is hidden again; e.g. three posts hide row1, four posts show it.
            if (listMd.size() <= 3) {
                viewHolderItem.row1.setVisibility(View.GONE);
            } else {
                viewHolderItem.row1.setVisibility(View.VISIBLE);
            }


        } else if (viewholder instanceof ViewHolderHeader) {
            ViewHolderHeader viewHolderHeader = (ViewHolderHeader) viewholder;

            viewHolderHeader.tvTotalMedia.setText(currentUser.getMediaList().size() + "");
            viewHolderHeader.tvTotalLike.setText(currentUser.getTotalLike() + "");
            viewHolderHeader.tvTotalComment.setText(currentUser.getTotalComment() + "");
            int mediaCount = currentUser.getMediaList().size();
            // Guards against division by zero when the user has no media, in which case both
            // averages show "0".
            viewHolderHeader.tvAverageLike.setText((mediaCount == 0 ? 0 : currentUser.getTotalLike() / mediaCount) + "");
            viewHolderHeader.tvAverageComment.setText((mediaCount == 0 ? 0 : currentUser.getTotalComment() / mediaCount) + "");
        }
    }

    @Override
    public void onClick(View v) {
        // The cast is unchecked; the tag was set to a MediaData list in onBindViewHolder.
        ArrayList<MediaData> listMd = (ArrayList<MediaData>) v.getTag();
        // list mode codes passed to Activity_List_TopImage
        int mode = 0;
        // The mode is matched by list identity, so e.g. the most viewed section sends 88; a list
        // that matches none of the branches sends 0.
        if (listMd == mostViewList) {
            mode = 88;
        } else if (listMd == mostLikedList) {
            mode = 44;
        } else if (listMd == mostCommentedList) {
            mode = 47;
        } else if (listMd == lowestViewList) {
            mode = 99;
        } else if (listMd == lowestLikedList) {
            mode = 32;
        } else if (listMd == lowestCommentedList) {
            mode = 39;
        }

        // Logs a Crashlytics breadcrumb with the activity counter, mode and list size.
        String msg = MyApplication.getActivityCounter() + ") " +
                "Detail. FragmentMedia. Click View All. Mode = " + mode + " .Size = " + listMd.size();
        Crashlytics.log(msg);


        Intent listTopImageIntent = new Intent(fragment.getContext(), Activity_List_TopImage.class);
        listTopImageIntent.putExtra("user_data", currentUser);
        // REORDER_TO_FRONT brings an existing Activity_List_TopImage instance to the front instead
        // of creating another one.
        listTopImageIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The list goes through IntermediateActivityData rather than the intent; only the user
        // data and the mode travel as extras.
        IntermediateActivityData.setListMediaIntent(listMd);
        listTopImageIntent.putExtra("mode_list", mode);
        fragment.getActivity().startActivity(listTopImageIntent);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        View parent;
        TextView tvTitle, tvViewAll;
        LinearLayout row0, row1;
        ArrayList<ImageTop> imageTopList;

        ViewHolderItem(View itemView, Context context, Adapter_FragmentMedia l, int count) {
            super(itemView);
            parent = itemView;
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvViewAll = (TextView) itemView.findViewById(R.id.tv_view_all);
            row0 = (LinearLayout) itemView.findViewById(R.id.layout_row_0);
            row1 = (LinearLayout) itemView.findViewById(R.id.layout_row_1);
            imageTopList = new ArrayList<>();
            // The slot order item_0 to item_5 defines the index j used in onBindViewHolder.
            imageTopList.add((ImageTop) itemView.findViewById(R.id.item_0));
            imageTopList.add((ImageTop) itemView.findViewById(R.id.item_1));
            imageTopList.add((ImageTop) itemView.findViewById(R.id.item_2));
            imageTopList.add((ImageTop) itemView.findViewById(R.id.item_3));
            imageTopList.add((ImageTop) itemView.findViewById(R.id.item_4));
            imageTopList.add((ImageTop) itemView.findViewById(R.id.item_5));

            // Only "view all" is wired to the adapter's onClick.
            tvViewAll.setOnClickListener(l);
        }
    }

    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        TextView tvTotalMedia;
        TextView tvTotalLike;
        TextView tvTotalComment;
        TextView tvAverageLike;
        TextView tvAverageComment;

        ViewHolderHeader(View view) {
            super(view);
            tvTotalMedia = (TextView) view.findViewById(R.id.tv_media_total_media);
            tvTotalLike = (TextView) view.findViewById(R.id.tv_media_total_like);
            tvTotalComment = (TextView) view.findViewById(R.id.tv_media_total_comment);
            tvAverageLike = (TextView) view.findViewById(R.id.tv_media_average_like);
            tvAverageComment = (TextView) view.findViewById(R.id.tv_media_average_comment);
        }
    }
}
