package app.net

import android.text.InputFilter
import android.widget.EditText

/** Limits on what can be typed into a text field. */
object InputLimitUtil {

    /** At most [maxLength] characters can be typed or pasted into [editText]; its other filters stay. */
    fun setMaxLength(editText: EditText, maxLength: Int) {
        editText.filters = editText.filters + InputFilter.LengthFilter(maxLength)
    }
}
