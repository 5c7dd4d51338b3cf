/*
 * Shows the user's verified name and ID number, checks a phone number typed by the user and asks
 * BankcardViewModel to request a bank-binding sign-up with it. The start() helper puts walletType
 * and bankBindSign into the intent, and the lazy fields read them back. initViews wires the
 * confirm button, subscribes to the attestation and bind-result LiveData, then starts
 * loadAttestation. A successful bind either just closes the screen or moves on to
 * BindBankcardActivity, depending on bankBindSign.
 */
package com.draneria.xxw.snas.wallet_new

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.net.AttestationViewModel
import app.net.BankcardViewModel
import app.net.BaseTitleActivity
import app.net.setOnSingleClickListener
import com.draneria.im.xxcore.util.isPhoneNumber
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Attestation

class HuiFuBindBankcardAuthActivity : BaseTitleActivity() {
    companion object {
        /**
         * Both extras are read lazily by the fields below, so callers must use these exact keys.
         */
        fun start(context: Activity, walletType: Int, bankBindSign: Int) {
            val intent = Intent(context, HuiFuBindBankcardAuthActivity::class.java)
            intent.putExtra("walletType", walletType)
            intent.putExtra("bankBindSign", bankBindSign)
            context.startActivity(intent)
        }
    }

    /**
     * Is -1 when the extra is missing, and is passed to BindBankcardActivity unchanged.
     */
    private val walletType by lazy {
        intent.getIntExtra("walletType", -1)
    }

    /**
     * A missing extra gives 0, which sends onBindResult down the BindBankcardActivity path; only 1
     * skips that screen.
     */
    private val bankBindSign by lazy {
        intent.getIntExtra("bankBindSign", 0)
    }

    private val attestationViewModel by lazy {
        getViewModel(this, AttestationViewModel::class.java)
    }

    private val viewModel by lazy {
        getViewModel(this, BankcardViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_huifu_bind_bankcard_auth
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val btnConfirm: TextView = findViewById(R.id.btn_confirm)
        btnConfirm.setOnSingleClickListener {
            if (isPhoneValid()) {
                // Reads the field again instead of reusing the value from isPhoneValid; both are
                // trimmed the same way, so the checked and the sent numbers match.
                viewModel.requestBindSign(findViewById<EditText>(R.id.bankcard_phone_number).text.toString().trim())
            }
        }

        attestationViewModel.attestationLiveData.observe(this) {
            showAttestation(it)
        }

        viewModel.bindResult.observe(this) {
            onBindResult(it)
        }

        // Runs after both observers are registered, so the loaded attestation reaches
        // showAttestation.
        attestationViewModel.loadAttestation()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("身份认证").setOnViewClickListener {
            onBackClicked(it)
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun showAttestation(attestation: Attestation?) {
        // A null attestation leaves the name and ID fields as the layout defines them.
        attestation?.let {
            findViewById<TextView>(R.id.name).text = attestation.name.toString()
            findViewById<TextView>(R.id.certificate_id).text = attestation.idcardNo.toString()
        }
    }

    private fun isPhoneValid(): Boolean {
        val phone = findViewById<EditText>(R.id.bankcard_phone_number).text.toString().trim()
        if (!isPhoneNumber(phone)) {
            showToast("请输入正确的手机号")
            return false
        }
        return true
    }

    private fun onBindResult(result: Boolean) {
        if (result) {
            // For example, bankBindSign 1 only closes this screen, while 0 opens
            // BindBankcardActivity with walletType and then closes this one.
            if (bankBindSign == 1) {
                finish()
            } else {
                // A false result does nothing, so the user stays here and can try again.
                BindBankcardActivity.start(this, walletType)
                finish()
            }
        }
    }
}
