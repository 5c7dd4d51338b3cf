package com.draneria.xxw.snas.wallet_new

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Wallet
import app.net.loadImage

class WalletAdapter : BaseQuickAdapter<Wallet, BaseViewHolder>(R.layout.item_pay_console) {

    override fun convert(holder: BaseViewHolder, item: Wallet) {

        holder.itemView.run {
            loadImage(findViewById<ImageView>(R.id.icon), "${item.icon}")
            findViewById<TextView>(R.id.pay_name).text = "${item.walletName}"
            findViewById<CheckBox>(R.id.status).isChecked = item.choose
        }
    }
}
