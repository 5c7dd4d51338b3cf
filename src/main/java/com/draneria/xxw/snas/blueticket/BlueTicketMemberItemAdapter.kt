/*
 * Binds one row of a group member's blue-ticket balance: the avatar, a display name, the ticket
 * count with its unit, and a role badge. BaseQuickAdapter calls convert for each row as it is
 * shown, and holders are reused, so every view is set again on each call.
 */
package com.draneria.xxw.snas.blueticket

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketMemberBalanceBean
import app.net.ImageLoader

class BlueTicketMemberItemAdapter :
    BaseQuickAdapter<BlueTicketMemberBalanceBean, BaseViewHolder>(R.layout.item_blueticket_group) {
    override fun convert(holder: BaseViewHolder, item: BlueTicketMemberBalanceBean) {
        val itemView = holder.itemView
        // A null headUrl becomes an empty string, so the loader always gets a non-null URL.
        ImageLoader.loadHeadImage(itemView.findViewById(R.id.ivHead), item.headUrl ?: "")
        // A non-empty remark takes priority over the user name. The name is only shown when there
        // is no remark.
        if(item.userRemark.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tvName).text = item.userName
        } else {
            itemView.findViewById<TextView>(R.id.tvName).text = item.userRemark
        }
        // A null amount renders only the unit.
        itemView.findViewById<TextView>(R.id.tvCount).text = "${item.blueTicketAmount?.let { formatAmount(it) } ?: ""}张"
        // role badge is only shown for the owner and managers
        ImageLoader.setVisible(itemView.findViewById(R.id.role), item.groupRole < 3)
        // Roles 1 and 2 pick the owner and manager icons. For roles 3 and above, this `when` sets
        // no image and the visibility call above hides the badge.
        when (item.groupRole) {
            1 -> {
                itemView.findViewById<ImageView>(R.id.role).setImageResource(R.mipmap.ic_role_group_owner)
            }
            2 -> {
                itemView.findViewById<ImageView>(R.id.role).setImageResource(R.mipmap.ic_role_group_manager)
            }
        }
    }

}
