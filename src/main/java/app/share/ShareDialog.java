/*
 * Dialog fragment that shares an image. On creation it parses the media URI from its arguments and
 * copies the caption to the clipboard. Its button opens a share chooser for that image. onResume
 * sizes the window from the display width. The button listener is attached in onViewCreated, using
 * the button found in onCreateView, which runs first.
 */
package app.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.drasalix.followeranalyzer.R;

import app.ui.SharedListHolder;

public class ShareDialog extends DialogFragment {

    public Button okButton;

    public Uri mediaUri;
    public String caption;


@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold media_path, because Uri.parse throws on null.
        mediaUri = Uri.parse(getArguments().getString("media_path"));
        caption = getArguments().getString("caption");
        Log.e("TEST", "caption = " + caption);
        // The caption goes on the clipboard as soon as the fragment is created, before the user
        // presses the button.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("caption", caption);
        clipboard.setPrimaryClip(clip);

    }

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Window features must be requested before the dialog's content is set, which is why the title
    // is removed here in onCreateView.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    View v = inflater.inflate(R.layout.dialog_info, container, false);

    okButton = (Button) v.findViewById(R.id.bt_ok);

    return v;
}

@Override
public void onResume() {
    super.onResume();
    WindowManager window = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = window.getDefaultDisplay();
    Point point = new Point();
    display.getSize(point);

    // Width is the display width minus 15 dp in pixels. Height keeps a fixed ratio to width, so it
    // is always somewhat larger: a width of 900 px gives 900 / 0.898876... = 1001.25, truncated to
    // 1001 px.
    int width = point.x - SharedListHolder.dpToPx(15);
    int height = (int) (width / 0.898876404494382);
    getDialog().getWindow().setLayout(width, height);

    }

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
    okButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            // The URI is placed both in the clip data and in EXTRA_STREAM, and the read-grant flag
            // lets the receiving app open it.
            shareIntent.setClipData(ClipData.newUri(getContext().getContentResolver(), "Follower Analyzer", mediaUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share to"));
        }
    });
    }

}
