/*
 * Binds each browsing-history record into the goods item layout. It loads the product image, using
 * one fallback resource for both placeholder and error, and sets the name and place text. It then
 * builds a two-part red price span. BaseQuickAdapter calls convert once per bound row, so every
 * view is looked up on the holder each time.
 */
package app.net

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.SpanUtils
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BrowsingHistoryVo
import java.math.BigDecimal
import java.text.DecimalFormat

class BrowsingHistoryAdapter :
    BaseQuickAdapter<BrowsingHistoryVo, BaseViewHolder>(R.layout.item_new_store_goods) {

    override fun convert(holder: BaseViewHolder, item: BrowsingHistoryVo) {
        ImageLoader.loadImagePlain(
            holder.itemView.findViewById(R.id.pic),
            item.productImg,
            R.mipmap.store_goods_defalut,
            R.mipmap.store_goods_defalut
        )
        holder.itemView.findViewById<TextView>(R.id.title)
            .setText(item.productName)
        // The currency sign is appended at size 15 and the amount at size 20, both in the same
        // colour, so the sign renders smaller than the number.
        SpanUtils.with(holder.itemView.findViewById(R.id.price))
            .append("￥").setForegroundColor(Color.parseColor("#DF3920"))
            .setFontSize(15, true)
            .append(DecimalFormat("0.00").format(BigDecimal(item.productPrice)))
            .setForegroundColor(Color.parseColor("#DF3920"))
            .setFontSize(20, true).create()
        holder.itemView.findViewById<TextView>(R.id.location)
            .setText(item.productPlace)
    }
}
