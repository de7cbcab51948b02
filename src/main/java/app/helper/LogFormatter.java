package app.helper;

import com.drasalix.followeranalyzer.app.MyApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Log-line shortcuts for the detail tabs and their adapters.
 */
public class LogFormatter {

    public static void appendTagged(StringBuilder sb, String a, String b, String c, FirebaseCrashlytics logger) {
        logger.log(sb.append(MyApplication.nextLaunchCount()).append(a).append(b).append(c).toString());
    }

    public static void appendLogged(StringBuilder sb, String s) {
        sb.append(MyApplication.nextLaunchCount()).append(s);
    }

    public static void appendText(StringBuilder sb, String s, FirebaseCrashlytics logger) {
        logger.log(sb.append(s).toString());
    }
}
