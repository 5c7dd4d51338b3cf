/*
 * Collects what is needed to open a wallet account of the type named by the intent, then passes it
 * to the view model's openWallet. A face-auth record from the view model prefills and locks the
 * name and ID card fields. A stored-password status hides the password fields. walletType is
 * replaced only in initTitleBar, so the phone fields shown in initViews follow the intent only if
 * the title bar is set up first. The values that LiveData holds when the button is pressed decide
 * which fields onClick validates and sends.
 */
package com.draneria.xxw.snas.wallet.openwallet

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.bean.FaceAuth
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.WalletEnum

import app.net.BaseTitleActivity
import app.net.NewPayWalletViewModel
import app.net.ToastUtil
import app.net.setVisible

/**
 * 开通新支付账户页。
 */
class OpenNewPayWalletActivity : BaseTitleActivity(), View.OnClickListener {

    private val viewModel: NewPayWalletViewModel by lazy {
        getViewModel(this, NewPayWalletViewModel::class.java)
    }
    /**
     * Defaults to the new-pay type and is overwritten only when the intent carries a "walletType"
     * extra.
     */
    private var walletType: WalletEnum = WalletEnum.WALLET_NEW_PAY

    override fun getLayoutId() = R.layout.activity_open_newpay

    override fun initStatusBarData(statusBarData: StateBarData) {
        statusBarData.swipeBack = true
        super.initStatusBarData(statusBarData)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        if (intent.hasExtra("walletType")) {
            // The extra must be a WalletEnum; any other or null value makes the cast throw.
            walletType = intent.getSerializableExtra("walletType") as WalletEnum
        }
        // Title order: the intent's "title", then a fixed label for the Alipay type only, then the
        // activity's own title.
        var title = intent.getStringExtra("title")
        if (title.isNullOrEmpty() && walletType == WalletEnum.WALLET_ALIPAY) {
            title = "开通支付宝账户"
        }
        titleBar.setCenterText(if (title.isNullOrEmpty()) this.title.toString() else title)
            .setRightTextVisible(false)
            .setRightText(getString(R.string.detail))
            .setOnViewClickListener { onBackClick(it) }
    }

    /**
     * Only the left icon reacts; clicks on other title bar views are ignored.
     */
    private fun onBackClick(v: View) {
        when (v.id) {
            com.draneria.im.db.R.id.left_icon -> finish()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.btnSureOpen).setOnClickListener(this)
        viewModel.faceAuthLiveData.observe(this) { fillAuthInfo(it) }
        viewModel.payPwdLiveData.observe(this) { updatePayPwdVisible(it) }
        viewModel.requestFaceAuth()
        viewModel.requestPayPwdStatus()
        // For every type except new-pay, the phone input is hidden, yet onClick still reads and
        // sends its text.
        findViewById<EditText>(R.id.etPhone).setVisible(walletType == WalletEnum.WALLET_NEW_PAY)
        findViewById<TextView>(R.id.tvPhoneLab).setVisible(walletType == WalletEnum.WALLET_NEW_PAY)
    }

    private fun fillAuthInfo(auth: FaceAuth?) {
        // A null auth leaves name and ID card editable, so the user types them and onClick
        // validates them.
        auth?.let {
            findViewById<EditText>(R.id.etName).setText(it.surname)
            findViewById<EditText>(R.id.etName).isEnabled = false
            findViewById<EditText>(R.id.etIdcard).setText(it.idcard)
            findViewById<EditText>(R.id.etIdcard).isEnabled = false
        }
    }

    // 参数为 true 时隐藏支付密码输入区域
    private fun updatePayPwdVisible(already: Boolean) {
        findViewById<Group>(R.id.groupPayPwd).setVisible(!already)
    }

    /**
     * Each input is trimmed of characters up to and including space, so input that is only blanks
     * counts as empty.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<Button>(R.id.btnSureOpen)) {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim { it <= ' ' }
            var name = ""
            var idcard = ""
            // With a face-auth value present, name and idcard stay "" and are sent empty; the
            // locked fields are never read.
            if (viewModel.faceAuthLiveData.value == null) {
                name = findViewById<EditText>(R.id.etName).text.toString().trim { it <= ' ' }
                idcard = findViewById<EditText>(R.id.etIdcard).text.toString().trim { it <= ' ' }
                if (name.isEmpty()) {
                    ToastUtil.show("姓名不能为空")
                    return
                }
                if (idcard.isEmpty()) {
                    ToastUtil.show("身份证号不能为空")
                    return
                }
            }
            var payPwd = ""
            // Only an explicit false checks the password. If the status is null, still unloaded,
            // payPwd is sent as "".
            if (viewModel.payPwdLiveData.value == false) {
                val pwd = findViewById<EditText>(R.id.etPassword).text.toString().trim { it <= ' ' }
                val pwd2 = findViewById<EditText>(R.id.etConfirmPassword).text.toString().trim { it <= ' ' }
                if (pwd.isEmpty()) {
                    ToastUtil.show("支付密码不能为空")
                    return
                }
                if (pwd != pwd2) {
                    ToastUtil.show("两次密码不一致")
                    return
                }
                payPwd = pwd
            }
            // This screen observes no result, so any reaction to success or failure comes from the
            // view model.
            viewModel.openWallet(walletType, name, idcard, phone, payPwd)
        }
    }
}
