/*
 * Renders each group member as a row with avatar, name and a toggle button whose background, label
 * and text color all come from the same prohibitedRedpacket check. The hosting activity registers
 * the click on that button, and it takes the Activity only to resolve color resources.
 */
package com.draneria.xxw.snas.group

import android.app.Activity
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeTextView

/**
 * Binds one member row of the red-packet ban list and permission screens; the button look depends
 * only on prohibitedRedpacket, where 0 means allowed.
 */
class MuteManagerAdapter(val activity: Activity) :
    BaseQuickAdapter<GroupMemberOut, BaseViewHolder>(R.layout.item_mute_manager) {

    /**
     * Each bind sets all three button properties in both branches, so a recycled row never keeps
     * the previous member's look.
     */
    override fun convert(holder: BaseViewHolder, item: GroupMemberOut) = holder.run {
        ImageLoader.loadHeadImage(itemView.findViewById<ImageView>(R.id.ivAvatar), item.headUrl)
        itemView.findViewById<TextView>(R.id.tvNickname).text = item.getName()
        // Only exactly 0 gets the ban-action style; any other value, not just 1, shows the allow
        // action.
        itemView.findViewById<ShapeTextView>(R.id.muteState)
            .shapeDrawableBuilder
            .setSolidColor(if (item.prohibitedRedpacket == 0) Color.parseColor("#E24343") else Color.parseColor("#F4F6FA"))
            .intoBackground()
        itemView.findViewById<ShapeTextView>(R.id.muteState).text = if (item.prohibitedRedpacket == 0) "禁止Ta领" else "允许Ta领"
        itemView.findViewById<ShapeTextView>(R.id.muteState).setTextColor(
            activity.resources.getColor(if (item.prohibitedRedpacket == 0) R.color.white else R.color.main_color2)
        )
    }

}
