/*
 * Binds each preset amount string to a grid tile, showing it with a currency sign and again beside
 * an 18dp icon. It marks a tile selected when its position equals selectedPosition, which
 * RechargeActivity sets before it calls notifyItemChanged.
 */
package com.draneria.xxw.snas.wallet.recharge

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import app.net.DensityUtil

class RechargeSampleAdapter(private val activity: RechargeActivity) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_recharge_sample){

    /**
     * -1 means no tile is selected; only RechargeActivity writes it.
     */
    var selectedPosition=-1
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvMoney,"￥"+item).setText(R.id.tvB,item)
        var drawable= ContextCompat.getDrawable(activity, R.mipmap.send_redpacket_b_tag)
        drawable?.setBounds(0,0,DensityUtil.dp2px(18f),DensityUtil.dp2px(18f))
        holder.itemView.findViewById<TextView>(R.id.tvB).setCompoundDrawables(drawable,null,null,null)

        // Set on every bind so a recycled view does not keep an old highlight.
        holder.itemView.isSelected = selectedPosition == holder.adapterPosition

    }
}
