package com.draneria.im.xxcore.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.math.BigDecimal
import java.math.RoundingMode

// Visibility, padding and money text helpers that the screens call on their views and amounts.

fun View.show() { visibility = View.VISIBLE }

fun View.hide() { visibility = View.GONE }

fun View.visible() { visibility = View.VISIBLE }

fun View.gone() { visibility = View.GONE }

fun View.invisible() { visibility = View.INVISIBLE }

fun View.showView() { visibility = View.VISIBLE }

fun View.hideView() { visibility = View.GONE }

fun View.showIt() { visibility = View.VISIBLE }

fun View.isGone() { visibility = View.GONE }

/** Shown when [visible], else gone. */
fun View.setVisible(visible: Boolean) { visibility = if (visible) View.VISIBLE else View.GONE }

fun View.setViewVisible(visible: Boolean) = setVisible(visible)

fun View.visibleIf(visible: Boolean) = setVisible(visible)

fun View.showIf(visible: Boolean) = setVisible(visible)

fun View.showViewOfTrue(visible: Boolean) = setVisible(visible)

/** Changes only the paddings given. */
fun View.setViewPadding(left: Int = paddingLeft, top: Int = paddingTop, right: Int = paddingRight, bottom: Int = paddingBottom) =
    setPadding(left, top, right, bottom)

/** Sets the margins given (a view whose parent takes margins); the others stay. */
fun View.setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left ?: params.leftMargin, top ?: params.topMargin, right ?: params.rightMargin, bottom ?: params.bottomMargin)
    layoutParams = params
}

/** A search box: one line, with the keyboard's search key, which closes the keyboard (the box's text watcher searches as it is typed). */
fun EditText.setupSearchInput() {
    isSingleLine = true
    imeOptions = EditorInfo.IME_ACTION_SEARCH
    setOnEditorActionListener { view, actionId, _ ->
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
        true
    }
}

val Context.statusBarHeight: Int get() = StatusBarUtil.getStatusBarHeight(this)

/** An amount as money text with two decimals, rounded half up: 12.5 gives "12.50". */
fun BigDecimal.formatAmount(): String = setScale(2, RoundingMode.HALF_UP).toPlainString()

fun Double.formatAmount(): String = BigDecimal.valueOf(this).formatAmount()

/** A number given as text; text that is no number is shown as it is. */
fun String.formatAmount(): String = toBigDecimalOrNull()?.formatAmount() ?: this

fun formatAmount(amount: Any?): String = amount?.toString()?.formatAmount() ?: "0.00"

fun BigDecimal.formatMoney(): String = formatAmount()

fun Double.formatMoney(): String = formatAmount()

fun String.formatMoney(): String = formatAmount()

fun formatMoney(amount: Any?): String = formatAmount(amount)

/** A count given as text, without trailing zeros: "12.00" gives "12"; text that is no number is shown as it is. */
fun String.formatCount(): String = toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: this

/** The 32-character MD5 of the text (a password before it is sent). */
fun String.md532(): String = app.net.Md5Util.md5(this)

/** What [view] shows now, drawn into a bitmap of its size. */
fun viewToBitmap(view: View): Bitmap =
    Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
