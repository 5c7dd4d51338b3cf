/*
 * Lets the user request more blue tickets for one group. initViews takes the group id from the
 * "targetId" extra, loads the config to show the total count, and sends the typed amount on
 * confirm. A success emission from the view model shows a toast and closes the screen. The title
 * bar's right text opens the get-record list for the same group.
 */
package com.draneria.xxw.snas.blueticket

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import app.net.BaseTitleActivity
import app.net.BlueTicketConfigViewModel
import app.net.ColorUtil
import app.net.clicksFn

/**
 * 获取更多小蓝票
 */
class BlueTicketGetMoreActivity : BaseTitleActivity() {

    private val viewModel: BlueTicketConfigViewModel by lazy { getViewModel(this, BlueTicketConfigViewModel::class.java) }
    lateinit var groupId: String

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, which is then used as-is for the config load,
        // the request and the record screen.
        groupId = intent.getStringExtra("targetId") ?: ""

        viewModel.configLiveData.observe(this) { config ->
            if (config != null) {
                findViewById<TextView>(R.id.tvTotalCount).text = config.totalBlueTicketAmount.toString()
            }
        }

        viewModel.successLiveData.observe(this) {
            showToast("获取成功")
            this@BlueTicketGetMoreActivity.finish()
        }

        viewModel.loadConfig(groupId,3)

        // An empty field only shows a toast and sends no request. Any other text is passed to
        // receiveBlueTicket unchanged, as a string.
        findViewById<Button>(R.id.btn_confirm).clicksFn {
            val amount = findViewById<EditText>(R.id.etBlueTicketAmount).text.toString()
            if (amount.isEmpty()){
                showToast("请输入获取数量")
                return@clicksFn null
            }
            viewModel.receiveBlueTicket(groupId, amount)
        }

    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        // swipeBack is set before the base call so the base class sees it when it applies the
        // data.
        statusBarData.swipeBack = true
        super.initStatusBarData(statusBarData)
    }
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("获取更多小蓝票").setOnViewClickListener { v ->
            when (v.id) {
                com.draneria.im.db.R.id.left_icon, R.id.left_text -> {
                    onBackPressed()
                }
                R.id.right_text -> {
                    // Passes the same group id on, so the record list belongs to this group.
                    val intent = Intent(this, BlueTicketGetRecordActivity::class.java)
                    intent.putExtra("targetId", groupId)
                    startActivity(intent)
                }
            }
        }
        titleBar.setRightTextVisible(true).setRightText("获取记录").setRightTextColor(ColorUtil.getColor2(R.color.main_color2))
    }

    override fun getLayoutId(): Int = R.layout.activity_blueticket_get_more
}
