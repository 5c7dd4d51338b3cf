/*
 * Lets the user switch between saved accounts, add one or remove one, shown in a two-column grid
 * fed by AccountSwitchViewModel's account list. Each change to the list replaces the adapter's
 * data, and the title bar's right button toggles the adapter's editMode. Outside edit mode,
 * tapping a row either opens LoginActivity to add an account or logs in as the tapped account
 * through LoginViewModel. In edit mode only the status icon reacts, asking the view model to
 * remove that account.
 */
package com.draneria.xxw.snas.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import app.net.AccountSwitchViewModel
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.DensityUtil
import app.net.LoginViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.im.xxcore.util.SwitchAccount
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_switch_account.*

class SwitchAccountActivity : BaseTitleActivity() {
    private val accountViewModel: AccountSwitchViewModel by lazy { getViewModel(this, AccountSwitchViewModel::class.java) }
    private val loginViewModel: LoginViewModel by lazy { getViewModel(this, LoginViewModel::class.java) }
    private val adapter by lazy {
        AccountAdapter(this, mutableListOf())
    }

    override fun initViews(savedInstanceState: Bundle?) {

        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter

        // Observing with the activity as owner ties updates to its lifecycle, and each emission
        // goes straight to onAccountsChanged.
        accountViewModel.getGetAccountList().observe(this) { onAccountsChanged(it) }

        // Registers the status icon as a child click target, since the adapter turns it into a
        // delete icon in edit mode.
        adapter.addChildClickViewIds(com.snas.xianxwu.R.id.status)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onDeleteItemClick(adapter, view, position)
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            onSwitchItemClick(adapter, view, position)
        }
    }

    private fun onDeleteItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (!this.adapter.editMode) {
            return
        }
        val account = this.adapter.data[position]
        // The logged-in account cannot be deleted, and its row shows no delete icon either.
        if (UserCache.getInstanceLazy().getUser().userId == account.activeUserId) {
            return
        }
        // An account without an activeUserId is left in place.
        account.activeUserId?.let {
            accountViewModel.removeAccount(it)
        }
    }

    private fun onAccountsChanged(list: List<SwitchAccount>?) {
        // A null list clears the grid instead of leaving stale rows.
        adapter.setList(list ?: ArrayList<SwitchAccount>())
    }

    private fun onSwitchItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (this.adapter.editMode) {
            return
        }
        val item = this.adapter.getItem(position)
        // An empty userId marks the add-account row, and LoginActivity receives isAdd=true.
        if (item.userId.isNullOrEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java)
                .putExtra("isAdd", true))
        } else {
            //切换账号
            if (!UserCache.getInstanceLazy().getUser().isLogin || item.userId != UserCache.getInstanceLazy().getUser().userId) {
                // Reached only when no one is logged in or a different account was tapped; tapping
                // the current account does nothing.
                showLoading("切换中")
                // Logs in by phone with the password stored with the account; loading stays visible
                // until something else hides it.
                loginViewModel.login(item.phone, item.pwd,
                    null,  null,
                    null,
                    null,
                    false, true)
            }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setBackgroundColor(ColorUtil.getColor(R.color.color_FFFFFF))
        titleBar.setRightTextVisible(true)
            .setRightTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
            .setRightTextSize(14)
            .setRightText("管理")
            .setCenterText("账号管理")
            .setLeftIconVisible(true)
            .setOnViewClickListener { view->onTitleBarClick(titleBar,view) }
        // The cast requires the title bar to hold its right text in a LinearLayout. The 15dp end
        // margin keeps the button off the edge.
        val layoutParams = titleBar.rightText.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMarginEnd(DensityUtil.dp2px(15f))
        titleBar.rightText.setBackgroundResource(R.drawable.btn_comm_black)
    }

    private fun onTitleBarClick(titleBar: MultipleTitleBar, view: View) {
        when (view.id) {
            com.draneria.im.db.R.id.left_icon -> onBackPressed()
            R.id.right_text -> {
                // The notifyDataSetChanged call below is needed because editMode changes both the
                // row count and every row's icons.
                adapter.editMode = !adapter.editMode
                if (adapter.editMode) {
                    titleBar.setRightText("完成")
                } else {
                    titleBar.setRightText("管理")
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_switch_account
    }
}
