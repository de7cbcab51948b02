/*
 * Text view that shows "current / total" page text and can hide itself after hideDelay
 * milliseconds. Auto-hide posts a HideTask. Any later setVisibility call, including one that shows
 * the view, sets that task's hidden flag so the pending run does nothing.
 */
package com.drasalix.followeranalyzer.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class PageIndicator extends AppCompatTextView {
    public int hideDelay = 2000;
    public PageIndicator self = this;
    public HideTask hideTask;

    public int totalPage = 0;
    public int currentPage = 0;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public class HideTask implements Runnable {
        public boolean hidden = false;

        @Override
        public void run() {
            if(!hidden) {
                self.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Passing false does nothing and leaves any earlier posted task pending.
     */
    public void setAutoDissapear(boolean autoDissapear){
        if(autoDissapear){
            this.hideTask = new HideTask();
            postDelayed(this.hideTask, hideDelay);
        }
    }

    /**
     * With totalPage 10, position 3 shows "3 / 10"; the total keeps its last value.
     */
    public void setIndicatorPosition(int position){
        currentPage = position;
        setText(position + " / " + totalPage);
    }

    public void setTotalPage(int total){
        totalPage = total;
        setText(currentPage + " / " + total);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The hide task's own setVisibility call also lands here and marks it hidden after it has
        // already acted.
        if(hideTask != null) hideTask.hidden = true;
    }
}
