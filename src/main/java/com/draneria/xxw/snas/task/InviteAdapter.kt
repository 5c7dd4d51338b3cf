/*
 * Binds the rows of the task center list. Item type 0 inflates the introduction layout, and type 1
 * inflates an invite record that shows the invitee's avatar, nickname, phone and two award
 * amounts.
 */
package com.draneria.xxw.snas.task

import android.widget.ImageView
import android.widget.TextView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.TaskInviteWarpBean

class InviteAdapter : BaseMultiItemQuickAdapter<TaskInviteWarpBean, BaseViewHolder>(null) {
    init {
        // Type 0 gets no binding in convert, so its row shows only what its layout XML holds.
        this.addItemType(0, R.layout.item_task_intrduction)
        this.addItemType(1, R.layout.item_task_invite_record)
    }

    override fun convert(holder: BaseViewHolder, item: TaskInviteWarpBean) {
        val view = holder.itemView
        // Type 1 rows must carry a non-null item, because every field below dereferences it with
        // !!.
        if (item.itemType == 1) {
            view.findViewById<ImageView>(R.id.avatar).also {
                ImageLoader.loadHeadImage(it, item.item!!.avatar.toString())
            }

            view.findViewById<TextView>(R.id.nickname).also {
                it.text = item.item!!.nickname
            }

            view.findViewById<TextView>(R.id.phone).also {
                it.text = item.item!!.phoneNo
            }

            view.findViewById<TextView>(R.id.count).also {
                // A null award skips formatMoney and sets the text to null, which leaves the field
                // empty.
                it.text = item.item!!.rechargeAward?.formatMoney()
            }

            view.findViewById<TextView>(R.id.money).also {
                it.text = item.item!!.referrerAward?.formatMoney()
            }
        }
    }
}
