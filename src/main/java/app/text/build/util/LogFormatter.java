package app.text.build.util;

import android.os.Bundle;

import app.crash.report.log.AppLogger;

import com.drasalix.followeranalyzer.app.MyApplication;

/**
 * Builds log lines and analytics parameters for the follower and profile tasks. A "header" starts
 * with the next launch count, the number that orders the log.
 */
public class LogFormatter {

    public static void appendHeader(StringBuilder sb, String s) {
        sb.append(MyApplication.nextLaunchCount()).append(s);
    }

    public static void appendHeaderParts(StringBuilder sb, String a, String b, String c) {
        sb.append(MyApplication.nextLaunchCount()).append(a).append(b).append(c);
    }

    public static void appendAndLog(StringBuilder sb, String s, AppLogger logger) {
        logger.log(sb.append(s).toString());
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder concat(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
