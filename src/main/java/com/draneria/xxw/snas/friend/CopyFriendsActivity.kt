/*
 * Lets the user pick friends from a shared selection list and copy them after paying a fee. The
 * flow is: confirm a non-empty selection, enter a phone number, submit an invite order, show the
 * fee dialog when the order result arrives, choose an open wallet, enter the pay password, then
 * pay. The screen finishes when payment succeeds. The order result LiveData is observed and also
 * read again later for the amount and order shown in the payment dialogs.
 */
package com.draneria.xxw.snas.friend

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.md532
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.select.BaseSelectAllFriendActivity
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.wallet_new.NewWalletActivity

import app.net.OrderViewModel
import app.net.WalletListViewModel

/**
 * 描述：复制朋友
 */
class CopyFriendsActivity : BaseSelectAllFriendActivity() {


    /**
     * Both view models are obtained on first use through getViewModel, with this activity as the
     * owner.
     */
    private val orderViewModel by lazy { getViewModel(this, OrderViewModel::class.java) }
    private val walletListViewModel by lazy {
        getViewModel(this, WalletListViewModel::class.java)
    }



    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("选择好友")
            .setOnViewClickListener { onBackClick(it) }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        findViewById<TextView>(R.id.hint).visible()
        findViewById<CheckBox>(R.id.allCb).visible()
        findViewById<RecyclerView>(R.id.list_friend_head).gone()

        findViewById<TextView>(R.id.confirm).setText("确认")

        // Each new order result opens the fee dialog. Its pay button reuses a wallet list that is
        // already loaded. Otherwise it calls loadWallets(5), and the wallet observer below shows
        // the chooser once the list arrives.
        orderViewModel.orderResult.observe(this) {
            DialogManager.createFeeConfirmDialog(this, "本次好友复制花费",
                "￥${it.orderAmount?.formatAmount()}",
                "防止复制好友功能滥用，该功能需付费使用。",
                "去付款") {
                val walletList = walletListViewModel.getWallets().value

                if (walletList==null){
                    walletListViewModel.loadWallets(5)
                }else{
                    showChooseWalletDialog(walletList)
                }
            }
        }

        // This observer shows the chooser for every non-null list that is posted, not only lists
        // requested from the fee dialog.
        walletListViewModel.getWallets().observe(this) {v->
            if (null != v) {
                showChooseWalletDialog(v)
            }
        }

        orderViewModel.paymentResult.observe(this) { success ->
            onCopySuccess(success)
        }
    }





    private fun showChooseWalletDialog(walletList: List<Wallet>) {
        // The open check covers only wallets with itOpen true, and the chooser below is
        // given only those wallets.
        val openList = walletList.filter { it.itOpen == true }
        // The filtered list is never null, so this branch means no wallet has itOpen true. The
        // confirm button starts NewWalletActivity's attestation check.
        if (openList.isNullOrEmpty()) {
            DialogManager.createConfirmDialog(this, "提示", "当前尚未开通钱包",
                "取消", "前往开通") {
                NewWalletActivity.checkAttestation(this)
            }
        } else {

            DialogManager.createChooseWalletDialog(this, openList) { item ->

                DialogManager.createPayPasswordDialog(this,
                    "${ orderViewModel.orderResult.value?.orderAmount?.formatAmount()}",
                    item,
                    "支付复制好友费用") { pwd, wallet ->
                    val order = orderViewModel.orderResult.value!!.order!!
                    // The password is sent as its md532 hash, not as typed.
                    orderViewModel.payWithWallet(order, pwd.md532(), wallet!!.walletType!!)
                }
            }
        }
    }

    private fun onCopySuccess(success: Boolean) {
        // A false payment result keeps the screen open and shows no message.
        if (success){
            showToast("复制成功")
            finish()
        }
    }

    override fun searchFriends(key: String) {
        viewModel.searchFriends(key)
    }

    /**
     * The phone check counts length only. "1380013" (7 characters) is rejected, while any 11 or
     * more characters, for example 12 digits, are submitted.
     */
    override fun onConfirmSelected(selectList: ArrayList<FriendInfo>) {
        if (selectList.isNotEmpty()) {
            DialogManager.createPhoneInputDialog(this) { phone ->
                if (phone.length < 11) {
                    showToast("请输入11位手机号码")
                } else {
                    orderViewModel.submitFriendInvite(selectList, phone)
                }
            }
        } else {
            showToast("请至少选择一位好友")
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }
}
