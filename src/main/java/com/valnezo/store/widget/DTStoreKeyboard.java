/*
 * A custom emoji keyboard panel that builds all its children in code. It has an emoji pager on
 * top, a title bar, a bottom row and a keyboard icon; the bottom row holds a store button with a
 * tip dot, a GIF search button and a tab bar. onMeasure derives the height from the width unless
 * the height is fixed, and onLayout places each child with fixed dp sizes measured from the bottom
 * edge. Visibility changes notify a listener and drive open, close and time-on-keyboard
 * statistics. The context must be an Activity, because the constructor, the search click and the
 * visibility handling all cast it.
 */
package com.valnezo.store.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnezo.common.thread.ThreadHelper;
import com.valnezo.store.activity.DTStorePackageListActivity;
import com.melink.bqmmsdk.stats.events.EventStats;
import com.melink.sop.api.models.open.forms.BQMMEventParam;

import p.a.y.e.a.s.e.net.AssetImageView;
import p.a.y.e.a.s.e.net.DTStoreLauncher;
import p.a.y.e.a.s.e.net.DensityUtils;
import p.a.y.e.a.s.e.net.KeyboardVisibilityListener;
import p.a.y.e.a.s.e.net.StatisticsReporter;
import p.a.y.e.a.s.e.net.AssetUtils;
import p.a.y.e.a.s.e.net.EmojiPagerView;
import p.a.y.e.a.s.e.net.KeyboardTitleBar;
import p.a.y.e.a.s.e.net.KeyboardTabBar;

public class DTStoreKeyboard extends ViewGroup {

    public final KeyboardPanelController panel;
    public final EmojiPagerView pager;
    public final AssetImageView storeBackground;
    public final AssetImageView searchButton;
    public final ImageView keyboardIcon;

        /**
         * Shows or hides the small tip view over the store button; openStorePackages also hides it
         * when the store opens.
         */
        public void setTipVisible(boolean visible) {
            this.tipView.setVisibility(visible? View.VISIBLE : View.GONE);
        }
    public final View tipView;

    public final KeyboardTabBar tabBar;
    public final KeyboardTitleBar titleBar;

    /**
     * These dimensions are pixels converted from dp in the constructor; onMeasure and onLayout
     * read them.
     */
    public final int barLeftInset;
    public final int gapTop;
    public final int gapBottom;
    public final int iconSize;
    public final int iconMargin;

    public final int tabHeight;
    public final int bottomBarHeight;

    public KeyboardVisibilityListener visibilityListener;

    public DTStoreKeyboard(Context context) {
        this(context, null);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public boolean inTransition = false;

    public boolean getInTransition() {
        return inTransition;
    }

    public void setInTransition(boolean inTransition) {
        this.inTransition = inTransition;
    }

    public boolean isKeyboardVisible() {
        return this.getVisibility() == VISIBLE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While the listener reports needsRedraw, each draw requests another one, repeating until
        // it returns false.
        if (this.visibilityListener != null) {
            if (this.visibilityListener.needsRedraw()) {
                this.invalidate();
            }
        }
    }

    private void selectPanelPage(int page) {
        this.panel.selectPage(page);
    }

    public void postSelectPanelPage(final int page) {
        // Posting to the main handler runs the page change after the current main-thread work,
        // whichever thread calls this.
        ThreadHelper.mainHandler.post(() -> DTStoreKeyboard.this.selectPanelPage(page));
    }

    private void applyMeasuredSize(int width, int height) {
        this.setMeasuredDimension(width, height);
        // The pager's page height leaves room for the tab row and the bottom bar, matching the
        // pager bounds set in onLayout.
        this.pager.setPageSize(width, height - this.tabHeight - this.bottomBarHeight);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed only when the bounds change; a layout pass at the same size keeps
        // the earlier positions.
        if (changed) {
            int button_wid = DensityUtils.dip2px(this.getContext(), 50);

            int w = r - l;
            int h = b - t;

            int tabTop = h - this.tabHeight;
            pager.layout(0, 0, w, tabTop - this.bottomBarHeight);

            // Now tabTop is h minus tabHeight and gapTop, and the bottom row starts again at
            // tabTop + gapTop, which is h - tabHeight. With the constructor's dp values, the pager
            // ends 70dp above the bottom and the title bar spans from 54dp to 46dp above it. The
            // bottom row fills the last 34dp.
            tabTop -= this.gapTop;

            titleBar.layout(this.barLeftInset, tabTop - this.gapBottom, w - this.barLeftInset, tabTop);

            int gap = DensityUtils.dip2px(this.getContext(), 1);

            storeBackground.layout(gap, tabTop + this.gapTop, gap + button_wid, h);
            int tip_wid = DensityUtils.dip2px(this.getContext(), 24);
            tipView.layout(gap, tabTop + this.gapTop, gap + tip_wid, tabTop + this.gapTop + tip_wid);
            // The search button takes the second 50dp slot, right after the store button and a 1dp
            // gap.
            searchButton.layout(gap * 2 + button_wid, tabTop + this.gapTop, (gap + button_wid) * 2, h);

            // 标签栏从搜索按钮的位置开始，宽度为剩余宽度再加一个按钮位
            int tabLeft = (gap + button_wid) + gap;
            // For w=1080px at 3x density, button 150 and gap 3, tabLeft is 156 and tabWidth is
            // 1077. The tab bar's right edge therefore lies at 1233, beyond the view's width.
            int tabWidth = w - tabLeft + gap + button_wid;
            tabBar.setTabSize(tabWidth, this.tabHeight);
            tabBar.layout(tabLeft, tabTop + this.gapTop, tabWidth + tabLeft, h);

            // The icon sits against the right edge, 46dp wide, with its box ending iconMargin
            // above the bottom row and gapTop tall.
            keyboardIcon.layout(
                    w - this.iconMargin - this.iconSize,
                    tabTop - this.iconMargin,
                    w - this.iconMargin,
                    tabTop + this.gapTop - this.iconMargin
            );
        }
    }

    private void openStorePackages(Context context, View v) {
        // The intent is built with the view's context but started with the passed one.
        Intent intent = new Intent(this.getContext(), DTStorePackageListActivity.class);
        context.startActivity(intent);
        if (tipView.getVisibility() != View.GONE) {
            tipView.setVisibility(View.GONE);
        }

        panel.onStoreOpened();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            this.applyMeasuredSize(width, MeasureSpec.getSize(heightMeasureSpec));
        } else {
            // Keeps a 250:411.43 height-to-width ratio: width 1080 gives 270000/411.43 ≈ 656.25,
            // rounded to 656. AT_MOST caps that at the offered size; UNSPECIFIED uses it as is.
            int height = Math.round(width * 250 / 411.43F);
            if (heightMode == MeasureSpec.AT_MOST) {
                this.applyMeasuredSize(width, Math.min(height, MeasureSpec.getSize(heightMeasureSpec)));
            } else {
                this.applyMeasuredSize(width, height);
            }
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == VISIBLE) {
            // Changes reported for the window's decor view skip the listener but still record
            // statistics.
            if (changedView != ((Activity) this.getContext()).getWindow().getDecorView()) {
                if (this.visibilityListener != null) {
                    this.visibilityListener.onKeyboardShow(changedView);
                }
            }
            StatisticsReporter.startTiming(EventStats.EventName.visitTimeOnKeyboard.toString());
            StatisticsReporter.reportEvent(EventStats.EventName.openKeyboard.toString());
        } else {
            if (changedView != ((Activity) this.getContext()).getWindow().getDecorView()) {
                if (this.visibilityListener != null) {
                    this.visibilityListener.onKeyboardHide(changedView);
                }
            }
            StatisticsReporter.stopTiming(EventStats.EventName.visitTimeOnKeyboard.toString());
            StatisticsReporter.reportEvent(EventStats.EventName.closeKeyboard.toString());
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        if (visibility == GONE) {
            // Ends the time-on-keyboard timer when the window is gone, not only when this view
            // hides.
            StatisticsReporter.stopTiming(EventStats.EventName.visitTimeOnKeyboard.toString());
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public DTStoreKeyboard(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setBackgroundColor(0xFFF4F4F4);

        // The panel controller is created before the pager, which receives it, and is initialised
        // only after all children are added.
        this.panel = new KeyboardPanelController(this, context);

        this.storeBackground = new AssetImageView(context);
        tipView = new View(context);
        tipView.setBackgroundDrawable(AssetUtils.getDrawable(context, "bqmm_newemojitip.png"));
        tipView.setClickable(false);
        tipView.setFocusable(false);
        tipView.setVisibility(View.GONE);

        storeBackground.setAssetImage(true, "bqmm_keyboard_store_bg.png");
        this.searchButton = new AssetImageView(context);
        searchButton.setBackgroundColor(0xFFF4F4F4);
        searchButton.setAssetImage(true, "bqmm_search_gif.png");
        // Reports a GIF click and a tab click with index 1, then opens GIF search.
        searchButton.setOnClickListener(v -> {
            StatisticsReporter.reportEvent(EventStats.EventName.clickGIFButton.toString());
            BQMMEventParam param = new BQMMEventParam();
            param.setIndex(1);
            StatisticsReporter.reportEventWithParam(EventStats.EventName.clickTabAt.toString(), param);
            DTStoreLauncher.openGifSearch((Activity) context);
        });

        this.tabBar = new KeyboardTabBar(context, this);

        this.titleBar = new KeyboardTitleBar(context);

        this.pager = new EmojiPagerView((Activity) context, this, this.panel);

        // Add order sets drawing order: later children draw on top, so the tip view draws over the
        // store button and the icon over everything else.
        this.addView(this.pager);
        this.addView(this.titleBar);
        this.addView(this.tabBar);

        this.addView(this.storeBackground);
        this.addView(tipView);

        this.addView(this.searchButton);

        this.storeBackground.setOnClickListener(v -> DTStoreKeyboard.this.openStorePackages(context, v));

        this.keyboardIcon = new ImageView(context);
        this.keyboardIcon.setImageDrawable(AssetUtils.getDrawable(context, "dt_icon_keyboard.png"));
        this.iconSize = DensityUtils.dip2px(context, 46);
        this.iconMargin = DensityUtils.dip2px(context, 4);
        this.addView(this.keyboardIcon);

        // Runs once every child is attached; the final dimension fields assigned below still hold
        // 0 at this point.
        this.panel.init();

        this.barLeftInset = DensityUtils.dip2px(context, 64);
        this.gapTop = DensityUtils.dip2px(context, 12);
        this.gapBottom = DensityUtils.dip2px(context, 8);
        this.tabHeight = DensityUtils.dip2px(context, 34);


        this.bottomBarHeight = DensityUtils.dip2px(context, 36);
    }
}
