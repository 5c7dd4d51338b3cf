/*
 * Two list adapters that render RechargeAmountBean entries as "<amount>元" tiles and color each
 * tile by its select flag. Neither adapter changes select; callers set the flags and call
 * notifyDataSetChanged, as BalanceTickMakeFragment does.
 */
package com.draneria.xxw.snas.wallet_new

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.RechargeAmountBean
import com.hjq.shape.view.ShapeTextView

class RechargeAmountAdapter : BaseQuickAdapter<RechargeAmountBean, BaseViewHolder>(R.layout.item_header_balance_tick_amount) {

    override fun convert(holder: BaseViewHolder, item: RechargeAmountBean) {

        // Each bind sets both the fill and the stroke, so a recycled view never keeps a previous
        // item's highlight.
        val tv = holder.itemView.findViewById<ShapeTextView>(R.id.amount)
        tv.text =  "${item.amount}元"
        // Selected tiles get a light fill with a red stroke; unselected ones are plain white with
        // a white stroke.
        tv.shapeDrawableBuilder.setSolidColor(if (item.select) Color.parseColor("#FEECEC") else Color.WHITE)
            .setStrokeColor(if (item.select) Color.parseColor("#EB5151") else Color.WHITE).intoBackground()
    }
}

/**
 * Unlike RechargeAmountAdapter, selection here changes only the fill color: main_color2 when
 * selected, light blue otherwise, with no stroke.
 */
class NewRechargeAmountAdapter :
    BaseQuickAdapter<RechargeAmountBean, BaseViewHolder>(R.layout.item_new_recharge) {
    override fun convert(holder: BaseViewHolder, item: RechargeAmountBean) {
        holder.itemView.findViewById<ShapeTextView>(R.id.amount).apply {
            text = """${item.amount}元"""
            shapeDrawableBuilder
                .setSolidColor(if (item.select) resources.getColor(R.color.main_color2) else Color.parseColor("#ACDBFC"))
                .intoBackground()
        }
    }
}
