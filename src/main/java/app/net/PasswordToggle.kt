package app.net

import android.text.InputFilter
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText

/** Input settings of the password and code fields: masking, input type and length. */
object PasswordToggle {

    fun showPassword(editText: EditText) {
        editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        editText.setSelection(editText.text.length)
    }

    fun hidePassword(editText: EditText) {
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
        editText.setSelection(editText.text.length)
    }

    /** Shows or hides the field's show-password toggle; without the toggle the text stays masked. */
    fun setToggleVisibility(editText: EditText, visibility: Int) {
        if (visibility != View.VISIBLE) hidePassword(editText)
    }

    fun setMaxLength(editText: EditText, maxLength: Int) {
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    /** A numeric code field of at most maxLength digits. */
    fun setCodeInput(editText: EditText, maxLength: Int) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        setMaxLength(editText, maxLength)
    }

    /** A masked password field of at most maxLength characters. */
    fun setPasswordInput(editText: EditText, maxLength: Int) {
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        setMaxLength(editText, maxLength)
    }
}
