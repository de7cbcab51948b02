/*
 * Rating-dialog button listener that only writes the received rating value to the error log; the
 * activity passed to the constructor is not kept.
 */
package app.ui;

import android.util.Log;

import com.drasalix.followeranalyzer.app.Activity_MainMenu;

import hotchemi.android.rate.OnClickButtonListener;

public class RatingClickListener implements OnClickButtonListener {
    public RatingClickListener(Activity_MainMenu activity_mainMenu) {
    }

    @Override
    public void onClickButton(int rating) {
        Log.e("RATE", "Button Clicked" + rating);
    }
}
