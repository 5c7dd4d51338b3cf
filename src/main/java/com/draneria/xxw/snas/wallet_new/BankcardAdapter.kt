/*
 * Three list adapters for bank and bank-card rows. Each convert call fills one row from its item:
 * an icon and a name where the layout has them, plus a checkbox that only mirrors the item's
 * select flag. Selection lives in the data, so whoever changes select must also refresh the
 * adapter. WithdrawBankcardAdapter takes its list in the constructor and reaches views through
 * synthetic accessors instead of findViewById.
 */
package com.draneria.xxw.snas.wallet_new

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BankBean
import com.draneria.xxw.snas.bean.NewBankcard
import kotlinx.android.synthetic.main.item_xxw_withdraw_choose_bankcard_list.view.*

class BankcardAdapter : BaseQuickAdapter<BankBean, BaseViewHolder>(R.layout.item_choose_bankcard) {
    override fun convert(holder: BaseViewHolder, item: BankBean) {
        with(holder.itemView) {
            val icon = findViewById<ImageView>(R.id.icon)
            // Kotlin's toString() on a null icon gives the text "null", so the loader always
            // receives a non-null string.
            ImageLoader.loadImageDefault(icon, item.bankIco.toString())
            findViewById<TextView>(R.id.bankcard_name).text = item.bankName
            // Ticking the box does not write back to item.select; the checkbox is redrawn only
            // from the flag.
            findViewById<CheckBox>(R.id.status).isChecked = item.select
        }
    }
}

class BankcardHistoryAdapter : BaseQuickAdapter<NewBankcard, BaseViewHolder>(R.layout.item_choose_bankcard){

    override fun convert(holder: BaseViewHolder, item: NewBankcard) {
        with(holder.itemView){
            ImageLoader.loadImage(findViewById(R.id.icon) as ImageView,item.bankIco.toString())
            // cardNo must be non-null and at least four characters long, or the lines below throw.
            // For "6222021234567890" (length 16), substring(12) gives "7890" and the row reads
            // "<bankName>(7890)".
            val bankName = item.bankName.toString()
            // Last four digits of the card number
            val cardNo = item.cardNo!!.substring(item.cardNo!!.length - 4)
            (findViewById(R.id.bankcard_name) as TextView).text = "$bankName($cardNo)"
            (findViewById(R.id.status) as CheckBox).isChecked = item.select
        }
    }
}

/**
 * The list, even when null, is passed straight to the base adapter.
 */
class WithdrawBankcardAdapter(data: MutableList<NewBankcard>?) :
    BaseQuickAdapter<NewBankcard, BaseViewHolder>(
        R.layout.item_xxw_withdraw_choose_bankcard_list,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: NewBankcard) {
        holder.itemView.run {
            item_bankcard_name.text = item.bankName.toString()
            item_bankcard_check.isChecked = item.select
        }
    }
}
