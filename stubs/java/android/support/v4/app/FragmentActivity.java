// Compile stand-in for the support library's FragmentActivity: exists only so Glide 3's support-library signatures resolve.
package android.support.v4.app;

import android.app.Activity;

/**
 * No app activity extends it, so Glide's instanceof check fails and Glide.with(activity) uses the
 * framework Activity path.
 */
public class FragmentActivity extends Activity {
}
