/*
 * Opens the SXY wallet by real-name verification. The trimmed name and ID card go to the view
 * model's submitRealName, and this screen listens on resultLiveData. A true result shows a success
 * toast, opens MyWalletActivity with the SXY wallet type and closes this page. A false result
 * leaves the user where they are.
 */
package com.draneria.xxw.snas.wallet.openwallet

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.WalletEnum
import com.draneria.xxw.snas.wallet.MyWalletActivity

import app.net.BaseTitleActivity
import app.net.SxyWalletViewModel
import app.net.ToastUtil

/**
 * 开通SXY钱包页。
 */
class OpenSXYWalletActivity : BaseTitleActivity() {

    private val viewModel: SxyWalletViewModel by lazy {
        getViewModel(this, SxyWalletViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.activity_open_sxy_wallet

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString())
            .setOnViewClickListener { onBackClick(it) }
    }

    /**
     * Every title bar view click goes back, whatever the view's id.
     */
    private fun onBackClick(v: View) {
        onBackPressed()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        viewModel.resultLiveData.observe(this) { onOpenSuccess(it) }
        findViewById<Button>(R.id.btnOpen).setOnClickListener { onSubmitClick(it) }
    }

    /**
     * The page is finished right after launching the wallet screen, so back does not return here.
     */
    private fun onOpenSuccess(success: Boolean) {
        if (success) {
            ToastUtil.show(getString(R.string.open_account_success))
            val intent = Intent(this, MyWalletActivity::class.java)
            intent.putExtra("walletType", WalletEnum.WALLET_SXY)
            startActivity(intent)
            finish()
        }
    }

    private fun onSubmitClick(v: View) {
        val name = findViewById<EditText>(R.id.editName).text.toString().trim { it <= ' ' }
        val idcard = findViewById<EditText>(R.id.editIdcard).text.toString().trim { it <= ' ' }
        // A blank name or ID card aborts silently, with no message and no request.
        if (name.isEmpty() || idcard.isEmpty()) return
        viewModel.submitRealName(name, idcard)
    }
}
