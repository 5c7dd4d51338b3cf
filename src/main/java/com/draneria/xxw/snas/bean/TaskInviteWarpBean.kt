/*
 * Wraps a TaskInviteBean as a ListItem so list rows can be told apart by itemType; item defaults
 * to null.
 */
package com.draneria.xxw.snas.bean

import app.net.ListItem

data class TaskInviteWarpBean(
    override val itemType: Int,
    var item: TaskInviteBean? = null
) : ListItem
