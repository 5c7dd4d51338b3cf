/*
 * Binds each GroupTeamUser to a row drawn as a rounded white card, showing avatar, name and count;
 * the role label is visible only when role equals 1.
 */
package com.draneria.xxw.snas.group

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.formatCount
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupTeamUser
import app.net.ImageLoader

class TeamUserAdapter :
    BaseQuickAdapter<GroupTeamUser, BaseViewHolder>(R.layout.item_group_team_user_blueticket) {
    override fun convert(holder: BaseViewHolder, item: GroupTeamUser) {
        holder.itemView.apply {
            setBackgroundResource(R.drawable.white_r8)
            // A null headUrl is passed as an empty string.
            ImageLoader.loadImage(findViewById<ImageView>(R.id.ivHead), item.headUrl.orEmpty())
            findViewById<TextView>(R.id.tvName).text = item.userName
            // The formatted amount gets the same 张 suffix used for the total on the manage screen.
            findViewById<TextView>(R.id.tvCount).text = "${item.amount?.formatCount()}张"
            ImageLoader.setVisible(findViewById<TextView>(R.id.tvRole), item.role == 1)
        }
    }
}
