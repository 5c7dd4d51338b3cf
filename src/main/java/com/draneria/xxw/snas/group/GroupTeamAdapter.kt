/*
 * Renders each GroupTeam as one row of item_group_team, showing its name and a card count built
 * from totalAmount.
 */
package com.draneria.xxw.snas.group

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupTeam

class GroupTeamAdapter : BaseQuickAdapter<GroupTeam, BaseViewHolder>(R.layout.item_group_team) {

    override fun convert(holder: BaseViewHolder, item: GroupTeam) {

        val tvName = holder.itemView.findViewById<TextView>(R.id.tvName)
        val tvCount = holder.itemView.findViewById<TextView>(R.id.tvCount)
        tvName.text = item.groupName
        // For example, a totalAmount of 12 is shown as "12张".
        tvCount.text = "${item.totalAmount}张"
    }
}
