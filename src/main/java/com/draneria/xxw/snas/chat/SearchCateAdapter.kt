/*
 * Binds each SearchCateEnum entry to a row inflated from item_search_chat_record_cate and shows
 * only its title in tvCate; the adapter starts with no data.
 */
package com.draneria.xxw.snas.chat

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SearchCateEnum

class SearchCateAdapter : BaseQuickAdapter<SearchCateEnum, BaseViewHolder>(
    R.layout.item_search_chat_record_cate,
    null
) {

    override fun convert(holder: BaseViewHolder, item: SearchCateEnum) {
        val tvCate = holder.itemView.findViewById<TextView>(R.id.tvCate)
        tvCate.text = item.title
    }
}
