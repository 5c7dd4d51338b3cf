/*
 * Abstract base activity that gives subclasses shared lifecycle handling: onCreate registers it in
 * ActivityStack and turns off autofill, and a single release step, reached from onPause once
 * finishing or else from onDestroy, pops it and calls onInitDone. It implements LoadingController
 * with a lazily built, reused progress dialog, toasts, dialogs and Rx lifecycle binding. Status
 * bar styling is driven by the mutable statusBarData, which applyStatusBarStyle reads when called.
 * Swipe back needs initSwipeBack to run before onPostCreate; only then is the helper attached and
 * getSwipeBackLayout non-null.
 */
package com.draneria.im.xxcore.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.net.ActivityStack
import app.net.BaseViewModel
import app.net.ColorUtil
import app.net.CustomDialog
import app.net.DialogUtil
import app.net.EventBus
import app.net.LoadingController
import app.net.LogUtil
import app.net.SwipeBackActivityHelper
import app.net.ToastUtil
import com.draneria.im.xxcore.R
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.ui.swipeback.SwipeBackLayout
import com.draneria.im.xxcore.util.StatusBarUtil
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.LifecycleTransformer
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

abstract class BaseAppCompatActivity : RxAppCompatActivity(), LoadingController {
    /**
     * This activity has been release or not
     */
    private var released = false
    /**
     * Swipe back helper behind [getSwipeBackLayout] and
     * [setSwipeGestureEnabled]
     */
    private lateinit var swipeBackActivityHelper: SwipeBackActivityHelper

    /**
     * Created on the first showProgress and reused by later calls; dismissProgress acts only while
     * it is showing.
     */
    private var progressDialog: Dialog? = null

    /**
     * One mutable instance per activity, created on first access with swipe back on and a color of
     * -1; initStatusBarData and subclasses change its fields before applyStatusBarStyle reads
     * them.
     */
    val statusBarData: StateBarData by lazy {
        StateBarData(fullscreen = false, translucent = false, fitSystemWindows = false, dark = true, statusBarColor = -1, swipeBack = true)
    }

    /**
     * @return Root layout id
     */
    abstract fun getLayoutId(): Int

    /**
     * Initialize all views in here
     *
     * @param savedInstanceState saved instance state
     */
    abstract fun initViews(savedInstanceState: Bundle?)

    /**
     * The released flag makes this run once even though both onPause, when finishing, and
     * onDestroy call it, so the activity is popped from ActivityStack and onInitDone runs a single
     * time.
     */
    private fun release() {
        if (released) {
            return
        }
        released = true
        ActivityStack.popActivity(this)
        onInitDone()
    }

    /**
     * Called once when this activity is released
     */
    open fun onInitDone() {
    }

    /**
     * Exclude this window's views from autofill
     */
    private fun disableAutofill() {
        // importantForAutofill exists only from API 26, so older versions skip this.
        if (Build.VERSION.SDK_INT >= 26) {
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
    }

    /**
     * Does nothing while no swipe back layout exists, see getSwipeBackLayout.
     */
    override fun setSwipeEnabled(enable: Boolean) {
        getSwipeBackLayout()?.setEnableGesture(enable)
    }

    override fun dismissProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    override fun getSwipeBackLayout(): SwipeBackLayout? {
        // The helper is only assigned by initSwipeBack when swipeBack is true; before that, or
        // with swipe back off, there is no layout.
        return if (::swipeBackActivityHelper.isInitialized) swipeBackActivityHelper.getSwipeBackLayout() else null
    }

    override fun showToast(msg: String) {
        ToastUtil.show(this, msg)
    }

    override fun showDialog(msg: String) {
        DialogUtil.showDialog(
            this,
            title = "温馨提示",
            message = msg,
            positiveText = "确定"
        )
    }

    /**
     * If the dialog is already showing, its text is not changed, but cancelable is still updated;
     * a null msg shows the default loading text.
     */
    override fun showProgress(
        msg: String?,
        cancelable: Boolean
    ) {
        if (progressDialog == null) {
            progressDialog = CustomDialog.Builder(this)
                .setLayout(R.layout.base_progress_dlg)
                .build()
        }
        progressDialog?.setCancelable(cancelable)
        if (progressDialog != null
            && !progressDialog!!.isShowing
        ) {
            try {
                progressDialog?.show()
                progressDialog?.findViewById<TextView>(R.id.proTV)?.let { proTV ->
                    proTV.text = msg ?: "加载中"
                }

            } catch (e: Exception) {
            }
        }
    }

    /**
     * RxLifecycle picks the end event from the current lifecycle state, so a stream bound during
     * onResume ends at onPause, while bindUntilDestroy always ends at DESTROY.
     */
    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun getActivity(): Activity = this

    /**
     * Finish this activity with right direction animation
     */
    fun exitWithAnimation() {
        // finish runs first; the transition override then replaces the default exit animation,
        // with 0 meaning no animation for the activity that comes back into view.
        this.finish()
        overridePendingTransition(0, R.anim.af_right_out)
    }

    /**
     * Bind to the destroy lifecycle event
     *
     * @param T bound data type
     * @return [LifecycleTransformer]
     */
    fun <T> bindUntilDestroy(): LifecycleTransformer<T> {
        return bindUntilEvent(ActivityEvent.DESTROY)
    }

    /**
     * Create view model
     *
     * @param owner view model store owner
     * @param clazz model type
     * @param T     model type
     * @return expected model
     */
    fun <T : BaseViewModel> getViewModel(
        owner: ViewModelStoreOwner,
        clazz: Class<T>
    ): T {
        // The provider returns the model already stored in owner when one exists, so attachView
        // runs again on that same instance at each call.
        val model: T = ViewModelProvider(owner).get(clazz)
        model.attachView(this)
        return model
    }

    /**
     * Init status bar data
     *
     * @param statusBarData data
     */
    open fun initStatusBarData(statusBarData: StateBarData) {
        // Sets only the color field; the bar changes when applyStatusBarStyle next runs.
        statusBarData.statusBarColor = ColorUtil.getColor(R.color.white)
    }

    override fun log(msg: String) {
        LogUtil.logInfo(javaClass.name, msg)
    }

    fun showConfirmDialog(
        title: String?,
        message: String?,
        listener: DialogInterface.OnClickListener?
    ) {
        DialogUtil.showDialog(
            this,
            title = title,
            message = message,
            positiveText = "确定",
            positiveListener = listener,
            negativeText = "取消"
        )
    }

    /**
     * Translucent takes precedence over the color, and fullscreen without translucent sets no
     * color. For example, with translucent and fullscreen both false, statusBarColor is applied,
     * and if setStatusBarDarkMode then returns false the fixed color below replaces it. The
     * navigation bar is only touched when navigationBarColor is set.
     */
    fun applyStatusBarStyle() {
        StatusBarUtil.setContentFitsSystemWindows(
            this,
            statusBarData.fitSystemWindows
        )

        when {
            statusBarData.translucent -> {
                StatusBarUtil.setTranslucentStatusBarCompat(this)
            }
            !statusBarData.fullscreen -> {
                StatusBarUtil.setStatusBarColor2(
                    this,
                    statusBarData.statusBarColor
                )
            }
        }

        if (!StatusBarUtil.setStatusBarDarkMode(
                this,
                statusBarData.dark
            )
            && !statusBarData.fullscreen
        ) {
            StatusBarUtil.setStatusBarColor2(
                this,
                0x55000000
            )
        }

        if (statusBarData.navigationBarColor != null) {
            StatusBarUtil.setNavigationBarColor2(
                this, statusBarData.navigationBarColor ?: -1
            )
        }
    }

    /**
     * Back always finishes through exitWithAnimation instead of the default handling.
     */
    override fun onBackPressed() {
        exitWithAnimation()
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        ActivityStack.pushActivity(this)
        disableAutofill()
    }

    override fun onDestroy() {
        // Unregister event bus
        super.onDestroy()
        // Runs after super.onDestroy; dismissProgress closes a progress dialog still showing as
        // the activity goes away.
        EventBus.getDefault().unregister(this)
        dismissProgress()
        release()
    }

    override fun onPause() {
        super.onPause()
        // Releasing on a finishing pause lets ActivityStack drop this activity before onDestroy
        // arrives; the later call from onDestroy then returns early.
        if (isFinishing) {
            release()
        }
    }

    override fun onPostCreate(
        savedInstanceState: Bundle?
    ) {
        super.onPostCreate(savedInstanceState)
        if (statusBarData.swipeBack && ::swipeBackActivityHelper.isInitialized) {
            // Attaches only once initSwipeBack has set the lateinit helper.
            swipeBackActivityHelper.attachToActivity()
        }
    }

    /**
     * Set up the swipe back helper when swipe back is enabled
     */
    fun initSwipeBack() {
        // With swipeBack false the helper stays uninitialized, and getSwipeBackLayout and
        // onPostCreate then skip it.
        if (statusBarData.swipeBack) {
            swipeBackActivityHelper = SwipeBackActivityHelper(this)
            swipeBackActivityHelper.initSwipeBack()
        }
    }

    fun getSelf(): BaseAppCompatActivity {
        return this
    }
}
