package app.net

/**
 * Message reference pairing user ID, message ID, and timestamp.
 */
class MessageRef(val userId: String, val msgId: String, val timestamp: Long) {
}
