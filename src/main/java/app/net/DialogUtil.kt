/*
 * Builds and shows a platform AlertDialog from an optional icon, title, message and up to two
 * buttons, then widens its window to 90% of the screen width. Both showDialog overloads forward to
 * createDialog; the second uses confirm/cancel names and has no icon parameter. A failure while
 * building or showing returns null. A failure in the resizing step is only logged, and the already
 * shown dialog is still returned.
 */
package app.net

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.annotation.DrawableRes

object DialogUtil {

    /**
     * 创建dialog
     *
     * @param context
     * @param positiveText 正面按钮的文本 为空不显示正面按钮
     * @param positiveListener 正面按钮的行为按照具体的需求来定
     * @param negativeText 负面按钮的文本 为空不显示负面按钮
     * @param negativeListener 负面按钮的行为按照具体的需求来定
     */
    fun createDialog(context: Context, @DrawableRes icon:Int = -1, title: CharSequence? = null, message: CharSequence? = null, positiveText: String? = null, positiveListener: DialogInterface.OnClickListener? = null, negativeText: String? = null, negativeListener: DialogInterface.OnClickListener? = null): Dialog? {
        var dialog: AlertDialog? = null
        try {
            val builder = AlertDialog.Builder(context)
            // -1 is the default meaning no icon; any other resource id is set.
            if (icon != -1) {
                builder.setIcon(icon)
            }
            // A null or empty title or message leaves that part out.
            if(!title.isNullOrEmpty()){
                builder.setTitle(title)
            }
            if(!message.isNullOrEmpty()){
                builder.setMessage(message)
            }
            // A button is added only when its text is non-empty, even if a listener is passed.
            if (!positiveText.isNullOrEmpty()) {
                builder.setPositiveButton(positiveText, positiveListener)
            }
            if (!negativeText.isNullOrEmpty()) {
                builder.setNegativeButton(negativeText, negativeListener)
            }
            // show() both creates and displays the dialog, so its window is resized afterwards.
            dialog = builder.show()

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        try {
            val window = dialog?.window
            if (window != null) {
                val params = window.attributes
                // Example: a screen width of 1080 gives 1080 × 0.9 = 972; toInt truncates any
                // fraction.
                params.width = (DensityUtil.getScreenWidth() * 0.9).toInt()
                window.attributes = params
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return dialog
    }

    /** The same dialog under the name most callers use. */
    fun showDialog(context: Context, @DrawableRes icon: Int = -1, title: CharSequence? = null, message: CharSequence? = null, positiveText: String? = null, positiveListener: DialogInterface.OnClickListener? = null, negativeText: String? = null, negativeListener: DialogInterface.OnClickListener? = null): Dialog? =
        createDialog(context, icon, title, message, positiveText, positiveListener, negativeText, negativeListener)

    fun showDialog(context: Context, title: CharSequence? = null, content: CharSequence? = null, confirmText: String? = null, confirmListener: DialogInterface.OnClickListener? = null, cancelText: String? = null, cancelListener: DialogInterface.OnClickListener? = null): Dialog? =
        createDialog(context, -1, title, content, confirmText, confirmListener, cancelText, cancelListener)
}
