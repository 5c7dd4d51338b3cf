/*
 * Two list adapters that turn balance-coupon records into rows showing the amount, the wallet type
 * title and the creation and exchange times. BalanceTickAdapter always uses the convert layout.
 * BalanceTickMultiAdapter registers two layouts by item type, and each bean's type picks one of
 * them. Its lookups use ?. because a view may be absent from the chosen layout.
 */
package com.draneria.xxw.snas.wallet_new

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BalanceTickBean
import com.draneria.xxw.snas.bean.WalletType

class BalanceTickAdapter :
    BaseQuickAdapter<BalanceTickBean, BaseViewHolder>(R.layout.item_balance_tick_convert) {

    override fun convert(holder: BaseViewHolder, item: BalanceTickBean) {
        // A null amount shows blank text.
        holder.itemView.findViewById<TextView>(R.id.tvAmount).text = item.amt?.formatAmount()?.toString() ?: ""
        // The wallet title comes from WalletType.valueOfCode using the record's source code.
        holder.itemView.findViewById<TextView>(R.id.tvWalletType).text =
            WalletType.valueOfCode(item.source).title
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = "制作时间：${item.createTime}"
        holder.itemView.findViewById<TextView>(R.id.tvTime2).text = "兑换时间：${item.exchangeTime}"
    }
}

class BalanceTickMultiAdapter : BaseMultiItemQuickAdapter<BalanceTickBean, BaseViewHolder>() {

    init {
        // Type 0 gets the plain coupon row, and type 1 reuses the same convert layout as
        // BalanceTickAdapter.
        addItemType(0, R.layout.item_balance_tick)
        addItemType(1, R.layout.item_balance_tick_convert)
    }

    override fun convert(holder: BaseViewHolder, item: BalanceTickBean) {
        // Assigning flags replaces every other paint flag, antialiasing included, so isAntiAlias
        // is set again right after the underline.
        holder.itemView.findViewById<TextView>(R.id.tvCopyTickCode)?.apply { paint?.flags= Paint.UNDERLINE_TEXT_FLAG
            paint?.isAntiAlias=true }
        // A null amount still shows the currency sign, so the text reads "￥" with nothing after
        // it.
        holder.itemView.findViewById<TextView>(R.id.tvAmount)?.text="￥${item.amt?.formatMoney() ?: ""}"
        holder.itemView.findViewById<TextView>(R.id.tvWalletType)?.text=WalletType.valueOfCode(item.source).title
        holder.itemView.findViewById<TextView>(R.id.tvTime)?.text="制作时间："+item.createTime
        holder.itemView.findViewById<TextView>(R.id.tvTickCode)?.text="券码："+item.couponCode
        holder.itemView.findViewById<TextView>(R.id.tvTime2)?.text="兑换时间："+item.exchangeTime
    }
}
