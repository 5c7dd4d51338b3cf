/*
 * Tells a listener to load more rows when the visible edge of a list comes near the start.
 */
package app.net

import com.chad.library.adapter.base.BaseQuickAdapter

/** 列表加载更多逻辑封装 */
open class LoadMoreHelper(
    protected val adapter: BaseQuickAdapter<*, *>,
) : LoadMoreSource {
    private var loadMoreListener: OnLoadMoreListener? = null
    var loadMoreEnabled: Boolean = false
    var loading: Boolean = false
    /** 位置不大于该值时触发加载，默认 1 */
    var preloadOffset: Int = 1

    override fun setLoadMoreListener(listener: OnLoadMoreListener?){
        loadMoreListener = listener
    }

    fun checkLoadMore(lastVisibleItem: Int) {
        // With preloadOffset 1, positions 0 and 1 fire the listener; the caller must set loading
        // itself to stop repeated calls.
        if (loadMoreEnabled && !loading && lastVisibleItem <= preloadOffset) {
            loadMoreListener?.onLoadMore()
        }
    }
}
