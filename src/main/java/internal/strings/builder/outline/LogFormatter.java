package internal.strings.builder.outline;

import android.os.Bundle;

import internal.services.reporting.logging.AppLogger;

import com.drasalix.followeranalyzer.app.MyApplication;

/**
 * String-building shortcuts shared by the login screen and the request utilities.
 */
public class LogFormatter {

    /**
     * A builder holding key followed by separator, e.g. "edit=".
     */
    public static StringBuilder keyValue(String key, String separator) {
        return new StringBuilder(key).append(separator);
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static void appendLog(StringBuilder sb, String a, String b, String c, AppLogger logger) {
        logger.log(sb.append(MyApplication.nextLaunchCount()).append(a).append(b).append(c).toString());
    }
}
