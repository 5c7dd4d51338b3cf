/*
 * Fills one row per group with its avatar, name and amount. The owning screen's type decides how
 * the amount is written, and the amount text is grey for a zero amount and blue otherwise.
 */
package com.draneria.xxw.snas.blueticket

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.BlueTicketGroupBean
import java.math.BigDecimal
import java.text.DecimalFormat

class BlueTicketGroupAdapter (val activity: BlueTicketSelectGroupActivity) :
    BaseQuickAdapter<BlueTicketGroupBean, BaseViewHolder>(
        R.layout.item_blueticket_group,
        null
    ) {

    override fun convert(holder: BaseViewHolder, item: BlueTicketGroupBean) {
        ImageLoader.loadHeadImage(
            holder.itemView.findViewById<ImageView>(R.id.ivHead),
            item.groupHeadUrl
        )
        holder.itemView.findViewById<TextView>(R.id.tvName)
            .setText(item.groupName)
        if (activity.type == 0) {
            holder.itemView.findViewById<TextView>(R.id.tvCount)
                .setText("${item.amount}张")
        } else {
            // Other modes parse the amount as a decimal and format it with no fraction digits, so
            // "3.00" shows as 3; a non-numeric amount makes BigDecimal throw.
            holder.itemView.findViewById<TextView>(R.id.tvCount)
                .setText("${DecimalFormat("0").format(BigDecimal(item.amount))}颗")
        }

        // Exact string match: only an amount of "0" gets the grey colour, and any other text is
        // drawn blue.
        if (item.amount == "0") {
            holder.itemView.findViewById<TextView>(R.id.tvCount)
                .setTextColor(Color.parseColor("#BBBBBB"))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvCount)
                .setTextColor(Color.parseColor("#039DFF"))
        }

    }
}
