package app.net

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Colours every occurrence of each keyword in a text, keywords[i] in colors[i] (the last colour
 * for keywords beyond the colours given). Matching ignores case.
 */
object TextHighlighter {
    fun highlight(text: String?, keywords: Array<String>, colors: IntArray): CharSequence {
        val spannable = SpannableString(text ?: "")
        keywords.forEachIndexed { i, keyword ->
            if (keyword.isEmpty() || colors.isEmpty()) return@forEachIndexed
            val color = colors[minOf(i, colors.size - 1)]
            var start = spannable.indexOf(keyword, ignoreCase = true)
            while (start >= 0) {
                spannable.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = spannable.indexOf(keyword, start + keyword.length, ignoreCase = true)
            }
        }
        return spannable
    }
}
