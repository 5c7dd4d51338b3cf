/*
 * Base for item binders whose rows come from data binding. onCreateViewHolder takes an inflater
 * from the parent's context and gets the binding from the subclass's createBinding. It then wraps
 * the binding in a BindingViewHolder.
 */
package app.net

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * [BaseItemBinder] whose view holders wrap a [ViewDataBinding].
 */
abstract class DataBindingItemBinder<T, DB : ViewDataBinding> :
    BaseItemBinder<T, DataBindingItemBinder.BindingViewHolder<DB>>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<DB> {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = createBinding(layoutInflater, parent, viewType)
        return BindingViewHolder(binding)
    }

    /**
     * Subclasses inflate and return the binding here; its root becomes the row's item view.
     */
    abstract fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): DB

    class BindingViewHolder<DB : ViewDataBinding>(val dataBinding: DB) : BaseViewHolder(dataBinding.root)
}
