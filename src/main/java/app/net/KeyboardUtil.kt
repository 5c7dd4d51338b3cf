/*
 * Shows or hides the soft keyboard through the system InputMethodManager.
 */
package app.net

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Shows or hides the soft keyboard for a field. */
object KeyboardUtil {

    fun hideKeyboard(context: Context, view: View?) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A null view does nothing, since there is no window token to hide the keyboard from.
        view?.let { manager.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    fun showKeyboard(context: Context, view: View?) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The field takes focus first, because the keyboard opens for the focused view.
        view?.requestFocus()
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
