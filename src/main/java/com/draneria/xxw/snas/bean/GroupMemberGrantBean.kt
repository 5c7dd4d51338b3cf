/*
 * Holds one group member's grant fields plus a mutable isChecked flag; getPinyin passes the name
 * from getName to PinYinUtils.getFirstLetter with '#'.
 */
package com.draneria.xxw.snas.bean

import app.net.PinYinUtils

data class GroupMemberGrantBean(
    val groupId: String?,
    val groupMemberId: Long?,
    val headUrl: String?,
    val markName: String?,
    val nickName: String?,
    val perAmount: Double?,
    val perTime: Int?,
    val role: Int?,
    val showGroupNickName: Int?,
    val userId: Long?,
    var isChecked: Boolean = false
){
    /**
     * 获取昵称
     */
    fun getName(): String {
        // A null or empty markName gives nickName, or an empty string if that is null too.
        if (markName.isNullOrEmpty()) return nickName ?: ""
        return markName
    }

    /**
     * 获取首字母
     */
    fun getPinyin(): Char {
        return PinYinUtils.getFirstLetter(getName(), '#')
    }
}
