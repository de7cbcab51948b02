/*
 * Plays the video of the Media passed in the media_data extra in a VideoView, with a fullscreen
 * media controller anchored to a frame, and loads a banner ad. The progress bar stays until the
 * player reports a video size. At that point playback is started again and the controller is shown
 * for two seconds. The owner and a shortened video address are written to the Crashlytics log.
 */
package com.drasalix.followeranalyzer.app;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import app.instagram.model.Media;
import app.ui.LocalizedActivity;
import app.ui.SharedListHolder;
import app.view.FullscreenMediaController;

import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.drasalix.followeranalyzer.R;

public class Activity_VideoViewer extends LocalizedActivity {
    public Media mediaData;
    public VideoView videoView;
    public ProgressBar progressBar;
    public AdView adView;
    public FrameLayout controllerAnchor;

    @Override
    public void onBackPressed() {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_VideoViewer. Back Button Pressed");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_VideoViewer. onCreate ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);

        videoView = (VideoView)findViewById(R.id.videoView);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        controllerAnchor = (FrameLayout) findViewById(R.id.controller_anchor);

        // The media extra and its videoUrl must be present; both are used without checks, and a
        // null videoUrl fails in the log call below.
        mediaData = getIntent().getExtras().getParcelable("media_data");
        Log.e("Video", mediaData.videoUrl);

        Uri uri = Uri.parse(mediaData.videoUrl);
        videoView.setVideoURI(uri);
        // Calling start() before the video is prepared asks VideoView to play once it is ready;
        // the onPrepared listener starts the player as well.
        videoView.start();

        final FullscreenMediaController mediaController = new FullscreenMediaController(this, controllerAnchor);
        videoView.setMediaController(mediaController);
        // The anchor is set after the controller is attached, so the controller is placed over the
        // frame.
        mediaController.setAnchorView(controllerAnchor);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    // The size callback serves as the sign that frames are ready; it hides the
                    // progress bar and shows the controller for 2000 ms.
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        progressBar.setVisibility(View.GONE);
                        mp.start();
                        mediaController.show(2000);
                    }
                });
            }
        });

        //Log video owner and url
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_VideoViewer. Own = " + mediaData.user.username + " , " + mediaData.user.pk);
        // A fixed host prefix is stripped so only the rest of the address is logged; addresses on
        // other hosts are logged in full.
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_VideoViewer. Get = " + mediaData.videoUrl.replace("https://scontent.cdninstagram.com", ""));

        adView = (AdView) findViewById(R.id.adView);
        SharedListHolder.loadBannerAd(this, adView);
    }

    @Override
    public void onDestroy() {
        FirebaseCrashlytics.getInstance().log(MyApplication.nextLaunchCount() + ") Activity_VideoViewer. OnDestroy ");
        super.onDestroy();
    }
}
