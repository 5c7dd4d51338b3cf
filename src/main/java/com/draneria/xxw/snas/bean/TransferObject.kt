/*
 * Describes a transfer target and picks its default icon resource from the target type.
 */
package com.draneria.xxw.snas.bean

import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.xxw.snas.R

class TransferObject(
    val targetId: String, val targetName: String, val targetHeadUrl: String?,
    val targetType: MsgTargetTypeEnum
) {

    /**
     * Returns defRes, which defaults to -1, for any target type other than GROUP or MAM.
     */
    fun getDefIconRes(defRes: Int = -1): Int {
        var result = defRes
        when (targetType) {
            MsgTargetTypeEnum.GROUP -> result = R.mipmap.group_group_circle
            MsgTargetTypeEnum.MAM -> result = R.mipmap.head_defaul_circle
            else -> {
            }
        }
        return result
    }

}
