package app.crash.report.log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Writes lines to the crash log.
 */
public class AppLogger {

    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }
}
