/*
 * Shows a header view followed by comment rows, and opens Activity_ImageViewer for a row's media
 * when that row is tapped. Each comment row shows the comment text and a thumbnail of the media it
 * was left on. Adapter position p maps to list index p - 1 because the header occupies position 0.
 * When showNeedToPurchase is set, the comments are replaced by a single purchase row after the
 * header. The header and purchase views are supplied through the add methods, and setList must be
 * called before the adapter is asked for its count in the normal mode.
 */
package com.drasalix.followeranalyzer.app;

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
import com.drasalix.followeranalyzer.data.CommentData;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.func.Calc;

import java.util.ArrayList;

public class Adapter_List_Comment extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
	private Activity_List_Comment activity;
	private ArrayList<CommentData> list;

	private View headerView;
	private View needToPurchaseView;
	/**
	 * While true, the adapter reports exactly two rows, the header and the purchase row, and
	 * ignores the comment list.
	 */
	private boolean showNeedToPurchase = false;
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_PURCHASE = 2;


	public Adapter_List_Comment(Activity_List_Comment activity) {
		this.activity = activity;
	}

	public void addHeaderView(View view) {
		headerView = view;
	}

	public void addNeedToPurchaseView(View view) {
		needToPurchaseView = view;
	}

	public void setShowNeedToPurchase(boolean b) {
		this.showNeedToPurchase = b;
	}

	public void setList(ArrayList<CommentData> list) {
		this.list = list;

	}

	@Override
	public void onClick(View v) {
		// The tag holds the list index written in onBindViewHolder, already shifted past the
		// header, so it indexes list directly.
		int position = (int) v.getTag();
		MediaData data = list.get(position).getMediaData();
		Intent intent = new Intent(activity, Activity_ImageViewer.class);
		intent.putExtra("media_data", data);
		// REORDER_TO_FRONT brings an existing viewer instance forward instead of stacking another
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}

	@Override
	public int getItemCount() {
		if (showNeedToPurchase) {
			return 2;
		} else {
			// One extra row for the header, so 4 comments give 5 rows.
			return list.size() + 1;
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (showNeedToPurchase) {
			if (position == 0) return TYPE_HEADER;
			else return TYPE_PURCHASE;
		}

		if (position == 0) return TYPE_HEADER;
		else return TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (viewType == TYPE_HEADER) {
			// Header and purchase rows reuse the single view passed in instead of inflating a
			// layout.
			if (headerView == null) return null;
			return new Adapter_List_Comment.ViewHolderHeader(headerView);
		}
		else if (viewType == TYPE_PURCHASE) {
			if (needToPurchaseView == null) return null;
			return new Adapter_List_Comment.ViewHolderPurchase(needToPurchaseView);
		}
		else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_comment, parent, false);
			ViewHolderItem mediaViewHolderItem = new ViewHolderItem(v, this);
			return mediaViewHolderItem;
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof Adapter_List_Comment.ViewHolderItem) {
			ViewHolderItem mediaViewHolder = (ViewHolderItem) holder;

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
					mediaViewHolder.layout.getLayoutParams();

			// From position 2 on there is a previous comment to compare with. A comment on the
			// same media as the one before is drawn as a continuation, with no gap and a hidden
			// thumbnail. A change of media starts a new group 30dp lower. For example, if
			// positions 1 and 2 share a media and 3 differs, row 2 hides its picture and row 3
			// shows it with the margin.
			if (position - 2 >= 0) {
				if (list.get(position - 1).getMediaData().equals(list.get(position - 2).getMediaData())) {
					layoutParams.setMargins(0, Calc.dpToPx(0), 0, 0);
					// INVISIBLE rather than GONE keeps the thumbnail's space, so the comment text
					// stays aligned within a group.
					mediaViewHolder.ivPic.setVisibility(View.INVISIBLE);
				} else {
					layoutParams.setMargins(0, Calc.dpToPx(30), 0, 0);
					mediaViewHolder.ivPic.setVisibility(View.VISIBLE);
					Glide.with(activity).load(list.get(position - 1).getMediaData().getThumbnailUrl()).into(mediaViewHolder.ivPic);
				}
			} else {
				// The first comment, at position 1, always shows its thumbnail with no top margin,
				// since nothing precedes it.
				Glide.with(activity).load(list.get(position - 1).getMediaData().getThumbnailUrl()).into(mediaViewHolder.ivPic);
				mediaViewHolder.ivPic.setVisibility(View.VISIBLE);
				layoutParams.setMargins(0, Calc.dpToPx(0), 0, 0);
			}

			// Stores the list index, not the adapter position, for onClick to read back.
			holder.itemView.setTag(position - 1);
			mediaViewHolder.tvComment.setText(list.get(position - 1).getComment());
		}
	}

	/**
	 * Holds the comment row's views and registers the adapter as click listener on the whole row.
	 */
	public static class ViewHolderItem extends RecyclerView.ViewHolder {
		View itemView;
		TextView tvComment;
		ImageView ivPic;
		LinearLayout layout;

		ViewHolderItem(View absView, View.OnClickListener listener) {
			super(absView);
			itemView = absView;
			itemView.setOnClickListener(listener);


			tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
			ivPic = (ImageView) itemView.findViewById(R.id.iv);
			layout = (LinearLayout) itemView.findViewById(R.id.layout2);
		}
	}

	public static class ViewHolderPurchase extends RecyclerView.ViewHolder {
		public ViewHolderPurchase(View itemView) {
			super(itemView);
		}
	}

	public static class ViewHolderHeader extends RecyclerView.ViewHolder {
		public ViewHolderHeader(View itemView) {
			super(itemView);
		}
	}
}
