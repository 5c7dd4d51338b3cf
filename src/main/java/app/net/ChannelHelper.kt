package app.net

import android.content.Context

/**
 * 渠道信息帮助类，用于获取当前应用的渠道信息
 */
object ChannelHelper {
    // 缓存渠道信息，避免重复读取
    private var channel: String? = ""
    
    /**
     * 获取当前应用的渠道信息
     * @param context Context上下文
     * @return 渠道名称，如"huawei"，读取不到时为"dev"
     */
    fun getChannel(context: Context): String {
        // An empty string counts as unread, so a blank lookup result is retried on the next call.
        if (channel.isNullOrEmpty()) {
            channel = ChannelUtil.getChannelName(context.applicationContext)
        }
        // Falls back to "dev" only when the lookup returned null; an empty result is returned as
        // is.
        return channel ?: "dev"
    }
    
    /**
     * 判断当前渠道是否为华为渠道
     * @param context Context上下文
     * @return 是否为华为渠道
     */
    fun isHuawei(context: Context): Boolean {
        // Exact, case-sensitive match, so "Huawei" does not count.
        return getChannel(context) == "huawei"
    }
}
