/*
 * Builds every screen from one shared root layout that holds a title bar and a content frame.
 * onCreate applies the status-bar settings, sets that layout, colours the title bar and hands it
 * to the subclass's initTitleBar. It then inflates the subclass layout from getLayoutId into the
 * frame and calls initViews. initStatusBarData must run before any statusBarData flag is read.
 */
package app.net

import android.os.Bundle
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.draneria.im.xxcore.ui.BaseAppCompatActivity
import com.draneria.im.xxcore.util.StatusBarUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar

abstract class BaseTitleActivity : BaseAppCompatActivity() {

    /**
     * Re-anchors root_view to the parent's top rather than below the title bar, so content extends
     * under the status bar. It then pushes the title bar down by the status bar height so the bar
     * stays clear. Both casts assume the views sit in a ConstraintLayout.
     */
    fun adjustTopInsets() {
        val rootView = findViewById<FrameLayout?>(com.draneria.im.xxcore.R.id.root_view)
        if (rootView != null) {
            val layoutParams = rootView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        }
        val titleBar = findViewById<MultipleTitleBar?>(com.draneria.im.xxcore.R.id.title_bar)
        if (titleBar != null) {
            val tlp = titleBar.layoutParams as ConstraintLayout.LayoutParams
            tlp.topMargin = StatusBarUtil.getStatusBarHeight(this)
        }
    }

    abstract fun initTitleBar(titleBar: MultipleTitleBar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBarData(statusBarData)
        initSwipeBack()
        if (statusBarData.fullscreen) {
            StatusBarUtil.setTranslucentStatusBar(this)
        }
        setContentView(com.draneria.im.xxcore.R.layout.base_title_activity_root)

        // Must follow setContentView, because adjustTopInsets looks up views that only exist once
        // the root layout is set.
        if (statusBarData.contentViewFull) {
            adjustTopInsets()
        }
        applyStatusBarStyle()

        val titleBar = findViewById<MultipleTitleBar?>(com.draneria.im.xxcore.R.id.title_bar)
        titleBar?.run {
            setBackgroundColor(statusBarData.statusBarColor)
            initTitleBar(this)
        }
        val contentView = findViewById<FrameLayout>(com.draneria.im.xxcore.R.id.root_view)
        // Passing the frame as parent attaches the subclass layout inside root_view.
        layoutInflater.inflate(getLayoutId(), contentView)

        initViews(savedInstanceState)
    }
}
