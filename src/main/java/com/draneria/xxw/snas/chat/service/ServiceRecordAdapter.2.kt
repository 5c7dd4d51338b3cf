/*
 * Binds each CustomerServiceOut record to an item_service_record row with its avatar, nickname,
 * last message and a formatted time; ServiceRecordFragment fills it with setList.
 */
package com.draneria.xxw.snas.chat.service

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.CustomerServiceOut
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.xxw.snas.R
import app.net.ImageLoader
import kotlinx.android.synthetic.main.item_service_record.view.*

class ServiceRecordAdapter :
    BaseQuickAdapter<CustomerServiceOut, BaseViewHolder>(R.layout.item_service_record) {
    override fun convert(holder: BaseViewHolder, item: CustomerServiceOut) {
        with(holder.itemView) {
            ImageLoader.loadHeadImage(ivAvatar, item.headUrl.toString())
            tvNickName.text = item.nickname
            // A null or empty msgContent shows a fixed "service ended" notice instead, so the
            // content line is never blank.
            if (item.msgContent.isNullOrEmpty()) {
                tvContent.text = "本次服务已结束，感谢您的使用！"
            } else {
                tvContent.text = item.msgContent
            }
            // A null time falls back to 0 before formatting, because formatSmartTime is always
            // given a value.
            tvTime.text = TimeUtil.formatSmartTime(item.time ?: 0)
        }
    }
}
