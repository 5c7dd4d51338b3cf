/*
 * Limits drag-to-reorder in the conversation list to pinned conversations, and keeps swiping
 * turned off. Each row's view carries its conversation as a tag. getMovementFlags allows a drag
 * only for a pinned row whose swipe layout is fully closed and idle. onMove accepts a drop only
 * onto another pinned row of the same view type. onSelectedChanged marks a row as dragging or
 * swiping through a view tag and calls the listener's start callback. clearView later reads that
 * tag, calls the matching end callback and clears the tag, so each start is paired with one end.
 */
package app.net

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.im.db.R
import com.draneria.im.db.table.ConversationOut
import com.draneria.im.xxcore.ui.swipe.SwipeLayout

class ConversationTouchCallback : ItemTouchHelper.Callback {
    /**
     * Drag directions handed to makeMovementFlags for allowed rows; vertical by default, and
     * callers may change it before a drag begins.
     */
    var dragFlags: Int = ItemTouchHelper.UP or ItemTouchHelper.DOWN
    var listener: DragSwipeListener? = null

    constructor() {
    }

    constructor(listener: DragSwipeListener?) : this() {
        this.listener = listener
    }

    /** 判断是否为不参与拖拽/滑动的特殊类型 */
    private fun isSpecialItem(holder: RecyclerView.ViewHolder): Boolean {
        val type = holder.itemViewType
        // Header, load-more, footer and empty-view rows come from the adapter and hold no
        // conversation, so every callback below skips them.
        return type == BaseQuickAdapter.HEADER_VIEW
                || type == BaseQuickAdapter.LOAD_MORE_VIEW
                || type == BaseQuickAdapter.FOOTER_VIEW
                || type == BaseQuickAdapter.EMPTY_VIEW
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        if (isSpecialItem(viewHolder)) return
        // The tag is true only if onSelectedChanged marked this row when its drag started;
        // resetting it to false keeps a later clearView from reporting the same drag end twice.
        val isDragging = viewHolder.itemView
            .getTag(R.id.BaseQuickAdapter_dragging_support)
        if (isDragging != null && isDragging as Boolean) {
            listener?.onItemDragEnd(viewHolder)
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_dragging_support, false)
        }
        // 侧滑结束
        val isSwiping = viewHolder.itemView
            .getTag(R.id.BaseQuickAdapter_swiping_support)
        if (isSwiping != null && isSwiping as Boolean) {
            listener?.onItemSwipeClear(viewHolder)
            viewHolder.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, false)
        }
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // 仅置顶会话可拖拽
        val tag = viewHolder.itemView.getTag(com.draneria.xxw.snas.R.id.conversation_id)
        // A row without a ConversationOut tag, or with one that is not pinned, falls through to no
        // movement at all.
        if (tag != null && tag is ConversationOut && tag.isTop) {
            // 是置顶，拖拽功能打开
            val isSwiping = viewHolder.itemView.findViewById<SwipeLayout>(com.draneria.xxw.snas.R.id.swipeLayout).isSwiping
            val isIntercepted = viewHolder.itemView.findViewById<SwipeLayout>(com.draneria.xxw.snas.R.id.swipeLayout).isIntercepted
            val isClose: Boolean =
                viewHolder.itemView.findViewById<SwipeLayout>(com.draneria.xxw.snas.R.id.swipeLayout).isClose
            // A row that is mid-swipe, has its touch intercepted or sits partly open would fight
            // the drag, so it gets no flags.
            return if (isSwiping || isIntercepted || !isClose) {
                // 正在擦滑动，那么直接不能拖拽
                makeMovementFlags(0, 0)
            } else {
                // 关闭状态的话，按原规则拖拽
                if (isSpecialItem(viewHolder)) {
                    makeMovementFlags(0, 0) // 特殊类型不可拖拽
                } else {
                    // Swipe directions are always 0, so rows can be dragged but never swiped away.
                    makeMovementFlags(dragFlags, 0)
                }
            }
        }
        return makeMovementFlags(0, 0)
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val targetTag = target.itemView.getTag(com.draneria.xxw.snas.R.id.conversation_id)
        if (targetTag != null && targetTag is ConversationOut && targetTag.isTop) {
            // Returning true makes ItemTouchHelper call onMoved, so a pinned row can never be
            // dropped among unpinned ones or onto a different row type.
            return source.itemViewType == target.itemViewType
        }
        return false
    }

    override fun onMoved(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        fromPos: Int,
        target: RecyclerView.ViewHolder,
        toPos: Int,
        x: Int,
        y: Int
    ) {
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y)
        // Forwards each accepted step of a drag, so the listener can update its data to match.
        listener?.onItemMove(source,target);
    }

    override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
        // For the idle state the holder is null and neither branch runs; the end of a gesture is
        // reported from clearView instead.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (holder != null && !isSpecialItem(holder)) {
                listener?.onItemDragStart(holder)
                holder.itemView.setTag(R.id.BaseQuickAdapter_dragging_support, true)
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (holder != null && !isSpecialItem(holder)) {
                listener?.onItemSwipeStart(holder)
                holder.itemView.setTag(R.id.BaseQuickAdapter_swiping_support, true)
            }
        }
        // The tags and listener calls happen before the superclass handles the change of state.
        super.onSelectedChanged(holder, actionState)
    }

    override fun isLongPressDragEnabled(): Boolean {
        // A long press starts a drag with no drag handle, though getMovementFlags still decides
        // whether the row can move.
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        if (!isSpecialItem(viewHolder)) {
            listener?.onItemSwiped(viewHolder)
        }
    }



}
