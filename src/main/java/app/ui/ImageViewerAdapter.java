/*
 * Pages through images for Activity_ImageViewer: one page showing media when multiple is false, or
 * one page per imageUrls entry when it is true. Each page loads its image with Glide at original
 * size behind a loading placeholder. A non-zooming PhotoViewAttacher is handed to a
 * StringModelLoader listener. Pages that have a video show a playback overlay, and tapping either
 * the overlay or the image calls playVideo with the page position held in the view tags. media
 * must be set in both modes, because playVideo always copies its user and pk.
 */
package app.ui;

import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.View.ExtendHeightImageView;
import com.drasalix.followeranalyzer.View.PageIndicator;
import com.drasalix.followeranalyzer.app.Activity_ImageViewer;
import com.drasalix.followeranalyzer.app.Activity_VideoViewer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.instagram.model.Media;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewerAdapter extends PagerAdapter implements View.OnClickListener, PhotoViewAttacher.OnViewTapListener {

    public Activity_ImageViewer activity;
    public boolean multiple;
    public Media media;
    public ArrayList<String> imageUrls;
    public ArrayList<String> videoUrls;
    public SparseArray<PageIndicator> pageIndicators;

    public ImageViewerAdapter(Activity_ImageViewer activity) {
        this.activity = activity;
        pageIndicators = new SparseArray<>();
    }

    /**
     * pageIndicators is keyed by position, so it holds indicators only for pages that are
     * currently attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pageIndicators.remove(position);
    }

    /**
     * Multiple mode before imageUrls is set yields zero pages.
     */
    @Override
    public int getCount() {
        if (!multiple) {
            return 1;
        }
        if (multiple && imageUrls != null) {
            return imageUrls.size();
        }
        return 0;
    }

    /**
     * PhotoView taps report the image view, whose tag holds the page position.
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        playVideo((Integer) view.getTag());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_image_viewer, container, false);
        ExtendHeightImageView imageView = view.findViewById(R.id.iv_image);
        final ImageView playbackView = view.findViewById(R.id.iv_playback);
        final PageIndicator pageIndicator = view.findViewById(R.id.page_indicator);
        PhotoViewAttacher atacher = new PhotoViewAttacher(imageView);
        atacher.setZoomable(false);

        String url;
        if (!multiple) {
            url = media.imageUrl;

            // media of type 99 can be played back
            if (media.type == 99) {
                playbackView.setVisibility(View.VISIBLE);
                playbackView.setOnClickListener(this);
                atacher.setOnViewTapListener(this);
            } else {
                playbackView.setVisibility(View.GONE);
                playbackView.setOnClickListener(null);
                atacher.setOnViewTapListener(null);
            }
        } else {
            url = imageUrls.get(position);
            // videoUrls is indexed alongside imageUrls, so it needs at least as many entries. A
            // null entry means that page is a still image.
            if (videoUrls.get(position) != null) {
                playbackView.setVisibility(View.VISIBLE);
                playbackView.setOnClickListener(this);
                atacher.setOnViewTapListener(this);
            } else {
                playbackView.setVisibility(View.GONE);
                playbackView.setOnClickListener(null);
                atacher.setOnViewTapListener(null);
            }
        }

        DrawableTypeRequest<String> request = Glide.with(activity).load(url);
        request.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        request.listener(new StringModelLoader(this, atacher));
        request.placeholder(R.drawable.loading);
        request.into(imageView);

        // This is true only in multiple mode with two or more URLs. The indicator is 1-based, so
        // page 0 shows position 1 of imageUrls.size().
        if (getCount() > 1) {
            pageIndicator.setTotalPage(imageUrls.size());
            pageIndicator.setIndicatorPosition(position + 1);
            pageIndicators.append(position, pageIndicator);
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setAutoDissapear(true);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
        container.addView(view);
        // Both views carry the position so onClick and onViewTap can pick the matching video.
        playbackView.setTag(Integer.valueOf(position));
        imageView.setTag(Integer.valueOf(position));
        return view;
    }

    /**
     * instantiateItem returns the page's root view as its key, so identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    public final void playVideo(int position) {
        FirebaseCrashlytics.getInstance().log(") " + "Adapter_ImageViewer" + ". Video playback clicked = " + media.id);
        Intent intent = new Intent(activity, Activity_VideoViewer.class);
        // A fresh Media carries only the video URL plus user and pk. It shadows the field, so
        // this.media is used for those two.
        Media media = new Media();
        if (this.multiple) {
            // In multiple mode the URL is the one at the tapped page's position.
            media.videoUrl = (videoUrls.get(position));
        } else {
            media.videoUrl = (this.media.videoUrl);
        }
        media.user = (this.media.user);
        media.pk = (this.media.pk);
        intent.putExtra("media_data", media);
        this.activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        playVideo((Integer) view.getTag());
    }
}
