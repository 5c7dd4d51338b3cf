/*
 * Shows a two-entry Alipay wallet menu in a vertical RecyclerView. initViews attaches the layout
 * manager and the lazily created MenuAdapter. setupMenu adds a divider and fills the list. The
 * click listener maps each item's MenuType to the screen it opens. The red packet record screen
 * gets walletType set to WalletEnum.WALLET_ALIPAY; the send count screen gets no extras.
 */
package com.draneria.xxw.snas.wallet.alipay

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.DividerItemDecoration
import app.net.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.MenuItem
import com.draneria.xxw.snas.bean.MenuType
import com.draneria.xxw.snas.util.WalletEnum
import com.draneria.xxw.snas.wallet.redpacket.RedPacketHistroyActivity

class AliPayWalletActivity : BaseTitleActivity() {
    /**
     * One instance serves initViews, setupMenu and onMenuItemClick, so clicks read the same list
     * that setupMenu filled.
     */
    private val adapter by lazy { MenuAdapter() }
    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString()).setOnViewClickListener{ onBackClicked(it) }
    }

    override fun getLayoutId(): Int = R.layout.activity_type_wallet

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvMenu).run {
            layoutManager = LinearLayoutManager(this@AliPayWalletActivity, RecyclerView.VERTICAL, false)
            // Inside run, a bare adapter refers to the RecyclerView's own property, so the
            // qualified this is needed to reach the activity's MenuAdapter.
            adapter = this@AliPayWalletActivity.adapter
            setupMenu()
        }
        adapter.setOnItemClickListener{adapter, view, position ->
            onMenuItemClick(adapter, view, position)
        }
    }

    private fun setupMenu() {
        findViewById<RecyclerView>(R.id.rvMenu).addItemDecoration(
            DividerItemDecoration(
                this@AliPayWalletActivity,
                0,
                ScreenUtils.ScreenMetrics.dp2px(0.3f),
                ScreenUtils.ScreenMetrics.dp2px(17f),
                ScreenUtils.ScreenMetrics.dp2px(14f),
                ColorUtil.getColor(R.color.gray_DBDBDC),
                false,
                0
            )
        )
        // List order fixes the positions: position 0 is the red packet record and position 1 is
        // the send count.
        adapter.setList(
            mutableListOf(
                MenuItem(R.drawable.icon_alipay_record, "红包记录", MenuType.TYPE_ALIPAY_REDPACKET_RECORD),
                MenuItem(R.drawable.icon_alipay_sendcount, "发送次数", MenuType.TYPE_ALIPAY_SEND_COUNT)
            )
        )
    }

    private fun onMenuItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The adapter parameter shadows the field and is not used here. For example, position 1
        // gives TYPE_ALIPAY_SEND_COUNT, which opens AliPaySendCountActivity. Any other type falls
        // into the empty else branch and does nothing.
        when (this.adapter.data[position].type) {
            MenuType.TYPE_ALIPAY_SEND_COUNT -> {
                startActivity(Intent(this, AliPaySendCountActivity::class.java))
            }
            MenuType.TYPE_ALIPAY_REDPACKET_RECORD -> {
                startActivity(Intent(this, RedPacketHistroyActivity::class.java).apply {
                    putExtra("walletType", WalletEnum.WALLET_ALIPAY)
                })
            }
            else -> {}
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }
}
