/*
 * Binds one row of the grant list: the member's name, avatar, check mark, a pinyin letter header,
 * a detail line that depends on the grant type, and a role badge. Each bind reads editMode and
 * grantType from the owning activity, so the activity must rebind rows after changing them.
 */
package com.draneria.xxw.snas.group

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.setVisible
import com.draneria.im.xxcore.util.visible
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupMemberGrantBean

/**
 * Keeps a reference to the activity rather than copies of its fields, so each bind sees the
 * current editMode.
 */
class AutoGetRedPacketGrantMemberAdapter(private val activity: AutoGetRedPacketGrantListActivity) :
        BaseQuickAdapter<GroupMemberGrantBean, BaseViewHolder>(
                R.layout.item_auto_get_red_packet_grant_list
        ) {

    override fun convert(holder: BaseViewHolder, item: GroupMemberGrantBean) {
        holder.itemView.findViewById<TextView>(R.id.tvNickName).text = item.getName()
        ImageLoader.loadHeadImage(holder.itemView.findViewById(R.id.tvAvatar), item.headUrl + "")

        holder.itemView.findViewById<ImageView>(R.id.ivSelect).setImageResource(
                if (item.isChecked) R.mipmap.cb_login_checked else R.mipmap.cb_login_uncheck
        )

        // Show the pinyin header only for the first member of each letter group
        val pos = holder.layoutPosition
        // This relies on the data being sorted by pinyin; with pinyins A, A, B the header shows on
        // rows 0 and 2 only.
        if (pos == 0 || data[pos - 1].getPinyin() != item.getPinyin()) {
            holder.itemView.findViewById<TextView>(R.id.tvPinyin).apply {
                visibility = View.VISIBLE
                text = item.getPinyin() + ""
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvPinyin).visibility = View.GONE
        }

        // The check mark is hidden outside edit mode, even for members whose isChecked is set.
        holder.itemView.findViewById<ImageView>(R.id.ivSelect).setVisible(activity.editMode)
        // Type 2 shows the member's set amount, and types 4 and 5 show the hours value; types 1
        // and 3 hide the line.
        when (activity.grantType) {
            1 -> holder.itemView.findViewById<TextView>(R.id.tvOthers).gone()
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tvOthers).visible()
                holder.itemView.findViewById<TextView>(R.id.tvOthers).text =
                        "指定金额：${item.perAmount?.formatMoney()}"
            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.tvOthers).gone()
            }
            4, 5 -> {
                holder.itemView.findViewById<TextView>(R.id.tvOthers).visible()
                holder.itemView
                        .findViewById<TextView>(R.id.tvOthers)
                        .text = "时间：${item.perTime}小时前"
            }
        }
        // Role 1 and role 2 get separate badges; any other role hides the badge, so a reused row
        // does not keep an old one.
        when (item.role) {
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.role).visible()
                holder.itemView
                        .findViewById<ImageView>(R.id.role)
                        .setImageResource(R.mipmap.ic_role_group_owner)
            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.role).visible()
                holder.itemView
                        .findViewById<ImageView>(R.id.role)
                        .setImageResource(R.mipmap.ic_role_group_manager)
            }
            else -> holder.itemView.findViewById<ImageView>(R.id.role).gone()
        }
    }
}
