package c.a.b.a;

import com.drasalix.followeranalyzer.app.MyApplication;

/**
 * Starts a log line of the hashtag and location headers with the next launch count.
 */
public class LogFormatter {

    public static void appendMessage(StringBuilder sb, String s) {
        sb.append(MyApplication.nextLaunchCount()).append(s);
    }
}
