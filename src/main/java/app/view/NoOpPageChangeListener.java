package app.view;

import androidx.viewpager.widget.ViewPager;

/**
 * Declares nothing itself; all of its behaviour comes from ViewPager.j_2.
 */
public class NoOpPageChangeListener implements ViewPager.j_2 {
}
