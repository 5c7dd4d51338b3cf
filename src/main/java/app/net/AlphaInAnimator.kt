/*
 * Tracks the state of a trailing load-more item for a BaseQuickAdapter and tells the adapter when
 * that item is inserted, changed or removed. Status moves from Complete to Loading when
 * autoLoadMore sees a position near the end or the item is clicked. The listener then runs, and
 * the caller reports back through loadMoreComplete, loadMoreFail or loadMoreEnd. Those three calls
 * first check hasLoadMoreView, so nothing is notified while no listener is set, loading is off or
 * the data is empty. The item's index comes from the adapter's current data size at each call.
 */
package app.net

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Provides default implementations for [LoadMoreModule]
 */
open class AlphaInAnimator(private val adapter: BaseQuickAdapter<*, *>) : LoadMoreModule {

    private var loadMoreListener: LoadMoreListener? = null

    private var enableLoadMoreEnd = false

    private var loadMoreEndGone = false

    private var isLoadMoreEnable = false

    /**
     * Gate checked by autoLoadMore. It is cleared while a short list is checked for fitting on
     * screen and set again once the list turns out not to fit.
     */
    private var mNextLoadEnable = true

    private var mLoadMoreStatus = LoadMoreStatus.Complete
    var loadMoreView: LoadMoreView = ProviderHolder.getProvider()
    var isAutoLoadMore = true
    var isEnableLoadMoreIfNotFullPage = true
    /**
     * The setter ignores values of 1 or less, so this stays at 1 unless set to 2 or more. For
     * example, with 20 items and a value of 3, positions 17 and up trigger loading.
     */
    var preLoadNumber = 1
        set(value) {
            if (value > 1) {
                field = value
            }
        }

    override fun setOnLoadMoreListener(listener: LoadMoreListener?) {
        this.loadMoreListener = listener
        // Registering a listener also turns loading on, which may insert the load-more item right
        // away.
        setEnableLoadMore(true)
    }

    fun checkDisableLoadMoreIfNotFullPage() {
        if (isEnableLoadMoreIfNotFullPage) {
            return
        }
        // Auto loading is blocked at once, and the delayed checks below re-enable it only if the
        // list is longer than the screen.
        mNextLoadEnable = false
        val recyclerView = adapter.o00000() ?: return
        val manager = recyclerView.layoutManager ?: return
        // Re-enable once the list no longer fits on one screen, checked after layout
        if (manager is LinearLayoutManager) {
            // The 50 ms delay lets layout run, so visible positions are settled before they are
            // read.
            recyclerView.postDelayed({
                if (isFullScreen(manager)) {
                    mNextLoadEnable = true
                }
            }, 50L)
        } else if (manager is StaggeredGridLayoutManager) {
            recyclerView.postDelayed({
                val positions = IntArray(manager.spanCount)
                manager.findLastCompletelyVisibleItemPositions(positions)
                // If the highest fully visible position over all spans is not the last item, the
                // list overflows the screen. For example, 10 items with a max visible position of
                // 6 gives 7, which is not 10.
                if (findMaxPosition(positions) + 1 != adapter.itemCount) {
                    mNextLoadEnable = true
                }
            }, 50L)
        }
    }

    fun autoLoadMore(position: Int) {
        if (!isAutoLoadMore) {
            return
        }
        if (!hasLoadMoreView()) {
            return
        }

        if (position < adapter.itemCount - preLoadNumber) {
            return
        }
        if (mLoadMoreStatus != LoadMoreStatus.Complete) {
            return
        }
        if (mLoadMoreStatus == LoadMoreStatus.Loading) {
            return
        }
        if (!mNextLoadEnable) {
            return
        }
        triggerLoadMore()
    }

    private fun isFullScreen(manager: LinearLayoutManager): Boolean {
        // True when the first or the last item is not fully visible, meaning the list does not fit
        // on one screen.
        return (manager.findLastCompletelyVisibleItemPosition() + 1 != adapter.itemCount
            || manager.findFirstCompletelyVisibleItemPosition() != 0)
    }

    private fun findMaxPosition(positions: IntArray?): Int {
        var max = -1
        if (positions == null || positions.isEmpty()) {
            return max
        }
        for (position in positions) {
            if (position > max) {
                max = position
            }
        }
        return max
    }

    fun getLoadMoreStatus(): LoadMoreStatus {
        return mLoadMoreStatus
    }

    fun isEnableLoadMoreEnd(): Boolean {
        return enableLoadMoreEnd
    }

    /**
     * Whether the load-more item is currently shown in the adapter
     */
    fun hasLoadMoreView(): Boolean {
        // The item counts as shown only when a listener is set, loading is enabled, it is not
        // ended-and-hidden, and the data is non-empty.
        if (loadMoreListener == null || !isLoadMoreEnable) {
            return false
        }
        if (mLoadMoreStatus == LoadMoreStatus.End && loadMoreEndGone) {
            return false
        }
        return adapter.data.isNotEmpty()
    }

    fun isLoadMoreEnable(): Boolean {
        return isLoadMoreEnable
    }

    fun isLoading(): Boolean {
        return mLoadMoreStatus == LoadMoreStatus.Loading
    }

    fun isLoadEndMoreGone(): Boolean {
        return loadMoreEndGone
    }

    @JvmOverloads
    fun loadMoreEnd(gone: Boolean = false) {
        if (!hasLoadMoreView()) {
            return
        }
        // With gone set, hasLoadMoreView now returns false, so the item is removed. Otherwise it
        // stays and is redrawn in the End state.
        loadMoreEndGone = gone
        mLoadMoreStatus = LoadMoreStatus.End
        if (gone) {
            adapter.notifyItemRemoved(getLoadMoreViewPosition())
        } else {
            adapter.notifyItemChanged(getLoadMoreViewPosition())
        }
    }

    fun loadMoreComplete() {
        if (!hasLoadMoreView()) {
            return
        }
        mLoadMoreStatus = LoadMoreStatus.Complete
        adapter.notifyItemChanged(getLoadMoreViewPosition())
        // When isEnableLoadMoreIfNotFullPage is false, this re-runs the fit-on-screen check so a
        // short page does not trigger another load at once.
        checkDisableLoadMoreIfNotFullPage()
    }

    fun loadMoreFail() {
        if (!hasLoadMoreView()) {
            return
        }
        mLoadMoreStatus = LoadMoreStatus.Fail
        adapter.notifyItemChanged(getLoadMoreViewPosition())
    }

    fun setEnableLoadMore(enable: Boolean) {
        // Visibility is compared before and after the flag changes, so the adapter gets one
        // insert, one remove, or nothing.
        val oldEnable = hasLoadMoreView()
        isLoadMoreEnable = enable
        val newEnable = hasLoadMoreView()
        if (oldEnable) {
            if (!newEnable) {
                adapter.notifyItemRemoved(getLoadMoreViewPosition())
            }
        } else {
            if (newEnable) {
                mLoadMoreStatus = LoadMoreStatus.Complete
                adapter.notifyItemInserted(getLoadMoreViewPosition())
            }
        }
    }

    fun loadMore() {
        // Repeat calls are ignored while Loading, so a double click does not run the listener
        // twice.
        if (mLoadMoreStatus == LoadMoreStatus.Loading) return
        mLoadMoreStatus = LoadMoreStatus.Loading
        adapter.notifyItemChanged(getLoadMoreViewPosition())
        triggerLoadMore()
    }

    private fun triggerLoadMore() {
        mLoadMoreStatus = LoadMoreStatus.Loading
        val recyclerView = adapter.o00000()
        if (recyclerView != null) {
            // Posting runs the listener on a later pass of the queue, after the current call
            // returns.
            recyclerView.post {
                loadMoreListener?.onLoadMore()
            }
        } else {
            loadMoreListener?.onLoadMore()
        }
    }

    fun reset() {
        if (loadMoreListener != null) {
            setEnableLoadMore(true)
            mLoadMoreStatus = LoadMoreStatus.Complete
        }
    }

    fun getLoadMoreViewPosition(): Int {
        // Returns -1 when adapter.o0000() is true. Otherwise it returns adapter.o0OOO0o() + data
        // size + adapter.o00oO0o(), for example 1 + 10 + 0 = 11.
        if (adapter.o0000()) return -1
        return adapter.o0OOO0o() + adapter.data.size + adapter.o00oO0o()
    }

    fun setEnableLoadMoreEnd(enable: Boolean) {
        enableLoadMoreEnd = enable
    }

    fun setupViewHolder(viewHolder: BaseViewHolder) {
        // A click retries after Fail and loads when Complete. After End it loads only if
        // setEnableLoadMoreEnd(true) was called. Clicks while Loading do nothing.
        viewHolder.itemView.setOnClickListener {
            if (getLoadMoreStatus() == LoadMoreStatus.Fail) {
                loadMore()
            } else if (getLoadMoreStatus() == LoadMoreStatus.Complete) {
                loadMore()
            } else if (isEnableLoadMoreEnd() && getLoadMoreStatus() == LoadMoreStatus.End) {
                loadMore()
            }
        }
    }
}
