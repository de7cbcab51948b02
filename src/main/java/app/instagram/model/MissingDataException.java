/*
 * Unchecked NullPointerException subtype that only carries a message, so existing
 * NullPointerException catches also catch it.
 */
package app.instagram.model;

public class MissingDataException extends NullPointerException {
    public MissingDataException(String s) {
        super(s);
    }
}
