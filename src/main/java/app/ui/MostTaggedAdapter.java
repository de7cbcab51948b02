/*
 * RecyclerView adapter listing followers, each row showing its position, profile picture,
 * username, full name and how many media mediaByFollower holds for that follower. The caller fills
 * followers and mediaByFollower before the list binds. Every follower shown needs an entry in the
 * map, because binding reads its size. Clicking a row opens Activity_List_Image in mode 77 and
 * passes that follower's media list through SharedListHolder.pendingMedia.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.app.Activity_List_Image;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import app.instagram.model.Account;
import app.instagram.model.Media;
import app.instagram.model.UserTag;

public class MostTaggedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    // ATTRIBUTE
    public ArrayList<UserTag> followers;
    /**
     * Media per follower, keyed by UserTag through its equals and hashCode.
     */
    public SimpleArrayMap<UserTag, ArrayList<Media>> mediaByFollower;
    public ArrayList<UserTag> allFollowers;


    // EXTRA DATA
    public Context context;
    public Account userData;

    /**
     * followers and mediaByFollower start null, so getItemCount returns 0 until followers is set.
     */
    public MostTaggedAdapter(Context context, Account userData) {
        this.context = context;
        this.userData = userData;
    }


    // COMMON SIGN
    @Override
    public int getItemCount() {
        if(followers!=null){
            return followers.size();
        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // There is only one view type, so every holder here is a MostTaggedHolder.
        MostTaggedHolder holderCasting = (MostTaggedHolder) holder;
        holder.itemView.setTag(position);  // CLICK LISTENER

        // SET DATA
        DrawableTypeRequest<String> imageRequest = Glide.with(context).load(followers.get(position).profilePicUrl); /* URL */
        // Glide loads the follower's profile picture URL asynchronously into the circular image
        // view.
        imageRequest.into(holderCasting.profileImage);

        // Example: position 4 shows "5.", and a follower with three media in the map shows "3
        // Media".
        holderCasting.numberView.setText(position+1+".");
        holderCasting.usernameView.setText(followers.get(position).username);
        holderCasting.fullNameView.setText(followers.get(position).fullName);
        // A follower absent from mediaByFollower makes get return null, so each listed follower
        // needs a map entry.
        holderCasting.counterView.setText(mediaByFollower.get(followers.get(position)).size()+" Media");
        Log.e("Media","Size = "+mediaByFollower.get(followers.get(position)).size());

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_most_tagged, parent, false);
        // Every row holder gets this adapter as its click listener.
        return new MostTaggedHolder(view, this);
    }

    // CLICK
    @Override
    public void onClick(View v) {
        // The tag holds the position stored at bind time and is used to pick the follower.
        int index = (int) v.getTag();
        UserTag clickedFollower = followers.get(index);
        Intent intent = new Intent(context, Activity_List_Image.class);
        intent.putExtra("follower_data", clickedFollower);
        // Activity_List_Image gets mode_content 77 here; the search adapter uses 47 and 39 for its
        // own rows.
        intent.putExtra("mode_content", 77);
        intent.putExtra("user_data", userData);
        // REORDER_TO_FRONT brings an existing Activity_List_Image instance forward instead of
        // creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The follower's media list goes through the shared static field, set before
        // startActivity.
        SharedListHolder.pendingMedia = mediaByFollower.get(clickedFollower);
        FirebaseCrashlytics.getInstance().log(") Adapter_List_MostTaggedFollower. Tag Photo Clicked = " + clickedFollower.pk);
        context.startActivity(intent);
    }

    /**
     * Holder for one row; it finds its views once and makes the whole row clickable.
     */
    public static class MostTaggedHolder extends RecyclerView.ViewHolder{
        // VIEWS
        public View itemView;
        public TextView numberView;
        public TextView usernameView;
        public TextView fullNameView;
        public CustomCircularImageView profileImage;
        public TextView counterView;


        public MostTaggedHolder(@NonNull View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            this.itemView = itemView;
            itemView.setOnClickListener(onClickListener);

            // VIEWS
            numberView = itemView.findViewById(R.id.tv_number);
            usernameView = itemView.findViewById(R.id.tv_username);
            fullNameView = itemView.findViewById(R.id.tv_fullname);
            profileImage = itemView.findViewById(R.id.iv_profile_pic);
            counterView = itemView.findViewById(R.id.tv_counter);
        }
    }
}
