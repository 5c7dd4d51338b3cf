/*
 * Binds each selected GroupTeamUser to an item_collection_select row, where only the user's head
 * image is shown.
 */
package com.draneria.xxw.snas.group

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupTeamUser
import app.net.ImageLoader

class SelectCollectionAdapter : BaseQuickAdapter<GroupTeamUser, BaseViewHolder>(R.layout.item_collection_select) {
    override fun convert(holder: BaseViewHolder, item: GroupTeamUser) {
        // A null headUrl is passed on as an empty string, so ImageLoader always receives a
        // non-null address.
        ImageLoader.loadHeadImage(holder.itemView.findViewById<ImageView>(com.snas.xianxwu.R.id.ivHead), item.headUrl ?: "")
    }
}
