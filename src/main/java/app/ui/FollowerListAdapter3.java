/*
 * Lists followers from filteredFollowers with a 1-based number, a picture, the username and full
 * name, and optionally a count of likes or comments. setList points both allFollowers and
 * filteredFollowers at the given list; filter later replaces only filteredFollowers. Every
 * position, including the tag read in onClick, therefore refers to the filtered list. A click
 * takes one of three routes chosen by showAnalysis and mode: mode 33 opens Activity_List_Like with
 * the follower's liked media, mode 66 opens Activity_List_Comment with their comments, and any
 * other case shows a FollowerProfileFragment dialog. Both lists are handed over through static
 * fields of SharedListHolder rather than the intent.
 */
package app.ui;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.app.Activity_List_Comment;
import com.drasalix.followeranalyzer.app.Activity_List_Like;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.instagram.model.Account;
import app.instagram.model.FeedEntry;
import app.instagram.model.Media;
import app.instagram.model.MediaRef;
import app.instagram.model.UserTag;

import java.util.ArrayList;

public class FollowerListAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Read in onClick: likes only on the mode 33 route and comments only on the mode 66 route.
     */
    public SimpleArrayMap<UserTag, ArrayList<MediaRef>> likesByFollower;
    public SimpleArrayMap<UserTag, ArrayList<FeedEntry>> commentsByFollower;
    public ArrayList<UserTag> filteredFollowers;
    public ArrayList<UserTag> allFollowers;
    public int analyzerType;
    public Context context;
    public Account userData;
    public int mode;
    public boolean showAnalysis;

    public FollowerListAdapter3(Context context, Account acc) {
        this.context = context;
        this.userData = acc;
    }

    /**
     * The count is zero until setList has supplied a list.
     */
    @Override
    public int getItemCount() {
        if (filteredFollowers != null) {
            return this.filteredFollowers.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FollowerViewHolder fvh = (FollowerViewHolder)viewHolder;
        viewHolder.itemView.setTag(position);

        Glide.with(context)
                .load(filteredFollowers.get(position).profilePicUrl)
                .into(fvh.profilePic);

        // Numbering follows the current list, so after filtering the first match is shown as "1."
        // whatever its place in allFollowers.
        fvh.number.setText(((position + 1) + "."));
        fvh.username.setText(filteredFollowers.get(position).username);
        fvh.fullName.setText(filteredFollowers.get(position).fullName);

        // The counter shows the entry's index field with a likes or comments label only when
        // analysis is on and mode is 33 or 66. Otherwise it is INVISIBLE and still keeps its space
        // in the row.
        if ((showAnalysis) && (mode == 33)) {
            fvh.counter.setVisibility(View.VISIBLE);
            fvh.counter.setText(filteredFollowers.get(position).index + " " + context.getString(R.string.likes));
        } else if ((showAnalysis) && (mode == 66)) {
            fvh.counter.setVisibility(View.VISIBLE);
            fvh.counter.setText(filteredFollowers.get(position).index + " " + context.getString(R.string.comments));
        } else
            fvh.counter.setVisibility(View.INVISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Log.e("SIZE", "onCreateViewHolder = ");
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_list_followers, viewGroup, false);
        return new FollowerViewHolder(v,this);
    }

    /**
     * Leaves allFollowers intact and rebuilds filteredFollowers from it by case-insensitive
     * substring match on username, so "ann" matches "JoAnna". An empty string matches every
     * follower. Nothing happens before setList has run.
     */
    public void filter(String s) {
        if (allFollowers == null) {
            return;
        }
        Log.e("SIZE", "FILTER STRING = " + s);
        ArrayList<UserTag> filteredList = new ArrayList<>();
        s = s.toLowerCase();
        for (int i = 0; i < allFollowers.size(); i++) {
            UserTag tmp = allFollowers.get(i);
            if (tmp.username.toLowerCase().contains(s)) {
                filteredList.add(tmp);
            }
        }
        this.filteredFollowers = filteredList;
        notifyDataSetChanged();
    }

    /**
     * Both fields share one list object until the first filter call. Unlike filter, nothing here
     * notifies the adapter.
     */
    public void setList(ArrayList<UserTag> list) {
        Log.e("Adapter_List_Follower", "setList");

        this.allFollowers = list;
        this.filteredFollowers = list;
        Log.e("SIZE", "LIST SET");
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Log.e("Adapter_List_Follower", "onClick");
        // The tag is the position in filteredFollowers set in onBindViewHolder.
        int position = (Integer) view.getTag();
        UserTag follower = filteredFollowers.get(position);
        if ((this.showAnalysis) && (this.mode == 33)) {
            intent = new Intent(this.context, Activity_List_Like.class);
            intent.putExtra("follower_data", follower);
            intent.putExtra("mode_from", 66);
            intent.putExtra("mode_analyzer", this.analyzerType);
            intent.putExtra("user_data", userData);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Only the media of each MediaRef is passed on, in the order stored in
            // likesByFollower.
            ArrayList<Media> listMedia = new ArrayList<>();
            for(MediaRef ref: likesByFollower.get(follower)) {
                listMedia.add(ref.media);
            }
            // The list is placed in a static field before startActivity rather than carried in the
            // intent.
            SharedListHolder.pendingMedia = listMedia;
            this.context.startActivity(intent);
        } else {
            if ((this.showAnalysis) && (this.mode == 66)) {
                intent = new Intent(this.context, Activity_List_Comment.class);
                intent.putExtra("follower_data", follower);
                intent.putExtra("mode_analyzer", this.analyzerType);
                intent.putExtra("user_data", userData);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                SharedListHolder.pendingComments = commentsByFollower.get(follower);
                this.context.startActivity(intent);
            } else {
                // Fallback route: the follower goes into the fragment's arguments under the same
                // follower_data key that the activity routes use.
                FollowerProfileFragment fgmt = new FollowerProfileFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("follower_data", follower);
                fgmt.setArguments(bundle);

                FirebaseCrashlytics.getInstance().log(") FollowerList. Click on " + follower.pk);

                // This cast requires the adapter's context to be a FragmentActivity.
                FragmentManager fm = ((FragmentActivity) this.context).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Adding the transaction to the back stack lets the back button dismiss the
                // dialog, and show commits the transaction.
                ft.addToBackStack(null);
                fgmt.show(ft, "dialog");
            }
        }
    }

    public static class FollowerViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView number;
        public TextView username;
        public TextView fullName;
        public TextView counter;
        public CustomCircularImageView profilePic;

        /**
         * The adapter is set as listener on the whole row, so any tap on the row reaches onClick.
         */
        public FollowerViewHolder(View row, View.OnClickListener listener) {
            super(row);
            view = row;
            row.setOnClickListener(listener);
            number = row.findViewById(R.id.tv_number);
            username = row.findViewById(R.id.tv_username);
            fullName = row.findViewById(R.id.tv_fullname);
            profilePic = row.findViewById(R.id.iv_profile_pic);
            counter = row.findViewById(R.id.tv_counter);
        }
    }
}
