/*
 * Shows a sticker author's profile page: a title bar with a back button, a header filled from
 * intent extras, and an expandable list holding one category of that author's emoji packages. The
 * packages are requested by author guid through EmojiPackage.findByAuthor. The downloaded-guid set
 * is fetched along the chain requestPackages, PackageStoreProvider, loadDownloadedGuids, UI
 * thread, applyDownloadStates, which builds the real adapter on its first run and refreshes it
 * afterwards. While the activity is resumed, DownloadObserver writes download progress and state
 * into categoryBean's packages and repaints only the visible button of that row.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.common.thread.UiThread;
import com.valnezo.store.data.local.entity.PackageRecord;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.bean.PackageCategoryBean;
import com.melink.bqmmsdk.core.download.DownloadTask;
import com.melink.bqmmsdk.widget.DownloadProgressButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import p.a.y.e.a.s.e.net.AuthorHeaderView;
import p.a.y.e.a.s.e.net.AuthorPackageActionListener;
import p.a.y.e.a.s.e.net.AuthorPackagesCallback;
import p.a.y.e.a.s.e.net.DownloadEvents;
import p.a.y.e.a.s.e.net.DownloadListener;
import p.a.y.e.a.s.e.net.DownloadListenerDispatcher;
import p.a.y.e.a.s.e.net.DownloadStateStore;
import p.a.y.e.a.s.e.net.ImageFetcher;
import p.a.y.e.a.s.e.net.PackageCategoryAdapter;
import p.a.y.e.a.s.e.net.PackageStore;
import p.a.y.e.a.s.e.net.PackageStoreProvider;
import p.a.y.e.a.s.e.net.ProgressButton;
import p.a.y.e.a.s.e.net.StoreActivityInitializer;
import p.a.y.e.a.s.e.net.ThemeColors;
import p.a.y.e.a.s.e.net.TitleBarFactory;

/**
 * 表情作者的个人主页
 */
public class DTStoreAuthorHomepageActivity extends Activity implements PackageStore.Listener {

    /**
     * The single category shown in the list. Positions in its package list are the child indices
     * of group 0, and they are what indexOfPackage returns and what download updates change.
     */
    public PackageCategoryBean categoryBean = new PackageCategoryBean();
    public ExpandableListView listView;
    /**
     * Kept in a field so that the same instance registered in onResume is the one unregistered in
     * onPause.
     */
    public DownloadListener downloadListener = new DownloadObserver(this);

    /**
     * Static and holding only a weak reference, so pending download callbacks do not keep a
     * finished activity reachable. Every update is ignored once the activity is gone.
     */
    public static class DownloadObserver implements DownloadListener {

        public WeakReference<DTStoreAuthorHomepageActivity> activityRef;

        public DownloadObserver(DTStoreAuthorHomepageActivity activity) {
            activityRef = new WeakReference<DTStoreAuthorHomepageActivity>(activity);
        }

        @Override
        public void onTaskUpdate(DownloadTask task) {
            if (activityRef == null) {
                return;
            }
            final DTStoreAuthorHomepageActivity activity = activityRef.get();

            if (activity == null) return;

            // The adapter field stays null until applyDownloadStates first runs, so updates
            // arriving before the package list is ready are dropped.
            if (DTStoreAuthorHomepageActivity.getAdapter(activity) == null) return;

            //判断列表中是否有此guid 没有 则跳出
            int position = DTStoreAuthorHomepageActivity.findPackageIndex(activity, task.getEmojiPackage().getGuid());
            // -1 means the task's package is not one of this author's listed packages.
            if (position == -1) return;

            if (task.getStatus() == DownloadTask.Status.DOWNLOADING) {

                // When nothing has arrived yet, -1 is stored instead, and updateDownloadButton
                // then skips drawing the bar; for example, 0 of 500 bytes gives -1.
                float progress = task.getCurrentSize() / task.getTotalSize();
                if (task.getCurrentSize() == 0)
                    progress = -1;

                DTStoreAuthorHomepageActivity.getCategory(activity).getEmojiPackages().get(position).setDownloadpro(progress);
                // Download state codes used throughout: "2" is downloading, "1" is finished and
                // "0" is not downloaded or failed.
                DTStoreAuthorHomepageActivity.getCategory(activity).getEmojiPackages().get(position).setDownstate("2");
                DTStoreAuthorHomepageActivity.refreshDownloadItem(activity, position, task, true, progress);
            } else if (task.getStatus() == DownloadTask.Status.DONE) {
                //下载完成了，改变状态
                DTStoreAuthorHomepageActivity.getCategory(activity).getEmojiPackages().get(position).setDownstate("1");
                DTStoreAuthorHomepageActivity.getCategory(activity).getEmojiPackages().get(position).setDownloadpro(-1);
                DTStoreAuthorHomepageActivity.refreshDownloadItem(activity, position, task, false, -1);
            } else if (task.getStatus() == DownloadTask.Status.FAIL) {
                DTStoreAuthorHomepageActivity.getCategory(activity).getEmojiPackages().get(position).setDownstate("0");
                DTStoreAuthorHomepageActivity.getCategory(activity).getEmojiPackages().get(position).setDownloadpro(-1);
                DTStoreAuthorHomepageActivity.refreshDownloadItem(activity, position, task, false, -1);
            }
        }

        @Override
        public void update(Observable observable, Object data) {
            // The raw Observable notification is handed to DownloadListenerDispatcher together
            // with this listener.
            DownloadListenerDispatcher.update(this, observable, data);
        }
    }

    /**
     * Static bridge that lets the nested observer reach the private updateDownloadButton.
     */
    public static void refreshDownloadItem(DTStoreAuthorHomepageActivity activity, int position, DownloadTask task, boolean isdown, float progress) {
        activity.updateDownloadButton(position, task, isdown, progress);
    }

    public static PackageCategoryAdapter getAdapter(DTStoreAuthorHomepageActivity activity) {
        return activity.adapter;
    }

    /**
     * Linear scan comparing guids with equals; the first match wins when guids repeat. If the loop
     * runs off the end, i equals the size and becomes -1. For example, with three packages an
     * absent guid leaves i at 3, so -1 is returned; an empty list gives 0 == 0 and also -1.
     */
    private int indexOfPackage(String guid) {
        int i = 0;
        for (i = 0; i < categoryBean.getEmojiPackages().size(); ++i) {
            if (categoryBean.getEmojiPackages().get(i).getGuid().equals(guid))
                break;
        }
        if (i == categoryBean.getEmojiPackages().size())
            i = -1;

        return i;
    }

    public static int findPackageIndex(DTStoreAuthorHomepageActivity activity, String guid) {
        return activity.indexOfPackage(guid);
    }

    public static PackageCategoryBean getCategory(DTStoreAuthorHomepageActivity activity) {
        return activity.categoryBean;
    }


    public PackageCategoryAdapter adapter;
    public PackageCategoryAdapter.OnPackageActionListener adapterListener;

    /**
     * Any add or remove in the package store re-fetches the downloaded guids with no listener,
     * which ends in applyDownloadStates refreshing the rows.
     */
    @Override
    public void onPackageAdded(PackageRecord event) {
        requestPackages(null);
    }

    @Override
    public void onPackageRemoved(PackageRecord event) {
        requestPackages(null);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        StoreActivityInitializer.init(this);

        // Must run before setContentView, or Android rejects the window feature request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        View titleView = TitleBarFactory.create(this);

        mainLayout.addView(titleView);

        listView = new ExpandableListView(this);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollingCacheEnabled(true);
        listView.setGroupIndicator(null);
        listView.setBackgroundColor(Color.WHITE);

        //headerview
        AuthorHeaderView headerView = new AuthorHeaderView(this);
        // The header is the list's first flat position, which is one of the two slots
        // toListPosition skips.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headerView);

        mainLayout.addView(listView);


        setContentView(mainLayout);

        // The title bar's tag is expected to map view names to ids. Both lookups below need the
        // keys "titleViewButtonBack" and "titleViewTextViewText" to be present.
        Map<String, Integer> res = (Map<String, Integer>) titleView.getTag();
        LinearLayout backLayout = (LinearLayout) titleView.findViewById(res.get("titleViewButtonBack"));
        backLayout.setClickable(true);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DTStoreAuthorHomepageActivity.this.finish();
            }
        });

        TextView titleTextView = (TextView) titleView.findViewById(res.get("titleViewTextViewText"));
        titleTextView.setText("表情作者主页");

        //头部view填充数据
        String authorguid = getIntent().getStringExtra("author_guid");
        String authoricon = getIntent().getStringExtra("author_icon");
        String authorname = getIntent().getStringExtra("author_name");
        String authordes = getIntent().getStringExtra("author_description");

        ImageFetcher.with(headerView.iconView).load(authoricon);
        headerView.nameView.setText(authorname);
        // A missing or empty description hides the view rather than leaving a blank line in the
        // header.
        if (!TextUtils.isEmpty(authordes)) {
            headerView.descriptionView.setText(authordes);
        } else {
            headerView.descriptionView.setVisibility(View.GONE);
        }

        //填充表情列表
        EmojiPackage.findByAuthor(authorguid, new AuthorPackagesCallback(this));

        this.adapterListener = new AuthorPackageActionListener(this, authorname);
        this.categoryBean.setCategoryName("表情专辑");
        // A placeholder adapter with no categories is set so the list can show the header at once.
        // The adapter field stays null until applyDownloadStates replaces this.
        this.listView.setAdapter(new PackageCategoryAdapter(DTStoreAuthorHomepageActivity.this,
                new ArrayList<PackageCategoryBean>(), null, null, this.adapterListener));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer only listens while the page is in the foreground. Rows missed in between
        // are corrected by DownloadStateStore the next time applyDownloadStates runs.
        DownloadEvents.unregister(this.downloadListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadEvents.register(this.downloadListener);
    }


    // 列表头部视图和分组行占两个位置
    private int toListPosition(int index) {
        // Maps a child index to a flat list position by skipping the header view and the group
        // row. For example, package 0 sits at flat position 2.
        return index + 2;
    }

    private void updateDownloadButton(int position, DownloadTask task, boolean isdown, float progress) {
        // Only rows currently on screen have a child view that can be repainted directly.
        int start = this.listView.getFirstVisiblePosition();
        int end = this.listView.getLastVisiblePosition();

        if (this.toListPosition(position) == -1) return;

        // Off-screen rows are skipped. Their downstate and progress are still stored in
        // categoryBean.
        if (this.toListPosition(position) > end || this.toListPosition(position) < start) {
            return;
        }


        // getChildAt counts from the first visible row. For example, if the first visible position
        // is 1 and the package index is 2, the flat position is 4 and the child index is 3.
        View childView = this.listView.getChildAt(this.toListPosition(position) - start);
        // The button is looked up by a fixed id. The method returns quietly if the row has no such
        // view or it is not a DownloadProgressButton.
        View button = childView.findViewById(570425348);
        if (button == null || !(button instanceof DownloadProgressButton)) return;

        if (isdown) {
            DownloadProgressButton progressButton = (DownloadProgressButton) button;
            progressButton.setStatus(1);

            // Fraction to whole percent; for example, 0.374 rounds to 37.
            int percentage = Math.round(progress * 100.0F);
            // The bar is drawn only once real progress is stored, not while the stored value is
            // the -1 placeholder.
            if (categoryBean.getEmojiPackages().get(position).getDownloadpro() != -1) {
                progressButton.setProgress(ProgressButton.State.DOWNLOADING, percentage);

                progressButton.setProgressColor(ThemeColors.getColor("bqmm_download_button_progress_color", -1));
                progressButton.setProgressBackgroundColor(ThemeColors.getColor("bqmm_download_button_progress_background_color", -1));
            }

            // Disabled so the package cannot be requested again while its task runs.
            button.setEnabled(false);

        } else {
            // A finished package keeps a disabled button showing the downloaded text and colours.
            if (task.getStatus() == DownloadTask.Status.DONE) {
                button.setEnabled(false);
                DownloadProgressButton progressButton = (DownloadProgressButton) button;
                progressButton.setProgress(ProgressButton.State.COMPLETE, 0);
                progressButton.showStateText(ProgressButton.State.DOWNLOADED);
                progressButton.setTextColor(ThemeColors.getColor("bqmm_download_button_text_color_downloaded", -4408132));
                progressButton.setBorderColor(ThemeColors.getColor("bqmm_download_button_border_color_downloaded", -4408132));
                button.setBackgroundColor(ThemeColors.getColor("bqmm_download_button_background_color_downloaded", -1));
                progressButton.setStatus(0);

            } else if (task.getStatus() == DownloadTask.Status.FAIL) {
                DownloadProgressButton progressButton = (DownloadProgressButton) button;
                progressButton.setStatus(0);
                button.setEnabled(true);
                progressButton.showStateText(ProgressButton.State.DOWNLOAD);
                progressButton.setTextColor(ThemeColors.getColor("bqmm_download_button_text_color_download", -15022369));
                progressButton.setBorderColor(ThemeColors.getColor("bqmm_download_button_border_color_download", -4408132));
                button.setBackgroundColor(ThemeColors.getColor("bqmm_download_button_background_color_download", -1));
            }
        }

    }

    /**
     * Public static entry point, so a caller can supply the listener passed on to
     * loadDownloadedGuids.
     */
    public static void fetchPackages(DTStoreAuthorHomepageActivity activity, PackageStore.Listener listener) {
        activity.requestPackages(listener);
    }

    private void requestPackages(final PackageStore.Listener listener) {
        // Asynchronous: the store arrives in a callback, and queryPackages then asks it for the
        // downloaded guids.
        PackageStoreProvider.obtain(store -> queryPackages(listener, store));
    }

    private void queryPackages(PackageStore.Listener listener, PackageStore store) {
        store.loadDownloadedGuids(guids -> scheduleStateUpdate(guids), listener);
    }

    /**
     * Copies the guid list into a set for membership lookups. The work is posted to the UI thread
     * because it touches the adapter and the list view.
     */
    private void scheduleStateUpdate(ArrayList in) {
        final HashSet set = new HashSet(in);
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                onDownloadGuidsReady(set);
            }
        });
    }

    private void onDownloadGuidsReady(HashSet paramHashSet) {
        applyDownloadStates(paramHashSet);
    }

    /**
     * Resets every package that is not marked "2" to "0", so live downloads keep their state. Any
     * guid that DownloadStateStore reports as "downloading" is then set to "2". Downloaded
     * packages are told apart through the guid set handed to the adapter, not through downstate;
     * for example, a package left at "1" is reset to "0" here.
     */
    private void applyDownloadStates(HashSet paramHashSet) {

        for (int index = 0; index < categoryBean.getEmojiPackages().size(); ++index) {

            EmojiPackage emojiPackage = (EmojiPackage) categoryBean.getEmojiPackages().get(index);
            if (emojiPackage.getDownstate() == null || !emojiPackage.getDownstate().equals("2"))
                categoryBean.getEmojiPackages().get(index).setDownstate("0");

            String state = DownloadStateStore.getInstance().getState(emojiPackage.getGuid());
            if (state != null && state.equals("downloading")) {
                emojiPackage.setDownstate("2");
            }
        }

        // The first run builds a one-group adapter and expands group 0 so the packages are
        // visible. Later runs reuse that adapter and only swap the guid set and notify it.
        if (adapter == null) {
            List<PackageCategoryBean> categoryList = new ArrayList<>(1);
            categoryList.add(categoryBean);
            adapter = new PackageCategoryAdapter(this, categoryList, null, null, adapterListener);
            adapter.setDownloadedGuids(paramHashSet);
            listView.setAdapter(adapter);
            this.listView.expandGroup(0);
        } else {
            adapter.setDownloadedGuids(paramHashSet);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadedGuidsChanged(ArrayList<String> list) {

    }

}
