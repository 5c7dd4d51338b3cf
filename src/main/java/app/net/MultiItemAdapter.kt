/*
 * Base adapter for typed list items. The base adapter picks each item's layout from the type
 * registered with addItemType, but view type -99 with layoutRes is bound here. Full binds of a -99
 * row go to convertItem and payload binds go to convertPayloads, while other types fall through to
 * the base adapter. The secondary constructor also registers a footer layout under view type -100.
 */
package app.net

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class MultiItemAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    @LayoutRes val layoutRes: Int, ls: MutableList<T>? = null
) : BaseMultiItemQuickAdapter<T, VH>(ls) where T : TypedListItem, T : MultiItemEntity {

    constructor(
        @LayoutRes layoutRes: Int, @LayoutRes footerLayoutRes: Int, ls: MutableList<T>? = null
    ) : this(layoutRes, ls) {
        addFooterLayout(footerLayoutRes)
    }

    init {
        // view type -99 uses layoutRes and is bound through convertItem
        addItemType(-99, layoutRes)
    }

    /**
     * Empty payloads mean a full rebind, so the two-argument overload runs. For -99 rows, payload
     * updates do nothing unless a subclass overrides convertPayloads.
     */
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (holder.itemViewType == -99) {
                // Adapter positions include header rows, so headerLayoutCount is subtracted to
                // reach the data index. With one header, position 3 reads item 2.
                val item = getItem(position - headerLayoutCount)
                convertPayloads(holder, item, payloads)
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }


    /**
     * Adding -99 to the base adapter's fixed types keeps the base from treating these rows as
     * ordinary items; both bind overloads handle them here instead.
     */
    override fun isFixedViewType(type: Int): Boolean {
        return super.isFixedViewType(type) || type == -99
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType == -99) {
            val item = getItem(position - headerLayoutCount)
            convertItem(holder, item)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }


    abstract fun convertItem(helper: VH, item: T)

    open fun convertPayloads(helper: VH, item: T, payloads: MutableList<Any>) {}

    fun addFooterLayout(@LayoutRes footerLayoutRes: Int) {
        addItemType(-100, footerLayoutRes)
    }

}
