/*
 * Shows one chat message, either emoji text or a sticker, in a content view, and places optional
 * extras around it: a corner badge, two overlay images, a label strip along the bottom and a
 * two-line caption below. showMessage passes the message to the content view, clears every extra,
 * and for stickers resolves a sticker code and may start a face load. refreshExtras is posted to
 * UiThread.handler and shows extras from the current messageData. One click wrapper either tracks
 * an ad click or routes the content's click target, then calls the caller's listener.
 */
package com.valnezo.store.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.widget.WebImageView;
import com.valnezo.store.visible.messaging.DTStoreMessage;
import com.valnezo.store.visible.messaging.DTStoreMessageElement;
import com.melink.bqmmsdk.view.CaptionView;
import com.melink.bqmmsdk.view.MessageTextView;

import java.lang.ref.WeakReference;

import p.a.y.e.a.s.e.net.ResourceUtils;
import p.a.y.e.a.s.e.net.IdGenerator;
import p.a.y.e.a.s.e.net.StickerItem;
import p.a.y.e.a.s.e.net.ContentViewCallback;
import p.a.y.e.a.s.e.net.FaceLoadCallback;
import p.a.y.e.a.s.e.net.DensityUtils;
import p.a.y.e.a.s.e.net.SettingsManager;
import p.a.y.e.a.s.e.net.ImageRequest;
import p.a.y.e.a.s.e.net.StickerResolver;
import p.a.y.e.a.s.e.net.ImageLoader;
import p.a.y.e.a.s.e.net.MessageData;
import p.a.y.e.a.s.e.net.MessageStyle;
import p.a.y.e.a.s.e.net.AdRouter;
import p.a.y.e.a.s.e.net.Settings;
import p.a.y.e.a.s.e.net.MessageContent;
import p.a.y.e.a.s.e.net.FaceLoader;
import p.a.y.e.a.s.e.net.DimenUtils;
import p.a.y.e.a.s.e.net.StickerImageView;
import p.a.y.e.a.s.e.net.AdTracker;

public class DTStoreMessageView extends RelativeLayout {
    /**
     * These type strings go to showMessage and resetExtras; only the emoji type changes how the
     * badge and caption are hidden.
     */
    public static final String FACE_TYPE = "facetype";
    public static final String EMOJI_TYPE = "emojitype";
    public ContextThemeWrapper themeContext;
    public MessageTextView contentView;
    public StickerImageView firstImageView;
    public StickerImageView secondImageView;
    public TextView labelView;
    public final CaptionView captionView;
    public final WebImageView badgeView;
    /**
     * Set through the static setter and cleared by resetExtras; refreshExtras and the click
     * wrapper read it to decide what to show and how to handle a click.
     */
    public MessageData messageData;
    /**
     * Passed as the last argument when an ad click is tracked.
     */
    public String clickTag;
    /**
     * Code resolved from the first element of the last sticker message; showMessage resets it to
     * null for every other message.
     */
    public String stickerCode;
    /**
     * Installed as the view's real click listener in the constructor; caller listeners are stored
     * inside it rather than replacing it.
     */
    public OnClickWrapper clickWrapper;

    /**
     * Holds the view through a WeakReference, so the listener alone does not keep the view from
     * being collected.
     */
    public static class OnClickWrapper implements OnClickListener {
        public WeakReference<DTStoreMessageView> viewRef;
        public OnClickListener listener;
        // When set, the listener only fires if the content view reports clickable content.
        public boolean checkClickable = false;

        public OnClickWrapper(DTStoreMessageView bQMMMessageView) {
            this.viewRef = new WeakReference<>(bQMMMessageView);
        }

        public static boolean setCheckClickable(OnClickWrapper wrapper, boolean value) {
            wrapper.checkClickable = value;
            return value;
        }

        public void setListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        @Override
        public void onClick(View view) {
            // If the view has been collected, the click is dropped, including the caller's
            // listener.
            DTStoreMessageView bQMMMessageView = this.viewRef.get();
            if (bQMMMessageView != null) {
                // The cast expects the view to have been created with an Activity context, since
                // routing and tracking both take an Activity.
                Activity activity = (Activity) bQMMMessageView.getContext();
                if (activity != null) {
                    MessageData data = bQMMMessageView.messageData;
                    // With no ad on the current content, the content view's click target is routed
                    // if it has one; with an ad, only the ad click is tracked, tagged
                    // "imagetail_adclick" and with the view's clickTag.
                    if (data == null || data.content == null || data.content.ad == null) {
                        MessageTextView contentView = bQMMMessageView.contentView;
                        if (contentView.getClickTarget() != null) {
                            AdRouter.getInstance().route(activity, bQMMMessageView.contentView.getClickTarget());
                        }
                    } else {
                        MessageContent messageContent = data.content;
                        AdTracker.trackClick(activity, messageContent.ad, messageContent.adTag, "imagetail_adclick", null, bQMMMessageView.clickTag);
                    }
                }
                // The caller's listener runs after routing or tracking; with checkClickable set,
                // it is skipped unless the content view reports clickable content.
                if (this.listener != null) {
                    if (!this.checkClickable || bQMMMessageView.contentView.hasClickableContent()) {
                        this.listener.onClick(view);
                    }
                }
            }
        }
    }

    public DTStoreMessageView(Context context) {
        this(context, null);
    }

    public DTStoreMessageView(Context context, int defStyleRes) {
        this(context, null, 0, defStyleRes);
    }

    public DTStoreMessageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0);
    }

    public DTStoreMessageView(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    /**
     * i2 is a style resource; 0 means the style named "DTStoreMessageView" is looked up by name,
     * and if that lookup throws, i2 stays 0.
     */
    public DTStoreMessageView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i);
        LayoutParams layoutParams;
        if (i2 == 0) {
            try {
                i2 = ResourceUtils.getResourceId(context, "style", "DTStoreMessageView");
            } catch (ClassNotFoundException unused) {
            }
        }
        // Only the content view is built with this themed context; the other children use the
        // plain context.
        this.themeContext = new ContextThemeWrapper(context, i2);
        this.contentView = new MessageTextView(this.themeContext);
        this.contentView.setId(IdGenerator.generateViewId());
        this.contentView.setId(IdGenerator.generateViewId());
        // Every overlay below is anchored to this id, so it has to be set before the layout rules
        // are built.
        int id = this.contentView.getId();
        this.contentView.setContentCallback(new ContentViewCallback(this));
        addView(this.contentView);
        int i3 = id;
        this.firstImageView = new StickerImageView(context);
        layoutParams = new LayoutParams(-2, -2);
        // Rules 5 to 8 align left, top, right and bottom edges with the content view, so each
        // overlay image covers it exactly; both start GONE.
        layoutParams.addRule(5, i3);
        layoutParams.addRule(6, i3);
        layoutParams.addRule(7, i3);
        layoutParams.addRule(8, i3);
        this.firstImageView.setLayoutParams(layoutParams);
        this.firstImageView.setVisibility(GONE);
        addView(this.firstImageView);
        this.secondImageView = new StickerImageView(context);
        layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(5, i3);
        layoutParams.addRule(6, i3);
        layoutParams.addRule(7, i3);
        layoutParams.addRule(8, i3);
        this.secondImageView.setLayoutParams(layoutParams);
        this.secondImageView.setVisibility(GONE);
        addView(this.secondImageView);
        this.badgeView = new WebImageView(getContext());
        layoutParams = new LayoutParams(-2, -2);
        // Aligning right and top puts the badge in the content view's top-right corner.
        layoutParams.addRule(7, this.contentView.getId());
        layoutParams.addRule(6, this.contentView.getId());
        this.badgeView.setVisibility(GONE);
        addView(this.badgeView, layoutParams);
        FrameLayout frameLayout = new FrameLayout(context);
        layoutParams = new LayoutParams(-2, -2);
        // The label frame is aligned to the content's bottom, left and right edges and lifted by
        // 4dp; the same 4dp pads the label on all sides.
        layoutParams.addRule(8, i3);
        layoutParams.addRule(5, i3);
        layoutParams.addRule(7, i3);
        int padding = DensityUtils.dpToPx(context, 4.0f);
        layoutParams.bottomMargin = padding;
        frameLayout.setLayoutParams(layoutParams);
        this.labelView = new TextView(context);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -1);
        layoutParams2.gravity = 1;
        this.labelView.setLayoutParams(layoutParams2);
        this.labelView.setPadding(padding, padding, padding, padding);
        this.labelView.setGravity(17);
        // Label text is centred and sized at 10sp.
        this.labelView.setTextSize(2, 10.0f);
        this.labelView.setVisibility(GONE);
        frameLayout.addView(this.labelView);
        addView(frameLayout);
        this.captionView = new CaptionView(context);
        layoutParams = new LayoutParams(-2, -2);
        // The caption sits below the content view, aligned to the parent's left edge, with a 6dp
        // gap.
        layoutParams.addRule(3, this.contentView.getId());
        layoutParams.addRule(9);
        layoutParams.topMargin = DimenUtils.dpToPx(6.0f);
        this.captionView.setLayoutParams(layoutParams);
        this.captionView.setVisibility(GONE);
        addView(this.captionView);
        this.clickWrapper = new OnClickWrapper(this);
        // super is needed because this class's own setOnClickListener only stores a listener
        // inside the wrapper and would never attach the wrapper itself.
        super.setOnClickListener(this.clickWrapper);
    }

    public static MessageData setMessageData(DTStoreMessageView view, MessageData data) {
        view.messageData = data;
        return data;
    }

    public static String setClickTag(DTStoreMessageView view, String tag) {
        view.clickTag = tag;
        return tag;
    }

    public static void requestRefresh(DTStoreMessageView view) {
        view.postRefresh();
    }

    public static MessageData getMessageData(DTStoreMessageView view) {
        return view.messageData;
    }

    public static void reset(DTStoreMessageView view, String type) {
        view.resetExtras(type);
    }

    public static String getClickTag(DTStoreMessageView view) {
        return view.clickTag;
    }

    public static MessageTextView getContentView(DTStoreMessageView view) {
        return view.contentView;
    }

    private void loadFace(String str) {
        if (str != null) {
            // The caption is made INVISIBLE, keeping its space, before the face load starts with a
            // callback that gets this view.
            this.captionView.setVisibility(4);
            FaceLoader.loadFace(getContext(), str, new FaceLoadCallback(this));
        }
    }

    private void postRefresh() {
        // Runs refreshExtras later through UiThread.handler instead of inside the caller's call.
        UiThread.handler.post(new Runnable() {
            public void run() {
                DTStoreMessageView.this.refreshExtras();
            }
        });
    }

    private void refreshExtras() {
        // Does nothing unless message data exists, its type is 1 and it has content; the extras
        // then stay as resetExtras left them.
        if (this.messageData != null && this.messageData.type == 1 && this.messageData.content != null) {
            if (this.messageData.content.badgeUrl != null) {
                this.badgeView.setVisibility(0);
                this.badgeView.loadImage(this.messageData.content.badgeUrl, DimenUtils.dpToPx(25.0f), DimenUtils.dpToPx(25.0f), null);
            }
            // Missing captions become empty strings: with one caption, line one gets it and line
            // two gets "". The caption view is shown only if at least one line is non-empty.
            String caption = this.messageData.content.captions.length > 0 ? this.messageData.content.captions[0] : "";
            String caption2 = this.messageData.content.captions.length > 1 ? this.messageData.content.captions[1] : "";
            this.captionView.setFirstLine(caption, this.messageData.content.captionStyles[0]);
            this.captionView.setSecondLine(caption2, this.messageData.content.captionStyles[1]);
            if (!(TextUtils.isEmpty(caption) && TextUtils.isEmpty(caption2))) {
                this.captionView.setVisibility(0);
            }
            MessageStyle messageStyle = this.messageData.content.style;
            if (messageStyle != null) {
                // The label shows if it has text or a background colour; with no colour its
                // background is cleared, and text or text colour are only set when given, so older
                // values remain otherwise.
                if (messageStyle.label == null && messageStyle.labelBackgroundColor == null) {
                    this.labelView.setVisibility(GONE);
                } else {
                    this.labelView.setVisibility(VISIBLE);
                    if (messageStyle.label != null) {
                        this.labelView.setText(messageStyle.label);
                    }
                    if (messageStyle.labelBackgroundColor != null) {
                        this.labelView.setBackgroundColor(messageStyle.labelBackgroundColor.intValue());
                    } else {
                        ImageLoader.setBackground(this.labelView, null);
                    }
                    if (messageStyle.labelTextColor != null) {
                        this.labelView.setTextColor(messageStyle.labelTextColor.intValue());
                    }
                }
                // Each overlay slot is shown and loaded as a background only when its image entry
                // is non-null; otherwise it is hidden.
                if (messageStyle.overlayImages[0] != null) {
                    this.firstImageView.setVisibility(0);
                    ImageLoader.setBackground(this.firstImageView, new ImageRequest(messageStyle.overlayImages[0], null, getResources(), false, null));
                } else {
                    this.firstImageView.setVisibility(GONE);
                }
                if (messageStyle.overlayImages[1] != null) {
                    this.secondImageView.setVisibility(0);
                    ImageLoader.setBackground(this.secondImageView, new ImageRequest(messageStyle.overlayImages[1], null, getResources(), false, null));
                } else {
                    this.secondImageView.setVisibility(GONE);
                }
            } else {
                // Without a style, the label and both overlays are hidden; the badge and caption
                // are left as set above.
                this.labelView.setVisibility(GONE);
                this.firstImageView.setVisibility(GONE);
                this.secondImageView.setVisibility(GONE);
            }
        }
    }

    /**
     * Clears the message data and hides every extra. For "emojitype" the badge and caption become
     * GONE; any other type makes them INVISIBLE so they keep their space, e.g. "facetype" gives z
     * true, so badge 4 and caption 4.
     */
    private void resetExtras(String str) {
        boolean z;
        int i = 8;
        this.messageData = null;
        View view = this.badgeView;
        if (TextUtils.equals(str, "emojitype")) {
            z = false;
        } else {
            z = true;
        }
        int i2 = z ? 4 : 8;
        view.setVisibility(i2);
        CaptionView caption = this.captionView;
        if (!TextUtils.equals(str, "emojitype")) {
            i = 4;
        }
        caption.setVisibility(i);
        this.firstImageView.setVisibility(GONE);
        this.secondImageView.setVisibility(GONE);
        this.labelView.setVisibility(GONE);
    }

    public CharSequence processText(CharSequence charSequence) {
        return charSequence;
    }

    /**
     * Wraps the string as one text element in a new message and shows it with the emoji type.
     */
    public void sendEmoji(String str) {
        DTStoreMessage bQMMMessage = new DTStoreMessage(1);
        bQMMMessage.add(new DTStoreMessageElement(DTStoreMessageElement.Type.TEXT, str));
        showMessage(bQMMMessage, "emojitype");
    }

    public void sendSticker(String str) {
        DTStoreMessage bQMMMessage = new DTStoreMessage(1);
        bQMMMessage.add(new DTStoreMessageElement(DTStoreMessageElement.Type.STICKER, str));
        showMessage(bQMMMessage, "facetype");
    }

    /**
     * After this, the caller's click listener fires only when the content view reports clickable
     * content.
     */
    public void setClickEnabled() {
        this.clickWrapper.checkClickable = true;
    }

    public void setTextSize(int unit, float size) {
        this.contentView.setTextSize(unit, size);
    }

    public String getStickerCode() {
        return this.stickerCode;
    }

    @Deprecated
    public void setBigEmojiShowSize(int i) {
        setStickerSize(i);
    }

    public void setConflictSpanClasses(Class[] clsArr) {
        this.contentView.setConflictSpanClasses(clsArr);
    }

    public void setEmojiSize(int i) {
        this.contentView.setEmojiSize(i);
    }

    public void setMaxWidth(int i) {
        this.contentView.setMaxWidth(i);
    }

    public void setMaxWidthDip(float f) {
        setMaxWidth(DimenUtils.dpToPx(f));
    }

    public void setMovementMethod(MovementMethod movementMethod) {
        this.contentView.setMovementMethod(movementMethod);
    }

    /**
     * Does not replace the view's listener; the wrapper stores it and calls it after its own
     * routing or tracking.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.clickWrapper.setListener(onClickListener);
    }

    public void setScrolling(boolean z) {
        this.contentView.setScrolling(z);
    }

    @Deprecated
    public void setSmallEmojiShowSize(int i) {
        setEmojiSize(i);
    }

    public void setStickerSize(int i) {
        this.contentView.setStickerSize(i);
    }

    public void setText(CharSequence charSequence) {
        this.contentView.setText(charSequence);
    }

    public void setTextColor(int i) {
        this.contentView.setTextColor(i);
    }

    public void setUnicodeEmojiSpanSizeRatio(float f) {
        this.contentView.setUnicodeEmojiSpanSizeRatio(f);
    }

    /**
     * A null message is ignored. The content view gets text, type and JSON array first, then
     * resetExtras clears messageData and hides all extras, so nothing from the previous message
     * carries over.
     */
    public void showMessage(DTStoreMessage message, String type) {
        if (message != null) {
            this.contentView.setMessage(
                    message.toString(),
                    type,
                    message.toJSONArray()
            );

            resetExtras(type);

            this.stickerCode = null;

            // type must be non-null here. For stickers the first element's content is resolved to
            // a code, and the face loads only when settings exist and enable it.
            if (type.equals("facetype") && message.size() > 0) {
                DTStoreMessageElement element = (DTStoreMessageElement) message.get(0);
                this.stickerCode = StickerResolver.resolve(element.content).code;
                Settings settings = SettingsManager.getSettings();
                if (settings != null && settings.faceLoadingEnabled) {
                    loadFace(this.stickerCode);
                }
            }
        }
    }

    public void sendStickerItem(StickerItem stickerItem) {
        sendSticker(stickerItem.code);
    }
}
