/*
 * Callback contract for receiving chat messages either as a batch or one at a time.
 */
package app.net

import com.draneria.im.db.table.XMMessage

interface MessageListener {
    fun onMessages(messages: List<XMMessage>)
    fun onMessage(message: XMMessage)
}
