/*
 * Binds each GoodsCategory to an item_goods_category row. The name fills both text fields, the
 * thumbnail is loaded with a default image, and the check icon shows as selected only on the row
 * at selectedPosition.
 */
package com.draneria.xxw.snas.store

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.net.ImageLoader
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GoodsCategory

class GoodsCategoryAdapter:BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_goods_category) {
    /**
     * It starts at 0, so the first row shows as checked before any tap.
     * ChooseGoodsCategoryActivity changes it and rebinds the old and new rows.
     */
    var selectedPosition=0
    override fun convert(holder: BaseViewHolder, item: GoodsCategory) {
        holder.setText(R.id.tvName,item.categoriesName)
            .setText(R.id.tvDesc,item.categoriesName)
        // A null thumbnail is passed to the loader as an empty string.
        ImageLoader.loadImagePlain(holder.itemView.findViewById(R.id.ivPic),item.secondaryThumbnailPicture?:"", R.mipmap.store_main_category_defalut,R.mipmap.store_main_category_defalut)
        holder.itemView.findViewById<ImageView>(R.id.ivCheck).apply {
            setImageResource(if(selectedPosition==holder.adapterPosition) R.mipmap.check_select else R.mipmap.check_defalut)
        }
    }
}
