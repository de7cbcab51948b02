/*
 * Lays out follower avatars as a grid in a TableLayout and handles taps on them. Each profile
 * picture is loaded with Glide, using the fragment's activity or the image-viewer activity. What a
 * tap does depends on which setup method ran last. Tag-photo mode opens Activity_List_Image and
 * passes the follower's media through IntermediateActivityData. Image-viewer mode shows
 * Dialog_AnalyseUser. If neither setup method has run, mode stays 0 and taps do nothing.
 */
package com.drasalix.followeranalyzer.View;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.app.Activity_ImageViewer;
import com.drasalix.followeranalyzer.app.Activity_List_Image;
import com.drasalix.followeranalyzer.app.Dialog_AnalyseUser;
import com.drasalix.followeranalyzer.app.Fragment_Follower;
import com.drasalix.followeranalyzer.app.IntermediateActivityData;
import com.drasalix.followeranalyzer.app.MyApplication;
import com.drasalix.followeranalyzer.data.FollowerData;
import com.drasalix.followeranalyzer.data.MediaData;
import com.drasalix.followeranalyzer.data.UserData;
import com.drasalix.followeranalyzer.func.Calc;

import java.util.ArrayList;

public class TableLayoutUser implements View.OnClickListener {
    private TableLayoutUser tableLayoutUser;
    private Context context;
    private final String TAG = "TableLayoutUser";
    /**
     * The two MODE values only need to differ, since onClick compares against them.
     * TopUserWidthInDP is the side length of each avatar.
     */
    private final int MODE_IMAGEVIEWER = 99, MODE_TAG_PHOTO = 88, TopUserWidthInDP = 80;
    Activity_ImageViewer activity;
    Fragment_Follower fragment;
    FragmentManager fragmentManager;
    private SimpleArrayMap<FollowerData, ArrayList<MediaData>> usersInPhotoMap;
    private UserData currentUser;
    private int mode;

    public TableLayoutUser(Fragment_Follower fragment) {
        this.fragment = fragment;
        context = fragment.getContext();
        // The field holds this instance. Every avatar's click listener is that instance.
        tableLayoutUser = this;
    }

    public TableLayoutUser(Activity_ImageViewer activity){
        this.activity = activity;
        context = activity;
        tableLayoutUser = this;
    }

    public void setTableLayout(TableLayout tl, final ArrayList<FollowerData> list){
        // Posting defers the build until the table has been laid out, so getMeasuredWidth returns
        // its real width instead of 0.
        tl.post(new Runnable() {
            @Override
            public void run() {
                tl.removeAllViews();
                // Each cell takes the 80dp avatar plus 5dp margin on each side. For example, a
                // 360dp-wide table fits 360/90 = 4 columns.
                final int column = tl.getMeasuredWidth() / Calc.dpToPx(TopUserWidthInDP + 10);
                // One row is added beyond the integer quotient. For 10 users in 4 columns that
                // gives 3 rows. For 8 users it also gives 3, and the last row stays empty.
                final int row = list.size() / column + 1;


                TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams();

                // A running index into list across all rows. It starts at -1 because it is
                // incremented before each use.
                int count = -1;
                TableRow tr;

                for(int i=0;i<row;i++){
                    tr = new TableRow(context);
                    tr.setLayoutParams(tableRowParams);
                    for(int j=0;j<column;j++){
                        count++;
                        // This break leaves only the inner loop. Remaining rows are still added,
                        // but empty.
                        if(count>=list.size()) break;

                        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(Calc.dpToPx(TopUserWidthInDP),Calc.dpToPx(TopUserWidthInDP));
                        CustomCircularImageView civ = new CustomCircularImageView(context);
                        layoutParams.setMargins(Calc.dpToPx(5),Calc.dpToPx(5),Calc.dpToPx(5),Calc.dpToPx(5));
                        civ.setLayoutParams(layoutParams);
                        civ.setFollowerData(list.get(count));
                        civ.setOnClickListener(tableLayoutUser);

                        // Glide uses the fragment's activity only while the fragment is added.
                        // Otherwise it falls back to the image-viewer activity, and with neither
                        // the avatar is left blank.
                        if(fragment!=null && fragment.isAdded()){
                            Glide.with(fragment.getActivity()).load(list.get(count).getProfilePicture()).into(civ);
                        }
                        else{
                            if(activity!=null){
                                Glide.with(activity).load(list.get(count).getProfilePicture()).into(civ);
                            }
                        }
                        tr.addView(civ);
                        // Centering each row keeps a partly filled last row in the middle.
                        tr.setGravity(Gravity.CENTER_HORIZONTAL);
                    }
                    tl.addView(tr);
                }
            }
        });

    }

    public void setupForActivityTagPhoto(SimpleArrayMap<FollowerData, ArrayList<MediaData>> usersInPhotoMap,UserData userData){
        this.usersInPhotoMap = usersInPhotoMap;
        this.currentUser = userData;
        mode = MODE_TAG_PHOTO;
    }

    public void setupForActivityImageViewer(FragmentManager supportFragmentManager) {
        this.fragmentManager = supportFragmentManager;
        mode = MODE_IMAGEVIEWER;
    }

    @Override
    public void onClick(View view) {
        if(mode == MODE_TAG_PHOTO){
            CustomCircularImageView civ = (CustomCircularImageView) view;
            Intent intent = new Intent(context, Activity_List_Image.class);
            intent.putExtra("follower_data", civ.getFollowerData());
            intent.putExtra("mode_content", 77);
            intent.putExtra("user_data", currentUser);
            // REORDER_TO_FRONT brings an existing Activity_List_Image forward instead of stacking
            // a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The media list goes through a static holder rather than the intent. The map lookup
            // uses FollowerData's equals/hashCode and yields null when the follower has no entry.
            IntermediateActivityData.setListMediaIntent(usersInPhotoMap.get(civ.getFollowerData()));
            Crashlytics.log(MyApplication.getActivityCounter()+") Activity_Detail. Tag Photo Clicked = "+civ.getFollowerData().getId());
            context.startActivity(intent);
        }
        else if(mode == MODE_IMAGEVIEWER){
            CustomCircularImageView civ = (CustomCircularImageView) view;
            Crashlytics.log(MyApplication.getActivityCounter()+") ImageViewer. Tag Photo Clicked = "+civ.getFollowerData().getId());
            Dialog_AnalyseUser dialog_analyseUser = new Dialog_AnalyseUser();
            Bundle args = new Bundle();
            args.putParcelable("follower_data", civ.getFollowerData());
            dialog_analyseUser.setArguments(args);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Adding to the back stack lets Back dismiss the dialog by popping this transaction.
            ft.addToBackStack(null);
            dialog_analyseUser.show(ft,"dialog");

        }
    }
}
