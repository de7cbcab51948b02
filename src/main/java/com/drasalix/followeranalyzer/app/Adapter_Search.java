/*
 * Binds the rows of a cursor to a search-result layout with a profile image, username and full
 * name. newView inflates a row and stores its child views in a holder set as the row's tag.
 * bindView then reads the "profile", "username" and "fullname" columns of the current cursor row
 * into that holder and loads the image with Glide. The constructor's flag argument is not used;
 * CursorAdapter always receives 0.
 */
package com.drasalix.followeranalyzer.app;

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

public class Adapter_Search extends CursorAdapter {

    Activity_Detail activity;
    LayoutInflater inflater;

    public Adapter_Search(Activity_Detail activity, Cursor cursor, int flag){
        super(activity,cursor,0);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        View v = inflater.inflate(R.layout.adapter_serach,null);

        viewHolder holder = new viewHolder();
        holder.ivProfile = v.findViewById(R.id.iv_profile);
        holder.tvUsername = v.findViewById(R.id.tv_username);
        holder.tvFullname = v.findViewById(R.id.tv_fullname);

        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        viewHolder holder = (viewHolder) view.getTag();
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of these
        // three columns.
        String profileUrl = cursor.getString(cursor.getColumnIndexOrThrow("profile"));
        String username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
        String fullname = cursor.getString(cursor.getColumnIndexOrThrow("fullname"));

        Glide.with(activity).load(profileUrl).into(holder.ivProfile);
        holder.tvUsername.setText(username);
        holder.tvFullname.setText(fullname);
    }

    static class viewHolder{
        CustomCircularImageView ivProfile;
        TextView tvUsername;
        TextView tvFullname;
    }
}
