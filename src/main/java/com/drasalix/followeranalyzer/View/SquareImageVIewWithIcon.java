/*
 * Relative layout that stacks a ZoomImageView under a centred overlay icon and opens
 * Activity_ImageViewer when tapped. setupOnClickMethod stores the Media that the click passes on
 * in the intent and picks the overlay: a play icon for type 99 with a video URL, a carousel icon
 * for type 67 with more than one image, and none otherwise. The picture itself comes through
 * setImageBitmap or getImageView.
 */
package com.drasalix.followeranalyzer.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.instagram.model.Media;
import app.ui.SharedListHolder;
import app.view.ZoomImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.drasalix.followeranalyzer.R;
import com.drasalix.followeranalyzer.app.Activity_ImageViewer;
import com.drasalix.followeranalyzer.app.MyApplication;

public class SquareImageVIewWithIcon extends RelativeLayout implements View.OnClickListener {
    public ZoomImageView image;
    public ImageView playIcon;
    public Media mediaData;

    public SquareImageVIewWithIcon(Context context) {
        super(context);
        // The layout listens to its own clicks, so a tap that no child consumes runs onClick.
        setOnClickListener(this);
        initViews();
    }

    public SquareImageVIewWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        initViews();
    }

    public final void initViews() {
        image = new ZoomImageView(getContext());
        // FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        image.setLayoutParams(imageViewParams);

        playIcon = new ImageView(getContext());
        playIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                SharedListHolder.dpToPx(40),
                SharedListHolder.dpToPx(40)
        );
        // A dpToPx(40) square centred over the image, kept GONE until setupOnClickMethod picks a
        // drawable.
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        playIcon.setLayoutParams(iconParams);
        playIcon.setVisibility(GONE);

        // playIcon is added after image, so it is drawn on top.
        addView(image);
        addView(playIcon);
    }

    public ZoomImageView getImageView() {
        return image;
    }

    @Override
    public void onClick(View v) {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") SquareImageView clicked");
        Intent intent = new Intent(this.getContext(), Activity_ImageViewer.class);
        // mediaData is null if setupOnClickMethod was never called, and the viewer then receives a
        // null extra.
        intent.putExtra("media_data", mediaData);
        // Brings an Activity_ImageViewer that already exists in the task to the front instead of
        // starting another.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.getContext().startActivity(intent);
    }

    public void setImageBitmap(Bitmap bitmap){
        image.setImageBitmap(bitmap);
    }

    public void setupOnClickMethod(Media mediaData) {
        this.mediaData = mediaData;
        int type = mediaData.type;
        // 99: video media, 67: carousel media
        if(type == 99 && mediaData.videoUrl != null) {
            playIcon.setImageResource(R.drawable.play);
            playIcon.setVisibility(VISIBLE);
        }else if(type == 67 && mediaData.carouselImageUrls.size() > 1){
            playIcon.setImageResource(R.drawable.carousel);
            playIcon.setVisibility(VISIBLE);
        }else{
            // Clears any icon left by an earlier call made with different media.
            playIcon.setVisibility(GONE);
        }
    }
}
