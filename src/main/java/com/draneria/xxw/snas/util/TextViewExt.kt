/*
 * Extension helpers for TextView that place a compound drawable on one side, read the text
 * trimmed, restyle links and keywords through spans, and underline the text through the paint
 * flags. Each helper acts only on the TextView it is called on and keeps no state.
 */
package com.draneria.xxw.snas.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.graphics.ColorUtils

/**
 * Each setDrawable helper passes 0 for the other three sides, so it also clears any drawable set
 * there before.
 */
fun TextView.setDrawableBottom(resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0,0,0,resId)
}

fun TextView.setDrawableLeft(@DrawableRes resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(resId,0,0,0)
}

fun TextView.setDrawableRight(@DrawableRes resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0,0,resId,0)
}

fun TextView.setDrawableTop(@DrawableRes resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0,resId,0,0)
}

fun TextView.getTrimmedText() : String {
    return text.toString().trim()
}

fun TextView.getTrimmedContent() : String {
    return text.toString().trim()
}

fun TextView.removeLinkUnderline() {
    val spanned = SpannableString(text)
    val sps = spanned.getSpans(0, spanned.length, URLSpan::class.java)
    for (span in sps) {
        val url = span.url
        val span2: URLSpan = object : URLSpan(url) {
            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.isUnderlineText = false
            }
        }
        // The new span covers the exact range of the old one, and the old span also stays in the
        // copy.
        spanned.setSpan(span2, spanned.getSpanStart(span), spanned.getSpanEnd(span), 0)
    }
    text = spanned
}

/**
 * 关键词高亮显示
 */
fun TextView.highlightKeywords(s: String?, keywords: Array<String>, highlightColor: Int, ignoreCase: Boolean = false, bold:Boolean = false) {
    // Null or empty input clears the view instead of leaving the old text.
    if (s == null || s.isEmpty()) {
        this.text = ""
        return
    }
    val spannableString = SpannableString(s)
    for (highlight in keywords) {
        // lastIndex moves one past each match start, so overlapping hits are all colored: keyword
        // "aa" in "aaa" matches at 0 and 1.
        var index = s.indexOf(highlight, 0, ignoreCase)
        var lastIndex = 0
        while (lastIndex < s.length && index != -1) {
            index = s.indexOf(highlight, lastIndex, ignoreCase)
            if (index == -1) {
                break
            }
            // Alpha is forced to 255, so a translucent highlightColor is drawn fully opaque.
            spannableString.setSpan(ForegroundColorSpan(ColorUtils.setAlphaComponent(highlightColor, 255)), index, index + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (bold) {
                spannableString.setSpan(StyleSpan(Typeface.BOLD), index, index + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            lastIndex = index + 1
        }
    }
    this.setText(spannableString, TextView.BufferType.SPANNABLE)
}

fun TextView.setUnderline(){
    // OR keeps any paint flags already set, such as strike-through.
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
