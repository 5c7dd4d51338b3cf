package com.draneria.xxw.snas.group

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.OrderCheckViewModel
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/**
 * Cloning a group (GroupMemberActivity's clone mode): shows the clone price and sends the order
 * numbers the user enters, one a line, for the group ("targetId") and the user ("data"); a passed
 * check ends the screen, else the orders that failed are listed with the reason.
 */
class GroupCloneUploadOrderActivity : BaseTitleActivity() {
    private val viewModel by lazy { getViewModel(this, OrderCheckViewModel::class.java) }

    override fun getLayoutId() = R.layout.activity_group_clone_upload_order

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("克隆群聊").setOnViewClickListener { onBackPressed() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val groupId = intent.getStringExtra("targetId") ?: ""
        val userId = intent.getStringExtra("data") ?: ""
        viewModel.clonePrice.observe(this) { findViewById<TextView>(R.id.tvPrice).text = it }
        viewModel.orderResult.observe(this) { result ->
            if (result.pass) {
                showToast(getString(R.string.contacts_clone_order_passed))
                finish()
            } else {
                findViewById<TextView>(R.id.tvResult).text = result.orderAndLogicNoList
                    ?.filter { !it.pass }?.joinToString("\n") { "${it.orderNo} ${it.remark.orEmpty()}" }
            }
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            val orders = findViewById<EditText>(R.id.etOrders).text.lines().map { it.trim() }.filter { it.isNotEmpty() }
            if (orders.isEmpty()) showToast(getString(R.string.contacts_clone_order_empty))
            else viewModel.submitOrderGroup(groupId, userId, orders)
        }
        viewModel.fetchClonePrice()
    }
}
