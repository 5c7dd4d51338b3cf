/*
 * Binds one favorited goods item to a list row. After the base binding it fills the cover image,
 * title and price from the Collect's goods, and sends row clicks to the adapter's listener.
 */
package app.net

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Collect
import com.draneria.xxw.snas.bean.Goods
import com.draneria.xxw.snas.me.CollectAdapter
import java.math.BigDecimal
import java.text.DecimalFormat

class CollectViewHolder(itemView: View) :
    BaseCollectViewHolder(itemView) {

    override fun bind(
        position: Int,
        collect: Collect,
        listener: CollectAdapter.ItemActionListener?
    ) {
        super.bind(position, collect, listener)
        val goods: Goods? = collect.goods
        val ivCover = itemView.findViewById<ImageView>(R.id.ivCover)
        // A null goods or picture passes an empty URL. The same store placeholder serves as both
        // the loading and the error image, with 5dp corners.
        ImageLoader.loadRoundedCornersImage(
            ivCover,
            goods?.productPicture ?: "",
            DensityUtil.dip2px(5f),
            R.mipmap.store_goods_defalut,
            R.mipmap.store_goods_defalut
        )

        val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        val productName: String = goods?.productName ?: ""
        tvTitle.text = productName

        val tvMoney = itemView.findViewById<TextView>(R.id.tvMoney)
        val productPrice: CharSequence? = goods?.commodityPrice
        // A null or empty price gives an empty label. Any other value is parsed as a BigDecimal
        // and shown with two decimals, e.g. "12.5" becomes "￥12.50".
        val text = if (productPrice?.isEmpty() == false) {
            val format = DecimalFormat("0.00").format(BigDecimal(productPrice.toString()))
            "￥$format"
        } else {
            ""
        }
        tvMoney.text = text
        itemView.setOnClickListener { listener?.onItemClick(collect) }
    }
}
