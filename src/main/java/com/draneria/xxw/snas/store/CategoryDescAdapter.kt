/*
 * Shows a category's subcategories as cells, each with the category picture and name. ImageLoader
 * gets the same default mipmap in both fallback slots.
 */
package com.draneria.xxw.snas.store

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GoodsCategory
import app.net.ImageLoader

class CategoryDescAdapter : BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_goods_type_desc) {

    override fun convert(holder: BaseViewHolder, item: GoodsCategory) {
        ImageLoader.loadImagePlain(
            holder.itemView.findViewById<ImageView>(R.id.ivPic),
            item.categoriesPicture ?: "",
            R.mipmap.store_main_category_defalut,
            R.mipmap.store_main_category_defalut
        )
        holder.setText(com.draneria.im.db.R.id.tvName, item.categoriesName)
    }
}
