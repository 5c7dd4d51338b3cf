/*
 * Sends money to the friend passed in the launching intent. The commit button checks the amount,
 * then shows a wallet-choice dialog from the cached walletList, or asks walletViewModel to query
 * wallets so the walletList observer shows the dialog when they arrive. PayDialogHelper callbacks
 * carry the flow on: onSurePay calls viewModel.transfer with the amount, friend id, message and
 * pay token, and onPayResult opens a wallet-opening or account-binding screen. onDismiss, and any
 * wallet type posted by viewModel, open the recharge screen.
 */
package com.draneria.xxw.snas.wallet.transfer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletBean
import com.draneria.xxw.snas.util.WalletEnum
import com.draneria.xxw.snas.wallet.bindaccount.BindThirdAccountActivity
import com.draneria.xxw.snas.wallet.openwallet.OpenNewPayWalletActivity
import com.draneria.xxw.snas.wallet.openwallet.OpenSXYWalletActivity
import com.draneria.xxw.snas.wallet.recharge.RechargeActivity
import com.fenretix.sdk.WalletApiFactory
import kotlinx.android.synthetic.main.activity_transfer_accounts.*
import app.net.BaseTitleActivity
import app.net.MoneyInputFilter
import app.net.PayConfirmListener
import app.net.PayDialogHelper
import app.net.ToastUtil
import app.net.WalletViewModel
import app.net.bindClicks
import app.net.loadImage

class TransferAccountsActivity : BaseTitleActivity(), TextWatcher {

    private val viewModel: TransferAccountViewModel by lazy {
        getViewModel(this, TransferAccountViewModel::class.java)
    }
    private val walletViewModel: WalletViewModel by lazy {
        getViewModel(this, WalletViewModel::class.java)
    }

    /**
     * Nullable because the extra may be missing; initViews closes the screen without it, and each
     * transfer call falls back to an empty friend id.
     */
    private val friend: FriendInfo? by lazy {
        intent?.getParcelableExtra("friendInfo")
    }

    /**
     * onActivityResult closes this screen only for a result carrying this code with RESULT_OK.
     */
    private val requestCode = 2222

    private val payUtil: PayDialogHelper by lazy {
        PayDialogHelper("转账", object : PayConfirmListener {
            override fun onPayResult(walletId: Int) {

                // Clearing the cache makes the next commit query wallets again instead of reusing
                // a stale list; onBalanceListChanged ignores the null, so no dialog opens here.
                walletViewModel.walletList.value = null
                if (walletId == WalletEnum.WALLET_NEW_PAY.id) {
                    val intent = Intent(this@TransferAccountsActivity, OpenNewPayWalletActivity::class.java)
                    startActivity(intent)
                } else if (walletId == WalletEnum.WALLET_SXY.id) {
                    val intent = Intent(this@TransferAccountsActivity, OpenSXYWalletActivity::class.java)
                    startActivity(intent)
                } else if (walletId == WalletEnum.WALLET_ALIPAY.id) {
                    val intent = Intent(this@TransferAccountsActivity, BindThirdAccountActivity::class.java)
                    startActivity(intent)
                }
            }

            override fun onDismiss() {
                openRecharge(WalletEnum.WALLET_NEW_PAY)
            }

            override fun onCancel() {
            }

            override fun onSurePay(walletId: Int, payToken: String?, payInfo: String?) {
                // Alipay transfers at once with whatever token the dialog gave, even null, and
                // skips the NEW_PAY branching below.
                if (walletId == WalletEnum.WALLET_ALIPAY.id) {
                    viewModel.transfer(
                        money.text.toString().trim(),
                        friend?.friendId ?: "",
                        walletId, message.text?.toString()?.trim(), payToken
                    )
                    return
                }

                if (walletId == WalletEnum.WALLET_NEW_PAY.id) {
                    // NEW_PAY only transfers with a token; a null token loads the wallet's pay types,
                    // which arrive through payAmounts, whose observer opens the pay-type dialog.
                    if (payToken != null) {
                        viewModel.transfer(
                            money.text.toString().trim(),
                            friend?.friendId ?: "",
                            walletId, message.text?.toString()?.trim(), payToken
                        )
                    } else {
                        walletViewModel.loadPayAmounts()
                    }
                } else if (walletId == WalletEnum.WALLET_SXY.id) {
                    // SXY also transfers directly, passing payToken through unchecked.
                    viewModel.transfer(
                        money.text.toString().trim(),
                        friend?.friendId ?: "",
                        walletId, message.text?.toString()?.trim(), payToken
                    )
                }
            }
        })
    }

    /**
     * 充值
     */
    private fun openRecharge(wallet: WalletEnum) {
        // Alipay has no recharge screen, so choosing it does nothing here.
        if (wallet == WalletEnum.WALLET_ALIPAY) {
            return
        }
        val intent = Intent(this, RechargeActivity::class.java)
        intent.putExtra("walletType", wallet)
        startActivity(intent)
    }

    private fun onBackClick(v: View) {
        // The title bar listener fires for every title view; only the left icon acts as back.
        if (v.id == com.draneria.im.db.R.id.left_icon) {
            onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_transfer_accounts
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    private fun onBalanceListChanged(it: List<WalletBean>?) {
        // Null or empty lists open no dialog, which covers both the cache reset in onPayResult and
        // a query that found no wallets.
        if (it != null && it.isNotEmpty()) {
            payUtil.showWalletDialog(supportFragmentManager, it, money.text.toString())
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * 选择了哪种支付方式
     */
    private fun onWalletSelected(value: WalletEnum) {
        openRecharge(value)
    }

    private fun onWalletsLoaded(value: List<NewPayTypeBean>?) {
        // A null pay-type list is ignored, so no dialog opens until real data arrives.
        if (value != null) {
            payUtil.showPayTypeDialog(
                supportFragmentManager,
                money.text.toString(),
                value
            )
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Without a friend there is no one to pay, so the screen closes; the friend?. calls below
        // stay null-safe.
        if (friend == null) {
            finish()
        } else {
            head_img.loadImage(friend?.headUrl ?: "")
            nick_name.text = friend?.getName() ?: ""
        }

        money.filters = arrayOf<InputFilter>(MoneyInputFilter())
        // A decimal numeric keyboard pairs with MoneyInputFilter to limit what can be typed as an
        // amount.
        money.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        commit.isEnabled = true
        commit.bindClicks(bindToLifecycle()) {
            val amount = money.text.toString().trim()
            // Both empty and zero amounts get the same minimum-amount toast; for example "0.00"
            // parses to 0f and is rejected at the next check.
            if (amount.isEmpty()) {
                ToastUtil.show("最低转账0.01元")
                return@bindClicks
            }
            if (amount.toFloat() == 0f) {
                ToastUtil.show("最低转账0.01元")
                return@bindClicks
            }
            // Reuses wallets loaded by an earlier commit so the dialog opens without another
            // query.
            val cmr = walletViewModel.walletList.value
            if (cmr != null && cmr.isNotEmpty()) {
                payUtil.showWalletDialog(supportFragmentManager, cmr, amount)
            } else {
                // The result comes back through the walletList observer below, which opens the
                // dialog with the amount then in the field.
                walletViewModel.queryWallets(2, MsgTargetTypeEnum.MAM)
            }

        }


        // Observers are bound to this activity's lifecycle and registered once here, so each
        // posted value is handled while the screen is active.
        walletViewModel.walletList.observe(this) {
            onBalanceListChanged(it)
        }


        walletViewModel.payAmounts.observe(this) {
            onWalletsLoaded(it)

        }

        viewModel.walletType.observe(this) {
            // A null wallet type is skipped rather than opening recharge.
            onWalletSelected(it ?: return@observe)
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("转账").setLeftIconVisible(true)
            .setOnViewClickListener {
                onBackClick(it)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared wallet API when the screen goes away; the safe call skips this when
        // no instance exists.
        WalletApiFactory.walletApi?.destory()
    }
}
