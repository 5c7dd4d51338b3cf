package app.net

/**
 * The quote popup's action on a quoted message ([replyId]): "locate" posts this event on the
 * app's event bus, for the chat screen that shows the message.
 */
class QuoteMenuAction(val replyId: String) {
    val onQuote: () -> Unit = { EventBus.getDefault().post(this) }
}
