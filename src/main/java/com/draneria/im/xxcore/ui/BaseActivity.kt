/*
 * Base activity that sets up status-bar styling, swipe-back and a shared loading dialog for its
 * subclasses. onCreate runs in a fixed order: it builds the default StateBarData, lets the
 * subclass edit it through initStatusBarData, creates the swipe-back helper, sets the fullscreen
 * flag, sets the content from layoutId, applies the status bar and finally calls initView.
 * onPostCreate attaches the swipe-back helper. One progress dialog is created on the first
 * showProgress, reused after that and dismissed in onDestroy. A back press and closeActivity both
 * finish with an exit animation.
 */
package com.draneria.im.xxcore.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.net.BaseView2
import app.net.BaseViewModel
import app.net.CustomDialog
import app.net.DialogUtil
import app.net.EventBus
import app.net.LoadingController
import app.net.LogUtil
import com.trello.rxlifecycle3.components.support.RxFragmentActivity as RxActivity
import app.net.SwipeBackActivityHelper
import app.net.ToastUtil
import com.draneria.im.xxcore.R
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.ui.swipeback.SwipeBackLayout
import com.draneria.im.xxcore.util.StatusBarUtil
import com.trello.rxlifecycle3.LifecycleTransformer

/**
 * 基础Activity：状态栏、侧滑返回、加载框
 */
abstract class BaseActivity : RxActivity(), BaseView2, LoadingController {
    /**
     * Stays null until the first showProgress call, and dismissProgress allows for that.
     */
    private var progressDialog: Dialog? = null

    private fun createProgressDialog(): Dialog {
        val dialog = CustomDialog.Builder(this)
            .setLayout(R.layout.base_progress_dlg)
            .build()
        return dialog
    }

    override fun setSwipeEnabled(enable: Boolean) {
        getSwipeBackLayout()?.setEnableGesture(enable)
    }

    override fun dismissProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    override fun getSwipeBackLayout(): SwipeBackLayout? {
        // The isInitialized check returns null when swipeBack was false, which turns
        // setSwipeEnabled into a no-op.
        return if (::swipeBackActivityHelper.isInitialized) swipeBackActivityHelper.swipeBackLayout else null
    }

    override fun showToast(msg: String) {
        ToastUtil.show(this, msg)
    }

    override fun showDialog(msg: String) {
        DialogUtil.showDialog(this,
                title = "温馨提示",
                message = msg,
                positiveText = "确定")
    }

    /**
     * The cancelable flag is set on every call, but the text changes only when the dialog is not
     * yet showing, so a second call during loading keeps the old label. A null string shows the
     * default label, and exceptions from show are swallowed.
     */
    override fun showProgress(s: String?, cancelable: Boolean) {
        if (progressDialog == null) {
            progressDialog = createProgressDialog()
        }
        progressDialog!!.setCancelable(cancelable)
        if (!progressDialog!!.isShowing) {
            try {
                progressDialog!!.show()
                // The lookup runs after show; the ?. leaves the label untouched when proTV is not
                // found.
                progressDialog!!.findViewById<TextView>(R.id.proTV)?.text = (s ?: "加载中")
            } catch (e: java.lang.Exception) {

            }
        }
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle<T>()
    }

    override fun closeActivity() {
        finish()
        // Enter animation 0 means none; the closing activity leaves with af_right_out.
        overridePendingTransition(0, R.anim.af_right_out)
    }

    /**
     * Runs in order: fit-system-windows, then translucent or solid colour, then dark mode. When
     * setStatusBarDarkMode returns false, the colour just set is replaced by black at alpha 0x55.
     * The navigation bar is changed only when a colour is given.
     */
    fun applyStatusBar() {
        //设置内容是否填充状态栏
        StatusBarUtil.setContentFitsSystemWindows(this, statusBarData.fitSystemWindows)

        //设置状态栏透明
        if (statusBarData.translucent) {
            StatusBarUtil.setTranslucentStatusBarCompat(this)
        } else {
            StatusBarUtil.setStatusBarColor2(this, statusBarData.statusBarColor)
        }
        val isDeepColor = StatusBarUtil.setStatusBarDarkMode(this, statusBarData.dark)
        if (!isDeepColor) {
            StatusBarUtil.setStatusBarColor2(this, 0x55_00_00_00)
        }
        if (statusBarData.navigationBarColor != null) {
            StatusBarUtil.setNavigationBarColor2(this, statusBarData.navigationBarColor ?: -1)
        }
    }

    /**
     * Defaults: not fullscreen, not translucent, dark mode on, statusBarColor -1 and swipe-back
     * on. Each read of statusBarData returns this same instance.
     */
    private val statusBarDataLazy = lazy {
        StateBarData(
            fitSystemWindows = false,
            fullscreen = false,
            translucent = false,
            dark = true,
            statusBarColor = -1,
            swipeBack = true
        )
    }
    val statusBarData
        get() = statusBarDataLazy.value

    /**
     * Called once in onCreate before any flag is read. Changes must be made on the object passed
     * in, which is statusBarData itself.
     */
    open fun initStatusBarData(statusBarData: StateBarData) {

    }

    /**
     * Assigned only when swipeBack is true; reading it otherwise throws, which
     * getSwipeBackLayout and setSwipeBackEnabled do not guard against.
     */
    lateinit var swipeBackActivityHelper: SwipeBackActivityHelper

    fun initSwipeBack(){
        if (statusBarData.swipeBack){
            swipeBackActivityHelper  = SwipeBackActivityHelper(this);
            swipeBackActivityHelper.initSwipeBack()
        }
    }

    /**
     * ViewModelProvider returns the existing model for the same owner and class, so a repeated
     * call attaches this view to that model again.
     */
    fun <T : BaseViewModel> bindViewModel(owner: ViewModelStoreOwner, clazz: Class<T>): T {
        val viewModel = ViewModelProvider(owner).get(clazz)
        viewModel.attachView(this)
        return viewModel
    }

    fun showConfirmDialog(title: String?, msg: String?, listener: DialogInterface.OnClickListener?) {
        DialogUtil.showDialog(this,
                title = title,
                message = msg,
                positiveText = "确定",
                positiveListener = listener,
                negativeText = "取消")
    }

    override fun log(msg: String) {
        LogUtil.logInfo(javaClass.name, msg)
    }

    override fun getActivity(): Activity = this

    override fun onBackPressed() {
        closeActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBarData(statusBarData)
        initSwipeBack()
        if (statusBarData.fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // A layoutId of 0 skips setContentView.
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        applyStatusBar()
        initView(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?){
        super.onPostCreate(savedInstanceState)
        // Uses the same swipeBack flag that decided in initSwipeBack whether the helper was
        // assigned.
        if (statusBarData.swipeBack){
            swipeBackActivityHelper.attachToActivity()
        }
    }

    abstract val layoutId: Int

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Closes the loading dialog, if one is showing, when the activity is destroyed.
        dismissProgress()
    }


}
