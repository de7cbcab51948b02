package app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import b.l.b.b0;
import b.l.b.r;

import app.instagram.model.Account;
import app.instagram.model.Media;
import app.instagram.model.UserTag;
import app.ui.FollowerDialogFragment;
import app.ui.FollowerFragment;
import app.ui.XmlStorage;

import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.app.Activity_ImageViewer;
import com.drasalix.followeranalyzer.app.Activity_List_Image;
import com.drasalix.followeranalyzer.app.MyApplication;

import java.util.ArrayList;

/**
 * Click handler for follower avatars. mode picks the action, and any mode other than 99 or 88
 * ignores the click.
 */
public class FollowerClickListener implements View.OnClickListener{

    public FollowerFragment fragment;
    public Activity_ImageViewer activity;
    public Context context;
    public int mode;
    public r fragmentManager;
    public b.f.h_2<UserTag, ArrayList<Media>> followerMap;
    public Account userData;

    /**
     * Each constructor overwrites this, so it always holds the most recently created listener.
     * FollowerGridTask attaches that one, not its own parent.
     */
    public static FollowerClickListener instance;

    public FollowerClickListener(FollowerFragment parent){
        this.fragment = parent;
        this.context = parent.i();
        instance = this;
    }

    public FollowerClickListener(Activity_ImageViewer parent){
        this.activity = parent;
        this.context = parent;
        instance = this;
    }

    @Override
    public void onClick(View v) {

        if (mode == 99){
            // Mode 99 shows the follower in a dialog and needs fragmentManager set first.
            CustomCircularImageView image = (CustomCircularImageView)v;
            c.c.d.l.e_2 logger = c.c.d.l.e_2.a();
            StringBuilder message = new StringBuilder(MyApplication.nextLaunchCount() + ") ImageViewer. Tag Photo Clicked = " + image.getFollowerData().pk);
            logger.b(message.toString());

            FollowerDialogFragment dialog = new FollowerDialogFragment();
            Bundle data = new Bundle();
            data.putParcelable("follower_data", image.getFollowerData());
            dialog.g0(data);
            b0 fragTrans = new b.l.b.a_2(fragmentManager);
            fragTrans.c(null);
            dialog.r0(fragTrans, "dialog");
            return;
        }
        else if (mode == 88){
            CustomCircularImageView image = (CustomCircularImageView)v;
            Intent i = new Intent(context, Activity_List_Image.class);
            i.putExtra("follower_data", image.getFollowerData());
            i.putExtra("mode_content", 77);
            i.putExtra("user_data", userData);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The follower's media is passed through XmlStorage.pendingMedia rather than the
            // intent, so it is set before startActivity. followerMap and userData must be set
            // beforehand.
            XmlStorage.pendingMedia = followerMap.get(image.getFollowerData());
            c.c.d.l.e_2 logger = c.c.d.l.e_2.a();
            StringBuilder message = new StringBuilder(MyApplication.nextLaunchCount() + ") Activity_Detail. Tag Photo Clicked = " + image.getFollowerData().pk);
            logger.b(message.toString());
            context.startActivity(i);
            return;
        }


    }
}
