/*
 * Groups an integer message type, body string, target id and MsgTargetTypeEnum.
 */
package com.draneria.xxw.snas.bean

import com.draneria.im.db.constant.MsgTargetTypeEnum

data class CollectBean(
    val messageType: Int,
    val body: String,
    val targetId: String,
    val targetType: MsgTargetTypeEnum
)
