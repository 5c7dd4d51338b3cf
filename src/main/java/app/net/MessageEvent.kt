package app.net

import com.draneria.im.db.bean.Message

/**
 * State of a chat message list handed to the adapter. type tells the adapter how to notify
 * (-1 changed range, -6 removed range, -4 inserted range, else everything) and the screen where to
 * scroll (-4 stay, -2 bottom, -1 top, else that position); isForward scrolls smoothly.
 */
class MessageEvent(
    var messages: MutableList<Message>,
    var type: Int,
    var isForward: Boolean,
    var scrollType: Int,
    var startPosition: Int,
    var itemCount: Int,
    var refreshing: Boolean,
) {
    var footerState = 0
    var headerState = 0
    var loading = false

    fun scrollPosition() = type

    fun smoothScroll() = isForward
}
