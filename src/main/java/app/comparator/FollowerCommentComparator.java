package app.comparator;

import app.instagram.model.UserTag;

import java.util.Comparator;

/**
 * Orders users by index, which SharedListHolder sets to their count of comments, most first.
 */
public class FollowerCommentComparator implements Comparator<UserTag> {

    @Override
    public int compare(UserTag lhs, UserTag rhs) {
        return rhs.index - lhs.index;
    }
}
