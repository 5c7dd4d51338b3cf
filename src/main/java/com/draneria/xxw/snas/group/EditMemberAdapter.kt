/*
 * Binds each row of the manager edit list by loading the member's avatar into ivAvatar and showing
 * the member's name in tvNickname.
 */
package com.draneria.xxw.snas.group

import android.widget.TextView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.xxw.snas.R

/** 管理员编辑展示适配器。 */
class EditMemberAdapter : BaseQuickAdapter<GroupMemberOut, BaseViewHolder>(R.layout.item_group_manager_edit) {
    /**
     * The row's tvDelete2 has no handler here; GroupManagerEditActivity registers and handles its
     * click.
     */
    override fun convert(holder: BaseViewHolder, item: GroupMemberOut) {
        ImageLoader.loadHeadImage(holder.itemView.findViewById(R.id.ivAvatar), item.headUrl)
        holder.itemView.findViewById<TextView>(R.id.tvNickname).text = item.getName()
    }
}
