/*
 * Lets the user send a single red packet to one target: an amount and a remark are read, the
 * amount is echoed in a label, and payment goes through WalletViewModel after a pay-password
 * dialog. Wallets are reloaded on every resume. The observer asks the user to open a wallet when
 * the list is empty, and sendRedPacket reads the latest list. A RESULT_OK for request 106 or 202
 * closes the screen.
 */
package com.draneria.xxw.snas.wallet.redpacket

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import app.net.BaseTitleActivity
import app.net.WalletViewModel
import app.net.onClick
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.util.encodeText
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet_new.NewRechargeActivity
import com.draneria.xxw.snas.wallet_new.NewWalletActivity
import kotlinx.android.synthetic.main.activity_single_send_redpacket.*

class SingleSendRedpacketActivity : BaseTitleActivity() {
    private var payParams: Map<String, Any>? = null
    private val viewModel: WalletViewModel by lazy { getViewModel(this, WalletViewModel::class.java) }
    // Defaults to an empty string when the "targetId" extra is absent, and is sent unchanged as
    // the packet target.
    private var targetId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_single_send_redpacket
    }

    override fun initViews(savedInstanceState: Bundle?) {
        targetId= intent.getStringExtra("targetId") ?: ""
        tvSend.onClick {
            sendRedPacket()
        }

        editMoney.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Text that does not parse, such as ".", throws inside the try and leaves the label
            // showing its last value, while empty text resets it to ￥0.00.
            override fun afterTextChanged(s: Editable?) {
                if (s?.isNotEmpty()== true) {
                    try {
                        val value = s.toString().toDouble()
                        tvMoney.text = "￥${formatAmount(value)}"
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    tvMoney.text = "￥0.00"
                }
            }

        })


        // An empty wallet list means no wallet has been opened yet
        viewModel.wallets.observe(this) { wallets ->
            if (wallets?.isEmpty() == true) {
                DialogManager.createConfirmDialog(
                    this, "提示",
                    "请开通钱包后使用红包功能",
                    "取消", "去开通", {
                        finish()
                    }, {
                        NewWalletActivity.Launcher.checkAttestation(this)
                        finish()
                    })
            }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // The bar shows the activity title, and its click listener routes to onBackPressed.
        titleBar.setCenterText(title.toString()).setOnViewClickListener {
            onBackPressed()
        }
    }

    private fun sendRedPacket() {
        val params = mutableMapOf<String, Any>()
        val money = editMoney.text.toString().trim()
        if (money.isEmpty()) {
            showToast("请输入红包金额")
            return
        }
        params["targetId"] = targetId
        // The count is fixed at 1, so the amount computed below equals the entered amount.
        params["rpktCount"] =1
        params["targetType"] = MsgTargetTypeEnum.MAM.typeInt
        var remark = editRemark.text.toString().trim()
        // An empty remark falls back to the field's hint, so rpktContent is always the text or the
        // hint.
        if (remark.isEmpty()) {
            remark = editRemark.hint.toString().trim()
        }
        params["rpktContent"] = remark
        params["rpktType"] = "0"
        // Non-numeric input such as "abc" gives null and shows the same toast as empty input. The
        // params built so far are local and are simply dropped.
        val amount = money.toDoubleOrNull()
        if (amount == null) {
            showToast("请输入红包金额")
            return
        }
        // Worked example: entering "8.8" gives 8.8 * "1".toInt() = 8.8.
        params["amount"] =
            amount * params["rpktCount"].toString().toInt()

        // Send does nothing until loadWallets has delivered a wallet list.
        val wallets = viewModel.wallets.value ?: return
        // The dialog gets the total as a string, e.g. "8.8", plus the loaded wallets, and calls
        // back with the password and the chosen wallet.
        DialogManager.createRedPacketPayPasswordDialog(this, params["amount"].toString(), wallets, "发红包") { password, paymentWalletId ->

            params["walletPwd"] = password.encodeText()
            params["walletType"] = paymentWalletId!!.walletType!!
            // The lambda passed to submitPayment opens NewRechargeActivity with the same
            // walletType that was put into params.
            viewModel.submitPayment(params) {
                startActivity(
                    Intent(
                        this,
                        NewRechargeActivity::class.java
                    ).putExtra("walletType", paymentWalletId.walletType)
                )
            }
        }
    }




    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than RESULT_OK, and any request code besides 106 and 202, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                106 -> {
                    finish()
                }

                202 -> {
                    finish()
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the wallets after returning from a wallet-opening screen, which
        // re-runs the empty-list check and updates the value sendRedPacket reads.
        viewModel.loadWallets()

    }

}
