/*
 * Converts between dp, sp and px, and reports the screen size, the status bar height and the
 * device's model and version. Conversions and screen sizes use the metrics passed to
 * initDisplayParam when set, or else the system metrics.
 */
package app.net

import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics

object DensityUtil {
    /**
     * Null until initDisplayParam is called; while null, every conversion and screen-size read
     * falls back to Resources.getSystem().
     */
    @JvmField
    var displayMetrics: DisplayMetrics? =null
    /**
     * 获取当前手机的density
     */
    private val density: Float
        get() = displayMetrics?.density ?: Resources.getSystem().displayMetrics.density

    /**
     * 获取当前手机的scaledDensity
     */
    private val scaledDensity: Float
        get() = displayMetrics?.scaledDensity ?: Resources.getSystem().displayMetrics.scaledDensity

    fun initDisplayParam(displayMetrics: DisplayMetrics) {
        this.displayMetrics =displayMetrics
    }

    /**
     * dp转px
     */
    fun dp2px(dpValue: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest integer for non-negative values: 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (dpValue * density + 0.5f).toInt()
    }

    fun dpToPx(dpValue: Float): Int = dp2px(dpValue)

    fun dp(dpValue: Float): Int = dp2px(dpValue)

    fun dip2px(dpValue: Float): Int = dp2px(dpValue)

    //获取手机型号
    fun getDeviceModel(): String{
         // Removes every whitespace character, not just the ends, and a null model becomes an
         // empty string.
         return (Build.MODEL ?: "").trim().replace("\\s*".toRegex(), "")
    }
    //获取系统版本
    fun getSystemVersion(): String{
        return Build.VERSION.RELEASE ?: ""
    }

    /**
     * px转dp
     */
    fun px2dp(pxValue: Int): Float {
        // Unrounded, so px2dp(dp2px(x)) can differ slightly from x.
        return pxValue / density
    }
    /**
     * 获取屏幕高,px
     */
    fun getScreenHeight(): Int {
        return displayMetrics?.heightPixels ?: Resources.getSystem().displayMetrics.heightPixels
    }
    /**
     * 获取屏幕宽,px
     */
    fun getScreenWidth(): Int {
        return displayMetrics?.widthPixels ?: Resources.getSystem().displayMetrics.widthPixels
    }

    /**
     * sp转px
     */
    fun sp2px(spValue: Float): Int {
        // Same rounding as dp2px, but with scaledDensity, which includes the user's font scale.
        return (spValue * scaledDensity + 0.5f).toInt()
    }

    /** sp转px, unrounded, for text sizes in px */
    fun spToPx(spValue: Float): Float = spValue * scaledDensity

    /**
     * px转sp
     */
    fun px2sp(pxValue: Int): Float {
        return pxValue / scaledDensity
    }
    /**
     * 获取当前手机的状态栏高度 px
     */
    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        // The id is looked up by name in the platform's own package.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")//获取状态栏高度的资源id
        val statusBarHeightPx = resources.getDimensionPixelOffset(resourceId)//获取状态栏高度的像素值
        return statusBarHeightPx
    }
}
