/*
 * Shows followers in two labelled sections, new then old, in one RecyclerView with four row types:
 * a label and items for each section. With both lists non-empty, the new label is at 0, new items
 * at 1..n, the old label at n + 1 and old items after it. A null or empty list drops its section
 * from the count. getItemViewType decides the type of each position, and onBindViewHolder and
 * onClick use it to map the adapter position back to an index in listNew or listOld. Tapping an
 * item opens Dialog_AnalyseUser with that follower.
 */
package com.drasalix.followeranalyzer.app;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.data.FollowerData;

import java.util.ArrayList;

public class Adapter_List_FollowerLabel extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private final String TAG = "Adapter_List_FollowerLabel";
	/**
	 * View type ids compared by onCreateViewHolder, onBindViewHolder and onClick; each must differ
	 * from the others.
	 */
	private final int VIEW_TYPE_LABEL_NEW = 55;
	private final int VIEW_TYPE_LABEL_OLD = 66;
	private final int VIEW_TYPE_ITEM_NEW = 77;
	private final int VIEW_TYPE_ITEM_OLD = 88;
	private Activity_List_Follower activity;
	private ArrayList<FollowerData> listNew, listOld;

	public Adapter_List_FollowerLabel(Activity_List_Follower activity) {
		this.activity = activity;
	}

	public void setListNew(ArrayList<FollowerData> listNew) {
		this.listNew = listNew;
	}

	public void setListOld(ArrayList<FollowerData> listOld) {
		this.listOld = listOld;
	}

	public ArrayList<FollowerData> getListNew() {
		return listNew;
	}

	public ArrayList<FollowerData> getListOld() {
		return listOld;
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft;
		Dialog_AnalyseUser fragment = new Dialog_AnalyseUser();
		Bundle args = new Bundle();

		// Only item rows register this listener, so the tag is always the position of a new or old
		// item, never of a label.
		final int position = (int) v.getTag();
		Log.e("TEST", "POSITION = " + position);

		// A new item at position p is listNew[p - 1], skipping the new label.
		if (getItemViewType(position) == VIEW_TYPE_ITEM_NEW) {
			Log.e("TEST NEW", listNew.get(position - 1).getUsername());
			args.putParcelable("follower_data", listNew.get(position - 1));
			Crashlytics.log(MyApplication.getActivityCounter() + ") FollowerList. Click on NEW "
					+ listNew.get(position - 1).getId());
		} else if (getItemViewType(position) == VIEW_TYPE_ITEM_OLD) {
			int fixed_position;
			if (listNew != null && listNew.size() > 0) {
				// Skips the new label, the new items and the old label. With 3 new followers,
				// position 5 gives 5 - 1 - 3 - 1 = 0, the first old follower.
				fixed_position = position - 1 - listNew.size() - 1;
			} else {
				// Without new followers the old label sits at 0, so position 1 is listOld[0].
				fixed_position = position -  1;
			}

			Log.e("TEST OLD", listOld.get(fixed_position).getUsername());
			args.putParcelable("follower_data", listOld.get(fixed_position));
			Crashlytics.log(MyApplication.getActivityCounter() + ") FollowerList. Click on OLD "
					+ listOld.get(fixed_position).getId());
		}

		fragment.setArguments(args);
		ft = activity.getSupportFragmentManager().beginTransaction();
		ft.addToBackStack(null); // pressing back closes the dialog
		fragment.show(ft, "dialog");
	}

	@Override
	public int getItemCount() {
		// Each non-empty list adds its items plus one label, so 3 new and 2 old followers give 4 +
		// 3 = 7 rows.
		int size = 0;
		if (listNew != null && listNew.size() != 0) {
			size += listNew.size() + 1;
		}
		if (listOld != null && listOld.size() != 0) {
			size += listOld.size() + 1;
		}
		return size;
	}

	@Override
	public int getItemViewType(int position) {
		// Both sections are present, so the old label's position depends on the number of new
		// followers.
		if (listNew != null && listNew.size() != 0 && listOld != null) {
			if (position == 0) {
				return VIEW_TYPE_LABEL_NEW;
			} else if (position < listNew.size() + 1) {
				return VIEW_TYPE_ITEM_NEW;
			} else if (position == listNew.size() + 1) {
				return VIEW_TYPE_LABEL_OLD;
			} else {
				return VIEW_TYPE_ITEM_OLD;
			}
		}
		else if (listNew != null && listOld == null) {
			// Only new followers are known, so every row after the label is a new item.
			if (position == 0) {
				return VIEW_TYPE_LABEL_NEW;
			} else {
				return VIEW_TYPE_ITEM_NEW;
			}
		} else if ((listNew == null || listNew.size() == 0) && listOld != null) {
			// With no new followers, the old label moves to position 0.
			if (position == 0) {
				return VIEW_TYPE_LABEL_OLD;
			} else {
				return VIEW_TYPE_ITEM_OLD;
			}
		}
		// Reached only when both lists are null, where getItemCount is 0 and no row asks for a
		// type.
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Both labels share one layout; the section title is set in onBindViewHolder.
		if (viewType == VIEW_TYPE_LABEL_NEW || viewType == VIEW_TYPE_LABEL_OLD) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_label, parent, false);
			ViewHolderLabel mediaViewHolderLabel = new ViewHolderLabel(v);
			return mediaViewHolderLabel;
		} else {
			Log.e("INFLATE", "ITEMS");
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_followers, parent, false);
			ViewHolderItem mediaViewHolderItem = new ViewHolderItem(v, this);
			return mediaViewHolderItem;
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		int positionFixed;
		// Label rows get a tag too, but they have no click listener, so it is never read for them.
		holder.itemView.setTag(position);

		if (getItemViewType(position) == VIEW_TYPE_LABEL_NEW) {
			ViewHolderLabel mediaViewHolder = (ViewHolderLabel) holder;
			mediaViewHolder.tvLabel.setText(R.string.title_new);
		} else if (getItemViewType(position) == VIEW_TYPE_LABEL_OLD) {
			ViewHolderLabel mediaViewHolder = (ViewHolderLabel) holder;

			mediaViewHolder.tvLabel.setText(R.string.title_old);
		} else if (getItemViewType(position) == VIEW_TYPE_ITEM_NEW) {
			positionFixed = position -  1;

			Adapter_List_FollowerLabel.ViewHolderItem mediaViewHolder = (Adapter_List_FollowerLabel.ViewHolderItem) holder;

			Glide.with(activity).load(listNew.get(positionFixed).getProfilePicture()).into(mediaViewHolder.ivProfilePic);

			// Numbering restarts at 1 in each section.
			String num = ((positionFixed + 1) + ".");
			mediaViewHolder.tvNumber.setText(num);
			mediaViewHolder.tvUserName.setText(listNew.get(positionFixed).getUsername());
			mediaViewHolder.tvFullName.setText(listNew.get(positionFixed).getFullName());

		} else if (getItemViewType(position) == VIEW_TYPE_ITEM_OLD) {
			// Default for the case without new followers, where only the old label precedes the
			// old items.
			positionFixed = position - 1;

			// old items come after the new label, the new items and the old label
			if (listNew != null && listNew.size() > 0) {
				positionFixed = position - 1 - listNew.size() - 1;
			}

			Adapter_List_FollowerLabel.ViewHolderItem mediaViewHolder = (Adapter_List_FollowerLabel.ViewHolderItem) holder;

			Glide.with(activity).load(listOld.get(positionFixed).getProfilePicture()).into(mediaViewHolder.ivProfilePic);

			String num = ((positionFixed + 1) + ".");
			mediaViewHolder.tvNumber.setText(num);
			mediaViewHolder.tvUserName.setText(listOld.get(positionFixed).getUsername());
			mediaViewHolder.tvFullName.setText(listOld.get(positionFixed).getFullName());
		}
	}

	public static class ViewHolderItem extends RecyclerView.ViewHolder {
		View itemView;
		TextView tvNumber;
		TextView tvUserName;
		TextView tvFullName;
		CustomCircularImageView ivProfilePic;

		ViewHolderItem(View absView, View.OnClickListener listener) {
			super(absView);
			itemView = absView;
			itemView.setOnClickListener(listener);
			tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
			tvUserName = (TextView) itemView.findViewById(R.id.tv_username);
			tvFullName = (TextView) itemView.findViewById(R.id.tv_fullname);
			ivProfilePic = (CustomCircularImageView) itemView.findViewById(R.id.iv_profile_pic);
		}
	}

	/**
	 * Holds the section title view and registers no listener, so label rows do not react to taps.
	 */
	public static class ViewHolderLabel extends RecyclerView.ViewHolder {
		TextView tvLabel;

		public ViewHolderLabel(View itemView) {
			super(itemView);

			tvLabel = (TextView) itemView.findViewById(R.id.tv_label);

		}
	}

}
