/*
 * Shows one media item passed as the media_data extra: a pager of its images, counts, caption,
 * time, location and a grid of tagged users. bindMedia fills the views for each incoming intent
 * and resets mediaLoaded, and onWindowFocusChanged then builds the tagged-user grid once per bind.
 * Every third bind, counted through the shared MyApplication.sessionCounter, shows an interstitial
 * ad first. Menu items open the owner's profile dialog or the item's link, and taps start the
 * video viewer with the same media. The instanceStateSaved flag, set on save and cleared on
 * resume, tells onDestroy which log line to write.
 */
package com.drasalix.followeranalyzer.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.view.FollowerClickListener;
import app.view.FollowerGridTask;
import app.view.NoOpPageChangeListener;
import app.ui.FollowerProfileFragment;
import app.ui.ImageViewerAdapter;
import app.ui.LocalizedActivity;
import app.ui.SharedListHolder;
import app.instagram.model.Media;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.CustomHeightViewPager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Activity_ImageViewer extends LocalizedActivity implements android.view.MenuItem.OnMenuItemClickListener, PhotoViewAttacher.OnViewTapListener, View.OnClickListener {
    private static final String TAG = "Activity_ImageViewer";

    /**
     * Media shown now; it is replaced on each bind and passed on unchanged to the video viewer and
     * the profile dialog.
     */
    public Media mediaData;

    /**
     * mediaLoaded keeps the tagged-user grid from being rebuilt on every focus gain.
     * instanceStateSaved is true between onSaveInstanceState and the next onResume.
     */
    public boolean mediaLoaded = false, instanceStateSaved = false;

    public TextView likeText, locationText, commentText, viewCountText, captionText, createdTimeText, userInPhotoText;
    public CustomHeightViewPager viewPager;
    public TableLayout tableLayout;
    public LinearLayout locationLayout;
    public ImageView viewIcon;
    public ActionBar actionBar;

    /**
     * One listener is kept for the activity's lifetime; each bind gives it the new adapter instead
     * of registering another listener.
     */
    public CustomHeightViewPager.PageChangeListener pageListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log(") " + TAG + ". onCreate ");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        likeText = (TextView) findViewById(R.id.tv_like);
        locationText = (TextView) findViewById(R.id.tv_location);
        commentText = (TextView) findViewById(R.id.tv_comment);
        viewCountText = (TextView) findViewById(R.id.tv_view);
        viewIcon = (ImageView) findViewById(R.id.iv_view);
        captionText = (TextView) findViewById(R.id.tv_caption);
        createdTimeText = (TextView) findViewById(R.id.tv_created_time);
        userInPhotoText = (TextView) findViewById(R.id.tv_user_in_this_photo);
        tableLayout = (TableLayout) findViewById(R.id.table_layout);
        locationLayout = (LinearLayout) findViewById(R.id.layout_location);
        viewPager = (CustomHeightViewPager) findViewById(R.id.viewpager);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        nestedScrollView.setFillViewport(true);

        pageListener = new CustomHeightViewPager.PageChangeListener();

        // register the page listener on the pager
        viewPager.addOnPageChangeListener(pageListener);

        // The true argument draws pages in reverse order.
        viewPager.setPageTransformer(true, new NoOpPageChangeListener());

        bindMedia(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindMedia(intent);
    }

    public final void bindMedia(Intent intent) {
        boolean displayAd = false;
        // The counter is static, so it counts binds across all viewer instances: the 3rd, 6th, 9th
        // bind and so on reset it to 0 and show the ad.
        MyApplication.sessionCounter++;
        if (MyApplication.sessionCounter == 3) {
            MyApplication.sessionCounter = 0;
            displayAd = true;
        }
        if (displayAd) {
            SharedListHolder.showInterstitialAd(this, R.string.interstitial_ad_activity_imageviewer);
        }

        mediaData = intent.getExtras().getParcelable("media_data");
        actionBar.setTitle(mediaData.user.username);

        ImageViewerAdapter adapter = new ImageViewerAdapter(this);

        // Old tagged-user rows are removed, and clearing mediaLoaded lets the next focus gain
        // build the grid for the new media.
        tableLayout.removeAllViews();
        mediaLoaded = false;

        // 67 = carousel (multiple images / videos)
        if (mediaData.type == 67) {
            // A carousel gets its image and video URL lists and multiple set to true; any other
            // type only gets the media and multiple set to false.
            adapter.media = mediaData;
            adapter.imageUrls = mediaData.carouselImageUrls;
            adapter.videoUrls = mediaData.carouselVideoUrls;
            adapter.multiple = true;
        } else {
            adapter.media = mediaData;
            adapter.multiple = false;
        }
        // The adapter is configured fully before setAdapter, and the page listener is given the
        // same adapter so both work from one data set.
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        pageListener.adapter = adapter;

        likeText.setText(mediaData.likeCount);
        commentText.setText(mediaData.commentCount);
        // Zero or negative view counts hide the icon and the number with INVISIBLE, which keeps
        // their space in the layout.
        if (mediaData.viewCount > 0) {
            viewIcon.setVisibility(View.VISIBLE);
            viewCountText.setVisibility(View.VISIBLE);
            viewCountText.setText("" + mediaData.viewCount);
        } else {
            viewIcon.setVisibility(View.INVISIBLE);
            viewCountText.setVisibility(View.INVISIBLE);
        }

        // The username is bolded through HTML, and the caption is appended as is, so any markup in
        // it is also interpreted.
        String captionTextTemp = "<b>" + mediaData.user.username + ":  </b> ";
        if (mediaData.caption != null) {
            captionTextTemp = captionTextTemp + mediaData.caption;
        }
        // The flag overload exists from API 24; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            captionText.setText(Html.fromHtml(captionTextTemp, Html.FROM_HTML_MODE_LEGACY));
        } else {
            captionText.setText(Html.fromHtml(captionTextTemp));
        }

        createdTimeText.setText(mediaData.formatTakenAt());

        if (mediaData.location != null) {
            locationText.setText(mediaData.location.name);
            locationLayout.setVisibility(View.VISIBLE);
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        FirebaseCrashlytics.getInstance().log(") " + TAG + ". Own = " + mediaData.user.username + " , " + mediaData.user.pk);
        // The host prefix is stripped from the image URL before it goes into the crash log.
        FirebaseCrashlytics.getInstance().log(") " + TAG + ". Get = " + mediaData.imageUrl.replace("https://scontent.cdninstagram.com", ""));
    }

    /**
     * Opens the video viewer with the current media, exactly as onClick does.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        Intent intent = new Intent(Activity_ImageViewer.this, Activity_VideoViewer.class);
        FirebaseCrashlytics.getInstance().log(") " + TAG + ". Video playback clicked = " + mediaData.id);
        intent.putExtra("media_data", mediaData);

        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Activity_ImageViewer.this, Activity_VideoViewer.class);
        FirebaseCrashlytics.getInstance().log(") " + TAG + ". Video playback clicked = " + mediaData.id);
        intent.putExtra("media_data", mediaData);

        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            FirebaseCrashlytics.getInstance().log(") " + TAG + ". Top Back Icon Pressed");
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        FirebaseCrashlytics.getInstance().log(") " + TAG + ". Back Button Pressed");

        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The grid is built on the first focus gain after each bind, not in onCreate; losing and
        // regaining focus does nothing more while mediaLoaded stays true.
        if (hasFocus) {
            if (!mediaLoaded) {
                FollowerClickListener followerClickListener = new FollowerClickListener(this);

                // post queues the task on the main thread, where this callback runs too, so the
                // fragment manager and mode set on the next lines are in place before the task
                // runs.
                tableLayout.post(new FollowerGridTask(followerClickListener, tableLayout, mediaData.userTags));
                followerClickListener.fragmentManager = getSupportFragmentManager();
                followerClickListener.mode = 99;

                // The label above the grid appears only when the media has tagged users; it is
                // never hidden here.
                if (mediaData.userTags != null && mediaData.userTags.size() > 0) {
                    userInPhotoText.setVisibility(View.VISIBLE);
                }

                mediaLoaded = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // A destroy after state was saved and with no resume since is logged as a forced destroy.
        if (instanceStateSaved) {
            FirebaseCrashlytics.getInstance().log(") " + TAG + ". !!!FORCE OnDestroy");
        } else {
            FirebaseCrashlytics.getInstance().log(") " + TAG + ". OnDestroy");
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_image_viewer, menu);

        MenuItem analyze = menu.findItem(R.id.menu_Analyze);
        MenuItem instagram = menu.findItem(R.id.menu_Instagram);

        analyze.setOnMenuItemClickListener(this);
        instagram.setOnMenuItemClickListener(this);

        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_Analyze) {
            FollowerProfileFragment followerProfileFragment = new FollowerProfileFragment();
            Bundle bundle = new Bundle();
            // The media's owner opens in a profile dialog, and the transaction is added to the
            // back stack so Back closes the dialog first.
            bundle.putParcelable("follower_data", mediaData.user);
            followerProfileFragment.setArguments(bundle);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack(null);
            followerProfileFragment.show(transaction, "dialog");

        } else if (item.getItemId() == R.id.menu_Instagram) {
            Uri uri = Uri.parse(mediaData.link);
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

            // Pinning the package opens the link in that app; when it isn't installed, the catch
            // block below opens the same link without a package and lets the system choose a
            // handler.
            likeIng.setPackage("com.instagram.android");

            try {
                startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mediaData.link)));
            }
        }

        // Both items are consumed here, so onOptionsItemSelected is not called for them.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        instanceStateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        instanceStateSaved = true;
        super.onSaveInstanceState(outState);
    }
}
