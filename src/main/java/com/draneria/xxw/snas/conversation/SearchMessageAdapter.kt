/*
 * Binds each TextMessage search result to a row showing the sender's avatar, nickname and message
 * text. When each row is bound, it reads the owning activity's current searchKeyword and hands it
 * to TextHighlighter with a single blue colour. Rows bound after the keyword changes therefore
 * highlight the new term.
 */
package com.draneria.xxw.snas.conversation

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import app.net.ImageLoader
import app.net.TextHighlighter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.im_core.message.TextMessage
import com.draneria.xxw.snas.R

class SearchMessageAdapter(private val activity: SearchSingleChatActivity) :
    BaseQuickAdapter<TextMessage, BaseViewHolder>(R.layout.item_search_single_chat) {

    override fun convert(holder: BaseViewHolder, item: TextMessage) {
        ImageLoader.loadHeadImage(
            holder.itemView.findViewById<ImageView>(R.id.tvAvatar),
            "${item.sendHeadUrl}"
        )
        holder.itemView.findViewById<TextView>(R.id.tvNickName).text = item.sendName
        holder.itemView.findViewById<TextView>(R.id.tvContent).text =
            TextHighlighter.highlight(
                item.content,
                arrayOf(activity.searchKeyword),
                intArrayOf(Color.parseColor("#039DFF"))
            )
    }

}
