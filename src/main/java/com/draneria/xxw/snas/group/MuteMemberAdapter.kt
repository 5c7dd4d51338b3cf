/*
 * Binds each group member row: avatar, display name and a mute button. The button's background
 * colour, label and text colour all depend on whether muteStatus equals 1. The activity is passed
 * in for resource access, and click handling on the button is registered by that activity.
 */
package com.draneria.xxw.snas.group

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeTextView

class MuteMemberAdapter(private val  activity: MuteManagerActivity) : BaseQuickAdapter<GroupMemberOut, BaseViewHolder>(
    R.layout.item_mute_manager, null) {
    /**
     * Each bind looks its views up again with findViewById.
     */
    override fun convert(holder: BaseViewHolder, item: GroupMemberOut) {
        val ivAvatar = holder.itemView.findViewById<ImageView>(R.id.ivAvatar)
        ImageLoader.loadHeadImage(
            ivAvatar,
            item.headUrl
        )
        holder.itemView.findViewById<TextView>(R.id.tvNickname).setText(item.getName())
        val muteState = holder.itemView.findViewById<ShapeTextView>(R.id.muteState)
        // A muteStatus of 1 picks the first colour, and any other value picks the second.
        // intoBackground applies the built drawable.
        muteState.shapeDrawableBuilder
            .setSolidColor(if(item.muteStatus == 1) Color.parseColor("#E24343") else Color.parseColor("#F4F6FA"))
            .intoBackground()
        holder.itemView.findViewById<ShapeTextView>(R.id.muteState).setText(if(item.muteStatus == 1) "禁言" else "解除")
        // Text colour comes from the activity's resources and follows the same muteStatus == 1
        // test.
        holder.itemView.findViewById<ShapeTextView>(R.id.muteState).setTextColor(activity.resources.getColor(if(item.muteStatus == 1) R.color.white else R.color.main_color2))
    }

}
