/*
 * Cursor adapter that fills the detail screen's search result rows with a profile picture, a
 * username and a full name. newView inflates a row and stores a holder of its three views in the
 * view's tag. bindView takes that holder back and copies the cursor's current row into it, so each
 * row's views are looked up only once.
 */
package app.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.bumptech.glide.Glide;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomCircularImageView;
import com.drasalix.followeranalyzer.app.Activity_Detail;

public class SearchCursorAdapter extends CursorAdapter {
    public Activity_Detail activity;
    public LayoutInflater inflater;
    public SearchCursorAdapter(Activity_Detail activity, Cursor cursor) {
        // Flags of 0 turn off both automatic requery and content observation.
        super(activity, cursor, 0);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        SearchViewHolder holder = (SearchViewHolder) view.getTag();
        // The cursor must have profile, username and fullname columns, or getColumnIndexOrThrow
        // throws.
        String profile = cursor.getString(cursor.getColumnIndexOrThrow("profile"));
        String username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
        String fullname = cursor.getString(cursor.getColumnIndexOrThrow("fullname"));
        // The profile column is loaded by Glide as the image source for the avatar.
        Glide.with(activity).load(profile).into(holder.avatarView);
        holder.usernameView.setText(username);
        holder.fullnameView.setText(fullname);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row is inflated with no parent, so the layout root's own layout parameters are not
        // applied.
        View view = inflater.inflate(R.layout.adapter_serach, null);
        SearchViewHolder holder = new SearchViewHolder();
        holder.avatarView = (CustomCircularImageView) view.findViewById(R.id.iv_profile);
        holder.usernameView = (TextView) view.findViewById(R.id.tv_username);
        holder.fullnameView = (TextView) view.findViewById(R.id.tv_fullname);
        view.setTag(holder);
        return view;
    }

    /**
     * Plain holder kept in each row's tag so binding can skip findViewById.
     */
    public static class SearchViewHolder {
        public CustomCircularImageView avatarView;
        public TextView usernameView;
        public TextView fullnameView;
    }
}
