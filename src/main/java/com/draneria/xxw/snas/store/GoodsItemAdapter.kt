/*
 * Binds each Goods to one grid cell of item_my_goods. The picture loads through ImageLoader, which
 * uses the store_goods_defalut image in both fallback slots. The name is set as plain text, and
 * the price is built as one styled span.
 */
package com.draneria.xxw.snas.store

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.SpanUtils
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Goods
import app.net.ImageLoader
import java.math.BigDecimal
import java.text.DecimalFormat

class GoodsItemAdapter : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_my_goods) {
    override fun convert(holder: BaseViewHolder, item: Goods) {
        ImageLoader.loadImagePlain(holder.itemView.findViewById<ImageView>(R.id.pic),item.productPicture,R.mipmap.store_goods_defalut,R.mipmap.store_goods_defalut)
       holder.itemView.findViewById<TextView>(R.id.title).setText(item.productName)
        // The currency sign is 15 units and the number is 20 units, both in the same red. The
        // number is formatted to exactly two decimals, so a price of 12.5 shows as ￥12.50 and 8
        // shows as ￥8.00.
        SpanUtils.with(holder.itemView.findViewById<TextView>(R.id.price))
            .append("￥")
            .setForegroundColor(Color.parseColor("#DF3920"))
            .setFontSize(15,true)
            .append(DecimalFormat("0.00").format(BigDecimal(item.commodityPrice)))
            .setForegroundColor(Color.parseColor("#DF3920"))
            .setFontSize(20,true)
            .create()
    }
}
