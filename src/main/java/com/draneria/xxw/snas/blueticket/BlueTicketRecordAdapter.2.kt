/*
 * Binds each receive record of a ticket detail into one row of a list. For every row it shows the
 * receiver's name, the receive time, the amount with a "张" suffix and the head image. It always
 * hides the max tag.
 */
package com.draneria.xxw.snas.blueticket

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.net.loadHeadImage
import app.net.setVisible
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketDetailRecord
import java.util.Date

class BlueTicketRecordAdapter() : BaseQuickAdapter<BlueTicketDetailRecord, BaseViewHolder>(
    R.layout.item_blueticket_getrecord
) {

    // ticket type of the shown detail; 2 marks an exclusive gift
    var ticketType: Int = 0

    override fun convert(holder: BaseViewHolder, item: BlueTicketDetailRecord) {
        val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
        tvName.text = item.remarkName
        val tvTime = holder.itemView.findViewById<TextView>(R.id.tvTime)
        // receiveTime is read as epoch milliseconds by Date(long) and formatted with the shared
        // date-time pattern.
        tvTime.text = TimeUtil.getDateTimeFormat().format(Date(item.receiveTime))
        val moneyView = holder.itemView.findViewById<TextView>(R.id.tvMoney)
        moneyView.text = item.amount.toString() + "张"
        val imageHead = holder.itemView.findViewById<ImageView>(R.id.ivUserHead)
        loadHeadImage(
            imageHead,
            if (item.headUrl == null) "" else item.headUrl!!
        )
        val maxTag = holder.itemView.findViewById<TextView>(R.id.tvMaxTag)
        // Hidden on every bind, so a recycled row never keeps a visible tag.
        setVisible(maxTag, false)
    }
}
