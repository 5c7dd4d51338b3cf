/*
 * Fills one row of the invite-record list from a TaskInviteBean: the avatar goes to ImageLoader,
 * and nickname, phone, promotion count and total award are written into the row's text views.
 */
package com.draneria.xxw.snas.task

import android.widget.ImageView
import android.widget.TextView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.TaskInviteBean

class InviteRecordAdapter :
    BaseQuickAdapter<TaskInviteBean, BaseViewHolder>(R.layout.item_task_invite_record) {
    override fun convert(holder: BaseViewHolder, item: TaskInviteBean) {
        holder.itemView.run {
            ImageLoader.loadHeadImage(
                findViewById<ImageView>(R.id.avatar),
                item.avatar.toString()
            )

            findViewById<TextView>(R.id.nickname).text = item.nickname
            findViewById<TextView>(R.id.phone).text = item.phoneNo
            findViewById<TextView>(R.id.count).text =
                "${item.promotionNumber}人"
            // A null totalAward sets the text to null, which a TextView shows as empty, instead of
            // calling formatMoney.
            findViewById<TextView>(R.id.money).text = item.totalAward?.formatMoney()
        }
    }
}
