package app.net

import android.view.View

/**
 * What a chat list gives its row holders: the shared click listeners (the row is read from the
 * views' tags) and the list's display modes.
 */
interface MessageActionListener {
    fun contentClickListener(): View.OnClickListener

    fun contentLongClickListener(): View.OnLongClickListener

    fun headerClickListener(): View.OnClickListener

    fun headerLongClickListener(): View.OnLongClickListener

    fun sendStateClickListener(): View.OnClickListener

    fun selectClickListener(): View.OnClickListener

    /** Multi-select: rows show a check box and a tap checks them. */
    fun isSelectMode(): Boolean

    fun alwaysShowName(): Boolean

    fun showNameInGroup(): Boolean

    /**
     * May return null, so callers must check before using the batcher.
     */
    fun readStatusReporter(): ReadStatusBatcher?

    val longClickListener: View.OnLongClickListener get() = contentLongClickListener()

    val clickListener: View.OnClickListener get() = contentClickListener()

    val redPacketListener: View.OnClickListener get() = contentClickListener()
}
