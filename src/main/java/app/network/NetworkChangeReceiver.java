/*
 * Broadcast receiver that recomputes connectivity on each broadcast that carries extras and drives
 * an offline snackbar on the main menu screen. The host set in activity must be an
 * Activity_MainMenu, because both branches cast it. When the network is up, any cached snackbar is
 * dismissed. When it is down, the cached snackbar is shown again, or a new one is built and
 * cached.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_MainMenu;

public class NetworkChangeReceiver extends BroadcastReceiver {


    /**
     * Marker interface with no methods; the receiver still casts the value held in activity to
     * Activity_MainMenu.
     */
    public interface NetworkHost {

    }

    public NetworkHost activity;
    /**
     * Null until the first handled broadcast; after that it holds the latest connectivity result.
     */
    public Boolean connected = null;


    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Broadcasts without extras are ignored, and connected keeps its previous value.
        if (intent == null || intent.getExtras() == null)
            return;

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();

        // A missing active network counts as disconnected, so connected is never null from here on
        // and the null check below only guards activity.
        connected = ni != null && ni.isConnected();

        if (connected != null && activity != null) {
            if (connected) {
                // dismiss the offline notice, if one is showing
                BaseTransientBottomBar bar = ((Activity_MainMenu) activity).snackbar;
                if (bar != null)
                    bar.dismiss();
            } else {
                Activity_MainMenu mainMenu = (Activity_MainMenu) activity;
                Log.e("NETWORK", "onNetworkUnavailable");
                Snackbar snackbar = mainMenu.snackbar;
                // An existing snackbar is shown again rather than rebuilt. Otherwise the variant
                // depends on whether the accounts list is empty, and the new snackbar is cached for
                // later broadcasts.
                if (snackbar != null) {
                    snackbar.show();
                } else if (mainMenu.accounts.size() == 0) {
                    mainMenu.snackbar = mainMenu.createFailedSnackBar(mainMenu.getString(R.string.failed_internet_unavailable));
                } else {
                    mainMenu.snackbar = mainMenu.createFailedWithRetrySnackBar(mainMenu.getString(R.string.failed_internet_unavailable));
                }
            }
        }
    }


}
