/*
 * A RelativeLayout that loads one image from a URL into a centre view sized by the caller and
 * decorates it from an ImageItem. The decorations are a corner indicator, two overlays covering
 * the image, a caption along its bottom edge and a badge below it. load swaps the main
 * UrlDrawable, skipping the work when the URL is unchanged and the last load did not fail.
 * beginRequest and applyResult bind decorations through a counter, so only the newest request's
 * item is applied. Attaching and detaching toggle the active flag of the main and corner requests,
 * and getState reports the main request's progress through Trackable.
 */
package com.valnezo.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.sdk.visible.tracker.Trackable;

import java.util.concurrent.atomic.AtomicInteger;

import p.a.y.e.a.s.e.net.BackgroundCompat;
import p.a.y.e.a.s.e.net.BackgroundImageView;
import p.a.y.e.a.s.e.net.BadgeView;
import p.a.y.e.a.s.e.net.BottomStrip;
import p.a.y.e.a.s.e.net.DefaultImageLoader;
import p.a.y.e.a.s.e.net.DisplayUtils;
import p.a.y.e.a.s.e.net.ImageClickListener;
import p.a.y.e.a.s.e.net.ImageItem;
import p.a.y.e.a.s.e.net.ImageLoader;
import p.a.y.e.a.s.e.net.LoadCallback;
import p.a.y.e.a.s.e.net.MemeInfo;
import p.a.y.e.a.s.e.net.PromotionUtils;
import p.a.y.e.a.s.e.net.UrlDrawable;
import p.a.y.e.a.s.e.net.ViewIdGenerator;

public class DTImageView extends RelativeLayout implements Trackable {

    /**
     * The item last bound; beginRequest resets it to null.
     */
    public ImageItem currentModel;
    /**
     * These ids are static, so every instance reuses them. They only need to be distinct inside
     * one view, where the RelativeLayout rules refer to them.
     */
    public static final int imageViewId = ViewIdGenerator.generate();
    public static final int indicatorId = ViewIdGenerator.generate();
    public static final int badgeId = ViewIdGenerator.generate();
    public BackgroundImageView mainImage;
    /**
     * The drawable for the main image. load replaces it, and attach and detach toggle its active
     * flag.
     */
    public UrlDrawable currentRequest;
    /**
     * The corner indicator's drawable. It is kept so that the next bind and window attach or
     * detach can toggle it.
     */
    public UrlDrawable secondaryRequest;
    /**
     * Starting at Integer.MIN_VALUE makes the first beginRequest return MIN_VALUE + 1.
     * incrementAndGet wraps on overflow, and the equality check in applyResult still holds across
     * the wrap.
     */
    public AtomicInteger requestCounter = new AtomicInteger(Integer.MIN_VALUE);
    public String trackingUrl;
    public String sourceTag;
    public String currentRemark;
    public BadgeView badge;
    public View indicator;
    public TextView label;
    public String currentUrl;
    public BackgroundImageView firstOverlay;
    public BackgroundImageView secondOverlay;
    /**
     * 240 is only the size used for the constructor's layout params; each load overwrites both
     * values.
     */
    public int requestWidth = 240;
    public int requestHeight = 240;
    public boolean gifEnabled = false;
    public Drawable placeholderDrawable;
    public Drawable failDrawable;
    public boolean cropEnabled = false;
    /**
     * Shared by all instances. The constructor reads it once for the badge, so setDefaultLoader
     * affects only views built afterwards.
     */
    public static ImageLoader defaultLoader = new DefaultImageLoader();

    public DTImageView(Context context) {
        this(context, null);
    }

    public DTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mainImage = new BackgroundImageView(context);
        mainImage.setId(imageViewId);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(requestWidth, requestHeight);
        mainImage.setLayoutParams(imageLayoutParams);
        addView(mainImage);

        firstOverlay = new BackgroundImageView(context);
        RelativeLayout.LayoutParams firstOverlayLayoutParams = new RelativeLayout.LayoutParams(requestWidth,
                requestHeight);
        // Aligning all four edges stretches the overlay over the main image whatever size load
        // gives it, overriding the 240 values.
        firstOverlayLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, imageViewId);
        firstOverlayLayoutParams.addRule(RelativeLayout.ALIGN_TOP, imageViewId);
        firstOverlayLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageViewId);
        firstOverlayLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageViewId);
        firstOverlay.setLayoutParams(firstOverlayLayoutParams);
        addView(firstOverlay);

        // Added after the first overlay, so it draws on top of it.
        secondOverlay = new BackgroundImageView(context);
        RelativeLayout.LayoutParams secondOverlayLayoutParams = new RelativeLayout.LayoutParams(requestWidth,
                requestHeight);
        secondOverlayLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, imageViewId);
        secondOverlayLayoutParams.addRule(RelativeLayout.ALIGN_TOP, imageViewId);
        secondOverlayLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageViewId);
        secondOverlayLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageViewId);
        secondOverlay.setLayoutParams(secondOverlayLayoutParams);
        addView(secondOverlay);

        indicator = new View(context);
        indicator.setId(indicatorId);

        int indicatorSize = DisplayUtils.dpToPx(context, 25);
        RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(indicatorSize,
                indicatorSize);
        // A 25dp square pinned to the image's top-right corner. bindModel fills its background.
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageViewId);
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_TOP, imageViewId);
        indicator.setLayoutParams(indicatorLayoutParams);
        addView(indicator);

        FrameLayout labelWrapper = new FrameLayout(context);
        RelativeLayout.LayoutParams labelWrapperLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The wrapper spans the image's width at its bottom, lifted 4dp. The label inside is
        // centred horizontally and wraps its text.
        labelWrapperLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageViewId);
        labelWrapperLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, imageViewId);
        labelWrapperLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageViewId);
        int padding = DisplayUtils.dpToPx(context, 4);
        labelWrapperLayoutParams.bottomMargin = padding;
        labelWrapper.setLayoutParams(labelWrapperLayoutParams);

        label = new TextView(context);
        FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        labelLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        label.setLayoutParams(labelLayoutParams);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        labelWrapper.addView(label);

        addView(labelWrapper);

        badge = new BadgeView(context);
        badge.setId(badgeId);
        RelativeLayout.LayoutParams badgeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        badgeLayoutParams.addRule(RelativeLayout.BELOW, imageViewId);
        badgeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        badgeLayoutParams.topMargin = DisplayUtils.dpToPx(context, 6);
        badge.setLayoutParams(badgeLayoutParams);
        // INVISIBLE rather than GONE keeps the badge's space reserved until bindModel finds text
        // for it.
        badge.setVisibility(View.INVISIBLE);
        addView(badge);

        badge.setImageLoader(defaultLoader);

        setClickable(true);
        // The whole view, decorations included, is the click target.
        setOnClickListener(new ImageClickListener(this, context));
    }

    public static ImageItem getCurrentModel(DTImageView view) {
        return view.currentModel;
    }

    public static UrlDrawable setCurrentRequest(DTImageView view, UrlDrawable request) {
        view.currentRequest = request;
        return request;
    }

    public static void setDefaultLoader(ImageLoader defaultLoader) {
        DTImageView.defaultLoader = defaultLoader;
    }

    public static UrlDrawable setSecondaryRequest(DTImageView view, UrlDrawable request) {
        view.secondaryRequest = request;
        return request;
    }

    public static String getTrackingUrl(DTImageView view) {
        return view.trackingUrl;
    }

    public static String getSourceTag(DTImageView view) {
        return view.sourceTag;
    }

    public static String getCurrentRemark(DTImageView view) {
        return view.currentRemark;
    }

    public static UrlDrawable getCurrentRequest(DTImageView view) {
        return view.currentRequest;
    }

    public static String getCurrentUrl(DTImageView view) {
        return view.currentUrl;
    }

    public static boolean isGifEnabled(DTImageView view) {
        return view.gifEnabled;
    }

    public static Drawable getPlaceholderDrawable(DTImageView view) {
        return view.placeholderDrawable;
    }

    public static Drawable getFailDrawable(DTImageView view) {
        return view.failDrawable;
    }

    public static boolean isCropEnabled(DTImageView view) {
        return view.cropEnabled;
    }

    public static BackgroundImageView getMainImage(DTImageView view) {
        return view.mainImage;
    }

    public static UrlDrawable getSecondaryRequest(DTImageView view) {
        return view.secondaryRequest;
    }

    public static View getIndicator(DTImageView view) {
        return view.indicator;
    }

    /**
     * Deactivates the old corner request before any change. Type 1 with meme data sets every
     * decoration, and type 3 with a link sets only the tracking URL. Null hides all decorations.
     * Any other item leaves the previous decorations as they were, and trackingUrl is never
     * cleared here.
     */
    private void bindModel(ImageItem model) {
        if (secondaryRequest != null) {
            secondaryRequest.setActive(false);
        }

        currentModel = model;

        if (model != null && model.type == 1 && model.meme != null) {
            MemeInfo memeModel = model.meme;

            if (memeModel.cornerIconUrl != null) {
                secondaryRequest = new UrlDrawable(memeModel.cornerIconUrl, null, getResources(), false, null);
                BackgroundCompat.setBackground(indicator, secondaryRequest);
            } else {
                BackgroundCompat.setBackground(indicator, null);
            }

            // badgeTexts and badgeColors need at least two entries; shorter arrays throw
            // ArrayIndexOutOfBoundsException.
            String badgeTitle = memeModel.badgeTexts[0];
            String badgeSubtitle = memeModel.badgeTexts[1];
            // The badge hides only when both texts are empty. For example, a title of "" with a
            // subtitle of "New" still shows it.
            badge.setVisibility(TextUtils.isEmpty(badgeTitle) && TextUtils.isEmpty(badgeSubtitle)
                    ? View.INVISIBLE : View.VISIBLE);
            badge.setFirstBadge(badgeTitle, memeModel.badgeColors[0]);
            badge.setSecondBadge(badgeSubtitle, memeModel.badgeColors[1]);
            // 角标设置

            BottomStrip bottomStripModel = memeModel.bottomStrip;
            if (bottomStripModel != null) {
                // A text colour alone does not show the label; it needs text or a background
                // colour.
                if (bottomStripModel.text == null && bottomStripModel.backgroundColor == null) {
                    label.setVisibility(View.GONE);
                } else {
                    label.setVisibility(View.VISIBLE);

                    // 文样设置
                    String whiteCopyText = bottomStripModel.text;
                    // A null text or text colour leaves the previous value on the label. Only the
                    // background is reset when its colour is absent.
                    if (whiteCopyText != null) {
                        label.setText(whiteCopyText);
                    }
                    Integer bottomStripColor = bottomStripModel.backgroundColor;
                    if (bottomStripColor != null) {
                        label.setBackgroundColor(bottomStripColor);
                    } else {
                        BackgroundCompat.setBackground(label, null);
                    }
                    Integer fontColor = bottomStripModel.textColor;
                    if (fontColor != null) {
                        label.setTextColor(fontColor);
                    }
                }

                // Overlay 设置
                if (bottomStripModel.overlayUrls[0] != null) {
                    // overlayUrls needs two entries. These overlay drawables are not stored in
                    // fields, so attach and detach do not toggle them.
                    firstOverlay.setVisibility(View.VISIBLE);
                    BackgroundCompat.setBackground(firstOverlay, new UrlDrawable(bottomStripModel.overlayUrls[0], null,
                            getResources(), false, null));
                } else {
                    firstOverlay.setVisibility(View.GONE);
                }
                if (bottomStripModel.overlayUrls[1] != null) {
                    secondOverlay.setVisibility(View.VISIBLE);
                    BackgroundCompat.setBackground(secondOverlay, new UrlDrawable(bottomStripModel.overlayUrls[1], null,
                            getResources(), false, null));
                } else {
                    secondOverlay.setVisibility(View.GONE);
                }
            } else {
                label.setVisibility(View.GONE);
                firstOverlay.setVisibility(View.GONE);
                secondOverlay.setVisibility(View.GONE);
            }

            if (memeModel.target != null) {
                // The URL is built from the meme's link with the tag "imagetail_1", but only when
                // a target is set. Otherwise the earlier trackingUrl remains.
                trackingUrl = PromotionUtils.buildTrackingUrl(memeModel.link, "imagetail_1", null, null);
            }
        } else if (model != null && model.type == 3 && model.link != null) {
            // emoji
            trackingUrl = PromotionUtils.buildTrackingUrl(model.link, "imagetail_3", null, null);
        } else if (model == null) {
            // A null item clears the visuals but leaves currentRemark, sourceTag and trackingUrl
            // untouched.
            badge.setVisibility(View.INVISIBLE);
            BackgroundCompat.setBackground(indicator, null);
            label.setVisibility(View.GONE);
            firstOverlay.setVisibility(View.GONE);
            secondOverlay.setVisibility(View.GONE);
        }
    }

    public Trackable.LoadState getState() {
        // Failure is checked before readiness. Having no request at all counts as LOADING.
        if (currentRequest != null) {
            if (currentRequest.isFailed()) {
                return Trackable.LoadState.FAILED;
            } else if (currentRequest.isReady()) {
                return Trackable.LoadState.READY;
            }
        }
        return Trackable.LoadState.LOADING;
    }

    /**
     * Clears decorations first, then returns a fresh id for the caller to pass to applyResult. A
     * later call makes every earlier id stale: if two calls return 5 and then 6, applyResult(5,
     * item) is ignored and applyResult(6, item) binds.
     */
    public int beginRequest() {
        bindModel(null);
        int requestID = requestCounter.incrementAndGet();
        return requestID;
    }

    public void applyResult(int requestID, ImageItem model) {
        if (requestCounter.get() == requestID)
            bindModel(model);
    }

    public void load(String sourceTag, String url, String remark, int requestWidth, int requestHeight,
            LoadCallback callback) {
        // The tag is recorded even when the load is skipped below.
        this.sourceTag = sourceTag;

        // TextUtils.equals treats two nulls as equal. Reloading the same URL after a failure
        // retries it, while any other state reports success at once without a new request.
        if (TextUtils.equals(url, currentUrl) && this.getState() != Trackable.LoadState.FAILED) {
            if (callback != null) {
                callback.onSuccess();
            }

            return;
        }

        // The outgoing request is deactivated before it is replaced.
        if (currentRequest != null) {
            currentRequest.setActive(false);
        }

        currentUrl = url;
        currentRemark = remark;

        this.requestWidth = requestWidth;
        this.requestHeight = requestHeight;
        // The drawable gets the view's current gif, placeholder, crop and failure settings, so
        // those must be set before load to take effect.
        currentRequest = UrlDrawable.create(url, this.getResources(), gifEnabled,
                placeholderDrawable, cropEnabled, failDrawable, callback);
        mainImage.setBackgroundDrawable(currentRequest);
        // The layout params are changed in place, then a new layout is requested.
        mainImage.getLayoutParams().width = requestWidth;
        mainImage.getLayoutParams().height = requestHeight;
        mainImage.requestLayout();

        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (currentRequest != null) {
            // Reactivates the drawables that detachment paused, so a view reused in a list resumes
            // loading.
            currentRequest.setActive(true);
        }
        if (secondaryRequest != null) {
            secondaryRequest.setActive(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (currentRequest != null) {
            currentRequest.setActive(false);
        }
        if (secondaryRequest != null) {
            secondaryRequest.setActive(false);
        }
    }
}
