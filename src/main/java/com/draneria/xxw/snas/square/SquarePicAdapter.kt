/*
 * Binds each string in the list, which is an image source, to an item_square_pic row by loading it
 * into that row's pic view with 17dp rounded corners.
 */
package com.draneria.xxw.snas.square

import android.widget.ImageView
import app.net.DensityUtil
import app.net.loadRoundedCornersImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R

class SquarePicAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_square_pic) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val pic = holder.itemView.findViewById<ImageView>(R.id.pic)
        // The same drawable is passed for both trailing resource arguments.
        pic.loadRoundedCornersImage(
            item,
            DensityUtil.dp2px(17f),
            R.mipmap.goods_detail_defalut,
            R.mipmap.goods_detail_defalut
        )
    }
}
