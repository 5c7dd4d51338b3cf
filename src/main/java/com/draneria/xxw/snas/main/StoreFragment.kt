/*
 * Hosts the store web page in a WebView and links it to native code in both directions. A JS
 * module receives page calls through JsBridge's prompt channel and calls back into this fragment
 * to show loading, show messages or open order payment. When the page asks for a file, the
 * fragment requests image permissions, opens a single-image gallery picker and hands the chosen
 * file's Uri to the WebView callback that is waiting. Event-bus messages trigger page functions by
 * running JavaScript. initView sets up the module, bridge, clients and settings before the page is
 * loaded.
 */
package com.draneria.xxw.snas.main

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.net.BaseFragment
import app.net.EventBus
import app.net.EventMessage
import app.net.FileChooserChromeClient
import app.net.ImageEngineProvider
import app.net.LogUtil
import app.net.MallTokenViewModel
import app.net.PermissionHelper
import app.net.PermissionHelper2
import app.net.UiCallback
import com.apkfuns.jsbridge.JsBridge
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.jsbridge.JsToAndroidModule
import com.draneria.xxw.snas.store.StorePayConsoleActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import java.io.File

/**
 * Registered as the JS module's listener in initView, so setLoading, showMessage and openOrderPay
 * are driven by calls from the page.
 */
class StoreFragment : BaseFragment() , UiCallback {


    companion object {
        /**
         * Routes the permission result in onAllGranted. It is kept apart from
         * PictureConfig.CHOOSE_REQUEST, which keys the picker's activity result.
         */
        private const val REQUEST_CODE_IMAGE = 205

        fun newInstance() = StoreFragment()
    }

    private val viewModel: MallTokenViewModel by lazy { getViewModel(requireActivity(), MallTokenViewModel::class.java) }

    private var chromeHandler: FileChooserChromeClient? = null

    /**
     * Pending callback from the array-based file chooser. It is answered once, either with the
     * picked Uri or with null on cancel or denial, and then cleared.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Pending callback from the single-Uri chooser path. It follows the same
     * answer-once-then-clear rule as filePathCallback.
     */
    private var fileCallback : ValueCallback<Uri>? = null


    private var permissionHelper: PermissionHelper? = null

    private var jsModule: JsToAndroidModule? = null

    private var jsBridge: JsBridge? = null

    override fun getLayoutId() = R.layout.store_fragment

    /**
     * Maps the module's boolean onto the base class's show and dismiss of the loading indicator.
     */
    override fun setLoading(b: Boolean) {
        if (b){
            show()
        }else{
            dismissLoading()
        }
    }

    override fun showMessage(errorMsg: String) {
        showToast(errorMsg)
    }

    /**
     * Passes the raw order string to the payment screen under the "orderData" extra, then listens
     * for "storePayResult". The payload must be a Boolean, because the cast throws otherwise.
     */
    override fun openOrderPay(orderData: String) {
        startActivity(Intent(requireContext(),StorePayConsoleActivity::class.java).putExtra("orderData",orderData))
        EventBus.getInstance().register(this, EventMessage::class.java) {
            if (it.key == "storePayResult"){
                val payResult = it.any as Boolean
                // On success the result is sent back through the JS module. On failure the page's
                // jumpOrder() runs instead, and its return value is ignored.
                if (payResult){
                    jsModule?.submitPayOrderResult(payResult)
                }else{
                    requireView().findViewById<WebView>(R.id.web_view).evaluateJavascript("jumpOrder()", ValueCallback<String> { })
                }
            }
        }
    }

    /**
     * Some settings are applied twice and the later call wins. For example, setSupportZoom(true)
     * is followed by setSupportZoom(false), so zoom ends up disabled.
     */
    private fun initWebView() {
        requireView().findViewById<WebView>(R.id.web_view)?.let{
            val localWebSettings =  it.settings
            localWebSettings.setJavaScriptEnabled(true)
            localWebSettings.setSupportZoom(true)
            it.setVerticalScrollBarEnabled(false)
            it.setHorizontalScrollBarEnabled(false)
            localWebSettings.setDomStorageEnabled(true)
            localWebSettings.setBlockNetworkImage(false)
            // Mixed-content mode only exists from API 21 on, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                localWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //调试开启
                WebView.setWebContentsDebuggingEnabled(true)
            }
            localWebSettings.setUseWideViewPort(true)//设置加载进来的页面自适应手机屏幕
            localWebSettings.setPluginState(WebSettings.PluginState.ON)//支持插件
            localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            localWebSettings.setLoadWithOverviewMode(true)
            //是否缓存
            localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
            //是否可以缩放
            localWebSettings.setSupportZoom(false)
            //是否可以缩放
            localWebSettings.setBuiltInZoomControls(false)
            //是否显示缩放按钮
            localWebSettings.setDisplayZoomControls(false)
            //布局
            localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
            localWebSettings.supportMultipleWindows()
            //文件访问
            localWebSettings.setAllowFileAccess(true)
            localWebSettings.setNeedInitialFocus(true)
            //支持通过JS打开新窗口
            localWebSettings.javaScriptCanOpenWindowsAutomatically = true
            //图片自动加载
            localWebSettings.setLoadsImagesAutomatically(true)
            localWebSettings.setAllowUniversalAccessFromFileURLs(true)
            localWebSettings.setMediaPlaybackRequiresUserGesture(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                localWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            }
        }

    }

    /**
     * Order matters here. The module is created, tied to the fragment lifecycle and given this
     * listener before JsBridge is built from it, and the chrome client defined below forwards
     * prompts to that bridge.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        jsModule = JsToAndroidModule()
            .also { lifecycle.addObserver(it) }

        jsModule?.registerListener(this)

        jsBridge = JsBridge.loadModule(jsModule)
        permissionHelper = PermissionHelper(requireActivity(), object :
            PermissionHelper.PermissionCallback {
            override fun onAllGranted(requestCode: Int) {
                // Only REQUEST_CODE_IMAGE is acted on. Grants for any other code do nothing.
                when(requestCode){
                    REQUEST_CODE_IMAGE->{
                        // Opens the gallery for one image, with a camera entry and four columns.
                        // The pick comes back in onActivityResult under
                        // PictureConfig.CHOOSE_REQUEST.
                        PictureSelector.create(this@StoreFragment)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(ImageEngineProvider.instance)
                            .setMaxSelectNum(1)
                            .setImageSpanCount(4)
                            .setSelectionMode(SelectModeConfig.SINGLE)
                            .isDisplayCamera(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                }
            }

            // On denial, any waiting chooser callbacks are answered with null so the page is not
            // left waiting, and then a toast is shown.
            override fun onDenied(requestCode: Int, resultCode: Int, persimmion: String) {
                resetFileCallbacks()
                showToast(getString(R.string.no_pawr_nouse))
            }
        })
        chromeHandler = object : FileChooserChromeClient() {
            // Returning true tells the WebView the prompt is handled, so no native dialog appears
            // and JsBridge fills in the result.
            override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
                //prompt 交给 JsBridge 处理
                jsBridge?.callJsPrompt(message, result)
                return true
            }
        }
        requireView().findViewById<WebView>(R.id.web_view).webChromeClient = chromeHandler?.apply {
            setCallback(object : FileChooserChromeClient.FileChooserCallback{
                override fun onFileChooser(callback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?) {
                    // Any earlier array callback still pending is answered with null before it is
                    // replaced, so each callback is answered exactly once.
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = callback
                    permissionHelper?.requestPermissions(REQUEST_CODE_IMAGE,PermissionHelper2.getImagePermissions())
                }

                override fun onFileChooserWithType(callback: ValueCallback<Uri>?, acceptType: String?) {
                    // Replaces any stored single-Uri callback and goes through the same permission
                    // request, so both chooser paths end in the same picker.
                    fileCallback = callback
                    permissionHelper?.requestPermissions(REQUEST_CODE_IMAGE,PermissionHelper2.getImagePermissions())
                }
            })
        }

        requireView().findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            //拦截所有跳转，只记录地址
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                LogUtil.logDebug("XXXXXXXXXXXXXXXXXXX",request.url.toString())
                return true
            }

          override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
              super.onPageStarted(view, url, favicon)
          }

          override fun onPageFinished(view: WebView, url: String) {
              super.onPageFinished(view, url)
              // The bridge script is injected after every finished page load, so JavaScript on
              // each loaded page can reach the native module.
              jsBridge?.injectJs(view)
          }

          override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
              super.onReceivedError(view, request, error)
          }


          @TargetApi(Build.VERSION_CODES.M)
          override fun onReceivedHttpError(view: WebView,request: WebResourceRequest,errorResponse: WebResourceResponse) {
              super.onReceivedHttpError(view, request, errorResponse)
          }

      }
        initWebView()
        // A "storeOrderList" event makes the page run jumpUser().
        EventBus.getInstance().register(this, EventMessage::class.java) {
            if (it.key == "storeOrderList"){
                requireView().findViewById<WebView>(R.id.web_view).evaluateJavascript("jumpUser()", ValueCallback<String> { })
            }
        }
        // Loading happens last, so the first page already uses the clients, bridge and settings
        // set up above.
        requireView().findViewById<WebView>(R.id.web_view).loadUrl("https://web.mall.example")
    }

    /**
     * Answering with null tells the WebView that selection was cancelled. Clearing the fields
     * afterwards stops a second answer on a later result.
     */
    private fun resetFileCallbacks() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        fileCallback?.onReceiveValue(null)
        fileCallback = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as the user backing out of the picker, cancels the
        // waiting callbacks.
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                PictureConfig.CHOOSE_REQUEST ->{
                    val selectList = PictureSelector.obtainSelectorList(data)
                    // An empty selection falls through to resetFileCallbacks below.
                    if (selectList.size > 0){
                        val media = selectList[0]
                        var path = ""
                        // Path precedence is compressed, then cropped, then the original's
                        // realPath, falling back to path when realPath is null. For example, an
                        // uncompressed, uncropped pick with a null realPath uses media.path.
                        if (media.isCompressed) {
                            // 压缩后
                            path = media.compressPath
                        } else if (media.isCut) {
                            // 裁剪后
                            path = media.getCutPath()
                        } else {
                            // 原图
                            path = media.realPath ?: media.path
                        }
                        val imageFile = File(path)
                        // Both callbacks get the same Uri, so whichever chooser path is waiting
                        // gets its answer. The return skips the reset below.
                        if (imageFile.exists()){
                            val uri = Uri.fromFile(imageFile)
                            filePathCallback?.onReceiveValue(arrayOf(uri))
                            filePathCallback = null
                            fileCallback?.onReceiveValue(uri)
                            fileCallback = null
                            return
                        }
                        // A path whose file no longer exists shows a toast and then cancels the
                        // callbacks through the reset that follows.
                        showToast(getString(R.string.this_file_nonentity))
                    }
                    resetFileCallbacks()
                }
            }
        }else{
            resetFileCallbacks()
        }

    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to the helper is what fires onAllGranted or onDenied for REQUEST_CODE_IMAGE.
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
