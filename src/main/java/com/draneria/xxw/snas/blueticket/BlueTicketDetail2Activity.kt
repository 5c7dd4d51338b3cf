/*
 * Shows the detail screen for one ticket, identified by a number passed in the launching Intent.
 * start() packs that number into the Intent; initViews() wires the list, subscribes to the view
 * model's blueTicketDetail LiveData and asks the view model to load the number. Each value the
 * LiveData delivers goes through onDetailLoaded() to bindDetail(), which fills the header views
 * and hands the receive records to the list adapter. The header layout depends on whether the
 * detail's targetType is MAM or not.
 */
package com.draneria.xxw.snas.blueticket

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.BlueTicketDetailViewModel
import app.net.loadHeadImage
import app.net.setVisible
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.util.showView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketDetailBean
import kotlinx.android.synthetic.main.activity_blueticket_detail2.*

class BlueTicketDetail2Activity : BaseTitleActivity() {

    companion object {
        /**
         * The "redPacketNo" key written here must match the key read in initViews, or no load
         * request is made.
         */
        fun start(
            activity: Activity,
            msgTargetTypeEnum: MsgTargetTypeEnum,
            rpktNo: String
        ) {
            val i = Intent(activity, BlueTicketDetail2Activity::class.java)
            i.putExtra("redPacketNo", rpktNo)
            i.putExtra("targetType", msgTargetTypeEnum)
            activity.startActivity(i)
        }
    }

    fun onBackClick(v: View) {
        // Clicks on other title-bar views are ignored; only the left icon closes the screen.
        if (v.id == com.draneria.im.db.R.id.left_icon) {
            finish()
        }
    }

    // Created on first access, which happens in initViews, after the Activity exists.
    private val viewModel by lazy {
        getViewModel(this, BlueTicketDetailViewModel::class.java)
    }

    fun onDetailLoaded(bean: BlueTicketDetailBean?) {
        bindDetail(bean)
    }

    private val adapter: BlueTicketDetailActivity.BlueTicketDetailAdapter =
        BlueTicketDetailActivity.BlueTicketDetailAdapter()

    override fun initViews(savedInstanceState: Bundle?) {
        rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvList.adapter = adapter
        // The observer follows this Activity's lifecycle; a null value reaches bindDetail and
        // leaves every view unchanged.
        viewModel.blueTicketDetail.observe(this) { bean -> onDetailLoaded(bean) }
        val redPacketNo = intent.getStringExtra("redPacketNo")
        // A missing or empty number skips loading, so the screen keeps its layout defaults.
        if (!redPacketNo.isNullOrEmpty()) viewModel.loadTicketDetail(redPacketNo)
    }

    private fun bindDetail(bean: BlueTicketDetailBean?) {
        if (bean != null) {
            var imageHead: ImageView
            imageHead = findViewById<View>(R.id.avatar) as ImageView
            imageHead.loadHeadImage(bean.headUrl)
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = bean.remarkName
            val tvamount = findViewById<TextView>(R.id.tv_money)
            // The amount is shown raw with a leading minus, unlike the refund amount further down,
            // which goes through formatAmount.
            tvamount.text = "-" + bean.amount
            // For MAM targets the header always shows an exclusive gift with a count of one, and
            // the recipient name is taken from the first receive record.
            if (bean.targetType == MsgTargetTypeEnum.MAM) {
                val tvGiftType = findViewById<TextView>(R.id.tvGiftType)
                tvGiftType.text = "专属礼包"
                val layoutP = findViewById<LinearLayout>(R.id.layoutPersonal)
                showView(layoutP)
                val tvPersonalName = findViewById<TextView>(R.id.tvPersonalName)
                tvPersonalName.text =
                    if (bean.records.isNullOrEmpty()) "" else bean.records[0].remarkName
                val tvCount = findViewById<TextView>(R.id.tvCount)
                tvCount.text = "1个"
                adapter.ticketType = 2
            } else {
                val tvGiftType = findViewById<TextView>(R.id.tvGiftType)
                tvGiftType.text =
                    if (bean.ticketType != 2) "随机礼包" else "专属礼包"
                val layoutP = findViewById<LinearLayout>(R.id.layoutPersonal)
                layoutP.setVisible(bean.ticketType == 2)
                val tvPersonalName = findViewById<TextView>(R.id.tvPersonalName)
                tvPersonalName.text =
                    if (bean.limitUser.isNullOrEmpty()) "" else bean.limitUser!![0].remarkName
                val tvCount = findViewById<TextView>(R.id.tvCount)
                tvCount.text = "" + bean.ticketCount
                adapter.ticketType = bean.ticketType
            }
            val tvGroupName = findViewById<TextView>(R.id.tvGroupName)
            tvGroupName.text = bean.groupName
            val tvDatetime = findViewById<TextView>(R.id.tvDatetime)
            tvDatetime.text = TimeUtil.formatDate(bean.sendTime, TimeUtil.getDateTimeFormat())
            val tvReturnCount = findViewById<TextView>(R.id.tvReturnCount)
            tvReturnCount.text = bean.refundCount.toString() + "个"

            // When every ticket has a receive record (for example ticketCount 5 and 5 records),
            // the label says the gifts are all handed out. A null records list compares null with
            // an Int, which is false, so the refund amount is shown instead.
            if (bean.records?.size == bean.ticketCount) {
                findViewById<TextView>(R.id.tvReturnAmount).text =
                    "礼包已派完"
            } else {
                findViewById<TextView>(R.id.tvReturnAmount).text =
                    formatAmount(bean.refundAmount)
            }
            // An empty or null records list leaves the adapter's current list in place rather than
            // clearing it.
            if (!bean.records.isNullOrEmpty()) {
                adapter.setList(bean.records)
            }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("礼包详情")
            .setOnViewClickListener { v: View -> this.onBackClick(v) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_blueticket_detail2
    }
}
