/*
 * Dialog button listener that opens the in-app web view screen from its fragment, passing the int
 * 874 as the id extra; the button index is ignored.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.drasalix.followeranalyzer.preference.Activity_WebView;

public class OpenWebViewClickListener implements DialogInterface.OnClickListener {
    public final FollowerFragment fragment;

    public OpenWebViewClickListener(FollowerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent i_webView  = new Intent(fragment.getContext(), Activity_WebView.class);
        i_webView.putExtra("id", 874);
        fragment.startActivity(i_webView);
    }
}
