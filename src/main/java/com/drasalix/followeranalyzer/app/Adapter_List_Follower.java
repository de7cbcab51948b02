/*
 * Lists followers with a running number, username, full name and profile picture, plus a like or
 * comment count in the counter modes, and lets the user narrow the rows by username. Rows are read
 * from filterList: setList points it at the full list, and filterList(q) replaces it with a
 * matching subset. A tap reads the row position from the view tag. Depending on showCounter and
 * modeRequest, it then opens the like or comment list screen, passing the follower's media or
 * comments through IntermediateActivityData, or shows Dialog_AnalyseUser. setMode and the matching
 * map setter must be called before taps in the counter modes, and the dialog branch needs a
 * FragmentActivity as context.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.data.CommentData;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.LikeData;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.UserData;

import java.util.ArrayList;

public class Adapter_List_Follower extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private final String TAG = "Adapter_List_Follower";
	private Context context;
	private boolean showCounter;
	private int modeRequest;
	private int modeAnalyzer;
	private UserData currentUser;
	/**
	 * Keyed by follower and read only on click, to pick that follower's comments or likes for the
	 * next screen.
	 */
	private SimpleArrayMap<FollowerData, ArrayList<CommentData>> mapComment;
	private SimpleArrayMap<FollowerData, ArrayList<LikeData>> mapLike;
	/**
	 * The rows actually shown; positions and view tags index this list, not list.
	 */
	private ArrayList<FollowerData> filterList;
	private ArrayList<FollowerData> list;

	public Adapter_List_Follower(Context context, UserData currentUser) {
		this.context = context;
		this.currentUser = currentUser;
	}

	public void setList(ArrayList<FollowerData> list) {
		Log.e(TAG, "setList");
		this.list = list;
		// Both fields refer to the same list object, so every follower is displayed until
		// filterList(q) runs.
		filterList = list;
		Log.e("SIZE", "LIST SET");
	}

	public ArrayList<FollowerData> getList() {
		return list;
	}

	public void setMode(int modeRequest, int modeAnalyzer, boolean showCounter) {
		this.modeRequest = modeRequest;
		this.modeAnalyzer = modeAnalyzer;
		this.showCounter = showCounter;
	}

	public void setMapComment(SimpleArrayMap<FollowerData, ArrayList<CommentData>> mapComment) {
		this.mapComment = mapComment;
	}

	public void setMapLike(SimpleArrayMap<FollowerData, ArrayList<LikeData>> mapLike) {
		this.mapLike = mapLike;
	}

	@Override
	public void onClick(View v) {
		Log.e(TAG, "onClick");

		// The tag is the position in filterList set during binding, so after filtering it still
		// points at the tapped follower.
		int position = (int) v.getTag();

		final FollowerData followerData = filterList.get(position);
		// Mode 33 opens Activity_List_Like with mode_from 66 and the media this follower liked.
		if (showCounter && modeRequest == 33) {
			Intent intent = new Intent(context, Activity_List_Like.class);
			intent.putExtra("follower_data", followerData);
			intent.putExtra("mode_from", 66);
			intent.putExtra("mode_analyzer", modeAnalyzer);
			intent.putExtra("user_data", currentUser);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			ArrayList<LikeData> listLikes = mapLike.get(followerData);
			// Only the MediaData of each like is forwarded, in the order the likes are stored.
			ArrayList<MediaData> listMedia = new ArrayList<>();
			for (LikeData data : listLikes) {
				listMedia.add(data.getMediaData());
			}

			// The media list travels through IntermediateActivityData rather than the intent
			// extras, and is set before startActivity so the next screen can read it.
			IntermediateActivityData.setListMediaIntent(listMedia);
			context.startActivity(intent);
		} else if (showCounter && modeRequest == 66) {
			Intent intent = new Intent(context, Activity_List_Comment.class);
			intent.putExtra("follower_data", followerData);
			intent.putExtra("mode_analyzer", modeAnalyzer);
			intent.putExtra("user_data", currentUser);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			IntermediateActivityData.setListCommentIntent(mapComment.get(followerData));
			context.startActivity(intent);
		} else {
			Dialog_AnalyseUser fragment = new Dialog_AnalyseUser();
			Bundle args = new Bundle();
			args.putParcelable("follower_data", followerData);
			fragment.setArguments(args);

			Crashlytics.log(MyApplication.getActivityCounter() + ") FollowerList. Click on "
					+ followerData.getId());


			// The cast requires the adapter's context to be a FragmentActivity.
			FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
			ft.addToBackStack(null); // pressing back closes the dialog
			fragment.show(ft, "dialog");
		}
	}

	@Override
	public int getItemCount() {
		// With no list set, the adapter is empty.
		if (filterList != null) {
			return filterList.size();
		} else {
			return 0;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Log.e("SIZE", "onCreateViewHolder = ");
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_followers, parent, false);
		Adapter_List_Follower.ViewHolderItem mediaViewHolderItem = new Adapter_List_Follower.ViewHolderItem(v, this);
		return mediaViewHolderItem;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		Adapter_List_Follower.ViewHolderItem mediaViewHolder = (Adapter_List_Follower.ViewHolderItem) holder;

		holder.itemView.setTag(position);

		Glide.with(context).load(filterList.get(position).getProfilePicture()).into(mediaViewHolder.ivProfilePic);

		// Numbers follow the position in the shown list, so after filtering the third match reads
		// "3." whatever its place in the full list.
		String num = ((position + 1) + ".");
		mediaViewHolder.tvNumber.setText(num);
		mediaViewHolder.tvUserName.setText(filterList.get(position).getUsername());
		mediaViewHolder.tvFullName.setText(filterList.get(position).getFullName());

		// The counter is visible only in the two counter modes; otherwise INVISIBLE keeps its
		// space in the row layout.
		if (showCounter && modeRequest == 33) {
			mediaViewHolder.tvCounter.setVisibility(View.VISIBLE);
			mediaViewHolder.tvCounter.setText(filterList.get(position).getCounter() + " " + context.getString(R.string.likes));
		} else if (showCounter && modeRequest == 66) {
			mediaViewHolder.tvCounter.setVisibility(View.VISIBLE);
			mediaViewHolder.tvCounter.setText(filterList.get(position).getCounter() + " " + context.getString(R.string.comments));
		} else {
			mediaViewHolder.tvCounter.setVisibility(View.INVISIBLE);
		}
	}

	public void filterList(String q) {
		// Without a list there is nothing to filter, and the current rows stay unchanged.
		if (list == null) return;
		Log.e("SIZE", "FILTER STRING = " + q);
		ArrayList<FollowerData> newList = new ArrayList<FollowerData>();
		String query = q.toLowerCase(); //--> case-insensitive match

		// An empty query matches every username, since contains("") is true, so all rows come back
		// as a fresh copy.
		for (int i = 0; i < list.size(); i++) {
			FollowerData tempRowData = list.get(i);
			if (tempRowData.getUsername().toLowerCase().contains(query)) {
				newList.add(tempRowData);
			}
		}
		// Every row is redrawn because the new list can differ anywhere from the old one.
		filterList = newList;
		notifyDataSetChanged();
	}

	public static class ViewHolderItem extends RecyclerView.ViewHolder {
		View itemView;
		TextView tvNumber;
		TextView tvUserName;
		TextView tvFullName;
		CustomCircularImageView ivProfilePic;
		TextView tvCounter;

		ViewHolderItem(View absView, View.OnClickListener listener) {
			super(absView);
			itemView = absView;
			itemView.setOnClickListener(listener);
			tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
			tvUserName = (TextView) itemView.findViewById(R.id.tv_username);
			tvFullName = (TextView) itemView.findViewById(R.id.tv_fullname);
			ivProfilePic = (CustomCircularImageView) itemView.findViewById(R.id.iv_profile_pic);
			tvCounter = (TextView) itemView.findViewById(R.id.tv_counter);
		}
	}
}
