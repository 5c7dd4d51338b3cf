/*
 * Runs a fixed creation sequence for subclasses: status bar data and swipe-back are set up after
 * super.onCreate, then the layout from getLayoutId is inflated, the status bar style applied and
 * initViews called.
 */
package app.net

import android.os.Bundle
import com.draneria.im.xxcore.ui.BaseAppCompatActivity
import com.draneria.im.xxcore.util.StatusBarUtil

abstract class BaseActivity2 : BaseAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // make sure the decor view exists before super.onCreate
        window.decorView
        super.onCreate(savedInstanceState)
        initStatusBarData(statusBarData)
        initSwipeBack()
        // Only when statusBarData.fullscreen is set is the status bar made translucent, and this
        // happens before the content view is set.
        if (statusBarData.fullscreen && statusBarData.fullscreen) {
            StatusBarUtil.setTranslucentStatusBar(this)
        }
        val layoutId = getLayoutId()
        setContentView(layoutId)
        applyStatusBarStyle()
        initViews(savedInstanceState)
    }
}
