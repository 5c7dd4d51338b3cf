package com.draneria.xxw.snas.wallet_new

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BankBean
import app.net.ImageLoader

class BankcardAdapter : BaseQuickAdapter<BankBean, BaseViewHolder>(R.layout.item_choose_bankcard) {
    override fun convert(holder: BaseViewHolder, item: BankBean) {
        // The select flag of the item is written on every bind, so a recycled row never keeps
        // another item's check state.
        with(holder.itemView) {
            val icon = findViewById<ImageView>(R.id.icon)
            // A null bankIco becomes the text "null" through toString().
            ImageLoader.loadImageDefault(icon, item.bankIco.toString())
            findViewById<TextView>(R.id.bankcard_name).text = item.bankName
            findViewById<CheckBox>(R.id.status).isChecked = item.select
        }
    }
}
