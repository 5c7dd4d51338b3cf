/*
 * Drives a goods detail screen in one RecyclerView: a header with seller and price, a hidden
 * title, the detail pictures, a "more goods" title, then the related goods. getItemViewType maps
 * each position to one of four types based on the size of detailPics. onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder subtracts fixed offsets to index into detailPics or
 * relatedGoods. updateData changes the goods, seller and both lists, then redraws everything.
 * Clicks on related goods go out through onGoodsClickListener.
 */
package app.net

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.SpanUtils
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.CommodityDetails
import com.draneria.xxw.snas.bean.Goods
import com.draneria.xxw.snas.bean.PubUser
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.math.BigDecimal
import java.text.DecimalFormat

class GoodsDetailAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * View type ids used by both getItemViewType and onCreateViewHolder; the position layout
     * decides which one applies.
     */
    companion object{
        val TYPE_TITLE = 0
        val TYPE_PIC = 1
        val TYPE_GOODS = 2
        val TYPE_HEAD = 3
    }
    private var goods: Goods ?= null
    private var pubUser :PubUser ?= null
    var onGoodsClickListener:OnGoodsClickListener ?= null
    var detailPics : List<CommodityDetails>

    private var relatedGoods : List<Goods>
    /**
     * Both lists start empty, so the count and view types work before updateData is first called.
     */
    init {
        detailPics = mutableListOf()
        relatedGoods = mutableListOf()
    }
    /**
     * Joins labels with no separator: the new-item label when brandNew is 0, then the pickup label
     * when selfMention is 0 and the free-shipping label otherwise. For example, brandNew 0 with
     * selfMention 1 gives the new label followed by the shipping label.
     */
    private fun buildTags(item: Goods): String {
        val sb = StringBuffer()
        if (item.brandNew == 0) {
            sb.append("全新")
        }
        if (item.selfMention == 0) {
            sb.append("自提")
        } else {
            sb.append("包邮")
        }

        return sb.toString()
    }

    private fun dispatchGoodsClick(goods: Goods , view: View) {
        onGoodsClickListener?.onGoodsClick(goods)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val type = getItemViewType(position)
        val context = holder.itemView.context
        if (type == TYPE_PIC) {
            // Pictures start at position 2, after the header and the first title, so position 2
            // reads detailPics[0].
            val image = detailPics[position - 2]
            val imageView = holder.itemView.findViewById<ImageView>(R.id.ivPic)

            // Scales the picture to the screen width while keeping its aspect ratio
            Glide.with(context)
                .load(image.productDetails)
                .listener(object:RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Sizes the view to the screen width and keeps the ratio: a 1080 by 540
                        // drawable on a 720-pixel screen gets a height of 720 * 0.5 = 360.
                        resource?.let { drawable->
                            val resourceDrawable = drawable
                            val imageWidth = resourceDrawable.intrinsicWidth
                            val imageHeight = resourceDrawable.intrinsicHeight
                            imageView.layoutParams.width = ScreenUtils.getScreenWidth()
                            imageView.layoutParams.height = (ScreenUtils.getScreenWidth()*(imageHeight.toFloat()/imageWidth)).toInt()
                            imageView.setImageDrawable(drawable)
                        }
                        // Returning false lets Glide still deliver the drawable to the ImageView
                        // target in the usual way.
                        return false
                    }
                })
                .override(Int.MIN_VALUE, Int.MIN_VALUE)
                .placeholder(R.mipmap.goods_detail_defalut)
                .error(R.mipmap.goods_detail_defalut)
                .into(imageView)
        } else if (type == TYPE_TITLE) {
            // Position 1 is the intro title and is hidden; the title after the pictures shows the
            // more-goods text.
            holder.setText(R.id.tvTitle, if(position==1) "商品介绍" else "更多商品")
                .setGone(R.id.tvTitle,position==1)
        }else if (type == TYPE_HEAD) {
            val headImg = holder.itemView.findViewById<ImageView>(R.id.avatar)
            ImageLoader.loadHeadImage(headImg, pubUser?.avatar?:"")
            holder.setText(R.id.nickname, pubUser?.nickname?:"")
                .setText(R.id.info,"${goods?.createTime} | ${goods?.popularity}")
                .setText(R.id.location,goods?.commodityOrigin?:"")
                .setText(R.id.desc,goods?.productName?:"")

            // The price is drawn as a small currency sign followed by the amount with two
            // decimals. A missing price shows 0.00, and "12.5" becomes 12.50.
            SpanUtils.with(holder.itemView.findViewById(R.id.price))
                .append("￥").setForegroundColor(Color.parseColor("#DF3920"))
                .setFontSize(16, true)
                .append(DecimalFormat("0.00").format(BigDecimal(goods?.commodityPrice?:"0"))).setForegroundColor(Color.parseColor("#E81713"))
                .setFontSize(24, true)
                .create()
        }

        else {
            // Related goods begin after the header, both titles and all pictures: with 2 pictures,
            // position 5 reads relatedGoods[0].
            val item = relatedGoods[position - 3 - detailPics.size]

            holder.setText(R.id.tvGoodsMoney, "￥" + DecimalFormat("0.00").format(BigDecimal(item.commodityPrice)))
                .setText(R.id.tvAddress,item.commodityOrigin)
            val headImg = holder.itemView.findViewById<ImageView>(R.id.ivGoodsCover)
            ImageLoader.loadImage(headImg,item.productPicture)
            holder.itemView.findViewById<TextView>(R.id.tvGoodsDesc).text = item.productName
            val tags = buildTags(item)
            holder.setGone(R.id.tvTag,true)
            holder.setText(R.id.tvTag,tags)
            holder.itemView.setOnClickListener {
                dispatchGoodsClick(item,it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val layout = when (type) {
            TYPE_PIC -> {
                R.layout.item_goods_detail_pic
            }

            TYPE_TITLE -> {
                R.layout.item_goods_detail_title
            }
            TYPE_HEAD -> {
                R.layout.head_goods_detail
            }else -> {
                R.layout.item_goods
            }
        }
        return BaseViewHolder(layoutInflater.inflate(layout, parent, false))
    }

    /**
     * Every argument is optional. A null or empty list, or a null goods or user, keeps the value
     * already held, so this call cannot clear the lists.
     */
    fun updateData(detailList: List<CommodityDetails>? = null ,relatedList: List<Goods>? = null ,goods: Goods ? = null,user: PubUser ? = null){
        detailList?.let {
            if (it.isNotEmpty()){
                detailPics = it
            }
        }
        relatedList?.let {
            if (it.isNotEmpty()){
                relatedGoods = it
            }
        }
        goods?.let {
            this.goods = it
        }
        user?.let {
            pubUser = it
        }
        notifyDataSetChanged()
    }
    /**
     * Counts the header, both titles, every picture and every related item; with no data the count
     * is 3.
     */
    override fun getItemCount() = 1 + relatedGoods.size + 1 + detailPics.size + 1

    override fun getItemViewType(position: Int): Int {
        if (position == 0){
            return TYPE_HEAD
        }else if (position == 1 || position == 2 + detailPics.size){
            return TYPE_TITLE
        }
        // Positions between the two titles are pictures; every position after the second title is
        // a related good.
        return if (position > 1 && position < 2 + detailPics.size) TYPE_PIC else TYPE_GOODS
    }

    interface OnGoodsClickListener{
        fun onGoodsClick(goods: Goods)
    }

}
