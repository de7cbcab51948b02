package app.view;

import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

/**
 * Snackbar action after a failed follow or unfollow: opens the help page on it (id 1554) and
 * dismisses the snackbar.
 */
public class ReadMoreClickListener implements View.OnClickListener {
    public final InstagramLauncher headerView;
    public final Snackbar snackbar;

    public ReadMoreClickListener(InstagramLauncher headerView, Snackbar snackbar) {
        this.headerView = headerView;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(headerView.getContext(), Activity_WebView.class);
        intent.putExtra("id", 1554);
        headerView.getContext().startActivity(intent);
        snackbar.dismiss();
    }
}
