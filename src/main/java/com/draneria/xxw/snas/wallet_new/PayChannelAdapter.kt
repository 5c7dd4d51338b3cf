/*
 * Binds each payment channel to one row of item_pay_console, showing its icon, its name and a
 * checkbox that mirrors the channel's select flag.
 */
package com.draneria.xxw.snas.wallet_new

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PayChannelBean

class PayChannelAdapter : BaseQuickAdapter<PayChannelBean, BaseViewHolder>(
    R.layout.item_pay_console
) {
    override fun convert(holder: BaseViewHolder, item: PayChannelBean) {
        with(holder.itemView) {
            ImageLoader.loadImage(findViewById<ImageView>(R.id.icon), item.icon.toString())
            findViewById<TextView>(R.id.pay_name).text = item.payName
            // The checkbox is set on every bind, so a recycled row always shows the current select
            // value and never the value from a previous item.
            findViewById<CheckBox>(R.id.status).isChecked = item.select

        }
    }
}
