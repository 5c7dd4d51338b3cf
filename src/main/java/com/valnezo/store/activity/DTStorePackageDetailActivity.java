/*
 * Shows one emoji package's details, with a download button, a service declaration link and a grid
 * of its emojis that previews an emoji in a popup while it is pressed. onCreate builds the page
 * and, when the EmojiPackages extra holds a package id, submits a PackageDetailLoadTask to
 * StoreSdk. That task asks the StoreService it receives for the package detail through
 * PackageDetailCallback. packageEmojis stays null until it is set through setPackageEmojis, and
 * until then presses show nothing. Visit time is tracked from onResume to onPause.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valnezo.store.data.api.model.PackageEmoji;
import com.melink.bqmmsdk.stats.event.StatEvents;
import com.melink.bqmmsdk.widget.EmojiDisplayView;
import com.melink.sop.api.models.open.forms.BQMMEventParam;

import org.json.JSONArray;

import shared.base.lib.core.common.support.util.net.AssetDrawables;
import shared.base.lib.core.common.support.util.net.DensityUtils;
import shared.base.lib.core.common.support.util.net.EmojiGrid;
import shared.base.lib.core.common.support.util.net.PackageDetailCallback;
import shared.base.lib.core.common.support.util.net.PackageDetailView;
import shared.base.lib.core.common.support.util.net.ServiceTask;
import shared.base.lib.core.common.support.util.net.StatusBarHelper;
import shared.base.lib.core.common.support.util.net.StoreSdk;
import shared.base.lib.core.common.support.util.net.StoreService;
import shared.base.lib.core.common.support.util.net.StoreTexts;
import shared.base.lib.core.common.support.util.net.TitleBar;
import shared.base.lib.core.common.support.util.net.WeakOwnerTask;

public class DTStorePackageDetailActivity extends Activity implements EmojiGrid.OnPressListener {
    public PackageDetailView pageView;
    /**
     * Indexed by grid position, so index i belongs to the grid child at i.
     */
    public PackageEmoji[] packageEmojis;
    /**
     * Only the most recent popup is kept; each new press dismisses it before a new one replaces
     * it.
     */
    public PopupWindow popupWindow;
    public String packageId;

    public static PackageEmoji[] getPackageEmojis(DTStorePackageDetailActivity activity) {
        return activity.packageEmojis;
    }

    public static PackageDetailView getPageView(DTStorePackageDetailActivity activity) {
        return activity.pageView;
    }

    public static void showEmojiPopupFor(DTStorePackageDetailActivity activity, View emojiView, int position) {
        activity.showEmojiPopup(emojiView, position);
    }

    public static PackageEmoji[] setPackageEmojis(DTStorePackageDetailActivity activity, PackageEmoji[] emojis) {
        activity.packageEmojis = emojis;
        return emojis;
    }

    /**
     * Keeps its owner through WeakOwnerTask along with the id to load. submitTask and resubmitTask
     * both forward the given follow-up task to submit.
     */
    public static class PackageDetailLoadTask extends WeakOwnerTask<DTStorePackageDetailActivity> implements ServiceTask {
        public final String packageId;

        public PackageDetailLoadTask(DTStorePackageDetailActivity owner, String packageId) {
            super(owner);
            this.packageId = packageId;
        }

        public static String getPackageId(PackageDetailLoadTask task) {
            return task.packageId;
        }

        public static void submitTask(PackageDetailLoadTask task, ServiceTask next) {
            task.submit(next);
        }

        public static void resubmitTask(PackageDetailLoadTask task, ServiceTask next) {
            task.submit(next);
        }

        @Override
        public void execute(Object response) {
            onPackageData((StoreService) response);
        }

        public void onPackageData(StoreService task) {
            task.fetchPackageDetail(packageId, new PackageDetailCallback(this));
        }
    }

    /**
     * Navigates back first, then records the tap.
     */
    private void onBackClick(View v) {
        onBackPressed();
        StoreSdk.trackClick(StatEvents.Type.clickBackOnPackageDetailPage.toString());
    }

    private void onServiceDeclarationClick(View v) {
        Intent intent = new Intent(this, DTStoreServiceDeclarationActivity.class);
        startActivity(intent);
    }

    /**
     * Hides the error view and reloads the same package id that onCreate read.
     */
    private void onRetryClick(View v) {
        pageView.errorView.setVisibility(View.GONE);
        loadPackage(packageId);
    }

    @Override
    public void onEmojiPressed(int position) {
        // -1 signals that the press has ended
        if (position == -1) {
            dismissPopup();
        } else {
            // The grid child at the pressed index anchors the popup. Any earlier popup is
            // dismissed first, so only one is shown at a time.
            View emojiView = pageView != null ? pageView.emojiGrid.getChildAt(position) : null;
            dismissPopup();
            showEmojiPopup(emojiView, position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.apply(this);
        // Android requires window features to be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pageView = new PackageDetailView(this);
        setContentView(pageView);

        TitleBar titleBar = pageView.titleBar;
        titleBar.backButton.setClickable(true);
        titleBar.backButton.setOnClickListener(this::onBackClick);
        titleBar.titleText.setText(StoreTexts.Labels.packageDetailTitle);

        pageView.declarationLink.setOnClickListener(this::onServiceDeclarationClick);

        Intent intent = getIntent();
        // When the extra is missing, the download button stays unbound, retry has no handler and
        // nothing is loaded.
        packageId = intent.getStringExtra("EmojiPackages");

        if (packageId != null) {
            pageView.downloadButton.bindPackage(packageId);
            pageView.errorView.retryButton.setOnClickListener(this::onRetryClick);
            loadPackage(packageId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the timed visit that onResume began, so each visible period is measured on its own.
        StoreSdk.endTimedEvent(StatEvents.Type.visitTimeOnPackageDetailPage.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        StoreSdk.beginTimedEvent(StatEvents.Type.visitTimeOnPackageDetailPage.toString());
    }

    private void loadPackage(String packageId) {
        StoreSdk.submit(new DTStorePackageDetailActivity.PackageDetailLoadTask(this, packageId));
    }

    private void showEmojiPopup(View emojiView, int position) {
        // Presses before packageEmojis is set show nothing and are not tracked.
        if (packageEmojis != null) {
            LinearLayout containerLayout = new LinearLayout(this);
            containerLayout.setGravity(Gravity.CENTER);
            containerLayout.setBackgroundDrawable(AssetDrawables.load("bqmm_pop_1.9.png", this));
            // The extra bottom padding (15 dp against 5 dp elsewhere) leaves room under the emoji
            // inside the bubble background.
            containerLayout.setPadding(
                    DensityUtils.dp2px(5.0F),
                    DensityUtils.dp2px(5.0F),
                    DensityUtils.dp2px(5.0F),
                    DensityUtils.dp2px(15.0F)
            );

            PackageEmoji emoji = packageEmojis[position];
            EmojiDisplayView emojiImageView = new EmojiDisplayView(this);
            emojiImageView.setEmojiSize(DensityUtils.dp2px(90.0F));
            emojiImageView.setSmallEmojiSize(DensityUtils.dp2px(40.0F));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.CENTER;
            emojiImageView.setLayoutParams(layoutParams);

            JSONArray emojisArray = new JSONArray();
            JSONArray emojiEntryArray = new JSONArray();
            emojiEntryArray.put(emoji.code);
            emojiEntryArray.put("2");
            emojisArray.put(emojiEntryArray);
            emojiImageView.showEmojis(emojisArray);
            containerLayout.addView(emojiImageView);

            // A 120 dp square popup holding a 90 dp emoji.
            popupWindow = new PopupWindow(
                    containerLayout,
                    DensityUtils.dp2px(120.0F),
                    DensityUtils.dp2px(120.0F)
            );
            // Not focusable, so the popup does not take key focus from the activity.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);

            int[] viewLocation = new int[2];
            emojiView.getLocationOnScreen(viewLocation);
            // Four emojis per row: align the popup left on the first column, right on the last
            int column = position % 4;

            // In every case y is the view's top minus the popup height, so the popup sits directly
            // above the emoji. In column 0 their left edges line up.
            if (column == 0) {
                popupWindow.showAtLocation(emojiView, Gravity.NO_GRAVITY, viewLocation[0], viewLocation[1] - popupWindow.getHeight());
            } else if (column == 3) {
                popupWindow.showAtLocation(
                        emojiView,
                        Gravity.NO_GRAVITY,
                        viewLocation[0] - (popupWindow.getWidth() - emojiView.getWidth()),
                        viewLocation[1] - popupWindow.getHeight()
                );
            } else {
                // Centred on the view: with a 360 px popup, a 240 px view and a view x of 300, x =
                // 300 - 60 = 240.
                popupWindow.showAtLocation(
                        emojiView,
                        Gravity.NO_GRAVITY,
                        viewLocation[0] - (popupWindow.getWidth() - emojiView.getWidth()) / 2,
                        viewLocation[1] - popupWindow.getHeight()
                );
            }

            // Tracked only after the popup has been shown, with the package and emoji ids.
            BQMMEventParam params = new BQMMEventParam();
            params.setPackageId(packageId);
            params.setEmojiId(emoji.guid);
            StoreSdk.trackEvent(StatEvents.Type.longPressEmojiOnPackageDetailPage.toString(), params);
        }
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
