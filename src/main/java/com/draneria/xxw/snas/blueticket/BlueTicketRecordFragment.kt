/*
 * Shows one tab's paged list of records, using the income style when position is 0 and the
 * outgoing style for any other value. initView sets the view model's pageType from position and
 * requests the first page. Pull-to-refresh and load-more map to refresh and nextPage. Each
 * emission of recordsLiveData replaces the adapter's whole list and ends both the refresh and
 * load-more indicators. lazyLoad starts an automatic refresh, which may request the data again.
 */
package com.draneria.xxw.snas.blueticket

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.BaseFragment
import app.net.RecordViewModel
import app.net.ColorUtil
import app.net.DensityUtil
import app.net.DividerItemDecoration
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketRecordBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_redpacket_record.*

class BlueTicketRecordFragment : BaseFragment() {
    // The hosting activity sets this before the fragment is attached; 0 selects the income tab.
    var position = 0

    override fun getLayoutId(): Int = R.layout.fragment_redpacket_record

    private val viewModel by lazy { getViewModel(this, RecordViewModel::class.java) }

    private val recordAdapter = object : BaseQuickAdapter<BlueTicketRecordBean, BaseViewHolder>(
        R.layout.item_redpacket_record
    ) {
        override fun convert(holder: BaseViewHolder, item: BlueTicketRecordBean) {
            holder.itemView.apply {
                findViewById<TextView>(R.id.title).text = item.targetName
                // This position is the fragment's field, and it is checked for each row as the row
                // is bound.
                if(position == 0){
                    findViewById<ImageView>(R.id.pic).setImageResource(R.mipmap.ic_blueticket_record_income)
                    // The income tab shows a plus sign and acquireTime, while the other tab shows
                    // a minus sign and sendTime.
                    findViewById<TextView>(R.id.money).text = "+" +  item.amount?.formatAmount()
                    findViewById<TextView>(R.id.date).text = item.acquireTime
                }else{
                    findViewById<ImageView>(R.id.pic).setImageResource(R.mipmap.ic_blueticket_record_output)
                    findViewById<TextView>(R.id.money).text = "-" +  item.amount?.formatAmount()
                    findViewById<TextView>(R.id.date).text = item.sendTime
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun lazyLoad() {
        // This shows the refresh animation and fires onRefresh, so viewModel.refresh runs again on
        // top of the call made in initView.
        refreshLayout.autoRefresh()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.nextPage()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refresh()
            }
        })
        rvList.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                0,
                DensityUtil.dp2px(0.3f),
                DensityUtil.dp2px(70f),
                DensityUtil.dp2px(14f),
                ColorUtil.getColor(R.color.gray_DBDBDC),
                false,
                0
            )
        )
        rvList.layoutManager = LinearLayoutManager(activity)
        rvList.adapter = recordAdapter
        
        // pageType has to be set before refresh so that the first request is for this tab's record
        // type.
        viewModel.pageType = position
        viewModel.refresh()
        viewModel.recordsLiveData.observe(viewLifecycleOwner) { list ->
            list?.let { recordAdapter.setList(it) }
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
    }
}
