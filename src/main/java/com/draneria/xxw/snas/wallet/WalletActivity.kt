/*
 * Shows the wallet screen: the current balance, recharge and withdraw buttons, and a three-column
 * grid of menu entries. initViews observes the view model's payUserInfo, and onResume fetches it
 * again, so the balance refreshes each time the screen comes back to the foreground. Clicks on the
 * two text buttons arrive in onClick, which starts the recharge or withdraw screen. The menu
 * entries are built as a fixed list and bound by the nested MenuAdapter.
 */
package com.draneria.xxw.snas.wallet

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.ViewClickUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.MenuItem
import com.draneria.xxw.snas.bean.MenuType
import com.draneria.xxw.snas.wallet.recharge.RechargeActivity
import com.draneria.xxw.snas.wallet.withdraw.ApplyWithdrawActivity

class WalletActivity : BaseTitleActivity(), View.OnClickListener {
    /**
     * Created on first access rather than at construction, using this activity as the owner passed
     * to getViewModel.
     */
    private val viewModel: MyWalletViewModel by lazy { getViewModel(this, MyWalletViewModel::class.java) }
    private val menuAdapter: MenuAdapter = MenuAdapter()
    /**
     * The order of additions sets the grid order. With three columns, the seven entries fill two
     * full rows and one cell of a third.
     */
    private fun loadMenuItems() {
        val itemList: MutableList<MenuItem> = ArrayList()
        itemList.add(MenuItem(R.mipmap.icon_me_collect, "收藏", MenuType.TYPE_COLLECT))
        itemList.add(MenuItem(R.mipmap.icon_me_privacy, "隐私", MenuType.TYPE_PRIVACY))
        itemList.add(MenuItem(R.mipmap.icon_me_set, "设置", MenuType.TYPE_SET))
        itemList.add(MenuItem(R.mipmap.icon_me_disturb, "勿扰", MenuType.TYPE_DISTUB))
        itemList.add(MenuItem(R.mipmap.icon_me_safe, "安全", MenuType.TYPE_SAFE))
        itemList.add(MenuItem(R.mipmap.icon_me_about, "关于", MenuType.TYPE_ABOUT))
        itemList.add(MenuItem(R.mipmap.icon_me_help, "帮助", MenuType.TYPE_HELP))
        menuAdapter.setList(itemList)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvList).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rvList).adapter = menuAdapter
        loadMenuItems()
        val tvRecharge = findViewById<TextView>(R.id.tvRecharge)
        ViewClickUtil.setClickListener(tvRecharge, this)

        val tvWithdraw = findViewById<TextView>(R.id.tvWithdraw)
        ViewClickUtil.setClickListener(tvWithdraw, this)

        // Null values are skipped, so the last balance stays on screen. An empty amount shows
        // "--"; otherwise the formatted displayAmount is shown.
        viewModel.payUserInfo.observe(this) { payUserInfoBean ->
            if (payUserInfoBean != null) {
                findViewById<TextView>(R.id.tvMoney).text =
                    if (payUserInfoBean.amount.isEmpty()) "--" else payUserInfoBean.displayAmount
            }
        }

        // Looks up the tapped entry by its adapter position in menuAdapter.data and branches on
        // its type.
        menuAdapter.setOnItemClickListener { _, _, position ->
            val item = menuAdapter.data[position]
            when (item.type) {
                MenuType.TYPE_COLLECT -> {

                }
                else -> {

                }
            }
        }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // Makes the status bar transparent, to match the title bar whose background is cleared in
        // initTitleBar.
        statusBarData.statusBarColor = Color.TRANSPARENT
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // 0 as a color int is fully transparent.
        titleBar.setBackgroundColor(0)
    }

    override fun onClick(v: View?) {
        // Compares the clicked view by identity with views looked up again by id. Any other view
        // falls through and is ignored.
        if (v == findViewById<TextView>(R.id.tvRecharge)) {
            startActivity(Intent(this, RechargeActivity::class.java))
        } else if (v == findViewById<TextView>(R.id.tvWithdraw)) {
            startActivity(Intent(this, ApplyWithdrawActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so the balance is reloaded after returning from the recharge
        // or withdraw screen.
        viewModel.fetchCurrentPayUserInfo()
    }

    class MenuAdapter : BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_wallet_menu) {
        /**
         * Sets the entry name as text and puts its icon above it as a top compound drawable at the
         * icon's intrinsic size.
         */
        override fun convert(holder: BaseViewHolder, item: MenuItem) {
            val ctx = holder.itemView.context
            holder.setText(R.id.tvMenu, item.name)
            (holder.itemView.findViewById<TextView>(R.id.tvMenu)).setCompoundDrawablesWithIntrinsicBounds(null,
                ContextCompat.getDrawable(ctx, item.iconResId), null, null)
        }
    }
}
