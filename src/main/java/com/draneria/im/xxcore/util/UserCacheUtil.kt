package com.draneria.im.xxcore.util

import android.content.Context
import java.io.Serializable

/**
 * One stored JSON text ([obj]) kept in the app's private preferences under a key. The user cache and
 * the account list (AccountListCacheUtil) both keep theirs this way; the secret key is
 * not used to encode it.
 */
class UserCacheUtil : Serializable {

    var obj: String = ""

    fun saveInfo(context: Context, key: String, secretKey: String) {
        prefs(context).edit().putString(key, obj).apply()
    }

    companion object {
        private const val PREFS = "xxcore_cache"

        private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /** The stored object, or null when nothing was saved under the key. */
        fun getInstall(context: Context, key: String, secretKey: String): UserCacheUtil? {
            val stored = prefs(context).getString(key, null) ?: return null
            return UserCacheUtil().apply { obj = stored }
        }

        fun delete(context: Context, key: String) {
            prefs(context).edit().remove(key).apply()
        }
    }
}

typealias AccountListCacheUtil = UserCacheUtil
