/*
 * Drives a chain of payment dialogs and reports the outcome through PayConfirmListener. A pay-type
 * chooser or a wallet chooser comes first. The chosen option then pays at once (onPayResult),
 * stops for low balance (onDismiss), hands over to the bank-card path (onCancel), or opens a
 * password dialog whose input goes to onSurePay. The dialog fields let later steps dismiss earlier
 * ones, and one item-click listener serves both chooser adapters.
 */
package app.net

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.bean.NewPayTypeBean
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletBean
import com.draneria.xxw.snas.util.NewPayTypeEnum
import com.draneria.xxw.snas.util.WalletEnum

class PayDialogHelper(
    val titleStr: String,
    val listener: PayConfirmListener?
) {

    private var walletDialog: ChoosePayTypeDialog<BaseViewHolder>? = null
    private var passwordDialog: PasswordDialog2? = null
    private var payTypeDialog: ChoosePayTypeDialog<BaseViewHolder>? = null

    /**
     * 支付方式的
     */
    fun showPayTypeDialog(
        supportFragmentManager: FragmentManager,
        moneyStr: String,
        types: List<NewPayTypeBean>
    ) {
        //显示 支付方式的
        val payTypeAdapter = PayTypeAdapter().apply {
            setNewInstance(types.toMutableList())
            setOnItemClickListener(itemClickListener)
        }
        payTypeDialog = ChoosePayTypeDialog<BaseViewHolder>(payTypeAdapter, moneyStr) onConfirm@{ view ->
            payTypeDialog?.dismiss()
            // With nothing selected, confirming only closes the chooser.
            val bean = payTypeAdapter.selectedItem ?: return@onConfirm
            if (bean.id == NewPayTypeEnum.TYPE_WITHDRAW.id) {
                //校验支付密码并支付
                if (bean.balance?.isNotEmpty() == true && (bean.balance?.toDouble() ?: Double.MIN_VALUE) < moneyStr.toDouble()) {
                    //余额不足
                    this.listener?.onDismiss()
                    return@onConfirm
                }
                showPasswordDialog(supportFragmentManager, moneyStr, WalletEnum.WALLET_NEW_PAY.id, bean.balance
                    ?: "--")
            } else if (bean.id == NewPayTypeEnum.TYPE_BANKCARD.id) {
                //银行卡支付
                this.listener?.onCancel()
            }
        }
        // Each dialog is shown under its own fixed tag: "4" here, "2" for the wallet chooser and
        // "1" for the password dialog.
        payTypeDialog?.show(supportFragmentManager, "4")
    }

    /**
     * 钱包的
     */
    fun showWalletDialog(
        supportFragmentManager: FragmentManager,
        supportWallets: List<WalletBean>,
        moneyStr: String
    ) {
        // With a single wallet no chooser is shown, and that wallet is acted on directly.
        if (supportWallets.size == 1) {
            //只支持用一种方式支付
            val onlyWallet = supportWallets[0]
            if (!onlyWallet.itOpen) {
                //不需要校验支付密码，直接支付
                walletDialog?.dismiss()
                this.listener?.onPayResult(onlyWallet.walletId)
                return
            }
            // This follows the pay-type rule: a non-empty balance below the amount ends the flow
            // with onDismiss.
            if (onlyWallet.balance?.isNotEmpty() == true && onlyWallet.balance.toDouble() < moneyStr.toDouble()) {
                //零钱余额不足
                this.listener?.onDismiss()
                return
            }

            payFromOpenWallet(supportFragmentManager, moneyStr, onlyWallet)

        } else {
            //可以多种方式支付
            val walletAdapter = WalletAdapter()
            walletDialog = ChoosePayTypeDialog<BaseViewHolder>(walletAdapter, moneyStr) onConfirm@{
                walletDialog?.dismiss()
                // selectedPosition must index the list, or this throws IndexOutOfBoundsException.
                val selectedWallet = walletAdapter.data[walletAdapter.selectedPosition]
                if (!selectedWallet.itOpen) {
                    //不需要校验支付密码，直接支付
                    walletDialog?.dismiss()
                    this@PayDialogHelper.listener?.onPayResult(selectedWallet.walletId)
                    return@onConfirm
                }
                payFromOpenWallet(supportFragmentManager, moneyStr, selectedWallet)
            }
            walletDialog?.show(supportFragmentManager, "2")
            walletAdapter.setNewInstance(supportWallets.toMutableList())
            walletAdapter.setOnItemClickListener(itemClickListener)
        }
    }

    private fun payFromOpenWallet(supportFragmentManager: FragmentManager, moneyStr: String, wallet: WalletBean) {
        // Only the Alipay wallet asks for a password. Any other open wallet goes straight to
        // onSurePay with a null password and its balance.
        if (wallet.walletId == WalletEnum.WALLET_ALIPAY.id) {
            //校验支付密码并支付
            showPasswordDialog(
                supportFragmentManager,
                moneyStr,
                WalletEnum.WALLET_ALIPAY.id,
                wallet.balance
            )
        } else {
            listener?.onSurePay(wallet.walletId, null, wallet.balance)
        }
    }

    @SuppressLint("SetTextI18n")
    fun showPasswordDialog(
        supportFragmentManager: FragmentManager,
        money: String,
        walletType: Int,
        newPayBalance: String
    ) {
        // The wallet chooser closes before the password dialog opens. The pay-type chooser has
        // already closed itself in its confirm handler.
        walletDialog?.dismiss()
        passwordDialog = PasswordDialog2(object : PasswordDialog2.PasswordListener {
            override fun onComplete(pwd: String) {
                // Only the wallet type and the entered password are passed on; the balance is used
                // just for display.
                this@PayDialogHelper.listener?.onSurePay(walletType, pwd)
            }
        })
        val bd = Bundle()
        bd.putString("typeStr", titleStr)
        bd.putString("moneyStr", money)
        val walletName = if (walletType == WalletEnum.WALLET_ALIPAY.id) {
            "支付宝零钱"
        } else {
            "零钱"
        }
        // The label depends on whether walletType is the Alipay id. With a balance of "8.00", the
        // text ends in "(剩余￥8.00)".
        bd.putString("balanceStr", "$walletName (剩余￥${newPayBalance})")
        bd.putInt("balanceIcon", R.mipmap.withdraw_money)
        passwordDialog?.arguments = bd
        passwordDialog?.show(supportFragmentManager, "1")
    }

    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            handleItemClick(adapter, view, position)
        }
    }

    companion object {
        private fun handleItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // Wallet rows only record the tapped position, which the wallet confirm handler reads.
            if (adapter is WalletAdapter) {
                adapter.selectedPosition = position
            } else if (adapter is PayTypeAdapter) {
                val localData = adapter.data
                // Rows with status 0 cannot be chosen, and returning here also skips the refresh.
                if (localData[position].status == 0) {
                    return
                }
                for (i in localData.indices) {
                    // Exactly one row ends up selected. With three rows and position 1, the flags
                    // become 0, 1, 0.
                    localData[i].isSelected = if (i == position) 1 else 0
                }
            }
            adapter.notifyDataSetChanged()
        }
    }
}
