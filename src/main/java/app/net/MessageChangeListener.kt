package app.net

/**
 * Notified when one message or a batch of messages is added.
 */
interface MessageChangeListener {

    fun onMessageAdded(message: CacheKeyProvider)

    fun onMessagesAdded(messages: List<CacheKeyProvider>)
}
