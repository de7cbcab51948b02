/*
 * Builds views in code for follower lists: a bold centred label, and a numbered row showing a
 * follower's avatar, username, and a count followed by a likes or comments word. createFollowerRow
 * lays its four children out in a RelativeLayout whose rules refer to each other by generated ids.
 * It loads the avatar with Glide unless the activity is destroyed, and records every avatar in
 * avatars. The context is a FragmentActivity, so isDestroyed can be checked and Glide can bind to
 * it.
 */
package app.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.instagram.model.UserTag;
import app.ui.SharedListHolder;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;

import java.util.ArrayList;

/**
 * Builds label and follower-row views in code for a FragmentActivity host.
 */
public class FollowerRowBuilder {

    public FragmentActivity context;
    /**
     * Every avatar created by createFollowerRow, in creation order; the list only grows.
     */
    public ArrayList<CustomCircularImageView> avatars;

    public FollowerRowBuilder(FragmentActivity context){
        this.context = context;
        avatars = new ArrayList<>();
    }

    public View createLabel(String label){
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10dp top margin separates a label from the view above it in a vertical LinearLayout.
        params.setMargins(0, SharedListHolder.dpToPx(10), 0, 0);
        tv.setLayoutParams(params);
        tv.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setText(label);
        return tv;
    }

    /**
     * Create following view layout :
     *
     * The implementation uses Relative Layout
     * Each row will be :
     * 1. | followNumber(TextView) | imgAvatar(CustomCircularImageView) | username(TextView) |
     * 2. |                        | imgAvatar(CustomCircularImageView) | followFullname(TextView) |
     */
    public View createFollowerRow(int position, UserTag follower, int mode){
        // Mode 66 selects the comments word; any other mode, such as the 299 passed by
        // RecentFragment, uses likes.
        String verboseDescription = " " + context.getString(R.string.likes);
        if (mode == 66){verboseDescription = " " + context.getString(R.string.comments);}

        //CREATE ROOT LAYOUT
        RelativeLayout rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);

        //CREATE NUMBER TEXTVIEW
        TextView followNumberText = new TextView(context);
        followNumberText.setTextAppearance(context, android.R.style.TextAppearance_Small);
        // Generated ids let the later RelativeLayout rules anchor the avatar and text views to
        // this one.
        followNumberText.setId(View.generateViewId());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(SharedListHolder.dpToPx(20), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, the value for rules without an anchor.
        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
        followNumberText.setLayoutParams(textParams);

        //CREATE AVATAR IMAGEVIEW
        CustomCircularImageView imgAvatar = new CustomCircularImageView(context);
        imgAvatar.setFollowerData(follower);
        imgAvatar.setId(View.generateViewId());
        RelativeLayout.LayoutParams imgAvatarParams = new RelativeLayout.LayoutParams(SharedListHolder.dpToPx(80), SharedListHolder.dpToPx(80));
        // The avatar sits to the end of the 20dp number column and shares its top edge.
        imgAvatarParams.addRule(RelativeLayout.ALIGN_TOP, followNumberText.getId());
        imgAvatarParams.addRule(RelativeLayout.END_OF, followNumberText.getId());
        imgAvatarParams.setMargins(SharedListHolder.dpToPx(10), 0, 0, 0);
        imgAvatar.setLayoutParams(imgAvatarParams);
        avatars.add(imgAvatar);

        //CREATE USERNAME TEXT
        TextView followUsernameText = new TextView(context);
        followUsernameText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        followUsernameText.setId(View.generateViewId());
        RelativeLayout.LayoutParams textUsernameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textUsernameParams.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
        textUsernameParams.addRule(RelativeLayout.ALIGN_TOP, imgAvatar.getId());
        // The username is placed right of the avatar and stretched to the parent's end,
        // top-aligned with the avatar.
        textUsernameParams.addRule(RelativeLayout.RIGHT_OF, imgAvatar.getId());
        followUsernameText.setLayoutParams(textUsernameParams);
        followUsernameText.setTextColor(Color.DKGRAY);

        //CREATE FULLNAME TEXT
        TextView followFullnameText = new TextView(context);
        followFullnameText.setTextAppearance(context, android.R.style.TextAppearance_Small);
        followFullnameText.setId(View.generateViewId());
        RelativeLayout.LayoutParams textFullnameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textFullnameParams.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
        // The full name goes under the username in the same column, with a 10dp left margin.
        textFullnameParams.addRule(RelativeLayout.BELOW, followUsernameText.getId());
        textFullnameParams.addRule(RelativeLayout.RIGHT_OF, imgAvatar.getId());
        textFullnameParams.setMargins(SharedListHolder.dpToPx(10), 0, 0, 0);
        followFullnameText.setLayoutParams(textFullnameParams);

        //ADD ALL CREATED VIEW TO ROOT LAYOUT
        rootLayout.addView(followNumberText);
        rootLayout.addView(imgAvatar);
        rootLayout.addView(followUsernameText);
        rootLayout.addView(followFullnameText);

        //SET TEXT AND IMAGE
        followNumberText.setText(position + 1 + ".");

        // Glide rejects a destroyed activity, so in that case the avatar stays blank while the
        // text is still set.
        if (!context.isDestroyed())
            Glide.with(context).load(follower.profilePicUrl).into(imgAvatar);
        followUsernameText.setText(follower.username);
        // Shows follower.index followed by the chosen word; for example, index 12 with mode 66
        // gives 12 and then the comments string.
        followFullnameText.setText(follower.index + verboseDescription);

        return rootLayout;
    }
}
