package app.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Keeps only the fetcher it is given, in a final field set once here. Zoom is turned on once the
 * full-size image is shown.
 */
public class StringModelLoader implements RequestListener<String, GlideDrawable> {
    public final PhotoViewAttacher fetcher;

    public StringModelLoader(ImageViewerAdapter imageViewerAdapter, PhotoViewAttacher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // false leaves Glide's own failure handling in place
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        fetcher.setZoomable(true);
        return false;
    }
}
