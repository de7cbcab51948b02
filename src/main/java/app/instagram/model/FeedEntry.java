/*
 * Pairs a Media with a sortKey and label; FeedItemComparator parses sortKey and media.takenAt as
 * longs.
 */
package app.instagram.model;

public class FeedEntry {
    public Media media;
    public String sortKey;
    public String label;
}
