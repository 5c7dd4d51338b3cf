package app.net

import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView

/** Swipe events of a list row, as DragSwipeListener reports them (positions are data positions). */
interface ItemSwipeListener {
    fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int)
    fun onItemSwipeClear(viewHolder: RecyclerView.ViewHolder, pos: Int)
    fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int)
    fun onChildDraw(canvas: Canvas?, viewHolder: RecyclerView.ViewHolder?, dX: Float, dY: Float, isCurrentlyActive: Boolean)
}
