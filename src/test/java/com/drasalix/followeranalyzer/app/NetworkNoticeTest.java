/*
 * Checks that the main screen shows a snackbar while the network is down and drops it once the
 * network returns. network sets the shadow connectivity manager's active network, then broadcasts
 * a connectivity change so the screen's receiver picks up the new state.
 */
package com.drasalix.followeranalyzer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.drasalix.followeranalyzer.AppDriver;
import com.drasalix.followeranalyzer.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The main screen's notice while the network is off.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkNoticeTest extends AppTest {

    /**
     * Sets both the active network info and the broadcast's no-connectivity extra, so the screen
     * sees the same state whichever one its receiver reads; idling then delivers the broadcast.
     */
    private static void network(Activity_MainMenu main, boolean on) throws InterruptedException {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
        AppDriver.idle();
    }

    @Test
    public void goingOfflineShowsTheNoticeAndComingBackDismissesIt() throws Exception {
        Activity_MainMenu main = AppDriver.startMainMenu().get();

        network(main, false);
        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("No internet connection.", text.getText().toString());

        network(main, true);
        // After reconnecting, the snackbar is neither shown nor waiting in the queue.
        assertFalse(main.snackbar.isShownOrQueued());
    }
}
