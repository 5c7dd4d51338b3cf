/*
 * Binds each GroupMember to an item_group_customer row, showing its name and handing headUrl with
 * the ivHead view to ImageLoader.loadHeadImage.
 */
package com.draneria.xxw.snas.chat

import android.widget.ImageView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMember
import com.draneria.xxw.snas.R
import com.draneria.im.db.R as IMDbR

class CustomerListAdapter : BaseQuickAdapter<GroupMember, BaseViewHolder>(R.layout.item_group_customer) {
    override fun convert(holder: BaseViewHolder, item: GroupMember) {
        // The name view id comes from the im.db module's R, while the avatar id comes from this
        // app's R.
        holder.setText(IMDbR.id.tvName, item.getName())
        val imageView = holder.itemView.findViewById<ImageView>(R.id.ivHead)
        ImageLoader.loadHeadImage(imageView, item.headUrl)
    }

}
