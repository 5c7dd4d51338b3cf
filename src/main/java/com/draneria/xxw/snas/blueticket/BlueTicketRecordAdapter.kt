/*
 * Binds each wallet record to a list row that shows its title, signed ticket count, time and
 * remaining balance. Text sizes are scaled by the configured font size each time a row is bound.
 * The title comes from parsing the record's remarks as JSON, and a parse failure leaves the title
 * empty.
 */
package com.draneria.xxw.snas.blueticket

import android.util.TypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.net.DensityUtil
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.WalletRecordBean
import com.draneria.xxw.snas.bean.WalletRecordRemarksBean
import com.draneria.xxw.snas.util.ConfigCache
import com.google.gson.Gson
import kotlinx.android.synthetic.main.item_type_wallet.view.*

class BlueTicketRecordAdapter: BaseQuickAdapter<WalletRecordBean, BaseViewHolder>(
    R.layout.item_type_wallet) {

    override fun convert(holder: BaseViewHolder, item: WalletRecordBean) {
       val fontScale = ConfigCache.instanceLazy.fontSize
        holder.itemView.apply {
            // Each size is its base sp value times the scale, so 16sp at a scale of 1.5 becomes
            // 24sp, applied as pixels.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.spToPx(16 * fontScale))
            money.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.spToPx(15 * fontScale))
            date.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.spToPx(12 * fontScale))
            source.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.spToPx(12 * fontScale))
            balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.spToPx(12 * fontScale))
            try {
                val remarksJson = Gson().fromJson<WalletRecordRemarksBean>(item.remarks, WalletRecordRemarksBean::class.java)
                title.text = remarksJson?.desc.toString()
            }catch (e:Exception){
                title.text = ""
                e.printStackTrace()
            }

            // Direction 1 counts as income and gets the in icon and a plus sign. Any other value,
            // including null, is shown as outgoing with a minus sign.
            when(item.direction){
                1 -> pic.setImageResource(R.mipmap.ic_blueticket_record_type_in)
                else ->  pic.setImageResource(R.mipmap.ic_blueticket_record_type_out)
            }
            money.text = "${if (item.direction==1) "+" else "-"}${item.amount?.formatAmount()}张"
            date.text = "${item.orderTime}"
            // The source line is hidden on every row of this list.
            source.gone()
            balance.text = "余票：${item.currentAmount?.formatAmount()}"

        }
    }
}
