package app.net

// RawMessage -> MessageWrapper 的转换
fun RawMessage.toWrapper(): MessageWrapper = MessageWrapper(this)
