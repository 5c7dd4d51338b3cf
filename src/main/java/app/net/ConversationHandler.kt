/*
 * Declares a single callback that receives a ConversationIn record.
 */
package app.net

import com.draneria.im.db.table.ConversationIn

interface ConversationHandler {
    fun onConversation(conversation: ConversationIn)
}
