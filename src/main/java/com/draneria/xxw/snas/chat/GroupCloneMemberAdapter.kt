/*
 * Binds one row of the full member list: a letter header, the name, the avatar, and a checkbox
 * image taken from cloneSign, where 1 shows checked and any other value shows unchecked.
 */
package com.draneria.xxw.snas.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.xxw.snas.R
import app.net.ImageLoader

class GroupCloneMemberAdapter :
    BaseQuickAdapter<GroupMemberOut, BaseViewHolder>(R.layout.child_item_layout) {
    override fun convert(holder: BaseViewHolder, item: GroupMemberOut) {
        val temp = item.getFirstUpperCaseToShow()
        // layoutPosition counts header views, so subtracting headerLayoutCount gives the index
        // into data that is used to compare this item with the previous one.
        val realPosition = holder.layoutPosition - headerLayoutCount
        // The letter header is shown only on the first item of each letter group
        var showPinyin = realPosition - 1 < 0 || temp != data[realPosition - 1].getFirstUpperCaseToShow()
        holder.itemView.findViewById<TextView>(R.id.text_pinyin).text = temp.toString()
        holder.itemView.findViewById<TextView>(R.id.item_name).text = item.getName()
        holder.itemView.findViewById<TextView>(R.id.text_pinyin).visibility =
            if (showPinyin) View.VISIBLE else View.GONE


        // The checkbox is made visible on every bind, and then its background is chosen from
        // cloneSign.
        holder.itemView.findViewById<ImageView>(R.id.invitation_state_image).visibility = View.VISIBLE
        val img = holder.itemView.findViewById<ImageView>(R.id.img)
        ImageLoader.loadHeadImage(img, item.headUrl)
        if (item.cloneSign == 1) {
            holder.itemView.findViewById<ImageView>(R.id.invitation_state_image).setBackgroundResource(
                R.mipmap.cb_login_checked
            )
        } else {
            holder.itemView.findViewById<ImageView>(R.id.invitation_state_image).setBackgroundResource(
                R.mipmap.cb_login_uncheck
            )
        }
    }

}
