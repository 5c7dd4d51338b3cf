/*
 * Hosts one WebView that loads the URL passed in the launching Intent, shows the passed title, and
 * sends the page's file-upload requests to an image picker. When the page asks for a file, the
 * chrome client callback stores the WebView's result callback, and the permission helper requests
 * image permissions. Once they are granted, the picker opens and its result returns through
 * onActivityResult, where the chosen file's Uri goes to whichever stored callback is set. Each
 * cancel, denial, empty selection or missing file answers the stored callbacks with null, and
 * every answer clears them.
 */
package com.draneria.xxw.snas.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.google.gson.Gson
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig

import java.io.File

import kotlinx.android.synthetic.main.activity_webview.*

import app.net.BaseTitleActivity
import app.net.FileChooserChromeClient
import app.net.ImageEngineProvider
import app.net.LogUtil
import app.net.PermissionHelper
import app.net.PermissionHelper.PermissionCallback
import app.net.PermissionHelper2
import app.net.ToastUtil

class CommWebActivity : BaseTitleActivity() {

    /**
     * Created in initViews; until then the ?. calls on it do nothing.
     */
    var permissionHelper: PermissionHelper? = null

    companion object {
        /**
         * Request code for the permission request only; the picker's own result comes back under
         * PictureConfig.CHOOSE_REQUEST.
         */
        const val PICK_IMAGE_REQUEST = 205
        /**
         * Both extras use the keys "url" and "title", which the lazy properties below read; a
         * missing or empty url makes initViews close the screen.
         */
        fun start(context: Context, url: String, title: String) {
            val intent = Intent(context, CommWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)


        }
    }

    /**
     * Read once on first access; null when the extra is absent.
     */
    private val urlLazy: String? by lazy {
        intent.getStringExtra("url")
    }

    private val titleLazy: String? by lazy {
        intent.getStringExtra("title")
    }

    //文件选择
    private var uploadCallback: ValueCallback<Uri?>? = null
    /**
     * Together with uploadCallback above, holds at most one pending answer of each kind, and each
     * is set back to null right after it receives a value.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Created with the activity; initViews sets its callback before attaching it to the WebView.
     */
    private val chromeClient = FileChooserChromeClient()


    /**
     * The permission helper must exist before the chooser callbacks can use it, and the clients
     * and settings are applied before loadUrl.
     */
    override fun initViews(savedInstanceState: Bundle?) {

        // 1. 初始化权限管理器
        permissionHelper = PermissionHelper(this, object : PermissionCallback {
            // Only PICK_IMAGE_REQUEST opens the picker: a single image from the gallery, with a
            // camera entry.
            override fun onAllGranted(requestCode: Int) {
                when (requestCode) {
                    PICK_IMAGE_REQUEST -> {
                        PictureSelector.create(this@CommWebActivity)
                            .openGallery(SelectMimeType.ofImage()) // 只显示图片
                            .setImageEngine(ImageEngineProvider.instance)
                            .setMaxSelectNum(1) // 最多选择1张
                            .setImageSpanCount(4)
                            .setSelectionMode(SelectModeConfig.SINGLE)
                            .isDisplayCamera(true) // 是否显示相机入口
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                }
            }

            // Answers pending callbacks with null so the page's file input can be used again after
            // a denial.
            override fun onDenied(requestCode: Int, code: Int, persimmion: String) {
                resetUploadCallbacks()
                showToast(resources.getString(R.string.no_pawr_nouse))
            }
        })


        //文件上传
        chromeClient.setCallback(object : FileChooserChromeClient.FileChooserCallback {
            // An earlier request still waiting is answered with null before it is replaced, so
            // each callback receives exactly one answer.
            override fun onFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?) {
                // 保存引用以处理选择后的结果
                if (this@CommWebActivity.filePathCallback != null) {
                    this@CommWebActivity.filePathCallback?.onReceiveValue(null)
                }
                this@CommWebActivity.filePathCallback = filePathCallback

                // 请求权限并启动选择器
                permissionHelper?.requestPermissions(PICK_IMAGE_REQUEST, PermissionHelper2.getImagePermissions())
            }

            // acceptType is not used; the picker always shows images only.
            override fun onFileChooserWithType(uploadMsg: ValueCallback<Uri?>?, acceptType: String?) {
                uploadCallback = uploadMsg
                // 请求权限并启动选择器
                permissionHelper?.requestPermissions(PICK_IMAGE_REQUEST, PermissionHelper2.getImagePermissions())
            }
        })
        web_agreement.webChromeClient = chromeClient
        // Every branch returns true, so the WebView never follows a link by itself; web links are
        // loaded explicitly with loadUrl.
        web_agreement.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // The !! throws if the request is null.
                val url = request!!.url.toString()

                // 支持微信支付场景
                if (url.startsWith("weixin:") ) {  // 微信客户端
                    // Hands the link to an external app and closes this screen.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    finish()
                    return true
                }
                // The "alipay" prefix also matches "alipays:"; if no app can open the link, a
                // toast is shown and the screen stays open.
                if(url.startsWith("alipays:") || url.startsWith("alipay")){
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                    } catch (e: Exception) {
                        showToast("支付跳转失败")
                    }
                    return true
                }
                // The "http" prefix also covers "https". Any other scheme falls through to the
                // final return true and is not loaded.
                if (url.startsWith("http") || url.startsWith("https")) {
                    view?.loadUrl(url)
                    return true
                }
                return true
            }
        }
        //配置webView
        configureWebView()



        // A null or empty url shows a toast and finishes; the return skips loading.
        if (urlLazy.isNullOrEmpty()) {
            ToastUtil.show("无效地址")
            finish()
            return
        } else {
            LogUtil.logDebug("url", urlLazy)
            web_agreement.loadUrl(urlLazy!!)
        }

    }

    /**
     * The left icon goes back through the page history first and leaves the screen only when there
     * is no history.
     */
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setLeftIconVisible(true)
            .setCenterText(titleLazy ?: "")
            .setOnViewClickListener { v ->
                if (web_agreement.canGoBack()) {
                    web_agreement.goBack()
                } else {
                    onBackPressed()
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }


    /**
     * 配置Webview
     */
    private fun configureWebView() {
        // Later calls override earlier ones: zoom is enabled first and then disabled at the end,
        // so the final state has no zoom. Mixed content is set twice to the same value.
        val webView = web_agreement

        //启用javascript
        webView.settings.javaScriptEnabled = true
        //支持缩放
        webView.settings.setSupportZoom(true)
        //隐藏垂直滚动条
        webView.setVerticalScrollBarEnabled(false)
        //隐藏水平滚动条
        webView.setHorizontalScrollBarEnabled(false)
        //启用DOM存储
        webView.settings.domStorageEnabled = true;
        //不阻止网络图片加载
        webView.settings.blockNetworkImage = false;
        //允许window.open
        webView.settings.javaScriptCanOpenWindowsAutomatically = true;


        //允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        //开启调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.settings.setUseWideViewPort(true) //调整到适合webView的大小
        webView.settings.pluginState = WebSettings.PluginState.ON //支持插件
        webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH) //提高渲染的优先级
        webView.settings.setLoadWithOverviewMode(true) //自适应分辨率
        // Every load skips the cache and goes to the network.
        webView.settings.setCacheMode(WebSettings.LOAD_NO_CACHE)


        webView.settings.setSupportZoom(false) //设置不支持缩放
        webView.settings.setBuiltInZoomControls(false)
        webView.settings.setDisplayZoomControls(false)
        webView.settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webView.settings.supportMultipleWindows()
        webView.settings.allowFileAccess = true
        webView.settings.setNeedInitialFocus(true)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.loadsImagesAutomatically = true
        // Together with the next line, this blocks pages loaded from file URLs from reaching other
        // files or other origins, while allowFileAccess still permits file loads.
        webView.settings.setAllowUniversalAccessFromFileURLs(false)
        webView.settings.setAllowFileAccessFromFileURLs(false)
        webView.settings.mediaPlaybackRequiresUserGesture = false
        //允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
    }


    override fun onRestart() {
        super.onRestart()

    }

    /**
     * Every result is forwarded; handleSelectionResult filters it by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleSelectionResult(requestCode, resultCode, data)
    }

    /**
     * 1. 覆盖权限回调方法
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The helper decides whether onAllGranted or onDenied runs for this request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * 处理文件选择结果
     */
    private fun handleSelectionResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result that is not OK, whatever its request code, clears both pending callbacks with
        // null.
        if (resultCode != RESULT_OK) {
            resetUploadCallbacks()
            return
        }

        // Only the picker's code is handled; other OK results leave the callbacks untouched.
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                val selectList = PictureSelector.obtainSelectorList(data)

                LogUtil.logDebug("XXXXXXXXXXXXXXXXXX",Gson().toJson(selectList))

                if (selectList.isNotEmpty()) {
                    val media = selectList[0]

                    // Compressed output wins, then the cropped file, then realPath, with path as
                    // the fallback when realPath is null. For example, if an item is both
                    // compressed and cut, compressPath is used.
                    val path = when {
                        media.isCompressed -> media.compressPath
                        media.isCut -> media.cutPath
                        else -> media.realPath ?: media.path
                    }

                    val file =  File(path)
                    // A path pointing to no file shows a toast and is treated as a cancel.
                    if(!file.exists()){
                        this!!.showToast(this.resources.getString(R.string.this_file_nonentity))
                        resetUploadCallbacks()
                        return
                    }


                    // 转换为 Uri 并返回给回调
                    val uri = android.net.Uri.fromFile(file)


                    // 处理 onShowFileChooser 的回调
                    if (filePathCallback != null) {
                        // The onShowFileChooser-style callback expects an array, so the one chosen
                        // Uri is wrapped in a single-element array.
                        filePathCallback?.onReceiveValue(arrayOf(uri))
                        filePathCallback = null
                    }

                    // 处理 openFileChooser 的回调
                    if (uploadCallback != null) {
                        // The older single-Uri callback receives the same Uri if it is pending.
                        uploadCallback?.onReceiveValue(uri)
                        uploadCallback = null
                    }
                } else {
                    // An empty selection is handled like a cancel.
                    resetUploadCallbacks()
                }

            }
        }
    }

    /**
     * 重置文件选择回调
     */
    private fun resetUploadCallbacks() {
        // 处理取消或失败的情况
        if (filePathCallback != null) {
            // Null tells the WebView the choice was cancelled; clearing the fields makes repeated
            // calls do nothing.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        }
        if (uploadCallback != null) {
            uploadCallback?.onReceiveValue(null)
            uploadCallback = null
        }
    }
}
