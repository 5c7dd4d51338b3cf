/*
 * Binds two kinds of wallet rows for list screens. WalletAdapter shows each wallet's icon and
 * name, and ticks its checkbox from the item's choose flag. WithdrawWalletAdapter shows each
 * withdrawal wallet either as an add-bankcard button or as a nested list of its cards. Card
 * selection lives in the hosting activity's viewModel.banks. Tapping a card rewrites the select
 * flags there and then rebinds the whole outer list.
 */
package com.draneria.xxw.snas.wallet_new

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.ImageLoader
import app.net.ViewClickUtil
import app.net.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Wallet
import com.draneria.xxw.snas.bean.WdBankBean
import kotlinx.android.synthetic.main.activity_xxw_withdraw_choose_bankcard.rvList
import kotlinx.android.synthetic.main.item_xxw_withdraw_choose_bankcard.view.*

class WalletAdapter : BaseQuickAdapter<Wallet, BaseViewHolder>(R.layout.item_pay_console) {

    // The checkbox only mirrors item.choose, so a change to the choice must update the model and
    // rebind the row to show.
    override fun convert(holder: BaseViewHolder, item: Wallet) {

        holder.itemView.run {
            findViewById<ImageView>(R.id.icon).loadImage("${item.icon}")
            findViewById<TextView>(R.id.pay_name).text = "${item.walletName}"
            findViewById<CheckBox>(R.id.status).isChecked = item.choose
        }
    }
}

class WithdrawWalletAdapter(private val activity: XxwWithdrawChooseBankcardActivity) :
    BaseQuickAdapter<WdBankBean, BaseViewHolder>(R.layout.item_xxw_withdraw_choose_bankcard) {
    override fun convert(holder: BaseViewHolder, item: WdBankBean) {
        holder.itemView.run {
            ImageLoader.loadImageDefault(bc_icon, item.icon.toString())
            bc_name.text = item.walletName.toString()
            // A null or empty bankList shows only the add button and returns early; the click
            // throws if walletType is null.
            if (item.bankList.isNullOrEmpty()) {
                add_bankcard.show()
                ViewClickUtil.setOnClick(add_bankcard) {
                    BindBankcardActivity.start(activity, item.walletType!!)
                }
                item_rv_list.hide()
                return
            }
            add_bankcard.hide()
            item_rv_list.run {
                show()
                // Vertical scrolling is turned off so the nested list does not scroll on its own
                // inside the outer list.
                layoutManager = object : LinearLayoutManager(holder.itemView.context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                // A fresh adapter over a new list of the same card objects is built on every bind.
                adapter = WithdrawBankcardAdapter(item.bankList.toMutableList()).apply {
                    // Only one card may be selected across all wallets
                    setOnItemClickListener { _, _, position ->
                        val selectedId = getItem(position).id
                        // Only matching ids get select = true, so picking id 7 clears all other
                        // cards in every wallet; a null banks value changes nothing.
                        activity.viewModel.banks.value?.forEach { walletInfo: WdBankBean ->
                            walletInfo.bankList?.forEach {
                                it.select = selectedId == it.id
                            }
                        }
                        // Rebinding the outer list rebuilds each nested adapter from the updated
                        // flags.
                        activity.rvList.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
