/*
 * Holds a red packet's details, including sender or group display data, counts, claim records and
 * a numeric status, and turns that status into a display label through statusStr.
 */
package com.draneria.xxw.snas.bean

import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.im_core.message.LimitUser

data class RedPacketDetailBean(
    val amount: String,
    val completeTime: Long,
    /**
     * 用户或群的头像,优先群头像
     */
    val headUrl: String,
    /**
     * 限制领取的人
     */
    val limitUser: Array<LimitUser>?,
    val records: List<DetailRecord>?,
    /**
     * 用户或群的名称,优先群名
     */
    val remarkName: String,
    /**
     * 红包说明
     */
    val rpktContent: String,
    /**
     * 总个数
     */
    val rpktCount: Int,
    /**
     * 红包id
     */
    val rpktNo: String,
    val groupName: String?,
    /**
     * 红包类型,0=拼手气,1=固定金额
     */
    val rpktType: Int,
    val sendTime: Long,
    /**
     * 红包状态，已领取=1，已退回=-2，未领取=3
     */
    val status: Int,
    val targetType: MsgTargetTypeEnum,
    val userId: String,
    val walletType: Int,
    /**
     * 零钱=TYS,银行卡=BANK
     */
    val walletName: String?
) {
    /**
     * Recomputed from status on every read, so it always matches the current code; any code other
     * than 1, 3 or -2 gives an empty string.
     */
    val statusStr: String
        get() = when (status) {
            // Example: status 1 gives 已领取.
            1 -> {
                "已领取"
            }
            // Example: status 3 gives 未领取.
            3 -> {
                "未领取"
            }
            -2 -> {
                "已退回"
            }
            else -> {
                ""
            }
        }
}
