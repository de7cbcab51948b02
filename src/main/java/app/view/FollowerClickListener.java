/*
 * Handles taps on follower avatars in one of two modes, chosen through the public mode field; each
 * tapped view must be a CustomCircularImageView carrying follower data. Mode 99 opens a
 * FollowerProfileFragment dialog through fragmentManager. Mode 88 starts Activity_List_Image for
 * the tapped follower and hands over that follower's media from followerMap through
 * SharedListHolder. Any other mode ignores the tap. A listener is built for either a
 * FollowerFragment or an Activity_ImageViewer, which FollowerGridTask uses to pick a Glide host,
 * and each construction replaces the static instance.
 */
package app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.instagram.model.Account;
import app.instagram.model.Media;
import app.instagram.model.UserTag;
import app.ui.FollowerProfileFragment;
import app.ui.FollowerFragment;
import app.ui.SharedListHolder;

import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.app.Activity_ImageViewer;
import com.drasalix.followeranalyzer.app.Activity_List_Image;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class FollowerClickListener implements View.OnClickListener{

    public FollowerFragment fragment;
    public Activity_ImageViewer activity;
    public Context context;
    /**
     * 99 shows a profile dialog and 88 opens the follower's image list; other values do nothing.
     */
    public int mode;
    public FragmentManager fragmentManager;
    public SimpleArrayMap<UserTag, ArrayList<Media>> followerMap;
    public Account userData;

    /**
     * The most recently constructed listener; each constructor overwrites it.
     */
    public static FollowerClickListener instance;

    public FollowerClickListener(FollowerFragment parent){
        this.fragment = parent;
        // The context is read from the fragment once, at construction, and used later for intents
        // and new views.
        this.context = parent.getContext();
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
            // Avatars built by FollowerGridTask carry their UserTag; its pk is logged before the
            // dialog opens.
            CustomCircularImageView image = (CustomCircularImageView)v;
            FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
            StringBuilder message = new StringBuilder(MyApplication.nextLaunchCount() + ") ImageViewer. Tag Photo Clicked = " + image.getFollowerData().pk);
            logger.log(message.toString());

            FollowerProfileFragment dialog = new FollowerProfileFragment();
            Bundle data = new Bundle();
            data.putParcelable("follower_data", image.getFollowerData());
            dialog.setArguments(data);
            // fragmentManager must be set before a mode-99 tap; the dialog is put on the back
            // stack and shown under the tag "dialog".
            FragmentTransaction fragTrans = fragmentManager.beginTransaction();
            fragTrans.addToBackStack(null);
            dialog.show(fragTrans, "dialog");
            return;
        }
        else if (mode == 88){
            CustomCircularImageView image = (CustomCircularImageView)v;
            Intent i = new Intent(context, Activity_List_Image.class);
            i.putExtra("follower_data", image.getFollowerData());
            // 77 is the content mode the image list activity receives, and user_data carries
            // userData alongside the follower.
            i.putExtra("mode_content", 77);
            i.putExtra("user_data", userData);
            // Brings an existing Activity_List_Image to the front instead of stacking another
            // instance.
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The follower's media is passed through SharedListHolder.pendingMedia rather than the
            // intent, so it is set before startActivity. followerMap and userData must be set
            // beforehand.
            SharedListHolder.pendingMedia = followerMap.get(image.getFollowerData());
            FirebaseCrashlytics logger = FirebaseCrashlytics.getInstance();
            StringBuilder message = new StringBuilder(MyApplication.nextLaunchCount() + ") Activity_Detail. Tag Photo Clicked = " + image.getFollowerData().pk);
            logger.log(message.toString());
            context.startActivity(i);
            return;
        }


    }
}
