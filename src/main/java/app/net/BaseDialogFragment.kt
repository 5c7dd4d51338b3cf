/*
 * Base for the app's dialog fragments: a subclass supplies the layout and may override gravity,
 * width and height, which onStart applies to the window. getViewModel scopes a view model to the
 * given owner and attaches the host activity as its view.
 */
package app.net

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.trello.rxlifecycle3.components.support.RxDialogFragment

/**
 * The app's dialogs: the subclass's layout, shown at its gravity and size. View models it asks for
 * report loading, toasts and errors to the host screen.
 */
abstract class BaseDialogFragment : RxDialogFragment() {

    abstract fun getLayoutId(): Int

    open fun getGravity(): Int = Gravity.CENTER

    open fun getDialogWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT

    open fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    fun <T : BaseViewModel> getViewModel(owner: ViewModelStoreOwner, clazz: Class<T>): T =
        ViewModelProvider(owner).get(clazz).also { it.attachView(requireActivity() as BaseView2) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onStart() {
        super.onStart()
        // Done in onStart, once the dialog's window exists; the transparent background leaves only
        // the layout's own drawing visible.
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(getGravity())
            setLayout(getDialogWidth(), getDialogHeight())
        }
    }
}
