/*
 * Dialog button handler that opens Activity_WebView from the Activity_CustomizeList it was built
 * with, passing the integer extra id set to 874, whichever button was pressed.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.drasalix.followeranalyzer.app.Activity_CustomizeList;
import com.drasalix.followeranalyzer.preference.Activity_WebView;

import java.util.Objects;

public class WebViewClickListener implements DialogInterface.OnClickListener {
    public final Activity_CustomizeList activity;

    public WebViewClickListener(Activity_CustomizeList fragment) {
        activity = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity_CustomizeList fragment = activity;
        boolean darkMode = Activity_CustomizeList.resumed2;
        Objects.requireNonNull(fragment);
        // The activity itself serves as the intent's context and starts the new screen.
        Intent intent = new Intent(fragment, Activity_WebView.class);
        intent.putExtra("id", 874);
        fragment.startActivity(intent);
    }
}
