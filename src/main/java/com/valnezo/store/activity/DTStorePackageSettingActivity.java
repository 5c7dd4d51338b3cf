/*
 * Builds the my-packages settings screen in code: a white vertical layout holding a title bar from
 * TitleViewFactory and a divider-less ListView whose footer carries a gray rule, an asset icon and
 * a version label. a() creates the views and stores them in fields. OooO0o0() then attaches the
 * back and sort click handlers and the title text, so it relies on those fields already being set.
 * Each resume, and each package addition or removal reported through
 * EmojiPackageStore.PackageListener, reloads the package list from the store that StoreManager
 * supplies and hands the result to a PackageSettingLoadCallback bound to this activity. The sort
 * label opens the sorting activity.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.store.model.emoji.data.EmojiPackage;
import com.melink.baseframe.ui.KJActivity;
import com.melink.bqmmsdk.stats.event.StatEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import p.a.y.e.a.s.e.net.ActivityInitializer;
import p.a.y.e.a.s.e.net.AssetDrawableLoader;
import p.a.y.e.a.s.e.net.DimenUtils;
import p.a.y.e.a.s.e.net.EmojiPackageStore;
import p.a.y.e.a.s.e.net.PackageSettingAdapter;
import p.a.y.e.a.s.e.net.PackageSettingLoadCallback;
import p.a.y.e.a.s.e.net.StoreManager;
import p.a.y.e.a.s.e.net.StoreStrings;
import p.a.y.e.a.s.e.net.TitleViewFactory;

/**
 * 我的表情包设置页面
 */
public class DTStorePackageSettingActivity extends KJActivity implements EmojiPackageStore.PackageListener {

    /**
     * 所有包的列表
     */
    public List<EmojiPackage> packages;
    /**
     * No code here assigns this field except the static setter, so it stays null until
     * setPackageAdapter is called.
     */
    public PackageSettingAdapter packageAdapter;

    public LinearLayout backButton;
    public TextView titleTextView;
    public ListView listView;
    public TextView sortTextView;

    /**
     * The static accessors take the activity as an argument and read or write its fields directly;
     * each setter returns the value it stored.
     */
    public static PackageSettingAdapter getPackageAdapter(DTStorePackageSettingActivity activity) {
        return activity.packageAdapter;
    }

    public static PackageSettingAdapter setPackageAdapter(DTStorePackageSettingActivity activity, PackageSettingAdapter adapter) {
        activity.packageAdapter = adapter;
        return adapter;
    }

    public static List setPackages(DTStorePackageSettingActivity activity, List list) {
        activity.packages = list;
        return list;
    }

    public static List getPackages(DTStorePackageSettingActivity activity) {
        return activity.packages;
    }

    public static ListView getListView(DTStorePackageSettingActivity activity) {
        return activity.listView;
    }

    /**
     * Navigates back first, then records the back-click statistic using the enum constant's
     * toString() as the event name.
     */
    private void onBackClicked(View view) {
        onBackPressed();
        StoreManager.trackEvent(StatEvent.Type.clickBackOnMyEmojisPage.toString());
    }

    /**
     * Records the sort-click event, then launches DTStorePackageSortingActivity with an explicit
     * intent and no extras, so the sorting screen loads the packages itself.
     */
    private void openSortingPage(View view) {
        StoreManager.trackEvent(StatEvent.Type.clickSortOnMyEmojisPage.toString());
        Intent intent = new Intent();
        intent.setClass(DTStorePackageSettingActivity.this, DTStorePackageSortingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(this);
    }

    /**
     * Creates the whole view tree without XML and stores the title-bar views and the list in
     * fields that OooO0o0() later dereferences.
     */
    @Override
    public void a() {
        LinearLayout mMainLayout = new LinearLayout(this);
        mMainLayout.setBackgroundColor(Color.WHITE);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        mMainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        View titleView = TitleViewFactory.create(this);
        // The title view's tag holds a map from string keys to view ids; each key must be present
        // with an Integer value, or unboxing null for findViewById throws.
        Map viewIds = (Map) titleView.getTag();
        this.backButton = (LinearLayout) titleView.findViewById((Integer) viewIds.get("titleViewButtonBack"));
        this.backButton.setClickable(true);
        this.sortTextView = (TextView) titleView.findViewById((Integer) viewIds.get("titleViewTextViewSort"));
        // The sort label's visibility is forced on because it serves as the entry point to the
        // sorting page wired in OooO0o0().
        this.sortTextView.setVisibility(View.VISIBLE);
        sortTextView.setText(StoreStrings.Texts.sortButton);
        this.titleTextView = (TextView) titleView.findViewById((Integer) viewIds.get("titleViewTextViewText"));
        mMainLayout.addView(titleView);

        this.listView = new ListView(this);
        // A zero cache color hint is transparent. Dividers are removed both by nulling the
        // drawable and by zeroing the height.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        this.listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_INSET);// 设置ListView的滚动条样式：在 Padding 区域之外显示
        // In normal transcript mode, the list scrolls to the bottom on a data change only if the
        // last item was already visible.
        this.listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        // Converts 14 dp to pixels for the current density and uses the result as left and right
        // padding.
        int listPadding = DimenUtils.dpToPx(14);
        this.listView.setPadding(listPadding, 0, listPadding, 0);
        mMainLayout.addView(this.listView);

        // 底部页脚
        RelativeLayout footerLayout = new RelativeLayout(this);
        View grayLina = new View(this);
        // A line one pixel high, not one dp, spans the footer width and is pinned to its top to
        // separate it from the rows.
        RelativeLayout.LayoutParams glParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        glParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        grayLina.setBackgroundColor(0xFFBCBCBC);
        grayLina.setLayoutParams(glParams);
        footerLayout.addView(grayLina);

        int footerIconWidth = DimenUtils.dpToPx(106);
        int footerIconHeight = DimenUtils.dpToPx(14);
        int footerIconBottomMargin = DimenUtils.dpToPx(10);
        ImageView footerIcon = new ImageView(this);
        footerIcon.setImageDrawable(AssetDrawableLoader.load(this, "dt_icon_shop_footer.png"));
        // The footer icon is sized 106 by 14 dp and centered within the footer.
        RelativeLayout.LayoutParams fiParams = new RelativeLayout.LayoutParams(footerIconWidth, footerIconHeight);
        fiParams.alignWithParent = true;
        fiParams.topMargin = DimenUtils.dpToPx(24);
        fiParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        footerIcon.setLayoutParams(fiParams);
        footerLayout.addView(footerIcon);

        TextView footerTextView = new TextView(this);
        footerTextView.setText("Version 3.2.15");
        footerTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        footerTextView.setTextColor(0xFFC9C9C9);
        RelativeLayout.LayoutParams ftvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 54 dp top margin sets the label lower than the icon's 24 dp margin, and the 10 dp
        // bottom margin pads the footer's lower edge.
        ftvParams.topMargin = DimenUtils.dpToPx(54);
        ftvParams.bottomMargin = footerIconBottomMargin;
        footerTextView.setLayoutParams(ftvParams);
        footerLayout.addView(footerTextView);

        // Because the footer is added as a list footer, it scrolls with the rows rather than
        // staying fixed at the bottom.
        this.listView.addFooterView(footerLayout);

        this.setContentView(mMainLayout);
    }

    /**
     * Must run after a(), because it dereferences backButton, sortTextView, titleTextView and
     * listView, which a() assigns.
     */
    @Override
    public void OooO0o0() {
        super.OooO0o0();

        this.backButton.setOnClickListener(v -> onBackClicked(v));

        titleTextView.setText(StoreStrings.Texts.myPackagesTitle);

        // 去掉 listView 的黑色背景
        listView.setCacheColorHint(0);
        listView.setBackgroundDrawable(null);
        listView.setBackgroundColor(0);

        sortTextView.setOnClickListener(v -> openSortingPage(v));
    }

    @Override
    public void OooO0Oo() {
        super.OooO0Oo();
    }

    /**
     * 加载所有包数据
     */
    private void fetchPackages(final EmojiPackageStore.PackageListener listener, final EmojiPackageStore packageStore) {
        // The load callback is bound to this activity, and the listener, possibly null, is passed
        // along with the query.
        packageStore.queryPackages(new PackageSettingLoadCallback(DTStorePackageSettingActivity.this), listener);
    }

    private void refreshPackages(final EmojiPackageStore.PackageListener listener) {
        // fetchPackages runs only once StoreManager hands the package store to the lambda.
        StoreManager.withPackageStore(value -> fetchPackages(listener, value));
    }

    @Override
    public void onPackageAdded(EmojiPackage revisedPack) {
        // Reloads with a null listener; only onResume passes this activity as the listener.
        refreshPackages(null);
    }

    @Override
    public void onOrderChanged(ArrayList<String> ignoredPackageNames) {
    }

    @Override
    public void onPackageRemoved(EmojiPackage ignoredPackage) {
        refreshPackages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up order changes saved on the sorting page, since
        // onOrderChanged is empty.
        refreshPackages(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
