/*
 * Completes the wallet opening with an SMS code. The screen shows the cached user's nickname and
 * masked phone plus the loaded attestation. The get-code button sends a code to the cached phone
 * through WalletOpenSubmitViewModel, and a true codeState starts a countdown on that button.
 * Confirm submits the trimmed code with walletType. An openSuccess emission shows a toast and
 * closes the screen.
 */
package com.draneria.xxw.snas.wallet_new

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.net.AttestationViewModel
import app.net.BaseTitleActivity
import app.net.WalletOpenSubmitViewModel
import app.net.ImageLoader
import app.net.setOnSingleClickListener
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Attestation
import com.draneria.xxw.snas.bean.WalletType

class HuiFuWalletOpenSubmitActivity : BaseTitleActivity() {
    private val attestationViewModel by lazy {
        getViewModel(this, AttestationViewModel::class.java)
    }

    private val viewModel by lazy {
        getViewModel(this, WalletOpenSubmitViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_huifu_wallet_open_submit
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.get_code).setOnSingleClickListener {
            // The code is sent to the phone stored in UserCache, not to a typed number; if it is
            // null, a toast is shown and nothing is sent.
            val phone = UserCache.getInstanceLazy().getUser().phone
            if (phone == null) {
                showToast("手机号错误")
            } else {
                viewModel.sendAuthCode(phone)
            }
        }

        findViewById<TextView>(R.id.confirm).setOnSingleClickListener {
            // An empty or whitespace-only code is rejected before any request is made.
            if (findViewById<EditText>(R.id.auth_code).text.toString().trim().isEmpty()) {
                showToast("请输入验证码")
                return@setOnSingleClickListener
            }
            // If the previous screen passed no walletType, WalletType.HUIFU.code is used.
            viewModel.submitAuthCode(findViewById<EditText>(R.id.auth_code).text.toString().trim(), intent.getIntExtra("walletType", WalletType.HUIFU.code))
        }
        val user = UserCache.getInstanceLazy().getUser()
        findViewById<TextView>(R.id.nickname).text = user.nickName
        // Show the phone number with its middle digits masked
        user.phone?.let {
            // For example, "13812345678" (11 characters) replaces indices 3 to 7, giving
            // "138****5678".
            findViewById<TextView>(R.id.phone).text = it.replaceRange(3, it.length - 4, "****")
        }

        viewModel.openSuccess.observe(this) {
            onOpenSuccess(it)
        }

        viewModel.codeState.observe(this) {
            onGetCodeState(it)
        }

        attestationViewModel.attestationLiveData.observe(this) {
            showAttestation(it)
        }

        // Runs after the observers are registered, so the loaded attestation is shown.
        attestationViewModel.loadAttestation()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("开通零用钱包").setOnViewClickListener {
            onBackClicked(it)
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun showAttestation(attestation: Attestation?) {
        attestation?.let {
            findViewById<TextView>(R.id.name).text = attestation.name.toString()
            findViewById<TextView>(R.id.certificate_id).text = attestation.idcardNo.toString()
        }
    }

    private fun onOpenSuccess(result: Boolean?) {
        showToast("开通成功")
        finish()
    }

    private fun onGetCodeState(e: Boolean?) {
        // Only true starts the countdown; null or false leaves the get-code button unchanged.
        if (e == true) {
            findViewById<TextView>(R.id.get_code)?.let {
                // Passes the button, a handle bound to this activity's destruction, main_color2
                // twice, and the get_auth_code text.
                ImageLoader.startCountdown(it,
                    bindUntilDestroy(), ContextCompat.getColor(this, R.color.main_color2),
                    ContextCompat.getColor(this, R.color.main_color2),
                    getString(R.string.get_auth_code))
            }
        }
    }
}
