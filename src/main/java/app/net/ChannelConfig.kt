package app.net

/** The build's distribution channel, as AppConfig names it. */
object ChannelConfig {
    /** A build for the Huawei store: its groups get the rule notice when they are created. */
    val HUAWEI_CHANNEL: Boolean
        get() = AppConfig.CHANNEL == "huawei"
}
