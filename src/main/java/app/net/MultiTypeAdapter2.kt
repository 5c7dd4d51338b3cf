/*
 * Adapts a list of mixed-type items to a RecyclerView by routing each item to a registered item
 * binder, chosen by the item's runtime class. Registration assigns each class a view type, stores
 * the binder under that type and keeps an optional per-class diff callback. When a row is shown,
 * the item's class is mapped to a view type and the view type to its binder, which creates and
 * binds the holder and receives its lifecycle and click events. A class must be registered before
 * its items are displayed, or these lookups throw.
 */
package app.net

import android.annotation.SuppressLint
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.binder.BaseItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class MultiTypeAdapter2(list: MutableList<Any>? = null) : BaseQuickAdapter<Any, BaseViewHolder>(0, list) {

    /**
     * Binder for each assigned view type; only addItemBinder2 fills it.
     */
    private val viewTypeToBinder = SparseArray<BaseItemBinder<*, *>>()

    /**
     * Keyed by exact runtime class, so a subclass of a registered class has no entry and is not
     * matched.
     */
    private val classToViewType = HashMap<Class<*>, Int>()

    /**
     * Optional per-class diff callbacks used by DiffCallback; classes without one fall back to the
     * defaults there.
     */
    private val callbacks = HashMap<Class<*>, DiffUtil.ItemCallback<Any>>()

    /**
     * Looks up the view type by the item's exact class; getViewType throws IllegalStateException
     * for a class never registered.
     */
    override fun getDefItemViewType(position: Int): Int {
        val clazz = data[position].javaClass
        return getViewType(clazz)
    }

    /**
     * Delegates binding to the binder registered for the holder's view type.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        getItemBinder(holder.itemViewType).convert(holder, item)
    }

    /**
     * Payload variant for partial updates, with payloads such as those returned by
     * DiffCallback.getChangePayload.
     */
    override fun convert(holder: BaseViewHolder, item: Any, payloads: List<Any>) {
        getItemBinder(holder.itemViewType).convert(holder, item, payloads)
    }

    /**
     * The binder receives the adapter's context before it creates the holder.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemBinder = getItemBinder(viewType)
        itemBinder.setContext(context)
        return itemBinder.onCreateViewHolder(parent, viewType)
    }


    /**
     * The OrNull lookup skips view types that have no registered binder instead of throwing.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        getItemBinderOrNull(holder.itemViewType)?.onViewAttachedToWindow(holder)
    }



    /**
     * Reified shortcut: addItemBinder3<Foo>(binder) registers Foo::class.java and returns this for
     * chaining.
     */
    inline fun <reified T : Any> addItemBinder3(itemBinder: BaseItemBinder<T, *>, itemDiffCallback: DiffUtil.ItemCallback<T>? = null) : MultiTypeAdapter2 {
        addItemBinder2(T::class.java, itemBinder, itemDiffCallback)
        return this
    }

    /**
     * Registration order fixes view types: the first class gets 1, the second 2, and so on; the
     * binder is also handed this adapter.
     */
    fun <T> addItemBinder2(classType: Class<out T>, itemBinder: BaseItemBinder<T, *>, itemDiffCallback: DiffUtil.ItemCallback<T>? = null) : MultiTypeAdapter2 {
        val viewType = classToViewType.size + 1 //viewType 从1 开始
        classToViewType[classType] = viewType
        viewTypeToBinder.append(viewType, itemBinder)
        itemBinder.setAdapter(this)
        // The typed callback is stored as ItemCallback<Any>; DiffCallback only calls it with two
        // items of this exact class.
        itemDiffCallback?.let { callbacks.put(classType, it as DiffUtil.ItemCallback<Any>) }
        return this
    }


    /**
     * Registers without a diff callback, so this class gets DiffCallback's defaults.
     */
    fun <T> addItemBinder4(c: Class<out T>, itemBinder: BaseItemBinder<T, *>) : MultiTypeAdapter2 {
        return addItemBinder2(c, itemBinder, null)
    }

    fun getViewType(clazz: Class<*>) = classToViewType[clazz] ?: throw IllegalStateException("findViewType: ViewType: $clazz Not Find!")

    @Suppress("UNCHECKED_CAST")
    open fun getItemBinder(viewType: Int): BaseItemBinder<Any, BaseViewHolder> {
        // Throws when no binder is registered for the type; the cast to an Any item type is
        // unchecked.
        viewTypeToBinder.get(viewType)?.let { return it as BaseItemBinder<Any, BaseViewHolder> } ?: throw IllegalStateException("getItemBinder: viewType '$viewType' no such Binder found，please use addItemBinder() first!")
    }

    @Suppress("UNCHECKED_CAST")
    open fun getItemBinderOrNull(viewType: Int) = viewTypeToBinder.get(viewType) as? BaseItemBinder<Any, BaseViewHolder>

    /**
     * With no binder for the type, returns false.
     */
    override fun onFailedToRecycleView(holder: BaseViewHolder): Boolean {
        return getItemBinderOrNull(holder.itemViewType)?.onFailedToRecycleView(holder) ?: false
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        getItemBinderOrNull(holder.itemViewType)?.onViewDetachedFromWindow(holder)
    }




    /**
     * Base wiring runs first; each binder-level listener below is installed only when the matching
     * adapter-level listener is unset.
     */
    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        super.bindViewClickListener(viewHolder, viewType)
        bindItemViewClick(viewHolder)
        bindChildClickListeners(viewHolder, viewType)
    }

    open fun bindItemViewClick(viewHolder: BaseViewHolder) {
        if (onItemClickListener == null) {
            // if you don't use adapter.onItemClickListener
            viewHolder.itemView.setOnClickListener { v ->
                val position = viewHolder.adapterPosition
                // -1 is RecyclerView.NO_POSITION, reported when the holder has no valid adapter
                // position; the click is ignored.
                if(position ==-1){
                    return@setOnClickListener
                }
                // Adapter positions include header rows; with one header, adapter position 3 maps
                // to data index 2.
                val itemPosition = position - headerLayoutCount
                var viewType = viewHolder.itemViewType
                // The binder is looked up at click time from the holder's current view type.
                getItemBinder(viewType)
                    .onItemClick(viewHolder, v, data[itemPosition], itemPosition)
            }
        }
        if (onItemLongClickListener == null) {
            // if you don't use adapter.onItemLongClickListener
            viewHolder.itemView.setOnLongClickListener { v ->
                val position = viewHolder.adapterPosition
                if(position ==-1){
                    // Returns false so the long click is not consumed; otherwise the binder's
                    // return value decides.
                    return@setOnLongClickListener false
                }
                val itemPosition = position - headerLayoutCount
                var viewType = viewHolder.itemViewType
                getItemBinder(viewType)
                    .onItemLongClick(viewHolder, v, data[itemPosition], itemPosition)
            }
        }
    }
    /**
     * Installs listeners on each id in the binder's childClickViewIds; ids not found in this item
     * view are skipped.
     */
    open fun bindChildClickListeners(viewHolder: BaseViewHolder, viewType: Int) {
        if (onItemChildClickListener == null) {
            // if you don't use adapter.onItemChildClickListener
            val binder = getItemBinder(viewType)
            // The binder is captured when listeners are bound, unlike the item click above, which
            // looks it up on each click.
            binder
                .childClickViewIds.forEach {
                    val childView = viewHolder.itemView.findViewById<View>(it)
                    if (childView != null) {
                        if (!childView.isClickable) {
                            childView.isClickable = true
                        }
                        childView.setOnClickListener { v ->
                            val position = viewHolder.adapterPosition
                            if(position ==-1){
                                return@setOnClickListener
                            }
                            val itemPosition = position - headerLayoutCount
                            binder.onItemChildClick(
                                viewHolder,
                                v,
                                data[itemPosition],
                                itemPosition
                            )
                        }
                    }
                }
        }
        // Same pattern for long clicks, using childLongClickViewIds.
        if (onItemChildLongClickListener == null) {
            // if you don't use adapter.onItemChildLongClickListener
            val binder = getItemBinder(viewType)
            binder
                .childLongClickViewIds.forEach {
                    val childView = viewHolder.itemView.findViewById<View>(it)
                    if (childView != null) {
                        if (!childView.isLongClickable) {
                            childView.isLongClickable = true
                        }
                        childView.setOnLongClickListener { v ->
                            val position = viewHolder.adapterPosition
                            if(position ==-1){
                                return@setOnLongClickListener false
                            }
                            val itemPosition = position - headerLayoutCount
                            binder.onItemChildLongClick(
                                viewHolder,
                                v,
                                data[itemPosition],
                                itemPosition
                            )
                        }
                    }
                }
        }
    }

    init {
        // Every diff this adapter runs goes through DiffCallback, which hands off to the per-class
        // callbacks.
        setDiffCallback(DiffCallback())
    }

    /**
     * Items of different classes bypass the registered callbacks and are compared only by equals.
     */
    inner class DiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return if (oldItem.javaClass == newItem.javaClass)
                // Same-class items use the registered callback, or equals when none is registered.
                callbacks[oldItem.javaClass]?.areItemsTheSame(oldItem, newItem) ?: (oldItem == newItem)
            else oldItem == newItem
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            return if (oldItem.javaClass == newItem.javaClass)
                // Without a callback, contents count as unchanged, so an item whose identity
                // matched gets no change notification.
                callbacks[oldItem.javaClass]?.areContentsTheSame(oldItem, newItem) ?: true
            else true
        }

        override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
            return if (oldItem.javaClass == newItem.javaClass)
                // A null payload makes RecyclerView do a full rebind of the changed item.
                callbacks[oldItem.javaClass]?.getChangePayload(oldItem, newItem)
            else null
        }
    }

}
