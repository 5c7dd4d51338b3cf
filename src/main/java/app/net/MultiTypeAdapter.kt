package app.net

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * An adapter whose item types and layouts come from a MultiItemTypeMapper. An adapter that is also an
 * ItemActionListener gets its DragSwipeListener (requireDragSwipeListener()), attached to the list with the adapter.
 */
abstract class MultiTypeAdapter<T, VH : BaseViewHolder>(data: MutableList<T>? = null) : BaseQuickAdapter<T, VH>(0, data) {

    private var typeDelegate: MultiItemTypeMapper<T>? = null

    private val dragSwipeListener: DragSwipeListener? by lazy {
        (this as? ItemActionListener)?.createDragSwipeListener(this)
    }

    fun setMultiTypeDelegate(delegate: MultiItemTypeMapper<T>) {
        typeDelegate = delegate
    }

    /** The drag and swipe module; only an ItemActionListener has one. */
    fun requireDragSwipeListener(): DragSwipeListener =
        dragSwipeListener ?: throw IllegalStateException("${javaClass.simpleName} is no ItemActionListener")

    override fun getDefItemViewType(position: Int): Int = typeDelegate!!.getItemType(data, position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH =
        createBaseViewHolder(parent, typeDelegate!!.getLayoutId(viewType))

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        dragSwipeListener?.attachToRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        super.onBindViewHolder(holder, position)
        dragSwipeListener?.bindDragView(holder)
    }
}
