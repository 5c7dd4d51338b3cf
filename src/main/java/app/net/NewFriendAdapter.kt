package app.net

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.xxw.snas.R

/**
 * Rows of the new-friends screen: a request (type 0), a request to join a group (1) or an invite
 * into a group (2), with agree and refuse while unanswered and a delete action behind the row.
 */
class NewFriendAdapter : BaseQuickAdapter<NewFriendInfo, BaseViewHolder>(R.layout.item_new_friend) {

    // The rows have no swipe menu here (delete shows on each row), so closing it only redraws them.
    fun setSwipeOpened(opened: Boolean) {
        if (!opened) notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: NewFriendInfo) {
        holder.setText(R.id.tvName, if (item.type == 0) item.newFriendName else "${item.newFriendName} · ${item.groupName}")
        holder.setText(R.id.tvContent, if (item.type == 0) item.newContent else if (item.type == 1) "申请加入群聊" else "邀请你加入群聊")
        holder.setGone(R.id.tvAgree, item.isPassState)
        holder.setGone(R.id.tvRefuse, item.isPassState)
        holder.setGone(R.id.tvState, !item.isPassState)
        holder.setText(R.id.tvState, "已处理")
        ImageLoader.loadHeadImage(holder.getView(R.id.ivHead), item.newFriendUrl ?: "")
    }
}
