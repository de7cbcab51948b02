/*
 * Shows a fixed list of three choices for the insta_api setting and returns the tapped label to
 * the calling activity. onCreate builds the toolbar and a vertical RecyclerView, then hands the
 * option array to ApiAdapter. The adapter is the click listener for every row, and each row
 * carries its position as a tag. onClick reads that tag back, puts the matching label into a
 * RESULT_OK intent under "insta_api" and closes the screen. The up arrow leaves through
 * onBackPressed without calling setResult here.
 */
package com.drasalix.followeranalyzer.preference;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LocalizedActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.MyApplication;

public class Activity_InstaAPI extends LocalizedActivity
{
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ActionBar actionBar;
    public TextView infoText;
    /**
     * Labels in display order; an index in this array equals the adapter position and the row tag.
     */
    public String[] apiOptions;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The breadcrumb is written before super.onCreate, so it is recorded even if a later setup
        // step throws.
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_InstaAPI. onCreate ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_for_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, so it must come
        // after setSupportActionBar.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.insta_api);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        // 1 is LinearLayoutManager.VERTICAL and false means not reversed; the next line sets the
        // same orientation again.
        layoutManager = new LinearLayoutManager(this, 1, false);
        layoutManager.setOrientation(1);
        infoText = (TextView) findViewById(R.id.tv_info);
        infoText.setText(R.string.info_insta_api);
        ApiAdapter adapter = new ApiAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The first label matches the default that Activity_Setting.getInstaApiPreference returns
        // when nothing is stored.
        apiOptions = new String[]{"Auto (Default)", "New API", "Classic API"};
        // Runs after setAdapter; notifyDataSetChanged makes the list ask getItemCount again, which
        // now returns 3.
        adapter.setLanguages(apiOptions);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow enabled by setDisplayHomeAsUpEnabled in onCreate.
            case android.R.id.home:
                FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_InstaAPI. Top Back Icon Pressed");
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public class ApiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
    {
        /**
         * Null until setLanguages runs; getItemCount treats null as an empty list, so the list can
         * lay out before data arrives.
         */
        public String[] items;

        @Override
        public int getItemCount()
        {
            if (items != null)
            {
                Log.e("LIST", "SIZE = " + items.length);
                return items.length;
            }
            Log.e("LIST", "SIZE = 0");
            return 0;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
        {
            // The cast holds because onCreateViewHolder creates only ApiViewHolder instances.
            ApiViewHolder apiViewHolder = (ApiViewHolder) holder;
            apiViewHolder.titleView.setText(items[position]);
            // The Integer tag lets the shared onClick find the tapped item; it is rewritten each
            // time a recycled row is bound again.
            apiViewHolder.rowView.setTag(position);
            // No API option is marked beta, so the label is hidden on every bind.
            apiViewHolder.betaView.setVisibility(View.GONE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_language, parent, false);
            return new ApiViewHolder(itemView, this);
        }

        @Override
        public void onClick(View view)
        {
            // Unboxes the tag set in onBindViewHolder; tapping "New API" gives pos 1.
            int pos = (int) view.getTag();
            Intent intent = new Intent();
            intent.putExtra("insta_api", items[pos]);
            // The caller receives the label text, not its index; setResult comes before finish so
            // the result is delivered with it.
            Activity_InstaAPI.this.setResult(RESULT_OK, intent);
            finish();
            Log.e("API", items[pos]);
        }

        void setLanguages(String[] list)
        {
            // Keeps the given array reference and redraws every row.
            items = list;
            notifyDataSetChanged();
        }
    }

    public static class ApiViewHolder extends RecyclerView.ViewHolder
    {
        public View rowView;
        public TextView titleView, betaView;

        /**
         * Looks up both TextViews once per inflated row and attaches the listener to the whole row
         * view.
         */
        public ApiViewHolder(View itemView, View.OnClickListener listener)
        {
            super(itemView);
            rowView = itemView;
            rowView.setOnClickListener(listener);
            titleView = (TextView) itemView.findViewById(R.id.tv_language);
            betaView = (TextView) itemView.findViewById(R.id.tv_beta);
        }
    }
}
