/*
 * Keeps one floating view attached to the content `FrameLayout` of one activity, and removes it
 * when that activity is destroyed. Callers chain `bindActivity`, then `setFloatView` and
 * optionally `setFloatClickListener`, and finally call `show2`. `checkParams` makes `show2` throw
 * if the activity or the view is missing. All state lives in static fields, so binding a second
 * activity replaces the first, and the observer stays registered with the earlier activity.
 * `dismiss` detaches and resets the view, unregisters the observer and clears every field, so the
 * chain must be repeated before the next show.
 */
package app.net

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.draneria.xxw.snas.floatview.BaseFloatView

@SuppressLint("StaticFieldLeak")
object FloatViewManager {
    private var contentView: FrameLayout? = null
    private var activity: ComponentActivity? = null
    private var floatView: BaseFloatView? = null
    /**
     * While true, `show2` does nothing and `setFloatView` ignores new views, so the attached view
     * cannot be swapped out from under the container.
     */
    private var isShowing: Boolean = false

    private val lifecycleObserver = LifecycleEventObserver { _, event -> onLifecycleEvent(event) }

    private fun observeLifecycle(activity: ComponentActivity) = activity.lifecycle.addObserver(lifecycleObserver)

    private fun checkParams() {
        activity ?: throw NullPointerException("You must set the 'Activity' params before the show()")
        floatView ?: throw NullPointerException("You must set the 'FloatView' params before the show()")
    }

    private fun onLifecycleEvent(event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dismiss()
        }
    }

    fun setFloatView(floatView: BaseFloatView): FloatViewManager {
        if (isShowing) return this
        this.floatView = floatView
        return this
    }

    fun dismiss() {
        isShowing = false
        val contentView = contentView
        val floatView = floatView
        // The view is removed only if it is currently a direct child of the content view, so
        // calling `dismiss` when nothing is shown only clears state.
        if (contentView != null && floatView != null) {
            (0..<contentView.childCount)
                    .map { contentView.getChildAt(it) }
                    .takeIf { it.contains(floatView) }
                    ?.also { contentView.removeView(floatView) }
        }

        this.floatView?.reset()
        this.floatView = null
        activity?.lifecycle?.removeObserver(lifecycleObserver)
        activity = null
        this.contentView = null
    }

    fun setFloatClickListener(listener: BaseFloatView.OnFloatClickListener): FloatViewManager {
        // This only reaches a view that has already been set, so it must come after `setFloatView`
        // in the chain.
        floatView?.setOnFloatClickListener(listener)
        return this
    }

    fun show2(params: FrameLayout.LayoutParams) {
        checkParams()
        if (isShowing) return
        // Removing first means a view still attached to this container is not added a second time;
        // `addView` throws for a child that already has a parent.
        contentView!!.removeView(floatView)
        contentView!!.addView(floatView, params)
        isShowing = true
    }

    fun bindActivity(activity: ComponentActivity): FloatViewManager {
        // `android.R.id.content` is the activity's content root, which this cast requires to be a
        // `FrameLayout`.
        contentView = activity.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout

        this.activity = activity
        observeLifecycle(activity)
        return this
    }
}
