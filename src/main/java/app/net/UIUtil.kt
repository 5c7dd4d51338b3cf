package app.net

import android.content.Context

/** dp to pixels for the tab navigators' indicators. */
object UIUtil {
    @JvmStatic
    fun dip2px(context: Context, dpValue: Double): Int = (dpValue * context.resources.displayMetrics.density + 0.5).toInt()
}
