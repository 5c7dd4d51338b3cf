package app.net

import android.text.InputFilter
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView

/**
 * Assigning filters replaces every filter already on the field; the default leaves length
 * effectively unlimited.
 */
fun EditText.setLengthLimit(maxLength: Int = Int.MAX_VALUE) {
    filters = arrayOf(InputFilter.LengthFilter(maxLength))
}

fun EditText.setCustomMaxLength(maxLength: Int = Int.MAX_VALUE) {
    filters = arrayOf(DecimalInputFilter(maxLength))
}

fun EditText.setAlphanumericInput(maxLength: Int = Int.MAX_VALUE) {
    filters = arrayOf(RegexInputFilter("^[A-Za-z0-9]+$"), InputFilter.LengthFilter(maxLength))
}

fun EditText.setChineseAlphanumericInput(maxLength: Int = Int.MAX_VALUE) {
    filters = arrayOf(RegexInputFilter("^[\\u4E00-\\u9FA5A-Za-z0-9]+$"), InputFilter.LengthFilter(maxLength))
}

fun EditText.setMaxLength(maxLength: Int) {
    filters = arrayOf(InputFilter.LengthFilter(maxLength))
}

/**
 * 显示密码
 * 并将光标移到最后
 */
fun EditText.showPassword() {
    this.transformationMethod = HideReturnsTransformationMethod.getInstance()
    // Swapping the transformation method moves the cursor back to the start, so it is put at the
    // end again.
    this.setSelection(this.length())
}

/**
 * 隐藏密码
 * 并将光标移到最后
 */
fun EditText.hidePassword() {
    this.transformationMethod = PasswordTransformationMethod.getInstance()
    this.setSelection(this.text.length)
}

fun TextView.showPasswordView() {
    this.transformationMethod = HideReturnsTransformationMethod.getInstance()
}

fun TextView.hidePasswordView() {
    this.transformationMethod = PasswordTransformationMethod.getInstance()
}

fun EditText.setTextAndMoveCursor(s: CharSequence) {
    setText(s)
    // Uses the stored text's length, not s, so the cursor stays in range if filters shortened s.
    setSelection(this.text.toString().length)
}

/** The field settings above under the names the screens call: masking, input type and length. */
object PasswordToggle {

    fun showPassword(editText: EditText) = editText.showPassword()

    fun hidePassword(editText: EditText) = editText.hidePassword()

    /** Shows or hides the field's show-password toggle; without the toggle the text stays masked. */
    fun setToggleVisibility(editText: EditText, visibility: Int) {
        if (visibility != View.VISIBLE) editText.hidePassword()
    }

    fun setMaxLength(editText: EditText, maxLength: Int) = editText.setMaxLength(maxLength)

    /** A numeric code field of at most maxLength digits. */
    fun setCodeInput(editText: EditText, maxLength: Int) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.setMaxLength(maxLength)
    }

    /** A masked password field of at most maxLength characters. */
    fun setPasswordInput(editText: EditText, maxLength: Int) {
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        editText.setMaxLength(maxLength)
    }
}
