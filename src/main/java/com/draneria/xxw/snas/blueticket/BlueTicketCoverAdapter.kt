/*
 * Binds each cover number to a grid cell painted with that cover's background, and shows the check
 * mark only on the cell whose adapter position equals selected.
 */
package com.draneria.xxw.snas.blueticket

import android.view.View
import android.widget.ImageView
import app.net.ImageLoader
import app.net.RedPacketCoverRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R

class BlueTicketCoverAdapter : BaseQuickAdapter<Int, BaseViewHolder>(
    R.layout.item_blueticket_cover, null
) {

    /**
     * Chosen position, starting at 0; after changing it, callers must rebind rows so the check
     * marks update.
     */
    var selected = 0

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.itemView.findViewById<View>(R.id.ivCover)
            .setBackgroundResource(RedPacketCoverRes.getBackgroundRes(item))
        ImageLoader.setVisible(
            holder.itemView.findViewById<ImageView>(R.id.ivSelect),
            holder.absoluteAdapterPosition == selected
        )
    }


}
