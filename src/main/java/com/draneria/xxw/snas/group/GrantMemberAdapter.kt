/*
 * Binds each GroupMemberOut row with its name, avatar, check icon, a pinyin letter header and a
 * role badge. The headers assume the list is sorted by getPinyin, which the activity does before
 * setNewData. A header appears only where a row's value differs from the row above it. The adapter
 * reads the activity's selectMembers to dim rows that cannot be toggled.
 */
package com.draneria.xxw.snas.group

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.R

/**
 * 授权成员适配器
 */
class GrantMemberAdapter(private val activity: AutoGetRedPacketGrantAddActivity) :
    BaseQuickAdapter<GroupMemberOut, BaseViewHolder>(R.layout.item_auto_get_red_packet_grant_list) {

    override fun convert(holder: BaseViewHolder, item: GroupMemberOut) {
        holder.itemView.findViewById<TextView>(R.id.tvNickName).text = item.getName()
        ImageLoader.loadHeadImage(holder.itemView.findViewById<ImageView>(R.id.tvAvatar), item.headUrl)
        holder.itemView.findViewById<ImageView>(R.id.ivSelect)
            .setImageResource(if (item.isChecked) R.mipmap.cb_login_checked else R.mipmap.cb_login_uncheck)
        // 显示拼音字母分隔符
        val position = holder.layoutPosition
        // For example, with pinyin values A, A, B, the header shows on rows 0 and 2 only.
        if (position == 0 || data[position - 1].getPinyin() != item.getPinyin()) {
            holder.itemView.findViewById<TextView>(R.id.tvPinyin).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tvPinyin).text = item.getPinyin().toString()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvPinyin).visibility = View.GONE
        }
        // Shown again on every bind because view holders are reused.
        holder.itemView.findViewById<ImageView>(R.id.ivSelect).show()
        // Preselected members are drawn at half opacity, matching the activity's rule that taps on
        // them are ignored.
        holder.itemView.findViewById<ImageView>(R.id.ivSelect).alpha =
            if (activity.selectMembers?.contains(item.memberId) == true) 0.5f else 1.0f

        // Role 1 shows the owner icon and role 2 the manager icon; any other role hides the badge,
        // which also removes a badge left on a recycled holder.
        when (item.role) {
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.role).show()
                holder.itemView.findViewById<ImageView>(R.id.role)
                    .setImageResource(R.mipmap.ic_role_group_owner)
            }

            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.role).show()
                holder.itemView.findViewById<ImageView>(R.id.role)
                    .setImageResource(R.mipmap.ic_role_group_manager)
            }

            else -> {
                holder.itemView.findViewById<ImageView>(R.id.role).hide()
            }
        }
    }
}
