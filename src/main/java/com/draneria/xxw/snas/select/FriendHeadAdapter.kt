package com.draneria.xxw.snas.select

import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.FriendInfo
import com.draneria.xxw.snas.R

/** The strip of the friends picked so far on the select screens: one head image each. */
class FriendHeadAdapter : BaseQuickAdapter<FriendInfo, BaseViewHolder>(R.layout.item_friend_head) {
    override fun convert(holder: BaseViewHolder, item: FriendInfo) {
        ImageLoader.loadHeadImage(holder.getView(R.id.ivFriendHead), item.headUrl ?: "")
    }
}
