package com.draneria.xxw.snas.wallet_new

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.RechargeAmountBean
import com.hjq.shape.view.ShapeTextView

class RechargeAmountAdapter : BaseQuickAdapter<RechargeAmountBean, BaseViewHolder>(R.layout.item_header_balance_tick_amount) {

    override fun convert(holder: BaseViewHolder, item: RechargeAmountBean) {

        val tv = holder.itemView.findViewById<ShapeTextView>(R.id.amount)
        tv.text =  "${item.amount}元"
        // The selected preset gets a light red fill with a red border; an unselected preset is
        // white on white.
        tv.shapeDrawableBuilder.o00O0O(if (item.select) Color.parseColor("#FEECEC") else Color.WHITE)
            .oo0o0Oo(if (item.select) Color.parseColor("#EB5151") else Color.WHITE).OoooO0()
    }
}
