package app.util.text.format;

import android.os.Bundle;

import app.common.report.logging.AppLogger;

import com.drasalix.followeranalyzer.app.MyApplication;

/**
 * Builds log lines and analytics parameters for the account and search tasks; append starts a
 * line with the next launch count.
 */
public class LogFormatter {

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static void append(StringBuilder sb, String s) {
        sb.append(MyApplication.nextLaunchCount()).append(s);
    }

    public static void appendAndLog(StringBuilder sb, String s, AppLogger logger) {
        logger.log(sb.append(s).toString());
    }

    public static void appendAllAndLog(StringBuilder sb, String a, String b, String c, AppLogger logger) {
        logger.log(sb.append(MyApplication.nextLaunchCount()).append(a).append(b).append(c).toString());
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
