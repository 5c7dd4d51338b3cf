/*
 * Shows a web page under a header bar, taking the page address and two promotion identifiers from
 * the launching intent. onCreate builds the layout in code and passes the identifiers to the
 * close-button listener and to the WebViewClient, which also gets the URL. It enables JavaScript,
 * file access and storage, then loads the address only if it has an http or https scheme. Pause
 * and resume keep the WebView's timers in step with the activity. When the activity is finishing,
 * onPause finds a WebPageLayer by a long intent key in a static map of weak references and reports
 * it closed to SdkCore.
 */
package com.valnezo.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import p.a.y.e.a.s.e.net.ActivityInitializer;
import p.a.y.e.a.s.e.net.HeaderBar;
import p.a.y.e.a.s.e.net.HeaderCloseListener;
import p.a.y.e.a.s.e.net.PromotionWebViewClient;
import p.a.y.e.a.s.e.net.SdkCore;
import p.a.y.e.a.s.e.net.ViewIdGenerator;
import p.a.y.e.a.s.e.net.WebPageLayer;

/**
 * 封装了 WebView 的 Activity，继承 Activity 提供。
 */
public class DTWebViewActivity extends Activity {
    public WebView webView;
    public HeaderBar headerBar;
    public RelativeLayout rootLayout;

    /**
     * Starts false. The static setter returns the value it stores, so a caller can assign and test
     * it in one expression.
     */
    public boolean pageReady = false;

    public static HeaderBar getHeaderBar(DTWebViewActivity activity) {
        return activity.headerBar;
    }

    public static boolean setPageReady(DTWebViewActivity activity, boolean pageReady) {
        activity.pageReady = pageReady;
        return pageReady;
    }

    public static boolean isPageReady(DTWebViewActivity activity) {
        return activity.pageReady;
    }

    @Override
    public void onCreate(Bundle savedInstanceData) {
        super.onCreate(savedInstanceData);

        ActivityInitializer.init(this);
        String openURL = getIntent().getStringExtra("url");

        final String promotionGuid = getIntent().getStringExtra("promotion_guid");
        final String promotionRootId = getIntent().getStringExtra("promotion_root_id");

        rootLayout = new RelativeLayout(this);

        headerBar = new HeaderBar(this, SdkCore.getHeaderConfig());
        // The header needs a real id so that the WebView's BELOW rule has something to anchor to.
        // Without setId, the WebView would overlap the header.
        int headerId = ViewIdGenerator.generate();
        headerBar.setId(headerId);
        rootLayout.addView(headerBar);

        headerBar.closeButton.setOnClickListener(new HeaderCloseListener(this, promotionGuid, promotionRootId));

        webView = new WebView(this);

        // MATCH_PARENT combined with BELOW the header and ALIGN_PARENT_BOTTOM makes the WebView
        // fill only the space left under the header.
        RelativeLayout.LayoutParams aLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        aLayout.addRule(RelativeLayout.BELOW, headerId);
        aLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        aLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        aLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        webView.setLayoutParams(aLayout);

        webView.setWebViewClient(new PromotionWebViewClient(this, promotionGuid, promotionRootId, openURL));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(false);

        rootLayout.addView(webView);
        setContentView(rootLayout);

        if (openURL != null && openURL.matches("^https?://.*")) {
            webView.loadUrl(openURL);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, while the view still
        // exists.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        webView.onPause();
        // pauseTimers pauses timers for every WebView in the process, not only this one; onResume
        // undoes it.
        webView.pauseTimers();

        super.onPause();

        // Only a finishing activity reports its layer closed; a pause caused by backgrounding does
        // not. A key of 0 is the default when the extra is absent, so it means no layer. A missing
        // map entry or a cleared weak reference also skips the callback.
        if (isFinishing()) {
            long layerKey = getIntent().getLongExtra("web_page_layer_key", 0);
            if (layerKey != 0) {
                WeakReference<WebPageLayer> wr = WebPageLayer.instances.get(layerKey);
                if (wr != null) {
                    WebPageLayer layer = wr.get();
                    if (layer != null) {
                        SdkCore.onLayerClosed(layer);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        webView.resumeTimers();
        webView.onResume();
    }
}
