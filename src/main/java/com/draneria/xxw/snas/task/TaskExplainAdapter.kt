/*
 * Fills each item_task_explain row by writing the bean's title and content, converted with
 * toString(), into the row's two TextViews; BaseQuickAdapter calls convert for each row it binds.
 */
package com.draneria.xxw.snas.task

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.TaskExplainBean

class TaskExplainAdapter : BaseQuickAdapter<TaskExplainBean, BaseViewHolder>(R.layout.item_task_explain) {
    override fun convert(holder: BaseViewHolder, item: TaskExplainBean) {
        holder.itemView.findViewById<TextView>(R.id.title).text = item.title.toString()
        holder.itemView.findViewById<TextView>(R.id.content).text = item.content.toString()
    }
}
