package app.net

import androidx.recyclerview.widget.RecyclerView

/**
 * Drag events of a list row, as DragSwipeListener reports them (positions are data positions).
 */
interface SocketEventListener {
    fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {}
    fun onItemMove(srcHolder: RecyclerView.ViewHolder, srcPos: Int, targetHolder: RecyclerView.ViewHolder, targetPos: Int)
    fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {}
    fun onItemClear(viewHolder: RecyclerView.ViewHolder, pos: Int)
    fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int)
}
