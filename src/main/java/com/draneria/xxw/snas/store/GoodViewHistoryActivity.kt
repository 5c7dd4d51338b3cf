/*
 * Shows the browsing history as a two-column grid with pull-to-refresh and load-more. Refresh and
 * load-more call BrowsingHistoryViewModel.loadPage with true and false. Each recordsLive emission
 * switches between the empty view and the grid, replaces the adapter's data, and ends both loading
 * indicators. Tapping a record opens GoodsDetailActivity with the record's productId.
 */
package com.draneria.xxw.snas.store

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.BrowsingHistoryAdapter
import app.net.BrowsingHistoryViewModel
import app.net.GridSpaceItemDecoration
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BrowsingHistoryVo
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class GoodViewHistoryActivity : BaseTitleActivity() {
    private val viewModel: BrowsingHistoryViewModel by lazy {
        getViewModel(this@GoodViewHistoryActivity, BrowsingHistoryViewModel::class.java)
    }
    private val adapter: BrowsingHistoryAdapter by lazy {
        BrowsingHistoryAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val intent = Intent(this@GoodViewHistoryActivity, GoodsDetailActivity::class.java)
                // The string template turns productId into text, so the detail screen receives
                // "goodsId" as a String whatever productId's type is.
                intent.putExtra("goodsId","${getItem(position).productId}")
                startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_goodview_history

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager=GridLayoutManager(this@GoodViewHistoryActivity,2)
            addItemDecoration(GridSpaceItemDecoration(
                DensityUtil.dp2px(9f),
                false
            ))
            adapter=this@GoodViewHistoryActivity.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadPage(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadPage(true)
            }
        })

        viewModel.recordsLive.observe(this) {
            onHistoryLoaded(it)
        }
        // This is called only after the listener and the observer are in place. The first load
        // therefore goes through onRefresh and loadPage(true), and its result reaches
        // onHistoryLoaded.
        findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("我的浏览")
            .setOnViewClickListener {
                finish()
            }
    }

    private fun onHistoryLoaded(it: List<BrowsingHistoryVo>?) {
        // Null and empty are treated the same. The grid is hidden, but the adapter keeps whatever
        // data it had before.
        if (it==null||it.isEmpty()){
            findViewById<FrameLayout>(R.id.emptyView).visible()
            findViewById<RecyclerView>(R.id.rvList).gone()
        }else{
            findViewById<FrameLayout>(R.id.emptyView).gone()
            findViewById<RecyclerView>(R.id.rvList).visible()
            // setList replaces all rows. For load-more to keep the earlier pages on screen, each
            // emission must carry every record loaded so far.
            adapter.setList(it)
        }
        // Both indicators are ended on every emission, including empty ones, so whichever action
        // started the load stops spinning.
        findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
    }
}
