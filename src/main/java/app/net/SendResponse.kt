package app.net

/** The server's ack of a sent chat message: code 1 is delivered, 90040008 refused with msg as the reason. */
data class SendResponse(val code: Int = -1, val msg: String? = null, val msgId: String? = null)
