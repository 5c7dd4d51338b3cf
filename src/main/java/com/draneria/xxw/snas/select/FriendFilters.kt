package com.draneria.xxw.snas.select

import com.draneria.im.db.table.FriendInfo

/** The friends a manager's select screens hide (as BaseSelectAllFriendActivity's current-user filter: none). */
object ManagedFriendFilter : (FriendInfo) -> Boolean {
    override fun invoke(friend: FriendInfo): Boolean = false
}

/** The friends other users' select screens hide (as BaseSelectAllFriendActivity's other-user filter: none). */
object UnmanagedFriendFilter : (FriendInfo) -> Boolean {
    override fun invoke(friend: FriendInfo): Boolean = false
}
