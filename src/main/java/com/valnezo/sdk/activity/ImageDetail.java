/*
 * Shows either a GIF or a video for a promotion, choosing by which URL extra the launching intent
 * carries; a non-empty GIF URL wins over a video URL. For video, a VideoPlayerView becomes the
 * whole content and setupVideo configures it. Otherwise an ImageDetailView is shown, its
 * background dismisses the screen on tap, and the GIF is loaded when there is one. While the
 * activity stays alive, onPause records playback position, play state and fullscreen so onResume
 * can restore them. When finishing, it reports the VideoLayer found by the intent's key closed to
 * SdkCore, and finish sends a close tracking event for videos.
 */
package com.valnezo.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.valnezo.lib.promotion.model.PromotionOpen;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import p.a.y.e.a.s.e.net.ActivityInitializer;
import p.a.y.e.a.s.e.net.DetailDismissListener;
import p.a.y.e.a.s.e.net.DisplayUtils;
import p.a.y.e.a.s.e.net.ImageDetailView;
import p.a.y.e.a.s.e.net.PromotionUtils;
import p.a.y.e.a.s.e.net.SdkCore;
import p.a.y.e.a.s.e.net.VideoActivityListener;
import p.a.y.e.a.s.e.net.VideoLayer;
import p.a.y.e.a.s.e.net.VideoPlayerView;
import p.a.y.e.a.s.e.net.VideoSetupCallback;

public class ImageDetail extends Activity {
    public ImageDetailView detailView;
    public VideoPlayerView videoView;

    /**
     * Stays null when the intent has neither URL. The image detail view is still shown in that
     * case, with nothing loaded.
     */
    public MediaType mediaType;

    public String promotionGuid;
    public String promotionRootId;

    /**
     * Filled only by onPause, and only for video. The zero and false defaults keep onResume from
     * restoring anything before a pause has recorded state.
     */
    public int savedVideoProgress;

    public boolean videoPlaying;

    public boolean wasFullscreen;

    public static String getPromotionGuid(ImageDetail detail) {
        return detail.promotionGuid;
    }

    public static String setPromotionGuid(ImageDetail detail, String promotionGuid) {
        detail.promotionGuid = promotionGuid;
        return promotionGuid;
    }

    public static String getPromotionRootId(ImageDetail detail) {
        return detail.promotionRootId;
    }

    @Override
    public void finish() {
        // Only videos send a close event; closing a GIF is not tracked.
        if (mediaType == MediaType.VIDEO) {
            SdkCore.trackPromotionEvent(promotionGuid, "close", "video", null, promotionRootId);
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceData) {
        super.onCreate(savedInstanceData);

        ActivityInitializer.init(this);

        String gifUrl = getIntent().getStringExtra("gif_url");
        String gifId = getIntent().getStringExtra("gif_id");
        String videoURL = getIntent().getStringExtra("video_url");

        promotionGuid = getIntent().getStringExtra("promotion_guid");
        promotionRootId = getIntent().getStringExtra("promotion_root_id");

        if (!TextUtils.isEmpty(gifUrl)) {
            mediaType = MediaType.GIF;
            HashMap<String, Object> hashMap = new HashMap<String, Object>(1);
            hashMap.put("gif_id", gifId);
            SdkCore.trackEvent("gifDetail", hashMap);
        } else if (!TextUtils.isEmpty(videoURL)) {
            mediaType = MediaType.VIDEO;
            // -1 marks a width or height the intent did not supply.
            int videoWidth = getIntent().getIntExtra("video_width", -1);
            int videoHeight = getIntent().getIntExtra("video_height", -1);
            String videoTitle = getIntent().getStringExtra("video_title");
            boolean startFullscreen = getIntent().getBooleanExtra("is_entering_video_fullscreen", false);
            // This local shadows the field. The intent's starting position feeds only the first
            // setupVideo call, and the field stays 0 until onPause writes it.
            int savedVideoProgress = getIntent().getIntExtra("saved_video_progress", 0);

            videoView = new VideoPlayerView(this, new VideoActivityListener(this));
            setContentView(videoView);

            setupVideo(videoView, videoURL, videoTitle, videoWidth, videoHeight, savedVideoProgress, startFullscreen,
                    (PromotionOpen) getIntent().getSerializableExtra("promotion_open"));
            // Returning here skips the image-detail setup, so detailView stays null for video and
            // videoView stays null otherwise.
            return;
        }

        detailView = new ImageDetailView(this, promotionGuid, promotionRootId);
        setContentView(detailView);

        // Reached for a GIF, or when neither URL was given. In the second case the background
        // still dismisses on tap, but loadGif is not called.
        if (mediaType != MediaType.VIDEO) {
            LinearLayout background = detailView.frame.backgroundLayout;
            background.setClickable(true);
            background.setOnClickListener(new DetailDismissListener(this));

            if (mediaType == MediaType.GIF) {
                loadGif(gifUrl);
            }
        }
    }

    @Override
    public void onPause() {
        if (mediaType == MediaType.VIDEO) {

            if (isFinishing()) {
                // The same close reporting as the web activity, keyed by "video_layer_key". A key
                // of 0, a missing entry or a collected layer skips it.
                long layerKey = getIntent().getLongExtra("video_layer_key", 0);
                if (layerKey != 0) {
                    WeakReference<VideoLayer> wr = VideoLayer.instances.get(layerKey);
                    if (wr != null) {
                        VideoLayer layer = wr.get();
                        if (layer != null) {
                            SdkCore.onLayerClosed(layer);
                        }
                    }
                }
            } else {
                // The snapshot is taken only when the activity is not finishing, since a finishing
                // screen is never resumed.
                savedVideoProgress = videoView.getProgress();
                videoPlaying = videoView.isPlaying();
                wasFullscreen = videoView.isFullscreen();
            }
        }

        super.onPause();
    }

    private void setupVideo(VideoPlayerView videoView, String videoURL, String title, int videoWidth, int videoHeight,
            int savedVideoProgress, boolean startFullscreen, PromotionOpen promotionOpen) {
        videoView.setVideoInfo(title, videoWidth, videoHeight);

        if (startFullscreen) {
            // Fullscreen is entered before the source is set, so playback starts in the requested
            // mode.
            videoView.enterFullscreen();
        }

        videoView.setVideoSource(videoURL, savedVideoProgress);

        if (!PromotionUtils.isOpenable(promotionOpen)) {
            videoView.hideOpenButton();
        }

        // The callback gets the same size, fullscreen flag and open data that were applied above.
        videoView.setCallback(new VideoSetupCallback(this, videoView, videoWidth, videoHeight, startFullscreen,
                promotionOpen));

        videoView.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        // For a GIF, videoView is null, but onPause never writes these fields then. The condition
        // therefore stays false and restoreState is not reached.
        if (savedVideoProgress > 0 || videoPlaying) {
            videoView.restoreState(savedVideoProgress, videoPlaying, wasFullscreen);
        }
    }

    public enum MediaType {
        GIF, VIDEO
    }

    private void loadGif(String gifURL) {
        int maxSide = DisplayUtils.dpToPx(this, 120);
        // Each side is 2.5 times the intent's size with the dpToPx result as a floor. For example,
        // gif_width 40 gives 100, and if dpToPx returns 240 the width becomes 240. A missing extra
        // reads as 0, which also gives the floor.
        int gifWidth = Math.max((int) (2.5f * getIntent().getIntExtra("gif_width", 0)), maxSide);
        int gifHeight = Math.max((int) (2.5f * getIntent().getIntExtra("gif_height", 0)), maxSide);
        detailView.gifView.load(gifURL, gifWidth, gifHeight, null);
    }
}
