/*
 * Orders UserTag entries by username with String.compareTo, which is case-sensitive, so uppercase
 * letters sort before lowercase.
 */
package app.ui;

import app.instagram.model.UserTag;

import java.util.Comparator;

public class NameComparator implements Comparator {
    public NameComparator(FollowerListFragment followerListFragment) {
    }

    @Override
    public int compare(Object obj, Object obj2) {
        UserTag userTag = (UserTag) obj;
        return userTag.username.compareTo(((UserTag) obj2).username);
    }
}
