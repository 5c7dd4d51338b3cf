/*
 * Binds every notice row to the same fixed name, content and time texts, leaving unused the String
 * item it is given.
 */
package com.draneria.xxw.snas.group

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R

class GroupNoticeAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_group_notice) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvName, "群主大大")
                .setText(R.id.tvContent,"下课了！")
                .setText(R.id.tvTime,"2020-20-20 20:20")
    }

}
