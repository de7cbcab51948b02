/*
 * A MediaController that finishes its hosting activity when Back reaches it. On every resize it
 * also keeps a separate controls container lifted clear of the controller by setting that
 * container's bottom margin.
 */
package app.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

public class FullscreenMediaController extends MediaController {

    public FrameLayout controlsContainer;

    public FullscreenMediaController(Context context, FrameLayout controlsContainer) {
        super(context);
        this.controlsContainer = controlsContainer;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes the activity, which requires the controller's context to be an Activity.
        // The event is still passed to the superclass afterward.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((Activity) getContext()).finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controlsContainer.getLayoutParams();
        // The bottom margin equals the controller's new height, so a 144 px tall controller moves
        // the container's bottom edge 144 px up. The cast above requires the container to sit in a
        // RelativeLayout.
        lp.setMargins(0, 0, 0, h);
        controlsContainer.setLayoutParams(lp);
        controlsContainer.requestLayout();
    }
}
