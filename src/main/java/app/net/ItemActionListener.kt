package app.net

import com.chad.library.adapter.base.BaseQuickAdapter

/** A MultiTypeAdapter whose rows can be dragged or swiped: it makes its own DragSwipeListener. */
interface ItemActionListener {
    fun createDragSwipeListener(baseQuickAdapter: BaseQuickAdapter<*, *>): DragSwipeListener
}
