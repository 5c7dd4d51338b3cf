/*
 * Lists top-level goods categories by name and highlights the row at selectedPosition. Selection
 * only shows when a row is bound, so the owner must notify the changed rows after moving it.
 */
package com.draneria.xxw.snas.store

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GoodsCategory

class CategoryTypeAdapter : BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_goods_type) {

    var selectedPosition = 0
    override fun convert(holder: BaseViewHolder, item: GoodsCategory) {
        // This runs on every bind, so a recycled row also loses a stale selected state.
        holder.itemView.findViewById<TextView>(com.draneria.im.db.R.id.tvName).isSelected = (holder.adapterPosition == selectedPosition)
        holder.setText(com.draneria.im.db.R.id.tvName, item.categoriesName)
    }
}
