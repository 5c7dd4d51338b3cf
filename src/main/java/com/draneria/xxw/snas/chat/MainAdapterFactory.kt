/*
 * Supplies a new GroupManagerAdapter each time it is invoked, with no shared state.
 */
package com.draneria.xxw.snas.chat

import app.net.GroupManagerAdapter

class MainAdapterFactory : () -> GroupManagerAdapter {
    override fun invoke(): GroupManagerAdapter = GroupManagerAdapter()
}
