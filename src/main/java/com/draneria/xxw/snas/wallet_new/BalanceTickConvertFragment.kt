/*
 * A fragment that exchanges a typed balance-coupon code and lists coupons loaded with status 1,
 * with pull-to-refresh and load-more. The header holds the code input and buttons and is built
 * lazily, so initView, the event handler and the adapter all share one instance. The code can come
 * from the constructor or from a TickConvertEvent. initView wires the listeners, the list and the
 * LiveData observers, then starts the first load. A successful exchange shows a dialog, and
 * confirming it reloads the list and posts TickRefreshEvent to other subscribers.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.widget.FoucsLinearLayoutManager
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BalanceTickBean
import com.draneria.xxw.snas.bean.TickConvertEvent
import com.draneria.xxw.snas.bean.TickExchangeSuccessBean
import com.draneria.xxw.snas.bean.TickRefreshEvent
import com.draneria.xxw.snas.util.DialogManager
import com.hjq.shape.view.ShapeEditText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.net.BaseFragment
import app.net.EventBus
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.net.WalletViewModel2
import app.net.onSingleClick

class BalanceTickConvertFragment(private val tickCode: String?) : BaseFragment() {
    /**
     * Android recreates fragments through the no-argument constructor, and that path passes null,
     * so a prefilled code is lost after recreation.
     */
    constructor() : this(null)
    private val viewModel: WalletViewModel2 by lazy { getViewModel(this, WalletViewModel2::class.java) }

    private val headerView: View by lazy {
        // The header is inflated with a null parent because the adapter attaches it as a header
        // view.
        val header = LayoutInflater.from(getBaseActivity()).inflate(R.layout.header_balance_tick_convert, null)
        header.findViewById<TextView>(R.id.tvConvert).onSingleClick {
            // Input that is empty or only whitespace shows a toast and returns early, so no
            // exchange request is sent.
            if (header.findViewById<ShapeEditText>(R.id.etAmount).text.toString().trim().isEmpty()) {
                showToast("请输入余额券券码")
                return@onSingleClick Unit
            }
            // The trimmed code is sent, and the outcome comes back through exchangeResult,
            // observed in initView.
            viewModel.exchangeCoupon(header.findViewById<ShapeEditText>(R.id.etAmount).text.toString().trim())
        }
        header.findViewById<TextView>(R.id.tvAll).onSingleClick {
            startActivity(Intent(getBaseActivity(), BalanceTickConvertAllActivity::class.java))
        }
        header
    }

    private val adapter: BalanceTickAdapter by lazy {
        val adapter = BalanceTickAdapter()
        // The header is added once here, so later setList calls replace only the data rows below
        // it.
        adapter.addHeaderView(headerView)
        return@lazy adapter
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_balance_tick_convert
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        tickCode?.let {
            // This prefill runs before the first load, since initView is where the load starts.
            headerView.findViewById<ShapeEditText>(R.id.etAmount).setText(it)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh and load-more both ask for status 1, and only the first flag differs:
                // true here and for the initial load, false for load-more.
                viewModel.loadBalanceTicksByStatus(true, 1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel.loadBalanceTicksByStatus(false, 1)
            }

        })

        // A code from this event overwrites whatever the user has typed in the input.
        EventBus.getInstance().register(this, TickConvertEvent::class.java) {
            setAmountFromEvent(it)
        }

        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = FoucsLinearLayoutManager(getBaseActivity())
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        viewModel.balanceTicksLiveData.observe(this) {
            showBalanceList(it)
        }
        viewModel.exchangeResult.observe(this) {
            // A null result is skipped, so no dialog appears for it.
            it?.let { bean -> showExchangeSuccess(bean) }
        }
        viewModel.loadBalanceTicksByStatus(true, 1)
    }

    private fun setAmountFromEvent(event: TickConvertEvent) {
        headerView.findViewById<ShapeEditText>(R.id.etAmount).setText(event.tickCode)
    }

    private fun showExchangeSuccess(bean: TickExchangeSuccessBean) {
        DialogManager.createConfirmDialog(
            getBaseActivity(),
            "余额券",
            "余额券面值：￥${bean.amount?.formatAmount()}元\n已放入您的：${bean.walletName}余额",
            positiveText = "知道了"
        ) {
            // Runs only when the user confirms the dialog; it reloads the list from its start with
            // the same arguments as a pull refresh.
            viewModel.loadBalanceTicksByStatus(true, 1)
            EventBus.getInstance().post(TickRefreshEvent())
        }
    }

    private fun showBalanceList(list: List<BalanceTickBean>?) {
        // Both finish calls run because this one observer serves refresh and load-more alike, and
        // the callback cannot tell which one triggered it.
        adapter.setList(list)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
