/*
 * Shows a reorderable list of the user's packages inside a SortingPageView and saves the new order
 * when the finish label is tapped. a() creates the page view. OooO0o0() then looks up the
 * title-bar views through the id map in the title view's tag, prepares a progress dialog, and
 * installs SortingOrderChangeListener on the page's presenter. OooO0Oo() triggers the first load,
 * which goes through StoreManager's package store into a PackageSortingLoadCallback. Two flags
 * connect the steps: orderChanged is set through the static setOrderChanged and gates saving,
 * while finishClicked stops store order notifications from reloading the list.
 */
package com.valnezo.store.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.store.model.emoji.data.EmojiPackage;
import com.melink.baseframe.ui.KJActivity;
import com.melink.bqmmsdk.view.SortingPageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import p.a.y.e.a.s.e.net.ActivityInitializer;
import p.a.y.e.a.s.e.net.EmojiPackageStore;
import p.a.y.e.a.s.e.net.PackageSortingAdapter;
import p.a.y.e.a.s.e.net.PackageSortingLoadCallback;
import p.a.y.e.a.s.e.net.PackageSortingPresenter;
import p.a.y.e.a.s.e.net.SortingBackClickListener;
import p.a.y.e.a.s.e.net.SortingOrderChangeListener;
import p.a.y.e.a.s.e.net.StoreManager;
import p.a.y.e.a.s.e.net.StoreStrings;
import p.a.y.e.a.s.e.net.ThemeConfig;

/**
 * 包的排序activity
 */
public class DTStorePackageSortingActivity extends KJActivity implements EmojiPackageStore.PackageListener {

    /**
     * The page view owns the title bar and the sorting presenter; it is created in a().
     */
    public SortingPageView contentView;

    public PackageSortingPresenter sortingPresenter;
    public TextView finishButton;
    public LinearLayout backButton;
    public TextView titleTextView;
    public PackageSortingAdapter packageAdapter;
    /**
     * Becomes true through setOrderChanged; the finish handler saves the order only when this flag
     * is true.
     */
    public boolean orderChanged = false;
    public ProgressDialog progressDialog;

    /**
     * Set once finish is tapped and never reset, so any later onOrderChanged no longer reloads the
     * list.
     */
    public boolean finishClicked = false;

    public static PackageSortingAdapter getPackageAdapter(DTStorePackageSortingActivity activity) {
        return activity.packageAdapter;
    }

    public static PackageSortingAdapter setPackageAdapter(DTStorePackageSortingActivity activity, PackageSortingAdapter adapter) {
        activity.packageAdapter = adapter;
        return adapter;
    }

    public static SortingPageView getContentView(DTStorePackageSortingActivity activity) {
        return activity.contentView;
    }

    public static boolean setOrderChanged(DTStorePackageSortingActivity activity, boolean changed) {
        activity.orderChanged = changed;
        return changed;
    }

    public static PackageSortingPresenter getSortingPresenter(DTStorePackageSortingActivity activity) {
        return activity.sortingPresenter;
    }

    /**
     * Collects the ids of the adapter's packages in their current list order and passes them to
     * the store's saveOrder. For example, rows shown as A, C, B give the id list [A, C, B].
     */
    private void onFinishClicked(View view) {
        this.progressDialog.show();
        // The flag is set before the save is requested, so an onOrderChanged call arriving after
        // this point skips the reload.
        finishClicked = true;
        if (orderChanged) {
            // The order of packages have changed. Do the update.
            List<EmojiPackage> packages = packageAdapter.getPackages();
            ArrayList<String> packageNames = new ArrayList<>(packages.size());
            for (EmojiPackage pack : packages) {
                packageNames.add(pack.id);
            }

            StoreManager.withPackageStore(value -> value.saveOrder(packageNames));
        }
        // Closes the dialog and leaves the screen whether or not an order was saved.
        this.progressDialog.dismiss();
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityInitializer.init(this);
    }

    /**
     * Only creates the page view; the view lookups happen later in OooO0o0().
     */
    @Override
    public void a() {
        this.contentView = new SortingPageView(this);
        this.setContentView(this.contentView);
    }

    @Override
    public void OooO0o0() {
        super.OooO0o0();

        // The title bar's sort slot is reused as the finish button, found under the same key that
        // the settings screen uses for sorting.
        Map tagMap = (Map) this.contentView.titleView.getTag();
        backButton = (LinearLayout) this.contentView.findViewById((Integer) tagMap.get("titleViewButtonBack"));
        this.finishButton = (TextView) this.contentView.findViewById((Integer) tagMap.get("titleViewTextViewSort"));
        titleTextView = (TextView) this.contentView.findViewById((Integer) tagMap.get("titleViewTextViewText"));
        // The presenter is taken from the page view so that the sort listener attaches to the same
        // instance the page uses.
        this.sortingPresenter = this.contentView.sortingPresenter;

        backButton.setClickable(true);
        backButton.setOnClickListener(new SortingBackClickListener(this));

        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("更新中……");
        // Because touches outside do not dismiss the dialog, it stays up until onFinishClicked
        // dismisses it.
        this.progressDialog.setCanceledOnTouchOutside(false);

        this.finishButton.setText(StoreStrings.Texts.finishButton);
        this.finishButton.setTextColor(ThemeConfig.getColor("bqmm_sort_finish_button_color", 0xFF1AC6DF));
        this.finishButton.setVisibility(View.VISIBLE);
        finishButton.setOnClickListener(v -> onFinishClicked(v));

        titleTextView.setText(StoreStrings.Texts.myPackagesTitle);

        // sortingListener is a field initializer, so it already exists when this line runs.
        this.sortingPresenter.setOnSortListener(this.sortingListener);

    }

    /**
     * Created with this activity during construction, before a() or OooO0o0() runs.
     */
    public PackageSortingPresenter.OnSortListener sortingListener = new SortingOrderChangeListener(this);

    @Override
    public void OooO0Oo() {
        super.OooO0Oo();
        // The initial load registers this activity as the listener, unlike later reloads, which
        // pass null.
        refreshPackages(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadPackages(final EmojiPackageStore.PackageListener listener, final EmojiPackageStore packageStore) {
        packageStore.queryPackages(new PackageSortingLoadCallback(DTStorePackageSortingActivity.this), listener);
    }

    private void refreshPackages(final EmojiPackageStore.PackageListener listener) {
        StoreManager.withPackageStore(value -> loadPackages(listener, value));
    }

    @Override
    public void onOrderChanged(ArrayList<String> ignoredPackageNames) {
        // After finish is tapped, order notifications no longer reload the list, so the user's
        // arrangement stays in place while the screen closes.
        if (!finishClicked) {
            refreshPackages(null);
        }
    }

    @Override
    public void onPackageAdded(EmojiPackage ignoredPackage) {
        // Added or removed packages always trigger a reload, regardless of finishClicked.
        refreshPackages(null);
    }

    @Override
    public void onPackageRemoved(EmojiPackage ignoredPackage) {
        refreshPackages(null);
    }
}
