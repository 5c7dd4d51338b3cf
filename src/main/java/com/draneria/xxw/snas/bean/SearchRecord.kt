package com.draneria.xxw.snas.bean

import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.XMMessage

/**
 * @Description:    搜索的结果
 */
class SearchRecord(
    val headUrl: String,
    val msg: String,
    val name: String,
    val type: MsgTargetTypeEnum,
    val dest: String,
    var count: Int = 1,
    val xmessage: XMMessage?,
)
