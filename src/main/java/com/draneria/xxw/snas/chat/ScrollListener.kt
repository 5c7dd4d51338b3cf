package com.draneria.xxw.snas.chat

import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.xxcore.util.LinearLayoutRepairBugManager

class ScrollListener(private val manager: LinearLayoutRepairBugManager,private val activity:ChatMsgActivity):RecyclerView.OnScrollListener(){
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val lastVisibleItem = manager.findLastCompletelyVisibleItemPosition()
        val totalItemCount = manager.itemCount
        // Marks more to show once the last fully visible row is within three of the end; with 20
        // items, row 17 or later sets it true.
        chatViewModelOf(activity).hasMore = lastVisibleItem >= totalItemCount - 3
        // Runs on every scroll callback, so the list is pulled back to the unread count position
        // each time.
        activity.scrollToPosition(chatViewModelOf(activity).unreadCount)
    }
}
