package com.draneria.xxw.snas.util

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R

/** The items of a message's long-press menu, one text each. */
class MessageLongPressAdapter(data: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_message_long_press, data.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvMenuItem, item)
    }
}
