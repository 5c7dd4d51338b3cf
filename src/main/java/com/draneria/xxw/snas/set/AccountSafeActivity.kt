/*
 * Shows the account-and-security screen: a vertical list of four rows built from the cached user
 * info, where tapping a row opens the matching screen or dialog. initView attaches the lazily
 * created adapter to the RecyclerView, fills it and wires the click listener. It also registers
 * with ActivityStackManager, so an EventMessage of type "switch_user_event" closes this screen.
 * Clicks pass through onItemClick, which branches on the tapped row's type; the change-phone row
 * asks for confirmation in a dialog before ValidateOldPhoneActivity is started.
 */
package com.draneria.xxw.snas.set

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.password.PasswordActivity
import com.draneria.xxw.snas.set.InfoType.*
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet.bindaccount.BindThridAccountActivity

import p.a.y.e.a.s.e.net.AccountInfoItem
import p.a.y.e.a.s.e.net.ActivityStackManager
import p.a.y.e.a.s.e.net.BaseActivity
import p.a.y.e.a.s.e.net.EventMessage
import p.a.y.e.a.s.e.net.InfoAdapter

class AccountSafeActivity : BaseActivity() {
    /**
     * Created on first access in initView, so the RecyclerView and the click listener share the
     * same instance.
     */
    val adapter: InfoAdapter by lazy { InfoAdapter() }
    override fun getLayoutId(): Int = R.layout.activity_account_safe

    private fun initListener() {
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(
                adapter,
                view,
                position
            )
        }
    }

    private fun onSwitchUserEvent(message: EventMessage) {
        // Any other event type is ignored and the screen stays open.
        if (message.getEventType() == "switch_user_event") {
            finish()
        }
    }

    /**
     * 确认更换手机号
     */
    private fun showConfirmPhoneDialog() {
        val userInfo = UserCache.getInstance().getUserInfo()
        val oldPhone = userInfo.getPhone() ?: "1**********"
        // A missing phone falls back to a placeholder of the same length. Characters 3 to 6 are
        // masked, so 13812345678 is shown as 138****5678.
        val stringBuilder = StringBuilder(oldPhone)
        stringBuilder.replace(3, 7, "****")
        DialogManager.showConfirmDialog(
            this,
            "更换已绑定的手机号？",
            "当前绑定的手机号码为" + stringBuilder.toString(),
            "取消",
            "更换"
        ) {
            val intent = Intent(this, ValidateOldPhoneActivity::class.java)
            startActivity(intent)
        }
    }

    fun onBackClick(view: View) {
        onBackPressed()
    }


    private fun loadUserInfo() {
        val userInfoBean = UserCache.getInstance().getUserInfo()
        // The header shows the unmasked phone, or stays empty when none is cached.
        findViewById<TextView>(R.id.phone).text = userInfoBean.getPhone() ?: ""
        // The four rows are in fixed order. Only the account row carries a value; the others pass
        // an empty string and act as entries into other screens.
        adapter.o000Oo0o(
            arrayOf(
                AccountInfoItem(getString(R.string.xx_num), userInfoBean.getAccount(), TYPE_ACCOUNT),
                AccountInfoItem(getString(R.string.change_mobile), "", TYPE_CHANGE_PHONE),
                AccountInfoItem(getString(R.string.change_login_password), "", TYPE_CHANGE_PWD),
                AccountInfoItem(getString(R.string.logout_account), "", TYPE_LOGOUT)
            ).toMutableList()
        )
    }


    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row's type, not its position, picks the action, so reordering the rows in
        // loadUserInfo does not change what each row opens.
        val data = this.adapter.getItem(position)
        when (data.getType()) {
            TYPE_BIND_WX -> {
                val intent = Intent(this, BindThridAccountActivity::class.java)
                // 7000 selects WeChat in BindThridAccountActivity; without this extra that screen
                // keeps its Alipay value of 7001.
                intent.putExtra("type", 7000)
                startActivity(intent)
            }

            TYPE_BIND_ALIPAY -> {
                val intent = Intent(this, BindThridAccountActivity::class.java)
                startActivity(intent)
            }

            TYPE_CHANGE_PWD -> {
                val passwordIntent = Intent(this, PasswordActivity::class.java)
                passwordIntent.putExtra("type", 2)
                startActivity(passwordIntent)
            }

            TYPE_CHANGE_PHONE -> {
                // The dialog's callback is what starts ValidateOldPhoneActivity; this branch
                // starts nothing directly.
                showConfirmPhoneDialog()
            }

            TYPE_LOGOUT -> {
                val intent = Intent(this, ApplyLogoutAccountActivity::class.java)
                startActivity(intent)
            }

            else -> {
            }
        }
    }

    override fun setStatusBar(statusBarData: StateBarData) {
        super.setStatusBar(statusBarData)
        statusBarData.setSwipeBack(true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        // The list is filled before the click listener is attached. The registration that follows
        // lets a user switch close this screen while it is open.
        loadUserInfo()
        initListener()
        ActivityStackManager.getDefault()
            .register(this, EventMessage::class.java) { eventMessage ->    onSwitchUserEvent(eventMessage)}

    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // The activity's own title is used as the bar title, and any click reported by the bar
        // goes back.
        titleBar.setTitle(title.toString())
            .setOnViewClickListener { v -> onBackClick(v) }
    }
}
