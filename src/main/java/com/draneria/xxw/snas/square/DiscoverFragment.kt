/*
 * Shows one square feed as a list that the user can pull to refresh and scroll to load more, while
 * a view model does the paging. Refresh and load-more gestures call the view model's refresh or
 * loadNextPage with the stored feed type. Each value posted to squareListLiveData replaces the
 * adapter's list and stops both the refresh and the load-more indicators. The first load starts in
 * lazyLoad through autoRefresh, which fires the same refresh listener. Tapping an entry opens its
 * user-info screen, and the entry's more button opens the complaint screen.
 */
package com.draneria.xxw.snas.square

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SquareInfoBean
import com.draneria.xxw.snas.report.ComplainActivity
import app.net.BaseFragment
import app.net.SquareInfoAdapter
import app.net.SquareViewModel
import kotlinx.android.synthetic.main.fragment_discover.*
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout

class DiscoverFragment() : BaseFragment() {

    /** The feed (0 newest, 1 hottest) is kept in the arguments, so a restored fragment loads the same one. */
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    /**
     * This is lazy so the arguments are read only when first needed; requireArguments throws if
     * the fragment was built without any.
     */
    private val type by lazy { requireArguments().getInt("type") }

    private val viewModel by lazy { getViewModel(this, SquareViewModel::class.java) }

    override fun initView(fragmentRootView: View, savedInstanceState: Bundle?) {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(layout: RefreshLayout) {
                viewModel.refresh(type)
            }

            override fun onLoadMore(layout: RefreshLayout) {
                viewModel.loadNextPage(type)
            }
        })

        adapter.setOnItemClickListener { adapter, _, position ->
            startActivity(Intent(context, SquareUserInfoActivity::class.java).apply {
                // The tapped entry is cast and sent as a serializable extra, which
                // SendGiftActivity reads back under the same key.
                putExtra("SquareInfoBean", adapter.data[position] as SquareInfoBean)
            })
        }

        rvList.layoutManager = LinearLayoutManager(activity)
        rvList.adapter = adapter
        // The indicators are stopped on every post, null included, so a load that yields null
        // still ends the spinners and keeps the old list on screen.
        viewModel.squareListLiveData.observe(this) {
            if (it != null) adapter.setList(it)
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    override fun lazyLoad() {
        // The first load runs here instead of in initView, so the feed loads only when lazyLoad is
        // called.
        refreshLayout.autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_discover
    }


    /**
     * This is lazy so initView and the child-click listener share one instance, which is created
     * on first access.
     */
    private val adapter: SquareInfoAdapter by lazy {
        SquareInfoAdapter().apply {
            addChildClickViewIds(R.id.more)
            // The item's "more" button opens the complaint screen for that entry
            setOnItemChildClickListener { _, view, position ->
                ComplainActivity.start(requireContext(), this.getItem(position).id, 3)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
