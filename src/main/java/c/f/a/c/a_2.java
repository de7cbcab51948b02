/*
 * Animator listener bound to one FastScroller that sets its p field to false whenever the
 * animation it listens to ends or is cancelled.
 */
package c.f.a.c;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.simplecityapps.recyclerview_fastscroll.views.FastScroller;

public class a_2 extends AnimatorListenerAdapter {
    public final FastScroller b;

    public a_2(FastScroller view) {
        this.b = view;
    }

    /**
     * Cancel resets p too, so an interrupted animation leaves the scroller as a finished one does.
     */
    public void onAnimationCancel(Animator animator) {
        this.b.p = false;
        super.onAnimationCancel(animator);
    }

    public void onAnimationEnd(Animator animator) {
        this.b.p = false;
        super.onAnimationEnd(animator);
    }
}
