/*
 * Extends the platform media controller so that whenever its size changes, the anchor frame gets a
 * bottom margin equal to the controller's new height. Pressing Back finishes the hosting activity,
 * and the event is then still passed on for normal key handling.
 */
package com.drasalix.followeranalyzer.View;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

public class CustomMediaController extends MediaController {

    private FrameLayout anchorView;

    public CustomMediaController(Context context, FrameLayout anchorView) {
        super(context);
        this.anchorView = anchorView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cast needs the anchor to sit in a RelativeLayout. With any other parent, this throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
        // If the controller becomes 120px tall, the anchor gets a 120px strip below it.
        lp.setMargins(0, 0, 0, h); // left, top, right, bottom
        anchorView.setLayoutParams(lp);
        anchorView.requestLayout();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((Activity) getContext()).finish();
        }
        return super.dispatchKeyEvent(event);
    }
}
