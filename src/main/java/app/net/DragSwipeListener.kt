/*
 * Connects an ItemTouchHelper to a BaseQuickAdapter so rows can be dragged to reorder and swiped
 * to remove. Positions are turned into data indices by subtracting the header count. The helper is
 * built in init around a ConversationTouchCallback that holds this instance. A drag starts from a
 * long-click or touch-down listener that bindDragView puts on the view with dragViewId; that
 * listener finds its holder through a view tag. Moves and swipes change adapter.data in place,
 * notify the adapter, then pass the event to the registered listeners. Swipe listener calls happen
 * only while swipeEnabled is true.
 */
package app.net

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.Collections

open class DragSwipeListener(val adapter: BaseQuickAdapter<*, *>) : DragSwipeConfig {
    companion object {
        const val FLAG_NONE = 0
    }

    lateinit var itemTouchHelperCallback: ConversationTouchCallback
    lateinit var itemTouchHelper: ItemTouchHelper
    var swipeListener: ItemSwipeListener? = null
        private set
    private var itemDragListener: SocketEventListener? = null

    init {
        // Runs first so the lateinit helper and callback exist before attachToRecyclerView or any
        // drag start uses them.
        initItemTouchHelper()
    }

    private fun initItemTouchHelper() {
        itemTouchHelperCallback = ConversationTouchCallback(this)
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
    }

    var dragEnabled = false
        private set
    var swipeEnabled = false
    /**
     * Header rows give negative indices and rows past the data give indices at or above size, so
     * both are rejected here.
     */
    private fun isItemPositionValid(position: Int): Boolean {
        return position >= 0 && position < adapter.data.size
    }

    override fun setItemDragListener(itemDragListener: SocketEventListener?) {
        this.itemDragListener = itemDragListener
    }

    override fun setItemSwipeListener(itemSwipeListener: ItemSwipeListener?) {
        swipeListener = itemSwipeListener
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        itemTouchHelper.attachToRecyclerView(recyclerView)
    }

    fun getDataPosition(viewHolder: RecyclerView.ViewHolder): Int {
        // For example, adapterPosition 3 with one header gives data index 2; an unbound holder's
        // position of -1 gives a negative index that isItemPositionValid rejects.
        return viewHolder.adapterPosition - adapter.headerLayoutCount
    }

    /**
     * dragViewId 是 item 中的某个 view 的 id
     */
    var dragViewId = 0
    /**
     * Zero means no drag handle is set, so bindDragView puts no listener on any view.
     */
    open fun hasDragViewId(): Boolean {
        return dragViewId != 0
    }

    /**
     * 是否是当前长按拖拽
     */
    open var longPressDrag = true
        set(value) {
            // Only one listener is kept at a time: long-press mode clears onTouchListener, and
            // touch mode clears onLongClickListener.
            field = value
            if (value) {
                onTouchListener = null
                onLongClickListener = View.OnLongClickListener { v ->
                    if (dragEnabled) {
                        itemTouchHelper.startDrag(
                            v.getTag(
                                R.id.BaseQuickAdapter_viewholder_support
                            ) as RecyclerView.ViewHolder
                        )
                    }
                    // The long click is consumed even while dragging is disabled.
                    true
                }
            } else {
                onTouchListener = View.OnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_DOWN && !longPressDrag) {
                        if (dragEnabled) {
                            itemTouchHelper.startDrag(
                                v.getTag(
                                    R.id.BaseQuickAdapter_viewholder_support
                                ) as RecyclerView.ViewHolder
                            )
                        }
                        return@OnTouchListener true
                    }
                    false
                }
                onLongClickListener = null
            }
        }
    var onTouchListener: View.OnTouchListener? = null
    var onLongClickListener: View.OnLongClickListener? = null
    /**
     * The tag is rewritten on every call, so the listener always reaches the holder currently
     * bound to that view.
     */
    fun bindDragView(holder: BaseViewHolder) {
        if (dragEnabled && hasDragViewId()) {
            val dragView = holder.itemView.findViewById<View>(dragViewId)
            if (dragView != null) {
                dragView.setTag(R.id.BaseQuickAdapter_viewholder_support, holder)
                if (longPressDrag) {
                    dragView.setOnLongClickListener(onLongClickListener)
                } else {
                    dragView.setOnTouchListener(onTouchListener)
                }
            }
        }
    }


    // The drag listener (ConversationFragment) takes a drag's start as onItemClear and its end as onItemSwiped.
    open fun onItemDragStart(viewHolder: RecyclerView.ViewHolder) {
        itemDragListener?.onItemClear(
            viewHolder,
            getDataPosition(viewHolder)
        )
    }

    open fun onItemSwiped(viewHolder: RecyclerView.ViewHolder) {
        val pos = getDataPosition(viewHolder)
        // The row is removed from data by data index, but the adapter is notified with the
        // header-inclusive position; the swipe listener receives the data index after removal.
        if (isItemPositionValid(pos)) {
            adapter.data.removeAt(pos)
            adapter.notifyItemRemoved(viewHolder.adapterPosition)
            if (swipeEnabled) {
                swipeListener?.onItemSwiped(viewHolder, pos)
            }
        }
    }

    open fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder) {
        this.itemDragListener?.onItemSwiped(viewHolder, getDataPosition(viewHolder))
    }

    open fun onItemMove(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
        val sourcePos = getDataPosition(source)
        val targetPos = getDataPosition(target)
        if (isItemPositionValid(sourcePos) && isItemPositionValid(
                targetPos
            )
        ) {
            // Adjacent swaps carry the item step by step. For example, source 1 and target 3 swap
            // (1,2) then (2,3), and the items at 2 and 3 move up to 1 and 2.
            if (sourcePos < targetPos) {
                for (i in sourcePos until targetPos) {
                    Collections.swap(adapter.data, i, i + 1)
                }
            } else if (sourcePos >= targetPos + 1) {
                for (i in sourcePos downTo targetPos + 1) {
                    Collections.swap(adapter.data, i, i - 1)
                }
            }
            adapter.notifyItemMoved(source.adapterPosition, target.adapterPosition)
        }
        // This runs even when a position was invalid and nothing moved, so listeners may receive
        // out-of-range indices.
        this.itemDragListener?.onItemMove(source, sourcePos, target, targetPos)
    }

    open fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder) {
        // Swipe start, clear and draw callbacks are all skipped while swipeEnabled is false.
        if (swipeEnabled) {
            swipeListener?.onItemSwipeStart(viewHolder, getDataPosition(viewHolder))
        }
    }

    open fun onItemSwipeClear(viewHolder: RecyclerView.ViewHolder) {
        if (swipeEnabled) {
            swipeListener?.onItemSwipeClear(viewHolder, getDataPosition(viewHolder))
        }
    }

    /**
     * The dragEnabled setter is private, so this is the only way to change it. It is read when
     * views are bound and again when a drag is about to start.
     */
    fun setDragEnabledFlag(enabled: Boolean) {
        dragEnabled = enabled
    }

    open fun onChildDraw(
        canvas: Canvas?,
        holder: RecyclerView.ViewHolder?,
        dX: Float,
        dY: Float,
        isCurrentlyActive: Boolean
    ) {
        if (swipeEnabled) {
            swipeListener?.onChildDraw(canvas, holder, dX, dY, isCurrentlyActive)
        }
    }

    fun getItemDragListener(): SocketEventListener? {
        return itemDragListener
    }

    fun replaceItemDragListener(itemDragListener: SocketEventListener?) {
        this.itemDragListener = itemDragListener
    }

    fun replaceItemSwipeListener(itemSwipeListener: ItemSwipeListener?) {
        swipeListener = itemSwipeListener
    }
}
