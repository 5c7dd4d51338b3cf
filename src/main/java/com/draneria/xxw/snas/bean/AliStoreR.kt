/*
 * Carries the total item count and the result list; totalResults stays 0 when total_count is
 * absent.
 */
package com.draneria.xxw.snas.bean

import com.google.gson.annotations.SerializedName

class AliStoreR {
    /** 返回总条数 */
    @SerializedName("total_count")
    var totalResults: Int = 0
        private set

    /** 商品信息  */
    @SerializedName("result_list")
    var resultList: ResultList? = null
        private set
}
