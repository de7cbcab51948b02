package app.util;

/**
 * String-building shortcuts shared by the network requests.
 */
public class LogFormatter {

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder joinToBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static String appendAndToString(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
