package app.net

import android.text.InputFilter
import android.text.Spanned

/** An amount of money as it is typed: digits with one decimal point and at most two decimals. */
class MoneyInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val text = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString()
        return if (text.matches(Regex("\\d*(\\.\\d{0,2})?"))) null else ""
    }
}
