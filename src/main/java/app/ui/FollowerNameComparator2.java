/*
 * Orders UserTag objects by username using String.compareTo, so the order is case-sensitive and
 * uppercase ASCII letters come before lowercase; the activity argument is ignored.
 */
package app.ui;

import app.instagram.model.UserTag;

import com.drasalix.followeranalyzer.app.Activity_List_MostTaggedFollower;

import java.util.Comparator;

public class FollowerNameComparator2 implements Comparator {
    public FollowerNameComparator2(Activity_List_MostTaggedFollower activity_list_mostTaggedFollower) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        UserTag f1 = (UserTag) o1;
        UserTag f2 = (UserTag) o2;
        return f1.username.compareTo(f2.username);
    }
}
