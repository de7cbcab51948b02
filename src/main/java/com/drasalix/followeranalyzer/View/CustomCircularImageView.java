/*
 * Circle image view that gets a white border of width dpToPx(3) from either constructor and
 * carries a UserTag that callers set and read through its accessors.
 */
package com.drasalix.followeranalyzer.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import app.instagram.model.UserTag;
import app.ui.SharedListHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class CustomCircularImageView extends CircleImageView {
    /**
     * Stays null until setFollowerData is called; this class only stores and returns it.
     */
    public UserTag followerData;

    public CustomCircularImageView(Context context) {
        super(context);
        initView();
    }

    public CustomCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Shared by both constructors so views made in code and from XML look alike.
     */
    public void initView() {
        setBorderWidth(SharedListHolder.dpToPx(3));
        setBorderColor(Color.parseColor("#FFFFFF"));
    }

    public UserTag getFollowerData() {
        return followerData;
    }

    public void setFollowerData(UserTag followerData) {
        this.followerData = followerData;
    }
}
