/*
 * Shows the app's language choices from a string array resource and returns the tapped label to
 * the calling activity. onCreate sets up the toolbar and a vertical RecyclerView, then passes the
 * array to LanguageAdapter. Each row stores its position as a tag, and the adapter, acting as the
 * click listener for every row, uses it to put the label under "language" in a RESULT_OK intent
 * before finishing. Rows whose text equals one of three string resources show a beta label.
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

public class Activity_Language extends LocalizedActivity
{
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ActionBar actionBar;
    public TextView infoText;
    public String[] languageOptions;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_Language. onCreate ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_for_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.app_language);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        // 1 is LinearLayoutManager.VERTICAL and false means not reversed; the next line sets the
        // same orientation again.
        layoutManager = new LinearLayoutManager(this, 1, false);
        layoutManager.setOrientation(1);
        infoText = (TextView) findViewById(R.id.tv_info);
        infoText.setText(R.string.info_language);
        // The adapter is attached while empty; setLanguages fills it afterwards and triggers a
        // redraw.
        LanguageAdapter adapter = new LanguageAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Loaded from resources, so the labels follow the current locale, and the returned extra
        // is that localized text.
        languageOptions = getResources().getStringArray(R.array.language_preference_list);
        adapter.setLanguages(languageOptions);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_Language. Top Back Icon Pressed");
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
    {
        /**
         * Null until setLanguages runs; getItemCount returns 0 for null, so an early layout pass
         * shows an empty list.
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
            // The cast holds because onCreateViewHolder creates only LanguageViewHolder instances.
            LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
            languageViewHolder.titleView.setText(items[position]);
            // The position tag is how the shared onClick knows which row was tapped.
            languageViewHolder.rowView.setTag(position);

            final String item = items[position];
            // The beta label shows only when the array entry has exactly the same text as one of
            // these three resources in the current locale.
            if (item.equals(getString(R.string.language_preference_greek)) || item.equals(getString(R.string.language_preference_chinese_traditional)) || item.equals(getString(R.string.language_preference_romanian)))
            {
                languageViewHolder.betaView.setVisibility(View.VISIBLE);
            }
            else
            {
                // Needed because rows are recycled: a view bound earlier to a beta entry would
                // otherwise keep its label visible.
                languageViewHolder.betaView.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_language, parent, false);
            return new LanguageViewHolder(itemView, this);
        }

        @Override
        public void onClick(View view)
        {
            // Unboxes the Integer tag; the third row gives pos 2 and so returns items[2].
            int pos = (int) view.getTag();
            Intent intent = new Intent();
            intent.putExtra("language", items[pos]);
            // setResult must run before finish for the result to reach the caller.
            Activity_Language.this.setResult(RESULT_OK, intent);
            finish();
            Log.e("LANGUAGE", items[pos]);
        }

        void setLanguages(String[] list)
        {
            // Keeps the given array reference and redraws every row.
            items = list;
            notifyDataSetChanged();
        }
    }

    public static class LanguageViewHolder extends RecyclerView.ViewHolder
    {
        public View rowView;
        public TextView titleView, betaView;

        /**
         * Finds both TextViews once per inflated row and attaches the listener to the whole row
         * view.
         */
        public LanguageViewHolder(View itemView, View.OnClickListener listener)
        {
            super(itemView);
            rowView = itemView;
            rowView.setOnClickListener(listener);
            titleView = (TextView) itemView.findViewById(R.id.tv_language);
            betaView = (TextView) itemView.findViewById(R.id.tv_beta);
        }
    }
}
