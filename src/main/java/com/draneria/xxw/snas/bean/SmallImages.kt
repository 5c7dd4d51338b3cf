/*
 * Gson fills this list from the JSON key named string.
 */
package com.draneria.xxw.snas.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SmallImages : Serializable {
    @SerializedName("string")
    var url: List<String>? = null
}
