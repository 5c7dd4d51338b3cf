/*
 * Top-level helpers for screen size, phone number and URL checks, Md5Util wrappers and name
 * masking.
 */
package com.draneria.im.xxcore.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import app.net.AppContext
import app.net.Md5Util

fun getScreenHeight(): Int {
    return screenHeightLazy.value
}

fun getScreenWidth(): Int {
    return screenWidthLazy.value
}

/**
 * The display size is read once, on first use, and kept for the process, so later rotation or
 * resizing does not change it.
 */
private val screenWidthLazy = lazy {
    val wm = AppContext.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dm = DisplayMetrics()
    wm.defaultDisplay.getMetrics(dm)
    dm.widthPixels
}

private val screenHeightLazy = lazy {
    val wm = AppContext.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dm = DisplayMetrics()
    wm.defaultDisplay.getMetrics(dm)
    dm.heightPixels
}



fun isPhoneNumber(number: String?): Boolean {
    return number?.let {
        // The whole string must match: 11 digits, a 1 followed by one of 3 to 9. For example,
        // 13000000000 passes, while 12000000000 or a 12-digit number fails; null gives false.
        val reg = "[1][3456789]\\d{9}"
        Regex(reg).matches(it)
    } ?: false
}

fun String.isHttpUrl(): Boolean {
    // Case-sensitive prefix test, so https also passes and HTTP does not.
    return this.startsWith("http")
}

//加密
fun String.encodeText():String {
    return Md5Util.md5(this)
}
//解密
fun String.decodeText():String{
    return Md5Util.md5Half(this)
}

/** Masks a person's name for display: one character stays, two show the first and "*", longer ones their first and last with "*" between. */
fun String?.replaceName(): String {
    val name = this ?: return ""
    // For example, abcde becomes a***e.
    return when {
        name.length <= 1 -> name
        name.length == 2 -> name[0] + "*"
        else -> name.first() + "*".repeat(name.length - 2) + name.last()
    }
}
