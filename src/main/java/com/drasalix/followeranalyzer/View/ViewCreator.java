/*
 * Builds views for detail screens in code: a bold, centered section title, and ranked rows showing
 * a follower's position, avatar, username and like or comment count. It also opens
 * Dialog_AnalyseUser for a follower and logs which top list the tap came from. All sizes are given
 * in dp and converted with Calc.dpToPx.
 */
package com.drasalix.followeranalyzer.View;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Dialog_AnalyseUser;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.func.Calc;

import java.util.ArrayList;

public class ViewCreator {
    private  FragmentActivity activity;
    /**
     * Every avatar made by createTopUserView is appended here. Nothing in this class removes
     * entries.
     */
    private  ArrayList<CustomCircularImageView> listImageView;
    /**
     * Public so callers can pass it to openDialog, alongside the literal modes 33 and 66 checked
     * there.
     */
    public final static int MODE_TOP_LIKE_GIVEN_TO = 299;
    private final int TopUserWidthInDP = 80;

    public ViewCreator(FragmentActivity activity){
        this.activity=  activity;
        listImageView = new ArrayList<>();
    }

    public View createTitleHeader(String title){
        TextView tv = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Calc.dpToPx(10), 0, 0);
        tv.setLayoutParams(layoutParams);
        tv.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextColor(Color.BLACK);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setText(title);
        return tv;
    }

    public View createTopUserView(int rank, FollowerData followerData, int list_type){
        String type = " "+activity.getString(R.string.likes);
        // Only 66 switches the label to comments. Every other value, MODE_TOP_LIKE_GIVEN_TO
        // included, shows likes.
        if(list_type == 66) type = " "+activity.getString(R.string.comments);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout rl = new RelativeLayout(activity);
        rl.setLayoutParams(relativeLayoutParams);

        TextView tvRank = new TextView(activity);

        tvRank.setTextAppearance(activity,android.R.style.TextAppearance_Small);
        // Each child gets a generated id before any rule references it. RelativeLayout rules such
        // as END_OF and BELOW resolve siblings by id.
        int id1 = View.generateViewId();
        tvRank.setId(id1);
        // The rank sits in a fixed 20dp column at the top start edge.
        relativeLayoutParams = new RelativeLayout.LayoutParams(Calc.dpToPx(20), RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        tvRank.setLayoutParams(relativeLayoutParams);

        CustomCircularImageView civ = new CustomCircularImageView(activity);
        civ.setFollowerData(followerData);
        int id2= View.generateViewId();
        civ.setId(id2);
        relativeLayoutParams = new RelativeLayout.LayoutParams(Calc.dpToPx(TopUserWidthInDP), Calc.dpToPx(TopUserWidthInDP));
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, tvRank.getId());
        // The avatar sits after the rank column, with its top aligned to the rank text and a 10dp
        // gap.
        relativeLayoutParams.addRule(RelativeLayout.END_OF, tvRank.getId());
        relativeLayoutParams.setMargins(Calc.dpToPx(10),0,0,0);
        civ.setLayoutParams(relativeLayoutParams);
        listImageView.add(civ);


        TextView tvUsername = new TextView(activity);
        tvUsername.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
        int id3 = View.generateViewId();
        tvUsername.setId(id3);
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END,RelativeLayout.TRUE);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_TOP, civ.getId());
        // The username is stretched between the avatar and the parent's end, level with the
        // avatar's top.
        relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, civ.getId());
        tvUsername.setLayoutParams(relativeLayoutParams);
        tvUsername.setTextColor(Color.DKGRAY);

        TextView tvCounter = new TextView(activity);
        tvCounter.setTextAppearance(activity, android.R.style.TextAppearance_Small);
        int id4 = View.generateViewId();
        tvCounter.setId(id4);
        relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END,RelativeLayout.TRUE);
        // The counter sits under the username in the same horizontal span.
        relativeLayoutParams.addRule(RelativeLayout.BELOW, tvUsername.getId());
        relativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, civ.getId());
        relativeLayoutParams.setMargins(Calc.dpToPx(10),0,0,0);
        tvCounter.setLayoutParams(relativeLayoutParams);

        rl.addView(tvRank);
        rl.addView(civ);
        rl.addView(tvUsername);
        rl.addView(tvCounter);

        // rank is zero-based, so rank 0 displays as "1.".
        tvRank.setText((rank+1)+".");

        // Glide refuses to start a load for a destroyed activity, so the avatar is simply left
        // empty in that case.
        if(!activity.isDestroyed()){
            Glide.with(activity).load(followerData.getProfilePicture()).into(civ);
        }

        tvUsername.setText(followerData.getUsername());
        // Appends the localized label chosen above; a counter of 12 shows "12" followed by the
        // likes or comments string.
        tvCounter.setText(followerData.getCounter()+type);

        return rl;
    }

    public void openDialog(FollowerData followerData, int mode){
        // The title is used only in the log line. A mode other than the three checked leaves it
        // empty.
        String titel = "";
        if(mode == 33) titel = "TOP LIKER";
        else if(mode == 66) titel = "TOP COMMENTER";
        else if(mode == ViewCreator.MODE_TOP_LIKE_GIVEN_TO) titel = "TOP LIKE GIVEN TO";
        Crashlytics.log(MyApplication.getActivityCounter()+") Detail. Click on "+titel+" = "+followerData.getId());
        Dialog_AnalyseUser dialog_analyseUser = new Dialog_AnalyseUser();
        Bundle args = new Bundle();
        args.putParcelable("follower_data", followerData);
        dialog_analyseUser.setArguments(args);
        // Adding to the back stack lets Back dismiss the dialog by popping the transaction.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        dialog_analyseUser.show(ft,"dialog");
    }
}
