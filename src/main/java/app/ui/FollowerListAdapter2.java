/*
 * RecyclerView adapter that shows a numbered list of usernames from followers, with one extra
 * loading row at the end while loading is true. Follower rows use view type 1 and the loading row
 * type 2, and onCreateViewHolder picks the layout by that type. Each follower row stores its
 * position as the view tag. The adapter is set as each row's click listener, and on a click it
 * reads that tag back to open a FollowerProfileFragment dialog for the chosen UserTag.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.drasalix.followeranalyzer.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import app.instagram.model.UserTag;

public class FollowerListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    // ATTRIBUTE
    public ArrayList<UserTag> followers;
    /**
     * When true, getItemCount adds one row after the followers for the loading indicator; setting
     * it does not notify the RecyclerView by itself.
     */
    public boolean loading = false;

    // EXTRA DATA
    public Context context;

    /**
     * The context must be a FragmentActivity, since onClick casts it to get the fragment manager
     * for the dialog.
     */
    public FollowerListAdapter2(Context context) {
        this.context = context;
        followers = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Example: 10 followers with loading true gives 11 rows, the last being the loading row; a
        // null list gives 0 either way.
        if(loading && followers!=null) return followers.size()+1;
        else if(!loading && followers!=null) return followers.size();
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final row, and only while loading, is type 2; with 10 followers and loading on,
        // position 10 is the loading row.
        if((position == getItemCount()-1) && loading){ // LAST ITEM
            return 2;
        }else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows carry no data, so only follower holders get bound.
        if(holder instanceof FollowerHolder){ // IMPORTANT GET THE HOLDER TYPE
            FollowerHolder holderCasting = (FollowerHolder) holder; // CASTING IT
            // CLICK LISTENER, set the data with position value !
            holder.itemView.setTag(position);

            // SET THE DATA
            holderCasting.numberView.setText(position+1+".");
            // The tag set above is the adapter position that onClick uses to index followers; the
            // number text is one-based, so position 0 reads "1.".
            holderCasting.usernameView.setText(followers.get(position).username);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if(viewType==2){ // IF LOADING
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_endless_loading, parent, false);
            viewHolder = new EndlessLoadingHolder(view);
        }else { // IF ITEM
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_simple, parent, false);
            // Each follower holder registers this adapter as its row click listener.
            viewHolder = new FollowerHolder(view, this); // attach the listener into it
        }
        return viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored at bind time and indexes followers directly.
        int index = (int) v.getTag();
        UserTag clickedFollower = followers.get(index);
        // OPEN EXPANDABLE DIALOG
        FollowerProfileFragment dialog = new FollowerProfileFragment();
        Bundle bundle = new Bundle();
        // The dialog receives the follower as a Parcelable under the key follower_data.
        bundle.putParcelable("follower_data", clickedFollower);
        dialog.setArguments(bundle);
        FirebaseCrashlytics.getInstance().log(") FollowerList. Click on " + clickedFollower.pk);
        FragmentActivity activity = (FragmentActivity) context;
        FragmentManager data = activity.getSupportFragmentManager(); // fragment manager from activity
        FragmentTransaction fragmentTransaction = data.beginTransaction();
        // The dialog is shown through this transaction, which is recorded on the fragment back
        // stack.
        fragmentTransaction.addToBackStack(null); // add the dialog to the back stack
        dialog.show(fragmentTransaction, "dialog");
    }

    /**
     * Holder for one follower row; the whole row is clickable and forwards clicks to the given
     * listener.
     */
    public static class FollowerHolder extends RecyclerView.ViewHolder{
        // VIEWS
        public View itemView;
        public TextView numberView;
        public TextView usernameView;



        public FollowerHolder(@NonNull View itemView, View.OnClickListener listener) {
            super(itemView); // IMPORTANT, HANDLED BY PARENT CLASS
            this.itemView = itemView;
            itemView.setOnClickListener(listener);
            // GET THE VIEWS
            numberView = itemView.findViewById(R.id.tv_number);
            usernameView = itemView.findViewById(R.id.tv_username);
        }
    }

    /**
     * Holder for the loading row, which needs no bound views.
     */
    public static class EndlessLoadingHolder extends RecyclerView.ViewHolder{
        public EndlessLoadingHolder(@NonNull View itemView) {
            super(itemView);
        }
    }




}
