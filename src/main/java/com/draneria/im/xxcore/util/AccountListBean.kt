/*
 * Gson-mapped holder of cached switch accounts keyed by user id; the map's insertion order decides
 * which entry is evicted first.
 */
package com.draneria.im.xxcore.util

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AccountListBean : Serializable {
    @SerializedName("accountList")
    var accountList: LinkedHashMap<String, SwitchAccount>? // 最多存50个账号缓存
                = null
}
