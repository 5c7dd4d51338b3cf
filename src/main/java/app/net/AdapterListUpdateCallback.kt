/*
 * Forwards list-diff callbacks to a BaseQuickAdapter and adds the adapter's header count to every
 * position, so notifications land on the right rows below any headers.
 */
package app.net

import androidx.recyclerview.widget.ListUpdateCallback
import com.chad.library.adapter.base.BaseQuickAdapter

class AdapterListUpdateCallback(val adapter: BaseQuickAdapter<*, *>) :
    ListUpdateCallback {
    override fun onChanged(position: Int, count: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(position + adapter.headerLayoutCount, count, payload)
    }

    override fun onInserted(position: Int, count: Int) {
        adapter.notifyItemRangeInserted(position + adapter.headerLayoutCount, count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        adapter.notifyItemMoved(fromPosition + adapter.headerLayoutCount, toPosition + adapter.headerLayoutCount)
    }

    override fun onRemoved(position: Int, count: Int) {
        // 当列表为空时，并开启了加载更多，还要加上加载更多的布局数量
        val loadMoreModule = adapter.loadMoreModule
        // If the adapter reports no items while a load-more view exists, the removed range grows
        // by one so the load-more row goes too. For example, removing 3 items at data 0 with 1
        // header notifies 4 rows starting at position 1.
        if (loadMoreModule != null && loadMoreModule.hasLoadMoreView() && adapter.itemCount == 0) {
            adapter.notifyItemRangeRemoved(position + adapter.headerLayoutCount, count + 1)
            return
        }
        adapter.notifyItemRangeRemoved(position + adapter.headerLayoutCount, count)
    }
}
