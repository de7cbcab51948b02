package util.text;

import analytics.log.AppLogger;

import com.drasalix.followeranalyzer.app.MyApplication;

/**
 * Writes one log line of the post-picking screen, starting with the next launch count.
 */
public class LogMessages {

    public static void appendAndLog(StringBuilder sb, String a, String b, String c, AppLogger logger) {
        logger.log(sb.append(MyApplication.nextLaunchCount()).append(a).append(b).append(c).toString());
    }
}
