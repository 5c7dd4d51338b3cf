/*
 * Binds each CustomerServiceOut to an item_service_record row, filling its avatar, nickname,
 * formatted time and message text.
 */
package com.draneria.xxw.snas.chat.service

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.CustomerServiceOut
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.xxw.snas.R
import app.net.ImageLoader

class ServiceRecordAdapter :
    BaseQuickAdapter<CustomerServiceOut, BaseViewHolder>(R.layout.item_service_record) {
    override fun convert(holder: BaseViewHolder, item: CustomerServiceOut) {
        with(holder.itemView) {
            // A null headUrl becomes the text "null" through Kotlin's toString on a nullable
            // value.
            ImageLoader.loadHeadImage(findViewById<ImageView>(R.id.ivAvatar), item.headUrl.toString())
            findViewById<TextView>(R.id.tvNickName).text = item.nickname
            // A null time is formatted as 0.
            findViewById<TextView>(R.id.tvTime).text = TimeUtil.formatSmartTime(item.time ?: 0)
            findViewById<TextView>(R.id.tvContent).text = item.msgContent
        }
    }
}
