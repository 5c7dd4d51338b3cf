/*
 * Supplies the load-more footer for a list adapter: getRootView inflates the library's load-more
 * layout, and each state getter looks up the matching child view in the holder by its id.
 */
package app.net

import android.view.View
import android.view.ViewGroup
import com.chad.library.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LoadMoreStateView : LoadMoreView() {
    override fun getLoadingView(holder: BaseViewHolder) = holder.getView<View>(R.id.load_more_loading_view)

    override fun getLoadFailView(holder: BaseViewHolder) = holder.getView<View>(R.id.load_more_load_fail_view)

    override fun getLoadEndView(holder: BaseViewHolder) = holder.getView<View>(R.id.load_more_load_end_view)

    override fun getLoadCompleteView(holder: BaseViewHolder) = holder.getView<View>(R.id.load_more_load_complete_view)

    override fun getRootView(parent: ViewGroup) = parent.inflate(R.layout.brvah_quick_view_load_more)
}
