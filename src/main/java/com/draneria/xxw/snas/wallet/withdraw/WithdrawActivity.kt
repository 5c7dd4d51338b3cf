/*
 * Shows the balance of one wallet, chosen by the "walletType" extra, and routes the recharge and
 * withdraw buttons. Each onResume asks MyWalletViewModel for that wallet's pay-user info, and the
 * payUserInfo observer writes it into tvBalance. A click first checks the cached active wallets. A
 * bound wallet opens recharge or withdraw. An unbound one starts binding: directly for Alipay,
 * otherwise after the view model says whether attestation is needed. When attestation returns an
 * image URL, binding opens with that URL attached.
 */
package com.draneria.xxw.snas.wallet.withdraw

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PayUserInfoBean
import com.draneria.xxw.snas.util.WalletEnum
import com.draneria.xxw.snas.wallet.MyWalletViewModel
import com.draneria.xxw.snas.wallet.bindaccount.BindWalletActivity
import com.draneria.xxw.snas.wallet.recharge.RechargeActivity
import com.evvemex.AttestationActivity
import app.net.BaseTitleActivity
import kotlinx.android.synthetic.main.activity_withdraw.*

class WithdrawActivity : BaseTitleActivity(), View.OnClickListener {

    private val viewModel by lazy {
        getViewModel(this, MyWalletViewModel::class.java)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The extra must hold a WalletEnum, or this cast throws; the WALLET_SXY default is
        // replaced here.
        walletType = intent.getSerializableExtra("walletType") as WalletEnum
        tvRecharge.setOnClickListener(this)
        tvWithdraw.setOnClickListener(this)

        viewModel.payUserInfo.observe(this) { onBalanceChanged(it) }
        // This fires after fetchNeedsAttestation is called in onClick, and its answer decides
        // which screen onAttestResult opens.
        viewModel.needsAttestation.observe(this) { onAttestResult(it) }
        textView14.text =
            if (walletType == WalletEnum.WALLET_ALIPAY) "支付宝零钱" else "我的零钱"
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    private var walletType: WalletEnum = WalletEnum.WALLET_SXY

    override fun getLayoutId(): Int = R.layout.activity_withdraw
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("余额").setOnViewClickListener {
            onBackClicked(it)
        }
    }

    fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onBalanceChanged(bean: PayUserInfoBean?) {
        bean?.let {
            // A null or empty raw amount shows "--"; otherwise the formatted displayAmount is
            // shown, not amount itself.
            tvBalance.text = if (it.amount.isNullOrEmpty()) {
                "--"
            } else {
                it.displayAmount
            }
        }
    }

    // true opens AttestationActivity with type 2 and isBind, for a result handled in
    // onActivityResult; false or null goes straight to binding.
    private fun onAttestResult(pass: Boolean?) {
        if (pass == true) {
            val intent = Intent(this, AttestationActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("isBind", true)
            startActivityForResult(intent, attestRequestCode)
        } else {
            val intent = Intent(this, BindWalletActivity::class.java)
            intent.putExtra("walletType", walletType)
            startActivity(intent)
        }
    }

    private val attestRequestCode: Int = 2001

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == attestRequestCode) {
                // Binding opens only when attestation returned a non-empty imageUrl; otherwise the
                // result is ignored.
                val fileUrl: String = data?.getStringExtra("imageUrl") ?: ""
                if (fileUrl.isNotEmpty()) {
                    val intent = Intent(this, BindWalletActivity::class.java)
                    intent.putExtra("faceImageUrl", fileUrl)
                    intent.putExtra("walletType", walletType)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Every entry whose walletType matches is checked, and the last match wins; a null list or
        // no match leaves bind false.
        val wallets = UserCache.getInstanceLazy().user.activeWallets
        var bind = false
        wallets?.forEach {
            if (walletType.id == it.walletType) {
                bind = it.bind
            }
        }
        if (!bind) {
            if (walletType == WalletEnum.WALLET_ALIPAY) {
                val intent = Intent(this, BindWalletActivity::class.java)
                intent.putExtra("walletType", walletType)
                startActivity(intent)
            } else {
                // 去绑定钱包
                viewModel.fetchNeedsAttestation()
            }
        } else {
            // Compares the clicked view by identity with the two buttons registered in initViews;
            // any other view does nothing.
            when (v) {
                tvRecharge -> {
                    val intent = Intent(this, RechargeActivity::class.java)
                    intent.putExtra("walletType", walletType)
                    startActivity(intent)
                }
                tvWithdraw -> {
                    val intent = Intent(this, ApplyWithdrawActivity::class.java)
                    intent.putExtra("walletType", walletType)
                    startActivity(intent)
                }
            }
        }


    }

    // Refreshes on every resume, so the balance updates after returning from recharge, withdraw or
    // binding. WALLET_SXY uses the current-wallet call, and any other wallet type fetches nothing.
    override fun onResume() {
        super.onResume()
        when (walletType) {
            WalletEnum.WALLET_NEW_PAY -> {
                viewModel.fetchPayUserInfo(WalletEnum.WALLET_NEW_PAY.id)
            }
            WalletEnum.WALLET_SXY -> {
                viewModel.fetchCurrentPayUserInfo()
            }
            WalletEnum.WALLET_ALIPAY -> {
                viewModel.fetchPayUserInfo(WalletEnum.WALLET_ALIPAY.id)
            }
            else -> {
            }
        }

    }

}
