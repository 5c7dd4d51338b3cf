/*
 * Lists blue ticket records for a group and member, filtered by direction through pageType, with
 * pull-to-refresh and load-more. The host must set pageType, groupId and memberId before the view
 * is built. initView copies the ids into the view model, and each refresh or load-more call passes
 * pageType along. The first load comes from lazyLoad, which triggers the refresh listener. Each
 * emitted record list then replaces the adapter contents and ends both loading animations.
 */
package com.draneria.xxw.snas.blueticket

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.BaseFragment
import app.net.ColorUtil
import app.net.DensityUtil
import app.net.DividerItemDecoration
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import app.net.WalletRecordViewModel2
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.xxw.snas.R
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_redpacket_record.*

class BlueTicketBillFragment: BaseFragment() {
    private val viewModel: WalletRecordViewModel2 by lazy {
        getViewModel(this, WalletRecordViewModel2::class.java)
    }
    private val adapter by lazy {

        BlueTicketRecordAdapter()
    }
    /**
     * 类型 null-所有 1-收入 0-支出
     */
    var pageType:Int?=null
    var groupId : String = ""
    var memberId : String = ""
    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        refreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener
        {
            override fun onRefresh(refreshLayout: RefreshLayout)
            {
                viewModel.refresh(pageType)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout)
            {
                viewModel.loadNextPage(pageType)
            }
        })

        rvList.addItemDecoration(
            DividerItemDecoration(
                requireContext(), 0,
                DensityUtil.dpToPx(0.3f),
                DensityUtil.dpToPx(70f),
                DensityUtil.dpToPx(14f),
                ColorUtil.getColor(R.color.gray_DBDBDC),
                false,
                0
            )
        )
        rvList.layoutManager = LinearLayoutManager(activity)
        rvList.adapter = adapter
        adapter.setEmptyView(R.layout.empty_me_public_goods)
        // The empty view is held back until the first result arrives, so the list does not look
        // empty while it is still loading.
        adapter.isUseEmpty = false
        adapter.setOnItemClickListener { adapter, view, position ->
           val data = this@BlueTicketBillFragment.adapter.getItem(position)
            // Only records with direction 0 open the detail screen, and taps on other records do
            // nothing. A missing order number is passed as an empty string.
            if (data.direction == 0) {

                BlueTicketDetail2Activity.start(hostActivity, MsgTargetTypeEnum.MAM,data.orderNo?:"")
            }
        }
        // These ids are read only here, so changing groupId or memberId after the view is built
        // has no effect on the queries.
        viewModel.groupId = groupId
        viewModel.targetId = memberId
        viewModel.recordsLiveData.observe(this) {

            // A null emission keeps the current list, but it still ends the loading indicators.
            if (it != null) {
                adapter.setList(it)
            }
            adapter.isUseEmpty = true
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }

    override fun lazyLoad() {
        refreshLayout.autoRefresh()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_redpacket_record
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
}
