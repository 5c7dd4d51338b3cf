/*
 * Gson-mapped snapshot of friends, groups, group members, pinned conversation states, wallets and
 * the user, with server time read from the JSON key currentTime.
 */
package com.draneria.xxw.snas.bean

import app.net.ActiveUser
import com.draneria.im.db.table.ConversationState
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.ActiveWallet
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable. Without a no-arg constructor, Gson skips the Kotlin defaults, so any
 * key missing from the JSON leaves its field null, including alipayCodeStatus.
 */
data class Ready(
        @SerializedName("friends")
        var friends: List<FriendInfo>?,
        @SerializedName("group")
        var group: List<Group>?,
        @SerializedName("groupMemberList")
        var groupMemberList: List<GroupMember>?,
        @SerializedName("topList")
        var topList: List<ConversationState>?,
        @SerializedName("currentTime")
        var time: Long?,
        @SerializedName("walletShowed")
        var walletShowed: List<ActiveWallet>? = null,
        @SerializedName("alipayCodeStatus")
        var alipayCodeStatus: Boolean? = false,
        @SerializedName("userInfo")
        var userInfo: ActiveUser? = null,
)
