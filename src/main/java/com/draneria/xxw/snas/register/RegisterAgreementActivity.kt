/*
 * Shows an agreement or other web page in a WebView, picking its URL and title from the launching
 * intent extras, and can also follow a payment flow. getTitleText reads the type, URL and
 * order-number extras into fields, and initViews later builds the URL from those fields. When the
 * page links to a non-http scheme, the activity hands the link to another app and, if an order
 * number was supplied, marks resumeState. On the next onResume it asks OrderPayViewModel to poll
 * that order. The LiveData result then ends the activity with RESULT_OK.
 */
package com.draneria.xxw.snas.register

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.LogUtil
import app.net.OrderPayViewModel
import app.net.ToastUtil
import app.net.UrlStore
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_register_agreement.*

class RegisterAgreementActivity : BaseTitleActivity() {

    // Lazy, so the view model is created on first use in initViews, when the status observer is
    // attached.
    private val viewModel by lazy { getViewModel(this, OrderPayViewModel::class.java) }

    companion object {
        const val REQUEST_CODE = 202
    }

    // 0 means nothing is pending; 1 means an external app was opened for aliPayOrderNo, so
    // returning to this screen triggers a status poll.
    private var resumeState = 0
    // These three fields are filled only in getTitleText from the "type", "WebUrl" and
    // "ALiPayRegOrderNo" extras; a missing extra gives 0 or "".
    private var agreementType = 0
    private var webUrl = ""
    private var aliPayOrderNo = ""

    override fun getLayoutId(): Int = R.layout.activity_register_agreement

    private fun setupWebView() {
        web_agreement.webViewClient = AgreementWebViewClient()
        web_agreement?.apply {
            settings.javaScriptEnabled = true
            settings.setSupportZoom(true)
            setVerticalScrollBarEnabled(false)
            setHorizontalScrollBarEnabled(false)
            settings.domStorageEnabled = true
            settings.blockNetworkImage = false
            settings.javaScriptCanOpenWindowsAutomatically = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            settings.useWideViewPort = true
            settings.pluginState = WebSettings.PluginState.ON
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            settings.loadWithOverviewMode = true
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.setSupportZoom(false)
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN//自适应屏幕方式
            settings.supportMultipleWindows()
            settings.allowFileAccess = true
            settings.setNeedInitialFocus(true)
            settings.javaScriptCanOpenWindowsAutomatically = true//JS可以正常弹出窗口
            settings.loadsImagesAutomatically = true//支持自动加载图片
            settings.allowUniversalAccessFromFileURLs = false
            settings.allowFileAccessFromFileURLs = false
            settings.mediaPlaybackRequiresUserGesture = false

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                settings.mixedContentMode =
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW    //允许加载不是https开头的资源图片
            }
        }

        // This client replaces the one assigned at the top of setupWebView, so only this routing
        // logic applies to page navigation.
        web_agreement.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                try {
                    // A link whose URI has no path is consumed and nothing is loaded.
                    if (request?.url?.path.isNullOrEmpty()) {
                        return true
                    }
                    // Web links fall through to the default handling, which lets the WebView load
                    // them in place.
                    if (request?.url.toString().startsWith("http") || request?.url.toString().startsWith("https")) {
                        return super.shouldOverrideUrlLoading(view, request)
                    } else {
                        // Set before startActivity, so the poll is armed even though the external
                        // app may not resolve.
                        if (aliPayOrderNo.isNotEmpty()) setResumeState(1)
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = request?.url
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        startActivity(intent)
                        return true
                    }
                }catch (exception:Exception){
                    exception.printStackTrace()
                    ToastUtil.show("您所需要打开的第三方App未安装！")
                    return true
                }
            }
        }
    }

    class AgreementWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            view?.loadUrl(request?.url?.toString() ?: "")
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view?.loadUrl(url ?: "")
            return true
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setupWebView()
        viewModel.paymentStatusLiveData.observe(this, { onPayResult(it) })


        // Reads agreementType, which is only assigned in getTitleText, so the extras must be read
        // first or the type stays 0. Example: type 2 gives the para-bind base URL plus the
        // privacy_protection string; type 9 or -99 uses the "WebUrl" extra.
        val url = when(agreementType){
            0 -> UrlStore.getParaBindUrl() + ColorUtil.getString(R.string.registration_agreement)
            1 -> UrlStore.getParaBindUrl() + ColorUtil.getString(R.string.license_agreement)
            2 -> UrlStore.getParaBindUrl() + ColorUtil.getString(R.string.privacy_protection)
            3 -> UrlStore.getParaBindUrl() + ColorUtil.getString(R.string.login_protocol)
            4 -> UrlStore.getParaBindUrl() + ColorUtil.getString(R.string.wallet_protocol)
            5 -> UrlStore.getParaBindUrl() + ColorUtil.getString(R.string.c_contact_us)
            else -> webUrl
        }
        // Only reachable through the else branch, when "WebUrl" was absent; the user sees the
        // "无效地址" toast and the screen closes before anything loads.
        if (url.isEmpty()){
            ToastUtil.show("无效地址")
            finish()
            return
        }
        LogUtil.logDebug("url", url)
        web_agreement.loadUrl(url)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setLeftIconVisible(true)
            .setCenterText(getTitleText())
            .setOnViewClickListener { onViewClicked(it) }
    }

    private fun getTitleText(): String {
        // Side effect: caches the intent extras that initViews, the WebView client and onResume
        // depend on.
        agreementType = intent.getIntExtra("type", 0)
        webUrl = intent.getStringExtra("WebUrl") ?: ""
        aliPayOrderNo = intent.getStringExtra("ALiPayRegOrderNo") ?: ""
        return when (agreementType) {

            -99 -> ""
            0 -> getString(R.string.register_agreement_n) //注册协议
            1 -> getString(R.string.app_agreement_n) //软件使用协议
            2 -> getString(R.string.yinsi_guidance) //隐私指引
            3 -> getString(R.string.login_agreement) //登录协议
            4 -> getString(R.string.wallet_agreement)
            5 -> getString(R.string.contact_us)
            9 -> "支付宝支付"
            else -> resources.getString(R.string.register_agreement)
        }

    }

    override fun onResume() {
        super.onResume()
        LogUtil.logDebug("XMTest", "onResume")
        // onResume also runs on the first display, but resumeState is still 0 then, so polling
        // starts only after an external app was opened.
        if (resumeState == 1) {
            viewModel.pollPayStatus(aliPayOrderNo)
        }
    }

    fun onViewClicked(view: View) {
        onBackPressed()
    }

    private fun setResumeState(state: Int) {
        resumeState = state
    }

    private fun onPayResult(isSuccess: Boolean) {
        if (isSuccess) {
            ToastUtil.show("支付成功")
        }
        // The result is RESULT_OK whether or not the payment succeeded; only the toast depends on
        // isSuccess.
        setResult(Activity.RESULT_OK)
        finish()

    }
}
