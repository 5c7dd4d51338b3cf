/*
 * Binds each PersonInfoItem to a row of the personal-info list. It sets the label and right-hand
 * value, shows the description only when it is non-empty, and places an optional leading image and
 * a trailing arrow on the value text. The first row also shows a head image loaded from the item's
 * URL, while every other row hides it.
 */
package app.net

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PersonInfoItem

class PersonInfoAdapter :
    BaseQuickAdapter<PersonInfoItem, BaseViewHolder>(R.layout.item_personinfo) {
    override fun convert(holder: BaseViewHolder, item: PersonInfoItem) {
        val context = holder.itemView.context
        // A resource id of 0 means no background, so this row keeps whatever background the view
        // already has.
        if (item.bgResId != 0) {
            holder.setBackgroundResource(
                R.id.infoItemContent,
                item.bgResId
            )
        }
        holder.setText(R.id.tvNameLab, item.name).setText(
            com.snas.xianxwu.R.id.tvRight, item.rightValue
        )
        // An empty description hides tvDesc entirely with setGone, so it takes up no space in the
        // row.
        if (item.desc.length > 0) {
            holder.setText(com.snas.xianxwu.R.id.tvDesc, item.desc).setGone(com.snas.xianxwu.R.id.tvDesc, false)
        } else {
            holder.setGone(com.snas.xianxwu.R.id.tvDesc, true)
        }

        holder.itemView.findViewById<TextView>(R.id.tvRight).apply {
            // Slots are left, top, right, bottom: codeImageResId fills the left slot and the arrow
            // is added only for clickable items; null clears a slot.
            setCompoundDrawablesWithIntrinsicBounds(
                if (item.codeImageResId != 0)
                    ContextCompat.getDrawable(context, item.codeImageResId)
                else
                    null,
                null,
                if (item.clickable)
                    ContextCompat.getDrawable(context, R.mipmap.right_books)
                else
                    null,
                null
            )
        }
        // Only position 0 shows and loads the head image; every other row sets it to GONE.
        if (holder.adapterPosition == 0) {
            holder.itemView.findViewById<ImageView>(R.id.ivHead).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.ivHead).apply {
                ImageLoader.loadHeadImage(this, item.headUrl)
            }
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivHead).visibility = View.GONE
        }
    }
}
