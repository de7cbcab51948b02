/*
 * Pages through the images of one media entry in a ViewPager: every image of a carousel, or the
 * single image of a non-carousel entry, depending on whether setCarousel or setNonCarousel ran
 * last. Each page loads its image at full size with Glide and enables pinch zoom only once the
 * image has arrived. A page that has a video shows a playback overlay; tapping the overlay or the
 * image starts a video viewer with a new MediaData. Page indicators of live pages are kept by
 * position so the activity can fetch them.
 */
package com.drasalix.followeranalyzer.app;

import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.ExtendHeightImageView;
import com.drasalix.followeranalyzer.View.PageIndicator;
import com.drasalix.followeranalyzer.data.MediaData;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Adapter_ImageViewer extends PagerAdapter implements View.OnClickListener, PhotoViewAttacher.OnViewTapListener {
    private final String TAG = "Adapter_ImageViewer";

    /**
     * Chooses between the carousel URL lists and the single media entry in getCount,
     * instantiateItem and startVideo.
     */
    private boolean isCarousel;
    private MediaData media;
    private ArrayList<String> carouselImageUrl;
    private ArrayList<String> carouselVideoUrl;

    /**
     * Indicators of the pages currently instantiated, keyed by position; filled in instantiateItem
     * and emptied in destroyItem.
     */
    private SparseArray<PageIndicator> pageIndicatorSparseArray;

    private Activity_ImageViewer activity;

    public Adapter_ImageViewer(Activity_ImageViewer activity) {
        this.activity = activity;

        pageIndicatorSparseArray = new SparseArray<>();
    }

    public void setCarousel(MediaData media) {
        this.media = media;

        carouselImageUrl = media.getCarouselImageUrl();
        carouselVideoUrl = media.getCarouselVideoUrl();
        isCarousel = true;
    }

    public void setNonCarousel(MediaData media) {
        this.media = media;

        isCarousel = false;
    }

    /**
     * Returns null for a position whose page is not instantiated or has no indicator, as on any
     * single-page pager.
     */
    public PageIndicator getPageIndicator(int position) {
        return pageIndicatorSparseArray.get(position);
    }

    @Override
    public int getCount() {
        // A carousel has one page per image URL, or none if that list is null; a non-carousel
        // entry has one page.
        if (isCarousel) {
            if (carouselImageUrl != null) return carouselImageUrl.size();
            else return 0;
        } else
            return 1;

    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Inflate layout and find views
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_image_viewer, container,
                false);
        ExtendHeightImageView imageView = (ExtendHeightImageView) view.findViewById(R.id.iv_image);
        ImageView videoView = (ImageView) view.findViewById(R.id.iv_playback);
        PageIndicator pageIndicator = (PageIndicator) view.findViewById(R.id.page_indicator);

        // Zoom stays off while the loading placeholder shows and is turned on in onResourceReady.
        final PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);
        mAttacher.setZoomable(false);

        String url;
        if (isCarousel) {
            url = carouselImageUrl.get(position);

            // A non-null video URL at the same index marks this carousel page as a video, so both
            // the overlay and a tap on the image start playback; other pages clear both listeners.
            if (carouselVideoUrl.get(position) != null) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setOnClickListener(this);
                mAttacher.setOnViewTapListener(this);
            } else {
                videoView.setVisibility(View.GONE);
                videoView.setOnClickListener(null);
                mAttacher.setOnViewTapListener(null);
            }
        } else {
            url = media.getUrl();

            if (media.getType() == MediaData.TYPE_VIDEO) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setOnClickListener(this);
                mAttacher.setOnViewTapListener(this);
            } else {
                videoView.setVisibility(View.GONE);
                videoView.setOnClickListener(null);
                mAttacher.setOnViewTapListener(null);
            }
        }

        Glide.with(activity)
                .load(url)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        mAttacher.setZoomable(true);
                        // Returning false lets Glide still set the drawable into the image view
                        // after zoom is enabled.
                        return false;
                    }
                })
                .placeholder(R.drawable.loading)
                .into(imageView);

        // More than one page occurs only in carousel mode, which is why the total comes from
        // carouselImageUrl. The indicator is 1-based: position 0 of 3 shows as page 1 of 3.
        if (getCount() > 1) {
            pageIndicator.setTotalPage(carouselImageUrl.size());
            pageIndicator.setIndicatorPosition(position + 1);

            pageIndicatorSparseArray.append(position, pageIndicator);

            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setAutoDissapear(true);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

        // Add to view pager
        container.addView(view);

        // Positions are stored as tags so onClick and onViewTap know which carousel video to
        // start.
        videoView.setTag(position);
        imageView.setTag(position);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object.
        return view == ((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

        // Drops the indicator so getPageIndicator does not hand out views of removed pages.
        pageIndicatorSparseArray.remove(position);
    }

    @Override
    public void onClick(View v) {
        startVideo((int) v.getTag());
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        startVideo((int) view.getTag());
    }

    /**
     * Builds a fresh MediaData carrying only the video URL, owner and pk. The URL comes from the
     * carousel list at the given position, or from the single entry.
     */
    private void startVideo(int position) {
        Crashlytics.log(MyApplication.getActivityCounter() + ") " + TAG + ". Video playback clicked = " + media.getId());

        Intent intent = new Intent(activity, Activity_VideoViewer.class);

        MediaData mediaData = new MediaData();

        if (isCarousel) {
            mediaData.setVideoUrl(carouselVideoUrl.get(position));
        } else {
            mediaData.setVideoUrl(media.getVideoUrl());
        }

        mediaData.setMediaOwner(media.getMediaOwner());
        mediaData.setPk(media.getPk());

        intent.putExtra("media_data", mediaData);

        activity.startActivity(intent);
    }
}
