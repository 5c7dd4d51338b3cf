/*
 * Binds each SafeClassesBean to one item_safe_class row by copying its name, topic and content,
 * each converted with toString(), into the title, theme and content views; SafeClassActivity gives
 * it whole lists through setList.
 */
package com.draneria.xxw.snas.chat.service

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SafeClassesBean
import kotlinx.android.synthetic.main.item_safe_class.view.*

class SafeClassAdapter :
    BaseQuickAdapter<SafeClassesBean, BaseViewHolder>(R.layout.item_safe_class) {
    // Runs each time a row is shown or reused, and overwrites every view it sets, so no text is
    // left over from an earlier item.
    override fun convert(holder: BaseViewHolder, item: SafeClassesBean) {
        with(holder.itemView) {
            tvTitle.text = item.name.toString()
            tvTheme.text = item.topic.toString()
            tvContent.text = item.content.toString()
        }
    }
}
