/*
 * Shows a group's members with their blue-ticket balances and the group's total and unclaimed
 * ticket counts. initViews connects the views: search edits go to the view model's filter,
 * pull-to-refresh and the title-bar button go to refresh, and two LiveData observers draw the
 * results. The group id comes from the "targetId" extra and is handed to the view model before the
 * first automatic refresh. Tapping a row opens BlueTicketBillActivity for that member. showMembers
 * also stops the refresh animation.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketBalanceBean
import com.draneria.xxw.snas.bean.BlueTicketMemberBalanceBean
import kotlinx.android.synthetic.main.activity_blueticket_member_record.*
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.DensityUtil
import app.net.DividerItemDecoration
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout

class BlueTicketMemberRecordActivity: BaseTitleActivity() {

    private val viewModel by lazy {
        getViewModel(this, BlueTicketMemberRecordViewModel::class.java)
    }

    private val adapter by lazy {
        BlueTicketMemberItemAdapter()
    }

    /**
     * A missing extra gives an empty id, and that empty id is still sent to the view model.
     */
    private val groupId by lazy{
        intent.getStringExtra("targetId") ?: ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_blueticket_member_record
    }


    override fun initViews(savedInstanceState: Bundle?) {
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }
            override fun afterTextChanged(s: Editable?) {
                // This runs on every edit and filters the loaded records in memory, without a
                // network call. Clearing the text restores the full list.
                viewModel.filter(etSearch.text.toString())
            }
        })
        refreshLayout.setEnableRefresh(true)
        // Load-more is switched off, so onLoadMore below is not triggered by the layout and the
        // view model stays on page 1.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadMore()
            }

        })
        rvList.addItemDecoration(
            DividerItemDecoration(
                this,
                0,
                DensityUtil.dp2px( 0.3f),
                DensityUtil.dp2px(70f),
                DensityUtil.dp2px(14f),
                ColorUtil.getColor(R.color.gray_DBDBDC), false, 0
            )
        )
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this, BlueTicketBillActivity::class.java)
            intent.putExtra("targetId", groupId)
            // getItem reads the adapter's current list. After a filter, that list is the filtered
            // one, so the position matches the row the user tapped.
            intent.putExtra("memberId", adapter.getItem(position).userId)
            startActivity(intent)
        }
        rvList.setLayoutManager(LinearLayoutManager(this))
        rvList.setAdapter(adapter)
        // This must be set before autoRefresh below, because every load reads groupId from the
        // view model.
        viewModel.groupId = groupId
        viewModel.balanceLiveData.observe(this) { balanceBean ->
            showBalance(balanceBean)
        }

        // The view model also posts to this LiveData on failure, so the refresh animation stops in
        // both cases.
        viewModel.membersLiveData.observe(this) { members ->
            showMembers(members)
        }
        // Starts the refresh animation and fires onRefresh, which makes the first network load.
        refreshLayout.autoRefresh()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("成员小蓝票")
            .setRightText("刷新")
            .setOnViewClickListener(this::onTitleBarClick)
    }

    private fun showMembers(members: List<BlueTicketMemberBalanceBean>?) {
        // A null list keeps the rows already shown, but the refresh and load-more states are still
        // finished.
        if(members != null) {
            adapter.setList(members)
        }
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    private fun showBalance(balanceBean: BlueTicketBalanceBean?) {
        // A null balance leaves the previous totals on screen.
        if(balanceBean != null) {
            tvTotalCount.text = formatAmount(balanceBean.totalAmount) + "张"
            tvUnCount.text = formatAmount(balanceBean.unclaimedAmount) + "张"
        }
    }

    private fun onTitleBarClick(view: View) {
        when (view.id) {
            R.id.left_icon, R.id.left_text -> {
                onBackPressed()
            }
            R.id.right_text -> {
                refreshLayout.autoRefresh()
            }
        }
    }
}
