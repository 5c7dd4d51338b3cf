/*
 * Decides on each scroll event whether the chat list should load more and requests older history.
 * It reads the first and last completely visible positions from the layout manager, sets the view
 * model's loadEnabled flag from how close the bottom is, and refreshes the unread badge. When the
 * top is near and the activity allows it, recall is turned off and history before the adapter's
 * first message is requested.
 */
package com.draneria.xxw.snas.chat

import androidx.recyclerview.widget.RecyclerView

import com.draneria.im.xxcore.util.LinearLayoutRepairBugManager

class LoadMoreScrollListener(
    private val manager: LinearLayoutRepairBugManager,
    private val activity: ChatActivity
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val lastPosition = manager.findLastCompletelyVisibleItemPosition()
        val firstPosition = manager.findFirstCompletelyVisibleItemPosition()
        val totalItem = manager.itemCount
        // True when the last completely visible item is within three of the end; for example, with
        // 20 items a last position of 17 or more gives true.
        activity.chatVM.loadEnabled = lastPosition >= totalItem - 3
        activity.updateUnreadCount(activity.chatVM.badgeCount)
        // Close to the top of the list: fetch older messages
        if (firstPosition < 15 && activity.canLoadMore()) {
            // Recall is switched off before the history request starts.
            activity.setRecallEnabled(false)
            activity.chatVM.loadHistory(activity.chatAdapter.firstMessage)
        }
    }

}
