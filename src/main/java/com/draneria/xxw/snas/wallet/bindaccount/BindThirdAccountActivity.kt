/*
 * Shows the bind or unbind screen for one third-party wallet account, chosen by the intent's type
 * and bind extras, and runs both flows through AccountBindViewModel. Clicks start Alipay auth, a
 * WeChat login or an unbind dialog. The view model's LiveData results reach observers set in
 * initViews, which show a toast and finish the screen. bindType is shared state: it holds 7001
 * until getTitleText copies the intent's type into it, and every branch on it reads whatever value
 * it has at that moment.
 */
package com.draneria.xxw.snas.wallet.bindaccount

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.net.AccountBindViewModel
import app.net.BaseTitleActivity
import app.net.ChatActionListener
import app.net.EventCenter
import app.net.ToastUtil
import app.net.WxAuthHelper
import app.net.StringMaskUtil
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.replaceName
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.widget.DrawableTextView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WXUser
import com.draneria.xxw.snas.password.PasswordActivity
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet_new.NewWalletActivity
import app.net.ActiveUser

class BindThirdAccountActivity : BaseTitleActivity() {
    /**
     * Whether an account is already bound; a missing extra means false, which shows the bind
     * layout.
     */
    private val isBind by lazy { intent.getBooleanExtra("bind", false) }
    /**
     * Balance from the caller; a missing extra reads as 0.0, which lets unbinding go on to the
     * confirm dialog.
     */
    private val balance by lazy { intent.getDoubleExtra("balance", 0.0) }
    private val viewModel by lazy {getViewModel(this, AccountBindViewModel::class.java) }
    // 7000: WeChat, 7001: Alipay
    private var bindType = 7001

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_thirdaccount
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Both known types refresh the layouts; any other value leaves them as the layout file
        // sets them.
        when (bindType) {
            7001 -> updateBindViews()
            7000 -> updateBindViews()
        }
        viewModel.unbindResult.observe(this) { onUnbindResult(it) }
        viewModel.bindResult.observe(this) { onBindResult(it) }
        viewModel.payPwdSet.observe(this) { onPasswordCheckResult(it) }
        viewModel.walletInfo.observe(this) { onAccountInfoChanged(it) }
        initListener()
    }

    override fun initStatusBarData(barData: StateBarData) {
        super.initStatusBarData(barData)
        barData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(getTitleText()).setOnViewClickListener(this::onBackClick)
    }

    private fun getTitleText(): String {
        // Copies the intent's type into bindType, keeping the current value when the extra is
        // absent; later branches on bindType depend on this.
        bindType = intent.getIntExtra("type", bindType)
        return if (isBind) {
            if (bindType == 7001) "支付宝管理" else "微信管理"
        } else {
            getString(if (bindType == 7001) R.string.bind_alipay else R.string.bind_wx)
        }
    }

    /**
     * For 7001 this asks the view model to start Alipay auth. For 7000 it runs a WeChat login and
     * binds only when the chosen user has a non-empty openid, showing a toast for non-empty error
     * messages.
     */
    private fun onBindAlipayClick(v: View) {
        when (bindType) {
            7001 -> {
                viewModel.startAlipayAuth()
            }
            7000 -> {
                WxAuthHelper.login(this, object : ChatActionListener {
                    override fun onWxAuthError(errorMsg: String) {
                        if (errorMsg.isNotEmpty())
                            showToast(errorMsg)
                    }

                    override fun onWxUserSelected(wxUser: WXUser) {
                        val openId = wxUser.openid
                        if (openId.isNullOrEmpty()) {
                            return
                        }
                        viewModel.bindWechat(openId, wxUser.headimgurl, wxUser.nickname, wxUser.unionid)
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.getDefault().unregister(this)
    }

    /**
     * Handles payPwdSet: with a pay password set, Alipay auth starts at once; otherwise
     * PasswordActivity opens with type 1 under request 111, and onActivityResult resumes auth on
     * RESULT_OK.
     */
    private fun onPasswordCheckResult(isSet: Boolean) {
        if (isSet) {
            viewModel.startAlipayAuth()
        } else {
            val intent = Intent(this, PasswordActivity::class.java)
            intent.putExtra("type", 1)
            startActivityForResult(intent, 111)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed password setup does nothing, so auth is not started.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                111 -> viewModel.startAlipayAuth()
            }
        }
    }

    private fun onUnbindClick(v: View) {
        showUnbindDialog()
    }

    private fun showUnbindDialog() {
        // A positive balance shows a single-button notice and does not unbind; a zero or lower
        // balance asks for confirmation, and the confirm action unbinds by bindType.
        if (balance > 0) {
            DialogManager.createConfirmDialog(this, "重要提示",
                    "当前支付宝钱包有待使用的资金，将无法解绑！",
                    positiveText = "了解")
        } else {
            DialogManager.createConfirmDialog(this, "重要提示",
                    "正在解绑支付宝钱包，是否确认解绑？",
                    "取消",
                    "确认") {
                when (bindType) {
                    7001 -> viewModel.unbindAlipay()
                    7000 -> viewModel.unbindWechat()
                }
            }
        }
    }

    /**
     * On success this opens NewWalletActivity and finishes; false results are ignored here.
     */
    private fun onUnbindResult(isOk: Boolean) {
        if (isOk) {
            ToastUtil.show(getString(R.string.unbind_success))
            startActivity(Intent(this, NewWalletActivity::class.java))
            finish()
        }
    }

    private fun onBindResult(isOk: Boolean) {
        if (isOk) {
            ToastUtil.show(getString(R.string.bind_sucess))
            // RESULT_OK tells the caller that a bind happened; a false result leaves the screen
            // open.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun onAccountInfoChanged(accountInfos: ActiveUser) {
        // Builds text of the form name(phone) from payName passed through replaceName and
        // payMobileNo passed through StringMaskUtil.replacePhone.
        findViewById<TextView>(R.id.tvBindAlipayInfo).text = "${accountInfos.payName.replaceName()}(${StringMaskUtil.replacePhone(accountInfos.payMobileNo)})"
    }

    private fun initListener() {
        findViewById<TextView>(R.id.btnClose).setOnClickListener(this::onCloseClick)
        findViewById<DrawableTextView>(R.id.btn_bind_alipay).setOnClickListener(this::onBindAlipayClick)
        findViewById<ConstraintLayout>(R.id.btn_unbind_alipay).setOnClickListener(this::onUnbindClick)
    }

    /**
     * With isBind, this shows the unbind layout. For 7001 it also shows the account row and loads
     * wallet info, whose result reaches onAccountInfoChanged through walletInfo; for 7000 it hides
     * that row. Without isBind, it shows the bind layout with a label chosen by bindType.
     */
    private fun updateBindViews() {
        if (isBind) {
            findViewById<LinearLayout>(R.id.layout_unbind).visible()
            findViewById<LinearLayout>(R.id.layout_bind).gone()
            when (bindType) {
                7001 -> {
                    findViewById<ConstraintLayout>(R.id.layoutBindAlipayInfo).visible()
                    viewModel.loadWalletInfo()
                }
                7000 -> findViewById<ConstraintLayout>(R.id.layoutBindAlipayInfo).gone()
            }
        } else {
            findViewById<LinearLayout>(R.id.layout_unbind).gone()
            findViewById<LinearLayout>(R.id.layout_bind).visible()
            findViewById<TextView>(R.id.tvBindLab).text = if (bindType == 7001)
                getString(R.string.nobind_alipay) else getString(R.string.nobind_wx)
        }
    }
}
