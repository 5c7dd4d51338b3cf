/*
 * Shows a store detail screen for one of three kinds of content, chosen from Intent extras: a
 * single sticker emoji, a web page or a video. a() reads the extras, picks contentType and sets
 * the content view. OooO0o0 then wires the title bar. For stickers it starts the animation and
 * finds the emoji's package id, either from the EmojiManager cache or by fetching the emoji by
 * code over the network. With a package id known, a PackageLoadCallback is submitted to StoreSdk
 * to fetch the package details, and bindEmojiDetails reveals them once packageInfo is set. For web
 * content, the lifecycle overrides pause, resume and destroy the page's WebView.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.core.util.MainThread;
import com.valnezo.store.data.api.model.EmojiPackageInfo;
import com.valnezo.store.ui.widget.DownloadButton;
import com.melink.baseframe.ui.KJActivity;
import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.stats.event.StatEvents;
import com.melink.bqmmsdk.widget.EmojiDisplayView;
import com.melink.sop.api.models.open.forms.BQMMEventParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import shared.base.lib.core.common.support.util.net.ApiCallback;
import shared.base.lib.core.common.support.util.net.BackClickListener;
import shared.base.lib.core.common.support.util.net.DensityUtils;
import shared.base.lib.core.common.support.util.net.EmojiApi;
import shared.base.lib.core.common.support.util.net.EmojiDetail;
import shared.base.lib.core.common.support.util.net.EmojiDetailView;
import shared.base.lib.core.common.support.util.net.EmojiManager;
import shared.base.lib.core.common.support.util.net.EmojiPackageCallback;
import shared.base.lib.core.common.support.util.net.ImageLoader;
import shared.base.lib.core.common.support.util.net.NetworkUtils;
import shared.base.lib.core.common.support.util.net.PackageDownloader;
import shared.base.lib.core.common.support.util.net.ServiceTask;
import shared.base.lib.core.common.support.util.net.StatusBarHelper;
import shared.base.lib.core.common.support.util.net.StoreSdk;
import shared.base.lib.core.common.support.util.net.StoreService;
import shared.base.lib.core.common.support.util.net.StoreTexts;
import shared.base.lib.core.common.support.util.net.ToastUtils;
import shared.base.lib.core.common.support.util.net.VideoControlListener;
import shared.base.lib.core.common.support.util.net.VideoPlayerCallback;
import shared.base.lib.core.common.support.util.net.VideoPlayerView;

public class DTStoreEmojiDetailActivity extends KJActivity {
    /**
     * Picked in a() from the extras that are present. It stays null when none of the emoji code,
     * video URL or web URL is given, and then OooO0o0 only wires the back button.
     */
    public enum ContentType {
        STICKER,
        WEB,
        VIDEO;

    }

    /**
     * These view fields are copied from pageView in OooO0o0 only for STICKER content and stay null
     * otherwise, so showStickerContent, bindEmojiDetails and showErrorLayout assume sticker
     * content.
     */
    public ImageView backgroundImage;
    public TextView titleView;
    public TextView descriptionView;
    public ImageView flagImage;
    public DownloadButton downloadButton;
    public EmojiDisplayView animationView;
    public ProgressBar progressBar;
    public RelativeLayout contentLayout;
    public RelativeLayout errorLayout;
    public EmojiDetailView pageView;
    public String emojiCode;
    public List<Emoji> emojiList = new ArrayList<>();
    public EmojiManager emojiManager;
    /**
     * Package details for the current emoji, stored through setPackageInfo. While it is null,
     * package entry taps and bindEmojiDetails do nothing.
     */
    public EmojiPackageInfo packageInfo;
    public Emoji currentEmoji;

    public ContentType contentType;

    /**
     * These start out empty, but a() overwrites webUrl, gifId and gifUrl with getStringExtra,
     * which returns null for a missing extra.
     */
    public String webUrl = "";

    public String gifId = "";

    public String gifUrl = "";

    public String sessionId;

    /**
     * Static helpers that take the activity as an argument and read or write its fields or call
     * its private methods; the setters return the value they store.
     */
    public static EmojiPackageInfo setPackageInfo(DTStoreEmojiDetailActivity activity, EmojiPackageInfo info) {
        activity.packageInfo = info;
        return info;
    }

    public static Emoji setCurrentEmoji(DTStoreEmojiDetailActivity activity, Emoji emoji) {
        activity.currentEmoji = emoji;
        return emoji;
    }

    public static void fetchPackage(DTStoreEmojiDetailActivity activity, String packageId) {
        activity.requestPackage(packageId);
    }

    public static String getSessionId(DTStoreEmojiDetailActivity activity) {
        return activity.sessionId;
    }

    public static void showErrorLayoutFor(DTStoreEmojiDetailActivity activity) {
        activity.showErrorLayout();
    }

    public static String getEmojiCode(DTStoreEmojiDetailActivity activity) {
        return activity.emojiCode;
    }

    public static ProgressBar getProgressBar(DTStoreEmojiDetailActivity activity) {
        return activity.progressBar;
    }

    public static void bindEmojiDetailsFor(DTStoreEmojiDetailActivity activity) {
        activity.bindEmojiDetails();
    }

    public static Emoji getCurrentEmoji(DTStoreEmojiDetailActivity activity) {
        return activity.currentEmoji;
    }

    public static DownloadButton getDownloadButton(DTStoreEmojiDetailActivity activity) {
        return activity.downloadButton;
    }

    @Override
    public void OooO0Oo() {
        // Assigned before delegating to the superclass; OooO0o0 later uses it for the cached emoji
        // lookup.
        emojiManager = EmojiManager.getInstance();
        super.OooO0Oo();
    }

    @Override
    public void a() {
        emojiCode = getIntent().getStringExtra("Emoji_Detail_Code");
        gifUrl = getIntent().getStringExtra("gif_url");
        webUrl = getIntent().getStringExtra("url");
        gifId = getIntent().getStringExtra("gif_id");
        String videoUrl = getIntent().getStringExtra("video_url");
        sessionId = getIntent().getStringExtra("session_id");
        String videoDetailUrl;

        // The checks run in order, so later matches override earlier ones: a video URL beats
        // everything, and a web URL beats an emoji code. For example, with Emoji_Detail_Code and
        // url set and no video_url, contentType ends as WEB, yet the emojiDetail event has already
        // been tracked.
        if (! TextUtils.isEmpty(emojiCode)) {
            this.contentType = ContentType.STICKER;
            BQMMEventParam params = new BQMMEventParam();
            params.setEmojiCode(emojiCode);
            StoreSdk.trackEvent("emojiDetail", params);
        }

        if (! TextUtils.isEmpty(videoUrl)) {
            this.contentType = ContentType.VIDEO;
            // Missing size extras default to -1 and a missing saved progress defaults to 0.
            int videoWidth = getIntent().getIntExtra("video_width", -1);
            int videoHeight = getIntent().getIntExtra("video_height", -1);
            String videoTitle = getIntent().getStringExtra("video_title");
            boolean isFullscreen = getIntent().getBooleanExtra("is_entering_video_fullscreen", false);
            int progress = getIntent().getIntExtra("saved_video_progress", 0);
            videoDetailUrl = getIntent().getStringExtra("video_detail_url");
            VideoPlayerCallback listener = new VideoPlayerCallback(this, videoUrl, isFullscreen);
            VideoPlayerView videoView = new VideoPlayerView(this, videoWidth, videoHeight, videoTitle, listener);
            // Fullscreen is entered before the view is attached and playback starts.
            if (isFullscreen) {
                videoView.enterFullscreen();
            }
            setContentView(videoView);
            videoView.play(videoUrl, progress);
            // With no detail URL the detail button is hidden, but the URL, possibly null, is still
            // passed to the control listener.
            if (videoDetailUrl == null || videoDetailUrl.isEmpty()) {
                videoView.hideDetailButton();
            }
            videoView.setControlListener(new VideoControlListener(this, videoView, videoWidth, videoHeight, videoUrl, isFullscreen, videoDetailUrl));
        } else {
            if (!TextUtils.isEmpty(webUrl)) {
                this.contentType = ContentType.WEB;
            }
            // Web content, sticker content and the case with no recognised extra all share one
            // EmojiDetailView, kept in pageView for OooO0o0 and the lifecycle methods.
            EmojiDetailView dTStorePageView = new EmojiDetailView(this);
            this.pageView = dTStorePageView;
            setContentView(dTStorePageView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is styled after the superclass has created the activity.
        StatusBarHelper.apply(this);
    }

    @Override
    public void OooO0o0() {
        super.OooO0o0();
        // Video content has no pageView, so it returns before touching it. Every other path needs
        // a() to have set pageView already.
        if(this.contentType == ContentType.VIDEO) return;
        // The title bar's tag holds a map from view names to ids, and the back button is found by
        // its id.
        Map<String, Integer> ids = (Map<String, Integer>) pageView.titleBar.getTag();
        LinearLayout backButton = (LinearLayout) pageView.findViewById(ids.get("titleViewButtonBack"));
        backButton.setClickable(true);
        backButton.setOnClickListener(new BackClickListener(this));
        if (contentType == ContentType.WEB) {
            pageView.webView.setVisibility(View.VISIBLE);
            pageView.webView.loadUrl(webUrl);
        } else if (contentType == ContentType.STICKER) {
            EmojiDetailView stickerView = pageView;
            backgroundImage = stickerView.backgroundImage;
            titleView = stickerView.titleView;
            descriptionView = stickerView.descriptionView;
            animationView = stickerView.emojiView;
            flagImage = stickerView.flagImage;
            downloadButton = stickerView.downloadButton;
            contentLayout = stickerView.contentLayout;
            errorLayout = stickerView.errorLayout;
            progressBar = stickerView.progressBar;
            // Shown while the emoji and its package are being resolved.
            progressBar.setVisibility(View.VISIBLE);
            // The emoji animation starts straight from the code. Package details (title, banner,
            // download button) stay hidden until bindEmojiDetails runs after the package arrives.
            // Shown before the lookup, so an error layout the lookup shows at once stays shown.
            showStickerContent();

            // A locally cached emoji with a package id skips the server lookup
            boolean requestFromAPI = true;
            if (!TextUtils.isEmpty(emojiCode)) {
                List<Emoji> cachedEmojis = emojiManager.findByCode(emojiCode);
                // Only the first cached match is used. A cached emoji without a package id falls
                // through to the network lookup, whose result replaces currentEmoji.
                if (cachedEmojis != null && cachedEmojis.size() > 0) {
                    currentEmoji = cachedEmojis.get(0);
                    if (currentEmoji != null && ! TextUtils.isEmpty(currentEmoji.getPackageId())) {
                        // The download button is bound to the package before the details are
                        // requested, the same order applyEmoji uses.
                        downloadButton.bindPackage(currentEmoji.getPackageId());
                        requestPackage(currentEmoji.getPackageId());
                        requestFromAPI = false;

                    }
                }
                if (requestFromAPI) {
                    loadEmojiByCode(emojiCode);
                }
            }

            // Taps do nothing until packageInfo is set.
            pageView.packageEntry.setOnClickListener(v -> onPackageClick(v));
        }
    }

    /**
     * Shows the content area and hides the package details. The download button goes INVISIBLE
     * rather than GONE, so it keeps its layout space until bindEmojiDetails shows it.
     */
    private void showStickerContent() {
        this.contentLayout.setVisibility(View.VISIBLE);
        this.errorLayout.setVisibility(View.GONE);
        this.backgroundImage.setVisibility(View.GONE);
        this.titleView.setVisibility(View.GONE);
        this.descriptionView.setVisibility(View.GONE);
        this.downloadButton.setVisibility(View.INVISIBLE);
        renderEmojiView(emojiCode);
    }

    /**
     * Builds an intent for DTStorePackageDetailActivity that carries the package guid under the
     * EmojiPackages key, which that activity reads in onCreate. It hands the intent to OooOOO0,
     * then tracks the tap with the package and emoji ids.
     */
    private void onPackageClick(View v) {
        if (packageInfo != null) {
            Intent packageIntent = new Intent(this, DTStorePackageDetailActivity.class);
            Bundle args = new Bundle();
            args.putString("EmojiPackages", packageInfo.guid);
            packageIntent.putExtras(args);
            OooOOO0(this, packageIntent);

            BQMMEventParam params = new BQMMEventParam();
            params.setPackageId(packageInfo.guid);
            params.setEmojiId(currentEmoji.getGuid());
            StoreSdk.trackEvent(StatEvents.Type.clickPackageItemOnEmojiPreviewPage.toString(), params);
        }
    }

    /**
     * This runs only after bindEmojiDetails has attached it, so packageInfo is set by then. It
     * stops with a hint when ToastUtils reports a restriction. Otherwise it downloads only when
     * currentEmoji has a package id and the network is connected, and shows a network toast when
     * it is not.
     */
    private void onDownloadClick(View v) {
        if (ToastUtils.isRestricted()) {
            ToastUtils.show(OoooO, StoreTexts.Labels.restrictedHint);
            return;
        }
        if (!TextUtils.isEmpty(currentEmoji.getPackageId())) {
            if (NetworkUtils.isConnected(OoooO)) {
                PackageDownloader.download(packageInfo);

                BQMMEventParam params = new BQMMEventParam();
                params.setPackageId(packageInfo.guid);
                StoreSdk.trackEvent(StatEvents.Type.downloadPackageOnEmojiPreviewPage.toString(), params);
            } else {
                ToastUtils.show(OoooO, StoreTexts.Labels.networkUnavailable);
            }
        }
    }

    /**
     * When offline it shows the error layout at once and makes no request. Otherwise
     * EmojiLoadCallback handles the result.
     */
    private void loadEmojiByCode(String emojiCode) {
        if (!NetworkUtils.isConnected(OoooO)) {
            showErrorLayout();
            return;
        }
        EmojiApi.fetchEmojiByCode(emojiCode, new EmojiLoadCallback(this));
    }

    /**
     * StoreSdk.submit receives the task, and the task's execute treats its argument as a
     * StoreService.
     */
    private void requestPackage(String packageId) {
        StoreSdk.submit(new PackageLoadCallback(packageId, this));
    }

    /**
     * Holds the activity only weakly, so a pending request does not keep a closed activity alive.
     * Both outcomes are posted to the main thread before any view is touched, and each checks that
     * the activity still exists and is not finishing.
     */
    public static class EmojiLoadCallback implements ApiCallback<EmojiDetail> {
        public final WeakReference<DTStoreEmojiDetailActivity> activityRef;

        public EmojiLoadCallback(DTStoreEmojiDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFailure(int code, String message) {
            MainThread.post(this::onLoadFailed);
        }

        @Override
        public void onSuccess(EmojiDetail response) {
            // Copies the response into an Emoji on the calling thread. The text is trimmed, and
            // packageId is copied only when it is non-null, so a response without one leads
            // applyEmoji to show the error layout.
            Emoji emoji = new Emoji();
            emoji.setGuid(response.guid);
            emoji.setEmoCode(response.code);
            if (response.text != null) {
                emoji.setEmoText(response.text.trim());
            }
            emoji.setMainImage(response.mainImage);
            emoji.setThumbail(response.thumbnail);
            if (response.packageId != null) {
                emoji.setPackageId(response.packageId);
            }
            emoji.setIsEmoji(false);
            MainThread.post(() -> applyEmoji(emoji));
        }

        private void onLoadFailed() {
            DTStoreEmojiDetailActivity activity = activityRef.get();
            if (activity != null && ! activity.isFinishing()) {
                showErrorLayoutFor(activity);
            }
        }

        private void applyEmoji(Emoji emoji) {
            DTStoreEmojiDetailActivity activity = activityRef.get();
            if (activity != null && ! activity.isFinishing()) {
                // Replaces any emoji found in the cache, then binds the download button and
                // requests the package, as OooO0o0 does for a cached emoji.
                activity.currentEmoji = emoji;
                if (emoji.getPackageId() != null) {
                    activity.downloadButton.bindPackage(emoji.getPackageId());
                    fetchPackage(activity, activity.currentEmoji.getPackageId());
                } else {
                    showErrorLayoutFor(activity);
                }
            }
        }
    }

    /**
     * Carries the package id and a weak activity reference. execute asks the StoreService it
     * receives for the package detail and hands this task to EmojiPackageCallback; getActivityRef
     * exposes the reference.
     */
    public static class PackageLoadCallback implements ServiceTask {
        public final String packageCode;
        public final WeakReference<DTStoreEmojiDetailActivity> activityRef;

        public PackageLoadCallback(String packageCode, DTStoreEmojiDetailActivity activity) {
            this.packageCode = packageCode;
            activityRef = new WeakReference<>(activity);
        }

        public static WeakReference<DTStoreEmojiDetailActivity> getActivityRef(PackageLoadCallback callback) {
            return callback.activityRef;
        }

        @Override
        public void execute(Object response) {
            handlePackage((StoreService) response);
        }

        public void handlePackage(StoreService task) {
            task.fetchPackageDetail(packageCode, new EmojiPackageCallback(this));
        }
    }

    /**
     * Does nothing while packageInfo is null. Otherwise it reveals the views that
     * showStickerContent hid, attaches the download handler and loads the banner over a
     * placeholder.
     */
    private void bindEmojiDetails() {
        if (packageInfo != null) {
            backgroundImage.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(v -> onDownloadClick(v));
            ImageLoader.with(backgroundImage).placeholder("bqmm_ui_image_bg").load(packageInfo.bannerUrl);

            titleView.setText(packageInfo.name);
            descriptionView.setText(packageInfo.intro);

            // A flagType of 1 shows the flag and 0 hides it. Any other value leaves its visibility
            // unchanged.
            if (packageInfo.flagType == 1) {
                flagImage.setVisibility(View.VISIBLE);
            } else if (packageInfo.flagType == 0) {
                flagImage.setVisibility(View.GONE);
            }
        }
    }

    private void renderEmojiView(String emojiCode) {
        // The display view takes a JSON array of entries, each an array holding a code and a
        // second value. Here a single entry [code, "2"] is built.
        JSONArray emojisArray = new JSONArray();
        JSONArray emojiEntryArray = new JSONArray();
        emojiEntryArray.put(emojiCode);
        emojiEntryArray.put("2");
        emojisArray.put(emojiEntryArray);

        animationView.showEmojis(emojisArray);
        animationView.setEmojiSize(DensityUtils.dp2px(120.0F));
    }

    /**
     * Only the content and error containers swap; the views inside them are left as they are.
     */
    private void showErrorLayout() {
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // The page is paused before super.onPause and resumed after super.onResume. pauseTimers
        // and resumeTimers act on every WebView in the process, so they are kept paired with each
        // other.
        if (contentType == ContentType.WEB){
            pageView.webView.onPause();
            pageView.webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentType == ContentType.WEB){
            pageView.webView.resumeTimers();
            pageView.webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the superclass tears the activity down.
        if (contentType == ContentType.WEB) {
            pageView.webView.destroy();
        }
        super.onDestroy();
    }
}
