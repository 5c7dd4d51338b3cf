/*
 * Supplies a new GroupMemberAdapter3, built with argument 1, each time it is invoked.
 */
package com.draneria.xxw.snas.chat

import app.net.GroupMemberAdapter3

class HeadAdapterFactory : () -> GroupMemberAdapter3 {
    override fun invoke(): GroupMemberAdapter3 = GroupMemberAdapter3(1)
}
