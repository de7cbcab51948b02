/*
 * Raw comparator that orders follower entries by username with String.compareTo, so uppercase
 * letters sort before lowercase. The constructor ignores its activity argument.
 */
package app.ui;

import app.instagram.model.UserTag;

import com.drasalix.followeranalyzer.app.Activity_List_Follower;

import java.util.Comparator;

public class FollowerNameComparator implements Comparator {
   public FollowerNameComparator(Activity_List_Follower activity) {
   }

   // sorts followers by username
   @Override
   public int compare(Object o1, Object o2) {
       // Both arguments must be UserTag objects with non-null usernames, or the cast or the
       // compare throws.
       UserTag a = (UserTag) o1 ;
       UserTag b = (UserTag) o2;
       return a.username.compareTo(b.username);
   }

}
