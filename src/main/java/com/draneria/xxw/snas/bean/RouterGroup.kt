/*
 * Immutable pairing of a Group with its groupMemberExist integer, both required non-null.
 */
package com.draneria.xxw.snas.bean

import com.draneria.im.db.table.Group

data class RouterGroup(val groupMemberExist: Int, val group: Group)
