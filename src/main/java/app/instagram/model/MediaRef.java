/*
 * Mutable holder for one Media, referenced from UserTag.mediaRef.
 */
package app.instagram.model;

public class MediaRef {
    public Media media;
}
