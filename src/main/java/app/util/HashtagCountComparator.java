package app.util;

import app.instagram.model.Hashtag;

import java.util.Comparator;

/**
 * Orders hashtags by the number of posts that use them, most first.
 */
public class HashtagCountComparator implements Comparator<Hashtag> {

    @Override
    public int compare(Hashtag lhs, Hashtag rhs) {
        return rhs.medias.size() - lhs.medias.size();
    }
}
