/*
 * Fills one row of the task-record list from a TaskBean with the task name, the source user's
 * nickname and phone, the creation time and the award.
 */
package com.draneria.xxw.snas.task

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.formatMoney
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.TaskBean

class TaskRecordAdapter :
    BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.item_task_record) {
    override fun convert(holder: BaseViewHolder, item: TaskBean) {
        holder.itemView.run {
            findViewById<TextView>(R.id.type).text = item.taskName

            findViewById<TextView>(R.id.nickname).text = item.sourceNickname
            findViewById<TextView>(R.id.phone).text = item.sourcePhoneNo
            // createTime is shown through plain toString, with no date formatting.
            findViewById<TextView>(R.id.time).text = item.createTime.toString()
            // A null award leaves the field empty instead of calling formatMoney.
            findViewById<TextView>(R.id.money).text = item.award?.formatMoney()
        }
    }
}
