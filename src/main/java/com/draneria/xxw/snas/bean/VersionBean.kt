/*
 * Holds version data; msg turns detailData, when it parses as a JSON string array, into a numbered
 * list, else falls back to recomInfo.
 */
package com.draneria.xxw.snas.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class VersionBean(
    val dlUrl: String,
    val explains: String,
    val iconUrl: String,
    val isForceUpd:Int = 0,
    val isRecomUpd: String,
    val recomInfo: String,
    val status: String,
    val title: String,
    val updateTime: String,
    val versionCode: String,
    val versionName: String,
    val detailData: String
) {
    val msg: String
        get() {
            var ls: ArrayList<String>? = null
            // Any parse error is ignored, leaving ls null.
            try {
                ls = Gson().fromJson(
                    detailData,
                    object : TypeToken<ArrayList<String>>() {}.type
                )
            } catch (e: Exception) {
            }
            // Malformed, null or empty arrays end here; a null recomInfo gives empty text.
            if (ls == null || ls.isEmpty()) {
                return if (recomInfo == null) "" else recomInfo
            }
            val sb = StringBuffer()
            for ((j, i) in ls.withIndex()) {
                // For ["Fix","Speed"] this yields "1.Fix\n2.Speed\n".
                sb.append((j + 1).toString() + "." + i + "\n")
            }
            return sb.toString()
        }
}
