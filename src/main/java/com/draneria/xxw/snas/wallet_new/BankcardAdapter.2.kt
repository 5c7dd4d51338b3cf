package com.draneria.xxw.snas.wallet_new

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.NewBankcard

class BankcardAdapter : BaseQuickAdapter<NewBankcard, BaseViewHolder>(R.layout.item_choose_bankcard){

    /**
     * Rebinds every visible row after notifyDataSetChanged, so the checkbox state always mirrors
     * item.select.
     */
    override fun convert(holder: BaseViewHolder, item: NewBankcard) {
        with(holder.itemView){
            ImageLoader.loadImage(findViewById(R.id.icon) as ImageView,item.bankIco.toString())
            val bankName = item.bankName.toString()
            // Last four digits of the card number
            val cardNo = item.cardNo!!.substring(item.cardNo!!.length - 4)
            (findViewById(R.id.bankcard_name) as TextView).text = "$bankName($cardNo)"
            (findViewById(R.id.status) as CheckBox).isChecked = item.select
        }
    }
}
