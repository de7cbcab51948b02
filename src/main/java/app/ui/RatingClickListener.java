package app.ui;

import android.util.Log;

import com.drasalix.followeranalyzer.app.Activity_MainMenu;

/**
 * Receives the chosen rating and only logs it. The activity argument is ignored.
 */
public class RatingClickListener implements e.a.a.f_2 {
    public RatingClickListener(Activity_MainMenu activity_mainMenu) {
    }

    @Override
    public void a(int rating) {
        Log.e("RATE", "Button Clicked" + rating);
    }
}
