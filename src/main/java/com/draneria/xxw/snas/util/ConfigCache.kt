/*
 * Holds app settings in one lazily created singleton: an in-memory Config, plus properties that
 * read and write MMKV's default store on every access. Most keys are prefixed with the current
 * user's id, which is looked up on each access, so after a user switch the same property reads
 * that user's values. violation and both font sizes use fixed keys shared by all users. Only
 * config is held in a field, so values written elsewhere under the same keys are seen at once.
 */
package com.draneria.xxw.snas.util

import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.bean.Config
import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode

class ConfigCache {
    companion object {
        const val TAG = "ConfigCache"
        /**
         * SYNCHRONIZED lazy initialisation yields a single instance even when several threads
         * touch it first at the same time.
         */
        val INSTANCE: ConfigCache by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ConfigCache() }

        // The names its callers use for the same instance.
        @JvmStatic
        fun getInstance(): ConfigCache = INSTANCE
        /**
         * The property getter would otherwise compile to getInstance(), which clashes with the
         * method above, so Java callers see it as instance().
         */
        @get:JvmName("instance")
        val instance: ConfigCache get() = INSTANCE
        val instanceLazy: ConfigCache get() = INSTANCE
    }

    /**
     * Kept only in memory: it is null until assigned and is lost when the process ends.
     */
    var config: Config? = null

    /**
     * MMKV's decodeInt returns 0 for a missing key, so the getter never yields null; assigning
     * null leaves the stored value unchanged.
     */
    var lastWalletType: Int?
        get() = com.tencent.mmkv.MMKV.defaultMMKV()
            .decodeInt("${UserCache.getInstanceLazy().getUser().userId}_last_wallet_type")
        set(value) {
            if (value == null) return
            com.tencent.mmkv.MMKV.defaultMMKV()
                .encode("${UserCache.getInstanceLazy().getUser().userId}_last_wallet_type", value)
        }

    var friendInfoHide: String?
        get() = com.tencent.mmkv.MMKV.defaultMMKV()
            .getString("${UserCache.getInstanceLazy().getUser().userId}_friend_info_hide", "")
        set(value) {
            com.tencent.mmkv.MMKV.defaultMMKV()
                .putString("${UserCache.getInstanceLazy().getUser().userId}_friend_info_hide", value)
                .apply()
        }

    /**
     * Stored under a fixed key, so it is shared by every user on the device.
     */
    var violation: String?
        get() = com.tencent.mmkv.MMKV.defaultMMKV().getString("violation", "")
        set(value) {
            com.tencent.mmkv.MMKV.defaultMMKV().putString("violation", value).apply()
        }

    /**
     * Reads 1 when unset; like chatFontSize it is global, not per user.
     */
    var fontSize: Float
        get() = com.tencent.mmkv.MMKV.defaultMMKV().getFloat("fontSize", 1F)
        set(value) {
            com.tencent.mmkv.MMKV.defaultMMKV().putFloat("fontSize", value).apply()
        }

    var chatFontSize: Float
        get() = com.tencent.mmkv.MMKV.defaultMMKV().getFloat("chatFontSize", 1F)
        set(value) {
            com.tencent.mmkv.MMKV.defaultMMKV().putFloat("chatFontSize", value).apply()
        }

    var defaultCommonGroup: String?
        get() = com.tencent.mmkv.MMKV.defaultMMKV()
            .getString("${UserCache.getInstanceLazy().getUser().userId}_default_common_group", "")
        set(value) {
            com.tencent.mmkv.MMKV.defaultMMKV()
                .putString("${UserCache.getInstanceLazy().getUser().userId}_default_common_group", value)
                .apply()
        }

    /**
     * This flag, the three below it and privacyAccepted all read false for a user who has never
     * had them stored.
     */
    var unneedPwdGiftEnabled: Boolean
        get() = com.tencent.mmkv.MMKV.defaultMMKV()
            .getBoolean("${UserCache.getInstanceLazy().getUser().userId}_unneedPwd_gift_enable", false)
        set(value) {
            com.tencent.mmkv.MMKV.defaultMMKV()
                .putBoolean("${UserCache.getInstanceLazy().getUser().userId}_unneedPwd_gift_enable", value)
                .apply()
        }

    var unneedPwdRedpacketEnabled: Boolean
        get() = com.tencent.mmkv.MMKV.defaultMMKV()
            .getBoolean("${UserCache.getInstanceLazy().getUser().userId}_unneedPwd_redpacket_enable", false)
        set(value) {
            com.tencent.mmkv.MMKV.defaultMMKV()
                .putBoolean("${UserCache.getInstanceLazy().getUser().userId}_unneedPwd_redpacket_enable", value)
                .apply()
        }

    var blueTicketPrivilegeEnabled: Boolean
        get() = com.tencent.mmkv.MMKV.defaultMMKV()
            .getBoolean("${UserCache.getInstanceLazy().getUser().userId}_blueTicketPrivilege_enable", false)
        set(value) {
            com.tencent.mmkv.MMKV.defaultMMKV()
                .putBoolean("${UserCache.getInstanceLazy().getUser().userId}_blueTicketPrivilege_enable", value)
                .apply()
        }

    var blueTicketPwdEnabled: Boolean
        get() = com.tencent.mmkv.MMKV.defaultMMKV()
            .getBoolean("${UserCache.getInstanceLazy().getUser().userId}_blueTicketPwd_enable", false)
        set(value) {
            com.tencent.mmkv.MMKV.defaultMMKV()
                .putBoolean("${UserCache.getInstanceLazy().getUser().userId}_blueTicketPwd_enable", value)
                .apply()
        }

    /**
     * 是否已接受隐私声明
     */
    var privacyAccepted: Boolean
        get() = com.tencent.mmkv.MMKV.defaultMMKV()
            .getBoolean("${UserCache.getInstanceLazy().getUser().userId}_privacy", false)
        set(value) {
            com.tencent.mmkv.MMKV.defaultMMKV()
                .putBoolean("${UserCache.getInstanceLazy().getUser().userId}_privacy", value)
                .apply()
        }
}
