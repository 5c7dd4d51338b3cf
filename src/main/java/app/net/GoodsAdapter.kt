/*
 * Binds Goods items to item_goods_new rows in a BaseQuickAdapter list. Each row shows the product
 * picture, the name, the origin and a price drawn in two styles.
 */
package app.net

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.SpanUtils
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Goods
import java.math.BigDecimal
import java.text.DecimalFormat

class GoodsAdapter : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_goods_new) {

    override fun convert(holder: BaseViewHolder, item: Goods) {
        // The picture gets corners rounded by 3dp, and the same default drawable is passed for
        // both of the last two arguments.
        ImageLoader.loadRoundedCornersImage(
            holder.itemView.findViewById(R.id.pic),
            item.productPicture,
            DensityUtil.dp2px(3f),
            R.mipmap.store_goods_defalut,
            R.mipmap.store_goods_defalut
        )
        holder.itemView.findViewById<TextView>(R.id.title).text = item.productName
        holder.itemView.findViewById<TextView>(R.id.tvAddress).text = item.commodityOrigin
        // The price is built as one spanned text: a small red ￥ sign, then a larger amount. The
        // amount is passed through BigDecimal and formatted with two decimals, so a price of 12.5
        // shows as 12.50.
        SpanUtils.with(holder.itemView.findViewById(R.id.price))
            .append("￥")
            .setForegroundColor(Color.parseColor("#DF3920"))
            .setFontSize(11, true)
            .append(DecimalFormat("0.00").format(BigDecimal(item.commodityPrice)))
            .setForegroundColor(Color.parseColor("#E81713"))
            .setFontSize(15, true)
            .create()
    }

}
