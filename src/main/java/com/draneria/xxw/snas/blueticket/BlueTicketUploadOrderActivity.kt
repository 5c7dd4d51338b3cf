package com.draneria.xxw.snas.blueticket

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.OrderLogicViewModel
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.OrderAndLogicNoResponse
import com.draneria.xxw.snas.bean.OrderCheck

/**
 * Opens (type 1) or renews (type 2) a group's blue-ticket privilege with shopping orders: each row
 * takes an order number and its logistics number; the orders must total at least the price in
 * "data". Rows the server refuses come back with their messages.
 */
class BlueTicketUploadOrderActivity : BaseTitleActivity() {
    private val type by lazy { intent.getIntExtra("type", 1) }
    private val groupId by lazy { intent.getStringExtra("targetId") ?: "" }
    private val adapter by lazy { BlueTicketOrderAdapter(this) }
    private val viewModel by lazy { getViewModel(this, OrderLogicViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.activity_blueticket_upload_order

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(if (type == 2) "续期团购群" else "开通团购").setOnViewClickListener { finish() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvOrderPrice).text = "上传参与购物的订单，订单总额:${intent.getDoubleExtra("data", 0.0)}元以上"
        findViewById<RecyclerView>(R.id.rvOrder).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvOrder).adapter = adapter
        adapter.setNewInstance(mutableListOf(OrderCheck()))
        ViewClickUtil.setOnClickListener(findViewById<TextView>(R.id.tvAddOrder)) {
            adapter.addData(OrderCheck())
            updateOrderState()
        }
        ViewClickUtil.setOnClickListener(findViewById<Button>(R.id.btn_confirm)) {
            val orders = adapter.data.map { "${it.orderNo},${it.logisticNo}" }
            if (type == 2) viewModel.deleteOrderLogic(groupId, type, orders) else viewModel.updateOrderLogic(groupId, type, orders)
        }
        viewModel.orderLogicResult.observe(this) { onOrderResult(it) }
    }

    /** Submitting is possible once every row holds both numbers. */
    fun updateOrderState() {
        findViewById<Button>(R.id.btn_confirm).isEnabled =
            adapter.data.all { it.orderNo.isNotEmpty() && it.logisticNo.isNotEmpty() }
    }

    private fun onOrderResult(result: OrderAndLogicNoResponse) {
        if (result.pass) {
            showToast(if (type == 2) "当前群聊续期成功" else "当前群聊开通成功")
            finish()
            return
        }
        // Every row is passed unless the server names it with a message.
        result.orderAndLogicNoList?.let { refused ->
            adapter.data.forEach { row ->
                val answer = refused.firstOrNull { it.orderNo == row.orderNo }
                row.pass = answer == null
                row.orderNoMessage = answer?.orderNoMessage
                row.logisticNoMessage = answer?.logisticNoMessage
            }
            adapter.notifyDataSetChanged()
        }
    }
}
