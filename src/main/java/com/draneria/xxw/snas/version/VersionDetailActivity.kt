/*
 * Shows the detail page for one version. The version name comes from the launching intent, the
 * view model is asked to fetch it, and the returned string is rendered as HTML in the web view.
 * setupWebView configures the web view before the observer is attached, so the settings are in
 * place when content first loads.
 */
package com.draneria.xxw.snas.version

import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import app.net.BaseTitleActivity
import app.net.WalletViewModel5

class VersionDetailActivity : BaseTitleActivity() {

    private val viewModel by lazy {
        getViewModel(this, WalletViewModel5::class.java)
    }

    /**
     * Read lazily from the "versionName" extra set by VersionActivity; it is null when the extra
     * is missing, and that null is passed to fetchVersion as is.
     */
    private val versionName by lazy {
        intent.getStringExtra("versionName")
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setLeftIconVisible(true)
            .setCenterText("版本详情")
            .setOnViewClickListener { view -> onBackClick(view) }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_version_detail
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setupWebView()
        // The observer is attached before fetchVersion so the fetched content reaches loadContent.
        viewModel.stringLiveData.observe(this) { content -> this.loadContent(content) }

        viewModel.fetchVersion(versionName)
    }

    private fun setupWebView() {
        // Returns early with no settings applied if the layout has no view with this id.
        val mWebView = findViewById<WebView>(R.id.web_agreement) ?: return
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.setSupportZoom(true)
        mWebView.isVerticalScrollBarEnabled = false
        mWebView.isHorizontalScrollBarEnabled = false
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        mWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);//支持插件
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        mWebView.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // This later call overrides setSupportZoom(true) above, so zoom ends up turned off.
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().supportMultipleWindows();
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setNeedInitialFocus(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);// 支持自动加载图片
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    private fun onBackClick(view: View?) {
        // The clicked view is ignored, so any title bar click reported here goes back.
        onBackPressed()
    }

    private fun loadContent(content: String?) {
        // A null string leaves the page as it is; otherwise the HTML is loaded as UTF-8 with no
        // base URL.
        if (content != null) {
            findViewById<WebView>(R.id.web_agreement).loadDataWithBaseURL(
                null,
                content,
                "text/html",
                "utf-8",
                null
            )
        }
    }
}
