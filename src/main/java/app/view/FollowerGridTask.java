/*
 * Fills a TableLayout with a grid of tappable circular follower avatars, rebuilding it from
 * scratch on each run. The column count comes from the table's measured width in 90dp cells, so
 * the task must run once the table has been measured. Each avatar gets the given
 * FollowerClickListener as its click handler, and that listener's context is used to create views.
 */
package app.view;

import android.widget.TableLayout;
import android.widget.TableRow;

import app.instagram.model.UserTag;
import app.ui.SharedListHolder;

import com.bumptech.glide.Glide;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;

import java.util.ArrayList;

public class FollowerGridTask implements Runnable {

    public final FollowerClickListener parent;
    public final TableLayout followerGrid;
    public final ArrayList<UserTag> followers;

    public FollowerGridTask(FollowerClickListener parent, TableLayout followerGrid, ArrayList<UserTag> followers) {
        this.parent = parent;
        this.followerGrid = followerGrid;
        this.followers = followers;
    }

    @Override
    public void run() {
        // Old rows are cleared first so repeated runs do not stack grids.
        followerGrid.removeAllViews();

        // At density 3, a 1080px-wide table gives 1080 / 270 = 4 columns; an 80dp avatar plus 5dp
        // margins on each side fills each 90dp cell.
        int cols = followerGrid.getMeasuredWidth() / SharedListHolder.dpToPx(90);
        // Integer division plus one: 10 followers in 4 columns give 10 / 4 + 1 = 3 rows.
        int rows = (int)followers.size() / cols + 1;
        TableLayout.LayoutParams params1 = new TableLayout.LayoutParams();

        // One LayoutParams object is shared by every avatar, so setting its margins again in the
        // loop changes all of them equally.
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(SharedListHolder.dpToPx(80), SharedListHolder.dpToPx(80));

        // count starts at -1 and is incremented before use, so the first avatar takes index 0; the
        // inner loop stops once every follower is placed.
        int count = -1;
        for (int r = 0; r < rows; r++){
            TableRow row = new TableRow(parent.context);
            row.setLayoutParams(params1);

            for (int col = 0; col < cols; col++) {
                count++;

                if (count >= followers.size())
                    break;

                CustomCircularImageView pic = new CustomCircularImageView(parent.context);
                params2.setMargins(SharedListHolder.dpToPx(5), SharedListHolder.dpToPx(5), SharedListHolder.dpToPx(5), SharedListHolder.dpToPx(5));
                pic.setLayoutParams(params2);
                pic.setFollowerData(followers.get(count));
                pic.setOnClickListener(parent);

                // Images load through the fragment only while parent.fragment.isAdded() holds,
                // otherwise through the activity; with neither set, the avatars stay unloaded.
                if (parent.fragment != null && parent.fragment.isAdded()) {
                    Glide.with(parent.fragment.getActivity()).load(followers.get(count).profilePicUrl).into(pic);
                }
                else if (parent.activity != null){
                    Glide.with(parent.activity).load(followers.get(count).profilePicUrl).into(pic);
                }
                row.addView(pic);
                // 0x01 is Gravity.CENTER_HORIZONTAL, which centres a short final row.
                row.setGravity(0x01);
            }

            followerGrid.addView(row);
        }
    }
}
