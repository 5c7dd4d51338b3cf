/*
 * Keeps one SpannableStringBuilder and the start index of the piece appended last. Each setter
 * spans from that index to the current end, so a setter must follow the append it styles, and
 * several setters can stack on one piece. create() makes the builder the view's text and also
 * returns it.
 */
package com.draneria.im.xxcore.util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

/**
 * Builds a TextView's styled text piece by piece: each setter styles the piece appended last, and
 * create() puts the text on the view (clickable pieces make its links work).
 */
class SpanUtils private constructor(private val view: TextView) {

    private val builder = SpannableStringBuilder()
    private var start = 0
    private var hasClick = false

    fun append(text: CharSequence): SpanUtils {
        // The start is recorded before appending. For example, after "Hi " and then "Bob", start
        // is 3 and the next span covers 3 to 6.
        start = builder.length
        builder.append(text)
        return this
    }

    private fun style(span: Any): SpanUtils {
        // With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge of the span does not take
        // on its style.
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setForegroundColor(color: Int) = style(ForegroundColorSpan(color))

    /**
     * The size is in pixels unless isSp is true.
     */
    fun setFontSize(size: Int, isSp: Boolean = false) = style(AbsoluteSizeSpan(size, isSp))

    fun setBold() = style(StyleSpan(Typeface.BOLD))

    fun setUnderline() = style(UnderlineSpan())

    fun setClickSpan(color: Int, underline: Boolean, onClick: (View) -> Unit): SpanUtils {
        hasClick = true
        return style(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick(widget)

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = underline
            }
        })
    }

    fun setClickSpan(span: ClickableSpan): SpanUtils {
        hasClick = true
        return style(span)
    }

    fun create(): SpannableStringBuilder {
        view.text = builder
        // Taps on ClickableSpans are delivered only while LinkMovementMethod is the view's
        // movement method, so it is set only when a click span exists.
        if (hasClick) view.movementMethod = LinkMovementMethod.getInstance()
        return builder
    }

    companion object {
        @JvmStatic
        fun with(view: TextView) = SpanUtils(view)
    }
}
