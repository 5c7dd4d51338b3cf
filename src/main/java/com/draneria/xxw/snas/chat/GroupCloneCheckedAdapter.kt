/*
 * Binds each member shown in the selected-members grid: the avatar, the nickname cut to five
 * characters by ImageLoader.truncateWithEllipsis, a role badge, and a delete icon whose visibility
 * depends on the role. GroupCloneSetActivity uses it as its checkAdapter and handles the delete
 * icon's clicks.
 */
package com.draneria.xxw.snas.chat

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.R
import app.net.ImageLoader

class GroupCloneCheckedAdapter :
    BaseQuickAdapter<GroupMember, BaseViewHolder>(R.layout.item_group_clone_set_checked) {
    override fun convert(
        holder: BaseViewHolder,
        item: GroupMember
    ) {

        holder.itemView.findViewById<ImageView>(R.id.avatar).apply {
            ImageLoader.loadHeadImage(this, item.headUrl)
        }
        // The nickname is made visible on every bind, so a recycled cell never keeps an earlier
        // hidden state.
        holder.itemView.findViewById<TextView>(R.id.nickname).apply {
            this.show()
        }
        holder.itemView.findViewById<TextView>(R.id.nickname).text =
            ImageLoader.truncateWithEllipsis(item.nickName, 5)
        // Every branch sets the visibility of both the role badge and ivDel, because a recycled
        // holder keeps the previous item's state. Role 1 gets the owner badge and no delete icon,
        // role 2 gets the manager badge, and any other role gets no badge but does get a delete
        // icon.
        when (item.role) {
            1 -> {
                //群主
                holder.itemView.findViewById<ImageView>(R.id.role).apply {
                    this.show()
                }

                holder.itemView.findViewById<ImageView>(R.id.ivDel).apply {
                    this.hide()
                }
                holder.itemView.findViewById<ImageView>(R.id.role).setImageResource(R.mipmap.ic_role_group_owner)

            }
            2 -> {
                //管理
                holder.itemView.findViewById<ImageView>(R.id.role).apply {
                    this.show()
                }

                holder.itemView.findViewById<ImageView>(R.id.ivDel).apply {
                    this.show()
                }

                holder.itemView.findViewById<ImageView>(R.id.role).setImageResource(R.mipmap.ic_role_group_manager)

            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.role).apply {
                    this.hide()
                }
                holder.itemView.findViewById<ImageView>(R.id.ivDel).apply {
                    this.show()
                }


            }
        }

    }
}
