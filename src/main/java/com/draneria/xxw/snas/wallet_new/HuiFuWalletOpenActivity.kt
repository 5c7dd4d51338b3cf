/*
 * Opens the wallet in two screens, and this is the first one. A click opens the password dialog,
 * the entered password is hashed with md532 and sent to WalletOpenViewModel, and openResult
 * decides whether to go on. On success the extras this screen received are copied to
 * HuiFuWalletOpenSubmitActivity, and this screen closes.
 */
package com.draneria.xxw.snas.wallet_new

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.WalletOpenViewModel
import app.net.setOnSingleClickListener
import com.draneria.im.xxcore.util.md532
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.DialogManager

class HuiFuWalletOpenActivity : BaseTitleActivity() {
    private val viewModel by lazy {
        getViewModel(this, WalletOpenViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_huifu_wallet_open
    }

    override fun initViews(savedInstanceState: Bundle?) {
        viewModel.openResult.observe(this) {
            onOpenResult(it)
        }
        findViewById<TextView>(R.id.open_huifu_wallet).setOnSingleClickListener {
            DialogManager.createPasswordSetDialog(this, "开通零用钱包", "请输入支付密码，以验证身份") {
                // Only the md532 hash of the typed password goes to the view model.
                viewModel.submitPayPassword(it.md532())
            }
        }
    }

    private fun onOpenResult(success: Boolean) {
        // On false the screen stays open, so the user can retry from the same button.
        if (success) {
            // Copying every extra carries walletType forward, which the submit screen reads.
            startActivity(Intent(this, HuiFuWalletOpenSubmitActivity::class.java).putExtras(intent))
            finish()
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setOnViewClickListener {
            onBackClicked(it)
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }
}
