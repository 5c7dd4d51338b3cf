/*
 * Binds SquareInfoBean posts to item_square rows, showing the avatar, nickname, publish time and
 * text. The post's images then appear either as a three-picture grid or as one large picture,
 * depending on how many image URLs the post has. Rows are recycled, so each branch both shows its
 * own image area and hides the other one.
 */
package app.net

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SquareInfoBean

class SquareInfoAdapter :
    BaseQuickAdapter<SquareInfoBean, BaseViewHolder>(R.layout.item_square) {
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: SquareInfoBean) {
        with(holder.itemView) {
            ImageLoader.loadImage(findViewById(R.id.avatar), item.avatar)
            findViewById<TextView>(R.id.nickname).text = item.nickname
            findViewById<TextView>(R.id.date).text = item.pubTime
            findViewById<TextView>(R.id.desc).text = item.content

            // Three or more URLs use the grid, and only the first three are shown. Fewer URLs,
            // including none, use the big picture. For example, 5 URLs fill pic1 to pic3, while 2
            // URLs show only the first one in pic_big.
            if (item.imgs.size >= 3) {
                findViewById<ImageView>(R.id.pic_big).hide()
                findViewById<ConstraintLayout>(R.id.pic_three).show()
                // Indexes 0 to 2 always exist in this branch because size is at least 3, so the
                // getOrElse fallback is not reached here.
                mutableListOf<ImageView>(
                    findViewById(R.id.pic1),
                    findViewById(R.id.pic2),
                    findViewById(R.id.pic3)
                ).forEachIndexed { index, imageView ->
                    ImageLoader.loadRoundedCornersImage(
                        imageView,
                        item.imgs.getOrElse(index) { "" },
                        DensityUtil.dp2px(17f),
                        R.mipmap.goods_detail_defalut,
                        R.mipmap.goods_detail_defalut
                    )

                }

            } else {
                findViewById<ImageView>(R.id.pic_big).show()
                findViewById<ConstraintLayout>(R.id.pic_three).hide()
                // An empty imgs list passes "" instead of failing with an index error.
                ImageLoader.loadRoundedCornersImage(
                    findViewById<ImageView>(R.id.pic_big),
                    item.imgs.getOrElse(0) { "" },
                    DensityUtil.dp2px(17f),
                    R.mipmap.goods_detail_defalut,
                    R.mipmap.goods_detail_defalut
                )
            }
        }
    }
}
