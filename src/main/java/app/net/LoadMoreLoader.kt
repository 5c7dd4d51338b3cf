package app.net

import androidx.recyclerview.widget.ItemTouchHelper
import com.chad.library.adapter.base.BaseQuickAdapter

/** A DragSwipeListener that drags the adapter's rows through the given touch callback. */
class LoadMoreLoader(adapter: BaseQuickAdapter<*, *>, callback: ConversationTouchCallback) : DragSwipeListener(adapter) {
    init {
        itemTouchHelperCallback = callback
        itemTouchHelper = ItemTouchHelper(callback)
    }
}
