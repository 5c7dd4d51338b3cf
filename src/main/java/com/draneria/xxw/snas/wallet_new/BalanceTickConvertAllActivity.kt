/*
 * Lists BalanceTickBean rows under a fixed header, fed by WalletViewModel2's balanceTicksLiveData.
 * Pull-to-refresh and load-more both call loadBalanceTicksByStatus: refresh passes true and
 * load-more passes false. Each emission replaces the adapter's whole list.
 */
package com.draneria.xxw.snas.wallet_new

import android.os.Bundle
import android.view.LayoutInflater
import app.net.BaseTitleActivity
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.net.WalletViewModel2
import com.draneria.im.xxcore.widget.FoucsLinearLayoutManager
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_balance_tick_convert_all.*

class BalanceTickConvertAllActivity : BaseTitleActivity() {

    private val viewModel by lazy {
        getViewModel(this, WalletViewModel2::class.java)
    }

    private val adapter by lazy {
        ConvertAllAdapter().apply {
            // The header is inflated with a null parent, so layout_ attributes on that layout's
            // root are not applied when it is inflated.
            addHeaderView(
                LayoutInflater.from(this@BalanceTickConvertAllActivity).inflate(
                    R.layout.header_balance_tick_convert_all,
                    null
                )
            )
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_balance_tick_convert_all
    }

    override fun initViews(savedInstanceState: Bundle?) {
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadBalanceTicksByStatus(true, 1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadBalanceTicksByStatus(false, 1)
            }
        })
        rvList.layoutManager = FoucsLinearLayoutManager(this@BalanceTickConvertAllActivity)
        rvList.adapter = adapter
        // Each emission ends both refresh and load-more, because the observer cannot tell which
        // request produced it.
        viewModel.balanceTicksLiveData.observe(this) { list ->
            adapter.setList(list)
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }
        viewModel.loadBalanceTicksByStatus(true, 1)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("兑换记录").setOnViewClickListener {
            finish()
        }
    }
}
