package com.draneria.xxw.snas.group

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeTextView
import app.net.ImageLoader

class MuteManagerAdapter(
    private val activity: RedPacketPermissionActivity
) : BaseQuickAdapter<GroupMemberOut, BaseViewHolder>(R.layout.item_mute_manager) {

    /**
     * The button is colored, labeled and tinted from the same 0 / nonzero flag as the click
     * handler. For example, 0 shows a red "forbid" button with white text, and 1 shows a light
     * "allow" button.
     */
    override fun convert(holder: BaseViewHolder, item: GroupMemberOut) {
        ImageLoader.loadHeadImage(holder.itemView.findViewById<ImageView>(R.id.ivAvatar), item.headUrl)
        holder.itemView.findViewById<TextView>(R.id.tvNickname).text = item.name
        holder.itemView.findViewById<ShapeTextView>(R.id.muteState).shapeDrawableBuilder
            .o00O0O(if (item.prohibitedRedpacket == 0) Color.parseColor("#E24343") else Color.parseColor("#F4F6FA"))
            .OoooO0()
        holder.itemView.findViewById<ShapeTextView>(R.id.muteState).text = if (item.prohibitedRedpacket == 0) "禁止Ta领" else "允许Ta领"
        // Uses the deprecated getColor through the activity's resources. The adapter keeps a
        // reference to the activity for as long as it lives.
        holder.itemView.findViewById<ShapeTextView>(R.id.muteState).setTextColor(activity.resources.getColor(if (item.prohibitedRedpacket == 0) R.color.white else R.color.main_color2))
    }
}
