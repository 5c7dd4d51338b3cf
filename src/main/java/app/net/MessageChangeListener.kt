package app.net

/**
 * Notified when CacheModel loads one group, group member or friend, or a batch of group members.
 */
interface MessageChangeListener {

    fun onChatDataChanged(item: CacheKeyProvider)

    fun onChatDataListChanged(items: List<CacheKeyProvider>)
}
