/*
 * A RecyclerView adapter for the follower list, with a header row at position 0. The constructor
 * inserts a null into the caller's own list, so real followers start at index 1 and adapter
 * positions index the list directly. Tapping a follower row opens Dialog_AnalyseUser, passing that
 * follower as a Parcelable argument.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.data.FollowerData;

import java.util.ArrayList;

public class Adapter_FragmentFollowerTemp extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    Context context;

    Fragment fragment;
    ArrayList<FollowerData> listFollower;

    /**
     * These are arbitrary distinct view-type codes; they are only produced by getItemViewType and
     * compared in onCreateViewHolder.
     */
    private final int TYPE_HEADER = 44;
    private final int TYPE_ITEM = 88;

    private boolean isRequiredWidthSet = false;

    public Adapter_FragmentFollowerTemp(Fragment fragment, ArrayList<FollowerData> listFollower) {
        this.fragment = fragment;
        // The list is kept by reference, so the header placeholder added next also appears in the
        // caller's list and shifts its indices by one.
        this.listFollower = listFollower;
        // placeholder entry for the header row
        this.listFollower.add(0, null);
    }

    @Override
    public void onClick(View v) {
        Dialog_AnalyseUser dialog = new Dialog_AnalyseUser();
        Bundle bundle = new Bundle();
        // Header rows have no click listener, so the position here is always at least 1 and never
        // reaches the null placeholder.
        int position = (int) v.getTag();
        bundle.putParcelable("follower_data", listFollower.get(position));
        dialog.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        // The show transaction is put on the back stack, so pressing back pops it and dismisses
        // the dialog.
        fragmentTransaction.addToBackStack(null);
        dialog.show(fragmentTransaction, "dialog");
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all, not even the header.
        if (listFollower == null)
            return 0;
        else
            return listFollower.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_HEADER) {
            View v = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.adapter_header_follower_temp, viewGroup, false);
            ViewHolderHeader holder = new ViewHolderHeader(v, viewGroup.getContext());
            return holder;

        }
        View v = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.adapter_list_followers, viewGroup, false);
        ViewHolderItem holder = new ViewHolderItem(v, this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader viewHolderHeader = (ViewHolderHeader) holder;

            viewHolderHeader.tvHeader.setText("FOLLOWER LIST");
        } else if (holder instanceof ViewHolderItem) {
            ViewHolderItem mViewHolder = (ViewHolderItem) holder;

            // The position is stored in the tag so the shared onClick can look up the follower.
            mViewHolder.itemView.setTag(i);
            Glide.with(fragment.getActivity())
                    .load(listFollower.get(i).getProfilePicture())
                    .into(mViewHolder.ivProfilePic);

            // The number is the adapter position; because the header takes position 0, the first
            // follower shows "1.".
            mViewHolder.tvNumber.setText(i + ".");
            mViewHolder.tvUserName.setText(listFollower.get(i).getUsername());
            mViewHolder.tvFullName.setText(listFollower.get(i).getFullName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, matching the null placeholder inserted by the
        // constructor.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        View itemView;
        TextView tvNumber;
        TextView tvUserName;
        TextView tvFullName;
        CustomCircularImageView ivProfilePic;


        ViewHolderItem(View itemView, View.OnClickListener l) {
            super(itemView);
            this.itemView = itemView;
            // The whole row is clickable, and the adapter acts as the single listener for every
            // row.
            itemView.setOnClickListener(l);

            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_username);
            tvFullName = (TextView) itemView.findViewById(R.id.tv_fullname);
            ivProfilePic = (CustomCircularImageView) itemView.findViewById(R.id.iv_profile_pic);

        }
    }

    public static class ViewHolderHeader extends RecyclerView.ViewHolder {
        TextView tvHeader;


        ViewHolderHeader(View view, Context context) {
            super(view);

            tvHeader = view.findViewById(R.id.tv_header);

        }
    }
}
