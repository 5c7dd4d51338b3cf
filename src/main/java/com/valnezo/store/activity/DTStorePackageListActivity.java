/*
 * Displays a store page of emoji packages grouped by category, with a header strip of banners and
 * ads above the list and a fixed image as its footer. Setup builds the view tree and wires the
 * title bar and list, then loadPageData fires a banner request, a category request and up to three
 * ad loads. Each result reaches the main thread through a weakly held callback, which stores its
 * data on the activity and sets one of five ready flags. tryShowPage waits for all five, then
 * fetches the downloaded guids, builds or refreshes the adapter rows and fills the header. While
 * the activity is resumed, a download observer keeps each package's state fields and its on-screen
 * download button in step with download tasks.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.sdk.action.data.JumpAction;
import com.valnezo.sdk.ad.data.model.AdInfo;
import com.valnezo.sdk.util.UiThread;
import com.valnezo.store.data.local.model.StorePackage;
import com.melink.baseframe.ui.KJActivity;
import com.melink.bqmmsdk.bean.AdBannerInfoBean;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.bean.PackageCategoryBean;
import com.melink.bqmmsdk.download.task.DownloadTask;
import com.melink.bqmmsdk.stats.data.StatsEvents;
import com.melink.bqmmsdk.widget.DownloadProgressButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import p.a.y.e.a.s.e.net.ActionHandler;
import p.a.y.e.a.s.e.net.ActivityInitializer;
import p.a.y.e.a.s.e.net.AdClickRequest;
import p.a.y.e.a.s.e.net.AdLoadCallback;
import p.a.y.e.a.s.e.net.AdManager;
import p.a.y.e.a.s.e.net.AdSlots;
import p.a.y.e.a.s.e.net.AdTracker;
import p.a.y.e.a.s.e.net.AssetImageLoader;
import p.a.y.e.a.s.e.net.BannerItemConfig;
import p.a.y.e.a.s.e.net.BannerRequest;
import p.a.y.e.a.s.e.net.BannerResponse;
import p.a.y.e.a.s.e.net.BeanConverter;
import p.a.y.e.a.s.e.net.CategoryRequest;
import p.a.y.e.a.s.e.net.CategoryResponse;
import p.a.y.e.a.s.e.net.DTStoreDataCenter;
import p.a.y.e.a.s.e.net.DensityUtils;
import p.a.y.e.a.s.e.net.DownloadNotifier;
import p.a.y.e.a.s.e.net.DownloadObserver;
import p.a.y.e.a.s.e.net.DownloadObserverDefaults;
import p.a.y.e.a.s.e.net.ListUtils;
import p.a.y.e.a.s.e.net.LoadFailedView;
import p.a.y.e.a.s.e.net.ObjectCallback;
import p.a.y.e.a.s.e.net.PackageDownloadManager;
import p.a.y.e.a.s.e.net.PackageListListener;
import p.a.y.e.a.s.e.net.PackagePromotion;
import p.a.y.e.a.s.e.net.PackageRow;
import p.a.y.e.a.s.e.net.PromotionConfig;
import p.a.y.e.a.s.e.net.PromotionConfigManager;
import p.a.y.e.a.s.e.net.PromotionKeys;
import p.a.y.e.a.s.e.net.PromotionSchedule;
import p.a.y.e.a.s.e.net.PromotionSection;
import p.a.y.e.a.s.e.net.RequestCallback;
import p.a.y.e.a.s.e.net.SdkLog;
import p.a.y.e.a.s.e.net.StoreEmptyView;
import p.a.y.e.a.s.e.net.StoreHeaderView;
import p.a.y.e.a.s.e.net.StoreListViewBuilder;
import p.a.y.e.a.s.e.net.StorePackageListAdapter;
import p.a.y.e.a.s.e.net.StoreSdk;
import p.a.y.e.a.s.e.net.StoreStrings;
import p.a.y.e.a.s.e.net.ThemeColors;

public class DTStorePackageListActivity extends KJActivity implements ExpandableListView.OnChildClickListener,
        DTStoreDataCenter.DTStoreLoadAllEmojisCallback {
    public ExpandableListView packageListView;
    /**
     * Created once, on the first refreshPackageRows; later refreshes only give it new downloaded
     * guids and notify it.
     */
    public StorePackageListAdapter packageAdapter;
    /**
     * One row list per category, in the same order as categories. Rows with a packageIndex point
     * into that category's package list, and promotion or ad rows are mixed in between them. Each
     * DownloadStateListener event and each click maps a row back to a package through this list.
     */
    public ArrayList<List<PackageRow>> packageRows;

    public LoadFailedView failedLoadLayout;

    public StoreEmptyView emptyLayout;

    public StoreHeaderView headerView;
    public View rootView;
    /**
     * Registered with DownloadNotifier in onResume and removed in onPause, so download events
     * reach the page only while it is in the foreground.
     */
    public DownloadObserver downloadListener = new DownloadStateListener(this);

    /**
     * Makes handleDeepLink one-shot: the first call sets it, and every later call returns at once.
     */
    public boolean jumpHandled = false;

    /**
     * Header items built from the banner response; stays null when that response was null.
     */
    public AdBannerInfoBean adBannerInfo;
    /**
     * Banners from the promotion config's STORE_BANNER section. When set, they take the place of
     * the top ad in the header, and the top ad is not requested.
     */
    public List<BannerItemConfig> cachedBanners;
    /**
     * Replaced by a new list when categories arrive, so code holding the old reference does not
     * see the new data.
     */
    public List<PackageCategoryBean> categories = new ArrayList<>();
    /**
     * Each ad below is kept as an info and tracker pair. A failed load clears only the tracker,
     * and every place that shows an ad needs both to be non-null.
     */
    public AdInfo topAdInfo;
    public AdTracker topAdCallback;
    public AdInfo sideAdInfo;
    public AdTracker sideAdCallback;
    public AdInfo footerAdInfo;
    public AdTracker footerAdCallback;
    /**
     * One flag per request started in loadPageData; tryShowPage builds the page only once all five
     * are true.
     */
    public boolean categoryReady = false;
    public boolean bannerReady = false;
    public boolean topAdReady = false;
    public boolean sideAdReady = false;
    public boolean footerAdReady = false;
    /**
     * True until the first successful tryShowPage. That call starts the visit timer itself, so
     * onResume starts it only on later resumes, and onPause ends it each time.
     */
    public boolean firstShow = true;

    /**
     * Starts every request the page needs. Each callback sets its ready flag on the main thread
     * and calls tryShowPage, and the page is built by whichever call finds all five flags set.
     * Callers must clear the flags first, as onRetryClick does, or stale flags could let the page
     * show early.
     */
    private void loadPageData() {
        categories.clear();
        new BannerRequest().load("index", new BannerListCallback(this));

        // Reset before reading the config, so a retry never keeps banners from an earlier load
        // when the section has since gone away.
        cachedBanners = null;
        PromotionConfig dataCenter = PromotionConfigManager.getConfig();
        if (dataCenter != null) {
            PromotionSection section = dataCenter.getSection(PromotionKeys.STORE_BANNER);
            if (section != null) {
                cachedBanners = section.banners;
            }
        }

        if (cachedBanners == null) {
            AdManager.loadAd(AdSlots.Slot.STORE_BANNER, new TopAdCallback(this));
        } else {
            // With cached banners the top ad slot counts as done at once. This tryShowPage call
            // runs before the other requests return, so it normally returns without doing
            // anything.
            topAdCallback = null;
            topAdReady = true;
            tryShowPage();
        }

        AdManager.loadAd(AdSlots.Slot.STORE_HOT_LIST, new SideAdCallback(this));
        AdManager.loadAd(AdSlots.Slot.STORE_CATEGORY_LIST, new FooterAdCallback(this));
        CategoryRequest.load(new CategoryListCallback(this));
    }

    /**
     * Gate for the page build. It returns until all five flags are set; after that it fetches the
     * downloaded guids, which leads to refreshPackageRows, reports a successful load, hides the
     * failure and empty views, and fills the header.
     */
    private void tryShowPage() {
        if (!categoryReady || !topAdReady || !sideAdReady || !footerAdReady || !bannerReady) {
            return;
        }
        // Passes the activity as the listener argument, so its onPackageAdded and onPackageRemoved
        // overrides can trigger later reloads.
        loadAllPackageData(this);
        reportShopLoad(true);
        failedLoadLayout.setVisibility(View.GONE);
        refreshHeaderList(topAdInfo, topAdCallback, adBannerInfo);
        emptyLayout.dismiss();
        firstShow = false;
        StoreSdk.beginTimedEvent(StatsEvents.Event.visitTimeOnShopPage.toString());
    }

    /**
     * Builds the header items: the banner response's packages first, then either the cached
     * banners or the hot ad inserted among them. length and adPosition tell the header how many
     * promotional items there are and where they start; with neither, they are 0 and -1.
     */
    private void refreshHeaderList(AdInfo hotAdInfo, AdTracker hotAdCallback,
            AdBannerInfoBean adBanner) {
        // isDestroyed exists only from API 17, so older devices skip this check and always rebuild
        // the header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && OoooO.isDestroyed()) {
            return;
        }

        ArrayList<StoreHeaderView.Item> dataList = new ArrayList<>();

        if (adBanner != null) {
            for (EmojiPackage ep : adBanner.getEmojiPackages()) {
                StoreHeaderView.Item item = new StoreHeaderView.Item(ep);
                dataList.add(item);
            }
        }

        int adPosition = -1;
        int length = 1;
        // Each cached banner is inserted at its own index, so banners come first in their own
        // order. For example, 2 banners and 3 packages give [b0, b1, p0, p1, p2] with length 2 and
        // adPosition 0.
        if (cachedBanners != null) {
            for (int i = 0; i < cachedBanners.size(); i++) {
                StoreHeaderView.Item item = new StoreHeaderView.Item(cachedBanners.get(i));
                dataList.add(i, item);
            }
            length = cachedBanners.size();
            adPosition = 0;
        } else if (hotAdInfo != null && hotAdCallback != null) {
            // The ad's position is 1-based. Position 3 asks for index 2, and the index that
            // ListUtils.insertClamped actually used becomes adPosition.
            int index = hotAdInfo.position - 1;
            StoreHeaderView.Item item = new StoreHeaderView.Item(hotAdInfo, hotAdCallback);
            adPosition = ListUtils.insertClamped(index, dataList, item);
        } else {
            length = 0;
        }
        headerView.setItems(dataList, length, adPosition);
    }

    /**
     * Converts a group and child index into the list view's flat position. The flat order is the
     * single header view, then for each group its group row followed by its children. Group 0,
     * child 0 is therefore at 2. For group 1, child 0, with 3 children in group 0: 2 + 1 + 3 = 6.
     * The result is -1 when the adapter reports -1 children for an earlier group.
     */
    private int getListPosition(int groupPosition, int childPosition) {
        int pos = 2;
        for (int i = 0; i < groupPosition; i++) {
            pos++;
            if (packageAdapter.getChildrenCount(i) == -1) {
                return -1;
            }
            pos += packageAdapter.getChildrenCount(i);
        }
        return pos + childPosition;
    }

    @Override
    public void a() {
        // Stores the built view as rootView. OooO0o0 later reads view ids from its tag map, so
        // this must have run before it.
        rootView = StoreListViewBuilder.build(this);
        setContentView(rootView);
    }

    @Override
    public void onAllEmojisLoaded(ArrayList<String> guids) {
    }

    @Override
    public void onPackageAdded(StorePackage oldEvent) {
        // Reloads the downloaded guids and refreshes the rows. It passes null rather than the
        // activity as the listener argument, unlike tryShowPage.
        loadAllPackageData(null);
    }

    @Override
    public void onPackageRemoved(StorePackage newEvent) {
        loadAllPackageData(null);
    }

    @Override
    public void OooO0Oo() {
        super.OooO0Oo();
    }

    @Override
    public void OooO0o() {
        super.OooO0o();
    }

    /**
     * Looks up the title bar, list, failure view and empty view. Their ids come from Map tags on
     * rootView and on the title container, keyed by name; a missing key fails on the Integer
     * unboxing. It then wires the click handlers, adds the header and footer, and starts loading
     * last, because the load callbacks use failedLoadLayout, emptyLayout and headerView.
     */
    @Override
    public void OooO0o0() {
        super.OooO0o0();

        Map<String, Object> rootViewMap = (Map<String, Object>) rootView.getTag();
        int titleContainerViewId = (Integer) rootViewMap.get("storeListViewTitleView");
        View titleContainerView = findViewById(titleContainerViewId);
        Map<String, Object> titleViewMap = (Map<String, Object>) titleContainerView.getTag();
        int backButtonViewId = (Integer) titleViewMap.get("titleViewButtonBack");
        LinearLayout backButton = (LinearLayout) rootView.findViewById(backButtonViewId);
        backButton.setClickable(true);
        int addButtonViewId = (Integer) titleViewMap.get("titleViewImageViewAdd");
        ImageView addButtonView = (ImageView) rootView.findViewById(addButtonViewId);
        addButtonView.setClickable(true);
        int titleTextViewId = (Integer) titleViewMap.get("titleViewTextViewText");
        TextView titleTextView = (TextView) rootView.findViewById(titleTextViewId);
        int listViewId = (Integer) rootViewMap.get("storeListExpandableListView");
        packageListView = (ExpandableListView) rootView.findViewById(listViewId);
        int failedLoadViewId = (Integer) rootViewMap.get("storeListFailedlLoadLayout");
        failedLoadLayout = (LoadFailedView) rootView.findViewById(failedLoadViewId);
        int emptyViewId = (Integer) rootViewMap.get("storeListEmptyLayout");
        emptyLayout = (StoreEmptyView) rootView.findViewById(emptyViewId);

        backButton.setOnClickListener(view -> {
            onBackClick(view);
        });
        addButtonView.setOnClickListener(view -> {
            onSettingClick(view);
        });
        addButtonView.setVisibility(View.VISIBLE);
        titleTextView.setText(StoreStrings.Text.storeTitle);
        failedLoadLayout.retryButton.setOnClickListener(view -> {
            onRetryClick(view);
        });
        // Transparent divider and selector, so the list draws no separator lines or press
        // highlight of its own.
        packageListView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        packageListView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        // The only header view on the list; it is the reason getListPosition starts at 2. Header
        // and footer are added here, before refreshPackageRows sets the adapter.
        headerView = new StoreHeaderView(this);
        packageListView.addHeaderView(headerView);
        RelativeLayout boLiLayout = new RelativeLayout(this);
        AbsListView.LayoutParams absParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        boLiLayout.setLayoutParams(absParams);
        // The footer image is 106 by 14 dp, centred in a full-width row, with 10 dp above and
        // below.
        int boLiWidth = DensityUtils.dp2px(106);
        int boLiHeight = DensityUtils.dp2px(14);
        int boLiMargin = DensityUtils.dp2px(10);
        ImageView boLiImageView = new ImageView(this);
        boLiImageView.setImageDrawable(AssetImageLoader.loadDrawable(this, "dt_icon_shop_footer.png"));
        RelativeLayout.LayoutParams boLiLp = new RelativeLayout.LayoutParams(boLiWidth, boLiHeight);
        boLiLp.alignWithParent = true;
        boLiLp.topMargin = boLiMargin;
        boLiLp.bottomMargin = boLiMargin;
        boLiLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        boLiImageView.setLayoutParams(boLiLp);
        boLiLayout.addView(boLiImageView);
        packageListView.addFooterView(boLiLayout);
        packageListView.setOnChildClickListener(this);

        startLoading();
    }

    /**
     * Promotion and ad rows have no packageIndex and are ignored. For a package row, the row's
     * packageIndex, not childPosition, selects the package, because inserted rows shift the child
     * positions. The package's guid goes to the detail activity under the "EmojiPackages" key.
     * Both paths return false.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
        PackageRow row = packageRows.get(groupPosition).get(childPosition);
        if (row.packageIndex == null) {
            return false;
        }
        int position = row.packageIndex;
        Intent intent = new Intent(DTStorePackageListActivity.this, DTStorePackageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("EmojiPackages",
                ((EmojiPackage) categories.get(groupPosition).getEmojiPackages().get(position)).getGuid());
        intent.putExtras(bundle);
        OooOOO0(this, intent);
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(this);
    }

    @Override
    public void onPause() {
        // Paired with onResume: the observer is removed and the visit timer stopped each time the
        // page leaves the foreground.
        super.onPause();
        DownloadNotifier.removeObserver(downloadListener);
        StoreSdk.endTimedEvent(StatsEvents.Event.visitTimeOnShopPage.toString());
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadNotifier.addObserver(downloadListener);
        // Skipped on the first resume because tryShowPage starts the timer once the page has
        // loaded.
        if (!firstShow) {
            StoreSdk.beginTimedEvent(StatsEvents.Event.visitTimeOnShopPage.toString());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Holds the activity weakly, so registration with DownloadNotifier does not keep a finished
     * activity in memory. Events that arrive before the adapter exists, or for a guid not in any
     * category, are dropped.
     */
    public static class DownloadStateListener implements DownloadObserver {
        public final WeakReference<DTStorePackageListActivity> activityRef;

        public DownloadStateListener(DTStorePackageListActivity activity) {
            super();
            activityRef = new WeakReference<DTStorePackageListActivity>(activity);
        }

        @Override
        public void onDownloadChanged(DownloadTask task) {
            DTStorePackageListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.packageAdapter == null) {
                return;
            }

            // findPackageIndex returns "group@child". For example, "1@3" is split into group 1 and
            // child 3, indexes into categories rather than into packageRows.
            String value = activity.findPackageIndex(task.getEmojiPackage().getGuid());
            if (value == null) {
                return;
            }
            final int groupPosition = Integer.valueOf(value.split("@")[0]);
            final int childPosition = Integer.valueOf(value.split("@")[1]);
            List<PackageCategoryBean> categories = activity.categories;
            // The download state is stored on the package itself as "2" while downloading, "1"
            // when done and "0" after a failure, with -1 as the progress whenever no fraction
            // applies. refreshPackageRows and the adapter read these fields back when rows are
            // rebound.
            if (task.getState() == DownloadTask.State.DOWNLOADING) {
                float progress = task.getDownloadedSize() / task.getTotalSize();
                // Nothing downloaded yet is stored as -1, and updateDownloadButton then leaves the
                // progress text unchanged.
                if (task.getDownloadedSize() == 0) {
                    progress = -1;
                }
                ((EmojiPackage) categories.get(groupPosition).getEmojiPackages().get(childPosition)).setDownloadpro(progress);
                ((EmojiPackage) categories.get(groupPosition).getEmojiPackages().get(childPosition)).setDownstate("2");
                activity.updateDownloadButton(groupPosition, childPosition, task, true, progress);
            } else if (task.getState() == DownloadTask.State.DONE) {
                ((EmojiPackage) categories.get(groupPosition).getEmojiPackages().get(childPosition)).setDownstate("1");
                ((EmojiPackage) categories.get(groupPosition).getEmojiPackages().get(childPosition)).setDownloadpro(-1);
                activity.updateDownloadButton(groupPosition, childPosition, task, false, -1);
            } else if (task.getState() == DownloadTask.State.FAIL) {
                ((EmojiPackage) categories.get(groupPosition).getEmojiPackages().get(childPosition)).setDownstate("0");
                ((EmojiPackage) categories.get(groupPosition).getEmojiPackages().get(childPosition)).setDownloadpro(-1);
                activity.updateDownloadButton(groupPosition, childPosition, task, false, -1);
            }
        }

        @Override
        public void update(Observable observable, Object data) {
            // The generic Observable callback is not handled here; it is forwarded to
            // DownloadObserverDefaults.
            DownloadObserverDefaults.update(this, observable, data);
        }
    }

    /**
     * Asks the data center for the guids of downloaded emoji packages. The result arrives through
     * onGuidsLoaded, and the second argument is handed to loadAllEmojis as its listener.
     */
    private void loadAllPackageData(DTStoreDataCenter.DTStoreLoadAllEmojisCallback callback) {
        StoreSdk.getDataCenter(dataCenterResult -> {
            dataCenterResult.loadAllEmojis(guids -> onGuidsLoaded(guids), callback);
        });
    }

    /**
     * Copies the guids into a set for lookups, then hands the refresh to UiThread.run, because
     * refreshPackageRows touches the list view and adapter.
     */
    private void onGuidsLoaded(ArrayList guids) {
        HashSet<String> downloadedGuids = new HashSet<String>(guids);
        UiThread.run(() -> refreshPackageRows(downloadedGuids));
    }

    /**
     * First brings each package's download state in line with the download manager. On the first
     * call it then builds packageRows, the promotions and ads, and the adapter. On later calls it
     * only passes the new downloaded set to the adapter.
     */
    private void refreshPackageRows(HashSet<String> downloadedGuids) {
        for (int i = 0; i < categories.size(); i++) {
            PackageCategoryBean category = categories.get(i);
            for (int j = 0; j < categories.get(i).getEmojiPackages().size(); j++) {
                EmojiPackage emojiPackage = (EmojiPackage) category.getEmojiPackages().get(j);
                // Any state other than "2" is reset to "0", so "1" from an earlier finished
                // download is cleared here. The download manager then marks packages it still
                // reports as "downloading" back to "2".
                if (emojiPackage.getDownstate() == null || !emojiPackage.getDownstate().equals("2")) {
                    ((EmojiPackage) categories.get(i).getEmojiPackages().get(j)).setDownstate("0");
                }
                String state = PackageDownloadManager.getInstance().getState(emojiPackage.getGuid());
                if (state != null && state.equals("downloading")) {
                    emojiPackage.setDownstate("2");
                }
            }
        }

        StorePackageListAdapter adapter = packageAdapter;
        if (adapter == null) {
            packageRows = new ArrayList<>();
            // The base layout is one PackageRow per package, whose argument is the package's index
            // in its category. Promotions and ads are inserted between these rows afterwards.
            for (int i = 0; i < categories.size(); i++) {
                ArrayList<PackageRow> rows = new ArrayList<PackageRow>();
                packageRows.add(rows);
                PackageCategoryBean category = categories.get(i);
                for (int j = 0; j < category.getEmojiPackages().size(); j++) {
                    PackageRow row = new PackageRow(j);
                    rows.add(row);
                }
            }
            boolean hasHot = false;
            boolean hasCategory = false;
            PromotionSection appModule;
            PromotionConfig dataCenter = PromotionConfigManager.getConfig();
            if (dataCenter != null) {
                appModule = dataCenter.getSection(PromotionKeys.STORE_PACKAGE_LIST);
            } else {
                appModule = null;
            }
            List<PackagePromotion> packages = appModule != null ? appModule.packages : null;
            if (packages != null) {
                // Walks promotions from last to first, so entries earlier in the config end up in
                // front when positions tie. With two entries both at position 1, the second is
                // placed at index 0 first, then the first is placed at index 0 ahead of it.
                for (int i = packages.size() - 1; i >= 0; i--) {
                    PackagePromotion pkgSec = packages.get(i);
                    if (pkgSec == null) {
                        continue;
                    }
                    PromotionSchedule schedule = pkgSec.schedule;
                    if (schedule == null || !PromotionConfigManager.isScheduleActive(PromotionKeys.STORE_PACKAGE_LIST, schedule)) {
                        continue;
                    }
                    int categoryIndex;
                    // Type "hot" goes into group 0; every other type goes into group 1. Inactive
                    // or unscheduled entries are skipped, and so are entries whose group does not
                    // exist.
                    if (TextUtils.equals(pkgSec.type, "hot")) {
                        hasHot = true;
                        categoryIndex = 0;
                    } else {
                        hasCategory = true;
                        categoryIndex = 1;
                    }
                    if (categoryIndex < packageRows.size()) {
                        List<PackageRow> targetRows = packageRows.get(categoryIndex);
                        int inputIndex = pkgSec.position;
                        int listRowIndex;
                        // Positions are 1-based and limited to the list. With 4 rows, position 0
                        // or below gives index 0, position 3 gives index 2, and position 9 gives
                        // index 4, which appends.
                        if (inputIndex <= 0) {
                            listRowIndex = 0;
                        } else if (inputIndex <= targetRows.size()) {
                            listRowIndex = pkgSec.position - 1;
                        } else {
                            listRowIndex = targetRows.size();
                        }
                        targetRows.add(listRowIndex, new PackageRow(pkgSec));
                    }
                }
            }

            // The side ad fills group 0 only when no active hot promotion was placed there. It
            // also needs both its info and tracker, so a failed ad load, which nulls the tracker,
            // leaves it out.
            if (!hasHot && packageRows.size() > 0 && sideAdCallback != null && sideAdInfo != null) {
                List<PackageRow> rows = packageRows.get(0);
                PackageRow ad = new PackageRow(sideAdInfo, sideAdCallback);
                int index = sideAdInfo.position - 1;
                ListUtils.insertClamped(index, rows, ad);
            }

            // In the same way, the footer ad goes into group 1 only when no other active promotion
            // landed there and at least two groups exist.
            if (!hasCategory && packageRows.size() > 1 && footerAdCallback != null && footerAdInfo != null) {
                List<PackageRow> rows = packageRows.get(1);
                PackageRow ad = new PackageRow(footerAdInfo, footerAdCallback);
                int index = footerAdInfo.position - 1;
                ListUtils.insertClamped(index, rows, ad);
            }

            this.packageAdapter = new StorePackageListAdapter(this, categories, PromotionKeys.STORE_PACKAGE_LIST,
                    packageRows, new PackageListListener(this));
            packageAdapter.setDownloadedGuids(downloadedGuids);
            packageListView.setAdapter(packageAdapter);
            // Every group is expanded, so all children appear in the flat positions that
            // getListPosition counts.
            for (int i = 0; i < categories.size(); i++) {
                packageListView.expandGroup(i);
            }
        } else {
            adapter.setDownloadedGuids(downloadedGuids);
            packageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan by guid across every category. It returns the first match as "group@child", or
     * null when no package has that guid.
     */
    private String findPackageIndex(String guid) {
        for (int i = 0; i < categories.size(); i++) {
            for (int j = 0; j < categories.get(i).getEmojiPackages().size(); j++) {
                if (((EmojiPackage) categories.get(i).getEmojiPackages().get(j)).getGuid().equals(guid)) {
                    return i + "@" + j;
                }
            }
        }
        return null;
    }

    /**
     * Redraws the download button of one package if its row is on screen. childPosition is the
     * package index, so the loop finds the row in packageRows that holds it. For example, with a
     * promotion inserted at index 1 in [p0, promo, p1, p2], package 1 is at row 2.
     */
    private void updateDownloadButton(final int groupPosition, final int childPosition,
            DownloadTask task, boolean isDownloading, float progress) {
        // Read before any lookup. These are flat positions that count the header, matching
        // getListPosition.
        int firstVisible = packageListView.getFirstVisiblePosition();
        int lastVisible = packageListView.getLastVisiblePosition();
        if (getListPosition(groupPosition, childPosition) == -1)
            return;
        List<PackageRow> list = packageRows.get(groupPosition);
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).packageIndex != null && list.get(i).packageIndex == childPosition) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            return;
        }
        // Only rows currently on screen are redrawn. Off-screen rows pick up the state from the
        // EmojiPackage fields when they are next bound. The row is the list child at its flat
        // position less the first visible one.
        if (getListPosition(groupPosition, pos) <= lastVisible
                && getListPosition(groupPosition,
                        pos) >= firstVisible) {
            // 570425348 is the id of the row's download button
            View view = packageListView.getChildAt(getListPosition(groupPosition, pos) - firstVisible)
                    .findViewById(570425348);
            if (view instanceof DownloadProgressButton) {
                if (isDownloading) {
                    ((DownloadProgressButton) view).setMode(1);
                    if (((EmojiPackage) categories.get(groupPosition).getEmojiPackages().get(childPosition)).getDownloadpro() != -1) {
                        ((DownloadProgressButton) view).setProgressText(StoreStrings.Text.downloadProgress,
                                Math.round(progress * 100));
                        ((DownloadProgressButton) view).setProgressColor(ThemeColors.getColor("bqmm_download_button_progress_color", -1));
                        ((DownloadProgressButton) view).setProgressBackgroundColor(ThemeColors.getColor("bqmm_download_button_progress_background_color", -1));
                    }
                    view.setEnabled(false);
                } else if (task.getState() == DownloadTask.State.DONE) {
                    view.setEnabled(false);
                    ((DownloadProgressButton) view).setProgressText(StoreStrings.Text.downloadedProgress, 0);
                    ((DownloadProgressButton) view).setButtonText(StoreStrings.Text.downloaded);
                    ((DownloadProgressButton) view).setTextColor(ThemeColors.getColor("bqmm_download_button_text_color_downloaded", -4408132));
                    ((DownloadProgressButton) view).setBorderColor(ThemeColors.getColor("bqmm_download_button_border_color_downloaded", -4408132));
                    view.setBackgroundColor(
                            ThemeColors.getColor("bqmm_download_button_background_color_downloaded", -1));
                    ((DownloadProgressButton) view).setMode(0);
                } else if (task.getState() == DownloadTask.State.FAIL) {
                    ((DownloadProgressButton) view).setMode(0);
                    view.setEnabled(true);
                    ((DownloadProgressButton) view).setButtonText(StoreStrings.Text.download);
                    ((DownloadProgressButton) view).setTextColor(ThemeColors.getColor("bqmm_download_button_text_color_download", -15022369));
                    ((DownloadProgressButton) view).setBorderColor(ThemeColors.getColor("bqmm_download_button_border_color_download", -4408132));
                    view.setBackgroundColor(
                            ThemeColors.getColor("bqmm_download_button_background_color_download", -1));
                }
            }
        }
    }

    /**
     * Success is reported from tryShowPage. Failure is reported only when the category request
     * fails, not when the banner request fails.
     */
    private void reportShopLoad(boolean successful) {
        if (successful) {
            StoreSdk.reportEvent(StatsEvents.Event.loadShopPageSuccess.toString());
        } else {
            StoreSdk.reportEvent(StatsEvents.Event.loadShopPageFail.toString());
        }
    }

    /**
     * Runs at most once per activity. If the config has a STORE_JUMP section, its action runs only
     * while the schedule is active, and the schedule is then marked as shown. When the section is
     * missing, a STORE_JUMP ad is requested instead, and ShopRequestCallback opens it. A section
     * that exists but is inactive leads to neither.
     */
    public void handleDeepLink() {
        if (jumpHandled) {
            return;
        }
        jumpHandled = true;

        PromotionSection shopSec = null;
        PromotionConfig dataCenter = PromotionConfigManager.getConfig();
        if (dataCenter != null) {
            shopSec = dataCenter.getSection(PromotionKeys.STORE_JUMP);
        }
        if (shopSec != null) {
            PromotionSchedule schedule = shopSec.schedule;
            if (schedule != null && PromotionConfigManager.isScheduleActive(PromotionKeys.STORE_JUMP, schedule)) {
                JumpAction action = schedule.action;
                if (action != null) {
                    String parentId = schedule.id;
                    ActionHandler.handle(this, action, parentId, "shop", null, null);
                }
                PromotionConfigManager.markScheduleShown(PromotionKeys.STORE_JUMP, schedule);
            }
        } else {
            AdManager.loadAd(AdSlots.Slot.STORE_JUMP, new ShopRequestCallback(this));
        }
    }

    /**
     * Opens the STORE_JUMP ad as soon as it loads, on the main thread and only while the activity
     * is alive. A failed load does nothing, and an exception from opening the ad is printed, not
     * thrown.
     */
    public static class ShopRequestCallback extends ActivityRunnerBase implements AdLoadCallback {
        public ShopRequestCallback(DTStorePackageListActivity activity) {
            super(activity);
        }

        @Override
        public void onAdLoaded(AdTracker adInfoCallback, AdInfo adInfo) {
            Runnable postCheck = new Runnable() {
                @Override
                public void run() {
                    startShopRequest(adInfo, adInfoCallback);
                }
            };
            UiThread.handler.post(postCheck);
        }

        @Override
        public void onAdFailed(int errorCode, String message) {
        }

        private void startShopRequest(AdInfo adInfo, AdTracker adInfoCallback) {
            runIfAlive(activity -> {
                try {
                    AdSlots.Slot slot = AdSlots.Slot.STORE_JUMP;
                    AdClickRequest request = new AdClickRequest(activity, null, null, null,
                            null, null, adInfo, adInfoCallback, slot);
                    AdManager.openAd(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Shows the loading state and reissues every request. The ready flags are cleared first, so
     * the page waits for the new results.
     */
    private void onRetryClick(View v) {
        // The ready flags must be cleared before loadPageData, because that method can call
        // tryShowPage synchronously when cached banners exist.
        emptyLayout.setState(2);
        categoryReady = false;
        bannerReady = false;
        topAdReady = false;
        sideAdReady = false;
        footerAdReady = false;
        loadPageData();
        failedLoadLayout.setVisibility(View.GONE);
    }

    /**
     * Hands OoooO and the settings activity class to OooOOO, then reports the click.
     */
    private void onSettingClick(View v) {
        OooOOO(OoooO, DTStorePackageSettingActivity.class);
        StoreSdk.reportEvent(StatsEvents.Event.clickSettingButtonOnShopPage.toString());
    }

    private void onBackClick(View view) {
        onBackPressed();
        StoreSdk.reportEvent(StatsEvents.Event.clickBackButtonOnShopPage.toString());
    }

    private void startLoading() {
        loadPageData();
    }

    /**
     * Supplies the ad used as the fallback row in group 0. Success stores the ad, failure logs and
     * clears the tracker, and either way the slot is marked ready on the main thread. A failed ad
     * therefore never blocks the page from showing.
     */
    public static class SideAdCallback extends ActivityRunnerBase implements AdLoadCallback {
        public SideAdCallback(DTStorePackageListActivity activity) {
            super(activity);
        }

        @Override
        public void onAdLoaded(AdTracker adInfoCallback, AdInfo adInfo) {
            Runnable postCheck = new Runnable() {
                @Override
                public void run() {
                    applySideAd(adInfo, adInfoCallback);
                }
            };
            UiThread.handler.post(postCheck);
        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            Log.w("ValnezoStore", "GAI error " + errorCode + " " + message);
            UiThread.handler.post(this::clearSideAd);
        }

        private void applySideAd(AdInfo adInfo, AdTracker adInfoCallback) {
            runIfAlive(activity -> {
                activity.sideAdInfo = adInfo;
                activity.sideAdCallback = adInfoCallback;
                activity.sideAdReady = true;
                activity.tryShowPage();
            });
        }

        private void clearSideAd() {
            runIfAlive(activity -> {
                activity.sideAdCallback = null;
                activity.sideAdReady = true;
                activity.tryShowPage();
            });
        }
    }

    /**
     * Same flow as SideAdCallback for the fallback ad in group 1.
     */
    public static class FooterAdCallback extends ActivityRunnerBase implements AdLoadCallback {
        public FooterAdCallback(DTStorePackageListActivity activity) {
            super(activity);
        }

        @Override
        public void onAdLoaded(AdTracker adInfoCallback, AdInfo adInfo) {
            Runnable postCheck = new Runnable() {
                @Override
                public void run() {
                    applyFooterAd(adInfo, adInfoCallback);
                }
            };
            UiThread.handler.post(postCheck);
        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            Log.w("ValnezoStore", "GAI error " + errorCode + " " + message);
            UiThread.handler.post(this::clearFooterAd);
        }

        private void applyFooterAd(AdInfo adInfo, AdTracker adInfoCallback) {
            runIfAlive(activity -> {
                activity.footerAdInfo = adInfo;
                activity.footerAdCallback = adInfoCallback;
                activity.footerAdReady = true;
                activity.tryShowPage();
            });
        }

        private void clearFooterAd() {
            runIfAlive(activity -> {
                activity.footerAdCallback = null;
                activity.footerAdReady = true;
                activity.tryShowPage();
            });
        }
    }

    /**
     * Same flow for the header ad. It is requested only when no cached banners exist, and
     * refreshHeaderList ignores it unless both its info and tracker are set.
     */
    public static class TopAdCallback extends ActivityRunnerBase implements AdLoadCallback {
        public TopAdCallback(DTStorePackageListActivity activity) {
            super(activity);
        }

        @Override
        public void onAdLoaded(AdTracker adInfoCallback, AdInfo adInfo) {
            Runnable postCheck = new Runnable() {
                @Override
                public void run() {
                    applyTopAd(adInfo, adInfoCallback);
                }
            };
            UiThread.handler.post(postCheck);
        }

        @Override
        public void onAdFailed(int errorCode, String message) {
            Log.w("ValnezoStore", "GAI error " + errorCode + " " + message);
            UiThread.handler.post(TopAdCallback.this::clearTopAd);
        }

        private void applyTopAd(AdInfo adInfo, AdTracker adInfoCallback) {
            runIfAlive(activity -> {
                activity.topAdInfo = adInfo;
                activity.topAdCallback = adInfoCallback;
                activity.topAdReady = true;
                activity.tryShowPage();
            });
        }

        private void clearTopAd() {
            runIfAlive(activity -> {
                activity.topAdCallback = null;
                activity.topAdReady = true;
                activity.tryShowPage();
            });
        }
    }

    /**
     * Unlike the ad callbacks, a failure here shows the failure view and leaves bannerReady false.
     * The page then stays unbuilt until the user taps retry.
     */
    public static class BannerListCallback implements RequestCallback {
        public final WeakReference<DTStorePackageListActivity> activityRef;

        public BannerListCallback(DTStorePackageListActivity activity) {
            super();
            activityRef = new WeakReference<DTStorePackageListActivity>(activity);
        }

        @Override
        public void onSuccess(Object result) {
            loadBanner((BannerResponse) result);
        }

        public void loadBanner(BannerResponse adBannerInfo) {
            UiThread.run(() -> applyBannerAd(adBannerInfo));
        }

        @Override
        public void onFailure(int errorCode, String message) {
            UiThread.handler.post(BannerListCallback.this::showEmptyBanner);
        }

        private void applyBannerAd(BannerResponse adBannerInfoBean) {
            DTStorePackageListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            // A null response is stored as a null banner and still counts as ready, so the header
            // is built without banner packages.
            AdBannerInfoBean localBanner = adBannerInfoBean == null
                    ? null : BeanConverter.toAdBannerInfo(activity, adBannerInfoBean);
            activity.adBannerInfo = localBanner;
            activity.bannerReady = true;
            activity.tryShowPage();
        }

        private void showEmptyBanner() {
            DTStorePackageListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            activity.emptyLayout.dismiss();
            activity.failedLoadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Results are applied on the main thread and dropped once the activity is gone or finishing. A
     * failure shows the failure view, reports a failed load and leaves categoryReady false.
     */
    public static class CategoryListCallback implements RequestCallback {
        public final WeakReference<DTStorePackageListActivity> activityRef;

        public CategoryListCallback(DTStorePackageListActivity activity) {
            super();
            activityRef = new WeakReference<DTStorePackageListActivity>(activity);
        }

        @Override
        public void onSuccess(Object result) {
            loadCategories((List<CategoryResponse>) result);
        }

        @Override
        public void onFailure(int errorCode, String message) {
            SdkLog.log("errorcode =" + errorCode + " " + message + " when getCategoryList");

            UiThread.handler.post(CategoryListCallback.this::showEmptyState);
        }

        public void loadCategories(List<CategoryResponse> packageCateList) {
            UiThread.handler.post(() -> applyCategoryList(packageCateList));
        }

        private void applyCategoryList(List<CategoryResponse> packageCateList) {
            DTStorePackageListActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            List<PackageCategoryBean> categories = activity.categories;
            // The current list is emptied first. An empty or null result therefore leaves the page
            // with no categories and no groups, and it still counts as ready.
            categories.clear();

            if (null == packageCateList || packageCateList.size() <= 0) {
                activity.categoryReady = true;
                activity.tryShowPage();
                return;
            }

            List<PackageCategoryBean> localCategories = BeanConverter.toCategories(activity, packageCateList);
            // Swaps in a new list rather than filling the old one, so an adapter created earlier
            // keeps its own reference.
            activity.categories = localCategories;
            activity.categoryReady = true;
            activity.tryShowPage();
        }

        private void showEmptyState() {
            DTStorePackageListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            activity.emptyLayout.dismiss();
            activity.failedLoadLayout.setVisibility(View.VISIBLE);
            activity.reportShopLoad(false);
        }
    }

    /**
     * Base for the ad callbacks: it holds the activity weakly, so a pending ad load does not keep
     * a closed activity in memory.
     */
    public static class ActivityRunnerBase {
        public final WeakReference<DTStorePackageListActivity> activityRef;

        public ActivityRunnerBase(DTStorePackageListActivity activity) {
            activityRef = new WeakReference<DTStorePackageListActivity>(activity);
        }

        // runs the callback only while the activity is still alive
        public void runIfAlive(ObjectCallback<DTStorePackageListActivity> callback) {
            DTStorePackageListActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                callback.call(activity);
            }
        }
    }

}
