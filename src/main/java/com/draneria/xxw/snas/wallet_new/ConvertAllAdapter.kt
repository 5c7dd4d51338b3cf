/*
 * Binds each BalanceTickBean to one item_balance_tick_convert row. The row shows the formatted
 * amount, the title that WalletType.valueOfCode finds for the item's source, and the creation and
 * exchange times after fixed labels.
 */
package com.draneria.xxw.snas.wallet_new

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BalanceTickBean
import com.draneria.xxw.snas.bean.WalletType

class ConvertAllAdapter : BaseQuickAdapter<BalanceTickBean, BaseViewHolder>(R.layout.item_balance_tick_convert) {
    override fun convert(holder: BaseViewHolder, item: BalanceTickBean) {
        // A null amount shows blank text.
        holder.itemView.findViewById<TextView>(R.id.tvAmount).text = item.amt?.formatAmount()?.toString() ?: ""
        holder.itemView.findViewById<TextView>(R.id.tvWalletType).text = WalletType.valueOfCode(item.source).title
        // Both times are shown exactly as stored, with no formatting applied.
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = "制作时间：${item.createTime}"
        holder.itemView.findViewById<TextView>(R.id.tvTime2).text = "兑换时间：${item.exchangeTime}"
    }
}
