/*
 * Binds wallet records into item_type_wallet rows. Each row's title comes from the JSON in
 * remarks. The direction field picks both the icon and the sign of the amount. Amounts and the
 * remaining balance go through formatAmount and get their Chinese unit labels.
 */
package com.draneria.xxw.snas.blueticket

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.util.visible
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletRecordBean
import com.draneria.xxw.snas.bean.WalletRecordRemarksBean
import com.google.gson.Gson

class BlueTicketRecordAdapter  :
    BaseQuickAdapter<WalletRecordBean, BaseViewHolder>(R.layout.item_type_wallet) {

    override fun convert(holder: BaseViewHolder, item: WalletRecordBean) {
        holder.itemView.apply {
            try {
                // A remarks string that Gson cannot parse throws, and the catch below leaves the
                // title blank instead of failing the bind.
                val remarks =
                    Gson().fromJson(item.remarks, WalletRecordRemarksBean::class.java)
                findViewById<TextView>(R.id.title).text = remarks?.desc.toString()
            } catch (e: Exception) {
                findViewById<TextView>(R.id.title).text = ""
                e.printStackTrace()
            }

            // Only direction 1 counts as incoming; any other value, including null, gets the
            // outgoing icon and a "-" sign.
            if(item.direction == 1){
                findViewById<ImageView>(R.id.pic).setImageResource(R.mipmap.ic_blueticket_record_type_in)
            }else{
                findViewById<ImageView>(R.id.pic).setImageResource(R.mipmap.ic_blueticket_record_type_out)
            }
            // For example, direction 1 with an amount that formats as "5" gives "+5张".
            findViewById<TextView>(R.id.money).text =  "${if(item.direction == 1) "+" else "-"}${item.amount?.let { formatAmount(it) }}张"
            findViewById<TextView>(R.id.date).text = item.orderTime.toString()
            // Called on every bind, so recycled holders always show the source and balance views.
            findViewById<TextView>(R.id.source).visible()
            findViewById<TextView>(R.id.balance).visible()
            // Prefixes the formatted remaining amount with the "余票：" label.
            findViewById<TextView>(R.id.balance).text = "余票：" + item.currentAmount?.let { formatAmount(it) }




        }
    }
}
