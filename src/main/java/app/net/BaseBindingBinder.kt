package app.net

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 泛型基类，快速封装 data 和 binding，无需创建 ViewHolder
 * @param T   数据源的类型
 * @param VB  item对应的binding
 */
abstract class BaseBindingBinder<T, VB : ViewBinding> :
    BaseItemBinder<T, BaseBindingBinder.BindingViewHolder<VB>>() {
    /**
     * Inflation is delegated to createBinding, so subclasses never build a ViewHolder themselves.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<VB> {
        return BindingViewHolder(
            createBinding(
                LayoutInflater.from(parent.context),
                parent,
                viewType
            )
        )
    }

    /**
     * 创建binding
     * 必须实现的方法
     * 例子：override fun createBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemBmiBinding {
     *      return ItemBmiBinding.inflate(inflater, parent, false)
     *      }
     */
    abstract fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): VB

    /**
     * Holds the binding so bind code can reach views through it rather than by id lookups.
     */
    class BindingViewHolder<VB : ViewBinding>(val binding: VB) :
        BaseViewHolder(binding.root)


}
