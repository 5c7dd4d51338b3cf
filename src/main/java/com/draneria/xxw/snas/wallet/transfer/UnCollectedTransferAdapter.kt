/*
 * Binds one pending-transfer row: the relative send time, a fixed label, the sender name, the memo
 * text, the amount with a currency sign, and the sender's avatar.
 */
package com.draneria.xxw.snas.wallet.transfer

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.UnCollectedTransferBean
import app.net.ImageLoader

class UnCollectedTransferAdapter :
    BaseQuickAdapter<UnCollectedTransferBean, BaseViewHolder>(R.layout.item_uncollected_transfer) {
    override fun convert(holder: BaseViewHolder, item: UnCollectedTransferBean) {
        val context = holder.itemView.context
        holder.setText(R.id.chat_time, TimeUtil.formatRelativeTime(item.sendTime))
            .setText(
                R.id.buttom,
                context.getString(R.string.sam_trans)
            )
            .setText(R.id.tvName, item.userName)
            .setText(
                R.id.txt_money,
                if (item.tfrContent.isNullOrEmpty()) {
                    // A null or empty tfrContent falls back to this resource string, so the view
                    // never shows blank text.
                    context.getString(R.string.look_detail)
                } else {
                    item.tfrContent
                }
            ).setText(R.id.txt_beizhu, "\uffe5 ${item.amount}")
        val ivHead: ImageView = holder.itemView.findViewById(R.id.tb_other_user_icon)
        ImageLoader.loadDefaultHeadImage(ivHead, item.headUrl)
    }
}
