/*
 * Opens a list screen for one follower when that follower's comment or like count is tapped. The
 * mode fixed at construction picks which list. The follower's data is not put in the Intent: the
 * comments, or the likes unwrapped from MediaRef to Media, go into static fields of
 * SharedListHolder. The target activity then starts with the follower, the fragment's analyzer
 * mode and the current profile as extras.
 */
package app.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import app.instagram.model.Media;
import app.instagram.model.MediaRef;
import app.instagram.model.UserTag;

import com.drasalix.followeranalyzer.app.Activity_List_Comment;
import com.drasalix.followeranalyzer.app.Activity_List_Like;

import java.util.ArrayList;

public class CommentLikeClickListener implements View.OnClickListener {
    public final FollowerFragment fragment;
    public final int mode;
    public final UserTag follower;

    public CommentLikeClickListener(FollowerFragment fragment, int mode, UserTag follower) {
        this.fragment = fragment;
        this.mode = mode;
        this.follower = follower;
    }

    @Override
    public void onClick(View view) {
        Intent i_list = null;
        // A mode of 66 opens the comment list; every other value opens the like list.
        if(mode == 66){
            i_list = new Intent(fragment.getContext(), Activity_List_Comment.class);
            SharedListHolder.pendingComments = fragment.commentersByPost.get(follower);
        }else {
            Log.e("CHECK_2", follower.username);
            i_list = new Intent(fragment.getContext(), Activity_List_Like.class);
            ArrayList<MediaRef> oldArray = fragment.likersByPost.get(follower);
            ArrayList<Media> newArray = new ArrayList<>();
            Log.e("CHECK",(oldArray == null) ? "YES IT IS NULL" : "NOT NULL" );
            // Each MediaRef is unwrapped to its media, so the like list receives plain Media
            // objects in the same order as the stored list.
            for(MediaRef mediaRef : oldArray){
                newArray.add(mediaRef.media);
            }
            SharedListHolder.pendingMedia = newArray;
        }
        i_list.putExtra("follower_data", follower);
        i_list.putExtra("mode_from", 66);
        i_list.putExtra("mode_analyzer", fragment.analyzerMode);
        i_list.putExtra("user_data", (Parcelable) fragment.analyzerViewModel.getProfile().getValue());
        // REORDER_TO_FRONT brings an already running instance of the target activity forward
        // instead of stacking a new one on top.
        i_list.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        fragment.getContext().startActivity(i_list);
    }
}
