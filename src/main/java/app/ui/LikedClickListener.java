/*
 * Click handler that opens Activity_List_Like for one follower with the media that follower is
 * linked to in likesMap. It looks up the follower's MediaRef list, unwraps each entry into its
 * Media, and passes that list through SharedListHolder.pendingMedia instead of the intent. The
 * intent also carries the follower, the analyzer mode of the hosting Activity_Detail, the profile
 * from the host's view model, and mode_from set to 33.
 */
package app.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.collection.SimpleArrayMap;

import com.drasalix.followeranalyzer.app.Activity_Detail;
import com.drasalix.followeranalyzer.app.Activity_List_Like;

import java.util.ArrayList;

import app.instagram.model.Media;
import app.instagram.model.MediaRef;
import app.instagram.model.UserTag;

public class LikedClickListener implements View.OnClickListener {
    public final RecentFragment host;
    public final UserTag follower;
    public final SimpleArrayMap<UserTag,ArrayList<MediaRef>> likesMap;

    public LikedClickListener(RecentFragment fh, SimpleArrayMap<UserTag,ArrayList<MediaRef>> likesMap, UserTag follower) {
        host = fh;
        this.likesMap = likesMap;
        this.follower = follower;
    }

    @Override
    public void onClick(View v) {
        // CHECK DATA
        Intent intent = new Intent(host.getContext(), Activity_List_Like.class);
        ArrayList<Media> mediasClicked = new ArrayList<>();
        // Lookup goes through UserTag's equals and hashCode, as SimpleArrayMap compares keys that
        // way.
        ArrayList<MediaRef> mediaRefClicked = likesMap.get(follower);
        if(mediaRefClicked==null) Log.e("LIKED","YES IT IS NULL");
        else Log.e("LIKED","NOT NULL");
        for(MediaRef ref : mediaRefClicked){
            Log.e("LIKED",ref.toString());
            mediasClicked.add(ref.media);
        }
        // The media list travels in this static field, set before the activity is started.
        SharedListHolder.pendingMedia = mediasClicked;
        intent.putExtra("follower_data", follower);
        // The host fragment must be attached to an Activity_Detail, or this cast throws.
        int analyzerMode = ((Activity_Detail) host.getActivity()).mode;
        intent.putExtra("mode_analyzer", analyzerMode);
        intent.putExtra("user_data", (Parcelable) host.viewModel.getProfile().getValue());
        intent.putExtra("mode_from", 33);

        // START
        host.startActivity(intent);
    }
}
