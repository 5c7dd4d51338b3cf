/*
 * Binds each phone contact row: the name text, and a circular avatar loaded from headUri or a
 * default drawable.
 */
package app.net

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.friend.PhoneContact

class PhoneContactAdapter : BaseQuickAdapter<PhoneContact, BaseViewHolder>(
    R.layout.item_phone_contact
) {

    override fun convert(holder: BaseViewHolder, item: PhoneContact) {
        holder.setText(com.draneria.im.db.R.id.tvName, item.name)
        // The default image is set explicitly because a recycled row would otherwise keep the
        // previous contact's avatar.
        if (item.headUri != null) {
            holder.itemView.findViewById<ImageView>(R.id.ivHead).loadCircleImage(
                item.headUri.toString()
            )
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivHead).setImageResource(R.drawable.head_defaul)
        }
    }
}
