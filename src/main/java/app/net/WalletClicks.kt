package app.net

import android.os.SystemClock
import android.view.View

/** Taps closer together than this are taken as one. */
private const val SINGLE_CLICK_INTERVAL = 500L

/**
 * Runs [action] on the first tap and ignores further taps for [SINGLE_CLICK_INTERVAL] ms of the
 * uptime clock (which a change of the wall clock does not move), so a double tap does not submit
 * twice. Runs on the main thread, as a plain click listener does.
 */
fun View.setOnSingleClickListener(action: (View) -> Unit) {
    var last = -SINGLE_CLICK_INTERVAL
    setOnClickListener {
        val now = SystemClock.uptimeMillis()
        if (now - last >= SINGLE_CLICK_INTERVAL) {
            last = now
            action(it)
        }
    }
}

fun View.setOnSingleClickListener(listener: View.OnClickListener) = setOnSingleClickListener { listener.onClick(it) }

// The same single click under the names that callers use.
fun View.setClickListener(action: (View) -> Unit) = setOnSingleClickListener(action)
fun View.setClickListener(listener: View.OnClickListener) = setOnSingleClickListener(listener)
fun View.setOnSingleClick(action: (View) -> Unit) = setOnSingleClickListener(action)
fun View.setSingleClickListener(action: (View) -> Unit) = setOnSingleClickListener(action)
fun View.setOnClickAction(action: (View) -> Unit) = setOnSingleClickListener(action)
fun View.clickWithDebounce(action: (View) -> Unit) = setOnSingleClickListener(action)
fun View.onNoMultipleClick(action: (View) -> Unit) = setOnSingleClickListener(action)
