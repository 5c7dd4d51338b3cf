/*
 * Shows each checked group member as an avatar in the horizontal strip of
 * AutoGetRedPacketPermissionActivity, which replaces the whole list through setList on every
 * selection change.
 */
package com.draneria.xxw.snas.group

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.xxw.snas.R
import app.net.ImageLoader

class CheckMemberAdapter :
    BaseQuickAdapter<GroupMemberOut, BaseViewHolder>(R.layout.item_get_redpacket_permission_check) {

    override fun convert(holder: BaseViewHolder, item: GroupMemberOut) {
        ImageLoader.loadHeadImage(holder.itemView.findViewById<ImageView>(R.id.ivCheckAvatar), item.headUrl)
    }
}
