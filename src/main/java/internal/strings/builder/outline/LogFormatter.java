package internal.strings.builder.outline;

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
}
