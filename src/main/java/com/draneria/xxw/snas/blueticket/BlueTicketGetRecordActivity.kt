/*
 * Shows a pull-to-refresh list of records for the group id passed in the "targetId" extra, loaded
 * through WalletRecordViewModel3. initViews connects the refresh layout's callbacks to the view
 * model's refresh and loadMore. It then sets up the RecyclerView with a divider and
 * BlueTicketRecordAdapter and hands the group id to the view model. Next it observes the record
 * list: each emission replaces the adapter's rows and stops both refresh and load-more indicators.
 * autoRefresh runs last, after the observer is registered, so the first load's result is caught.
 */
package com.draneria.xxw.snas.blueticket

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.DensityUtil
import app.net.DividerItemDecoration
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.net.WalletRecordViewModel3
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class BlueTicketGetRecordActivity : BaseTitleActivity() {
    /**
     * Read lazily on first use inside initViews; a missing extra becomes an empty string rather
     * than null.
     */
    private val groupId: String by lazy { intent.getStringExtra("targetId") ?: "" }
    private val viewModel: WalletRecordViewModel3 by lazy {
        getViewModel( this, WalletRecordViewModel3::class.java)
    }

    private val adapter: BlueTicketRecordAdapter by lazy {
        BlueTicketRecordAdapter()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        // With load-more switched off, pull-to-refresh is what drives fetching from this screen;
        // onLoadMore below only fires if load-more is enabled.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMore()
            }
        })
        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(
            DividerItemDecoration(
                this, 0, DensityUtil.dp2px(
                    0.3.toFloat()
                ),
                DensityUtil.dp2px(70f), DensityUtil.dp2px(14f), ColorUtil.getColor(
                    R.color.gray_DBDBDC
                ), false, 0
            )
        )
        adapter.setEmptyView(R.layout.empty_me_public_goods)
        findViewById<RecyclerView>(R.id.rvList).setLayoutManager(LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.rvList).setAdapter(adapter)
        // Must happen before autoRefresh below, so the first refresh request already carries the
        // group id.
        viewModel.setGroupId(groupId)

        // A null emission keeps the current rows but still ends the refresh and load-more
        // animations, since finishRefresh and finishLoadMore run outside the let.
        viewModel.getRecordList().observe(this){
            it?.let {
                adapter.setList(it)
            }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        // Starts the refresh animation and fires onRefresh, so the list loads without the user
        // pulling.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_redpacket_record
    }




    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("小蓝票获取记录")
            .setOnViewClickListener { v: View ->
                when (v.id) {
                    // Back is handled for both the left icon, whose id comes from another module's
                    // R class, and the left text.
                    com.draneria.im.db.R.id.left_icon,R.id.left_text ->{
                        onBackPressed()
                    }
                    else -> {}
                }
            }
    }


}
