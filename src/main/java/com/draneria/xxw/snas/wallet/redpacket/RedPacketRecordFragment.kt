/*
 * Lists one kind of red-packet record, chosen by type, from the wallet record view model. initView
 * connects pull-to-refresh and load-more to the view model, sets up the list, and observes
 * recordsLiveData. lazyLoad starts the first load.
 */
package com.draneria.xxw.snas.wallet.redpacket

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletRecordBean
import com.draneria.xxw.snas.bean.WalletRecordRemarksBean
import com.google.gson.Gson

import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.net.BaseFragment
import app.net.ColorUtil
import app.net.DensityUtil
import app.net.DividerItemDecoration
import app.net.WalletRecordViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 红包记录列表fragment
 * 列表请求参数 type 2.发出 3.收入
 */
class RedPacketRecordFragment:BaseFragment(){
    /**
     * The host sets this before the view is created; it stays 0 if never set.
     */
    var type:Int = 0
    private val viewModel by lazy {
        getViewModel(this, WalletRecordViewModel::class.java)
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_redpacket_record
    }
    private val adapter: BaseQuickAdapter<WalletRecordBean, BaseViewHolder> =
        object : BaseQuickAdapter<WalletRecordBean, BaseViewHolder>(R.layout.item_redpacket_record) {
            // remarks holds JSON for the title and icon; rpktType 0 picks the output icon, and any
            // other value picks the income icon.
            override fun convert(holder: BaseViewHolder, item: WalletRecordBean) {
                val rootView = holder.itemView
                try {
                    val bean = Gson().fromJson(item.remarks, WalletRecordRemarksBean::class.java)
                    rootView.findViewById<TextView>(R.id.title).setText("${bean?.desc}")
                    // A parse error or a null bean (throwing at !!) falls into the catch, which
                    // blanks the title.
                    when (bean!!.rpktType) {
                        0 -> rootView.findViewById<ImageView>(R.id.pic).setImageResource(R.mipmap.ic_redpacket_record_output)
                        else -> rootView.findViewById<ImageView>(R.id.pic).setImageResource(R.mipmap.ic_redpacket_record_income)
                    }
                }catch (e:Exception){
                    rootView.findViewById<TextView>(R.id.title).setText("")
                    e.printStackTrace()
                }
                // direction 1 gives "+" and any other value gives "-"; e.g. direction 1 with an
                // amount formatting as 8.88 shows +8.88.
                rootView.findViewById<TextView>(R.id.money).setText((if(item.direction==1) "+" else "-")+item.amount?.formatMoney())
                rootView.findViewById<TextView>(R.id.date).setText("${item.orderTime}")
            }
        }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadNextPage()
            }
        })
        rootView.findViewById<RecyclerView>(R.id.rvList).addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                0,
                DensityUtil.dp2px(0.3f),
                DensityUtil.dp2px(70f),
                DensityUtil.dp2px(14f),
                ColorUtil.getColor(R.color.gray_DBDBDC),
                false,0
            )
        )
        rootView.findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(getActivity())
        rootView.findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // This must be set before the first load, which lazyLoad triggers only after the view
        // exists.
        viewModel.type  = type
        viewModel.recordsLiveData.observe(viewLifecycleOwner) {
            onRecordsLoaded(it)
        }
    }

    private fun onRecordsLoaded(it: List<WalletRecordBean>?) {
        it?.let {
            // setList replaces the whole list, so after loadNextPage the view model must emit
            // every page loaded so far.
            adapter.setList(it)
        }
        // Both spinners are stopped on each emission, including a null one, since it is not known
        // which action started the load.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
    }

    override fun lazyLoad() {
        // autoRefresh plays the refresh animation and calls onRefresh, which runs
        // viewModel.refresh().
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
