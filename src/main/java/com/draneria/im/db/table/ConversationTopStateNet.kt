/*
 * Carries a conversation's pin priority together with a userId as a plain Gson object, not a Room
 * entity. Its targetId, targetType and priority use the same JSON and column names as
 * ConversationState, but it has no pin flag, del or topTime.
 */
package com.draneria.im.db.table

import androidx.room.ColumnInfo
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

//会话置顶状态
class ConversationTopStateNet {

    //目标 根据targetType来定ID
    @Expose
    @SerializedName("targetId")
    @ColumnInfo(name = "state_target_id")
    var targetId: String = ""

    //类型
    @Expose
    @SerializedName("targetType")
    @ColumnInfo(name = "state_target_type")
    var targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.SYS

    //优先级
    @Expose
    @SerializedName("sort")
    @ColumnInfo(name = "top_state_priority")
    var topStatePriority = 999

    @SerializedName("userId")
    @Expose
    var userId:String = ""


    /**
     * Leaves the defaults (empty strings, SYS, 999) for Gson to overwrite.
     */
    constructor()

    constructor(
        targetId: String,
        targetType: MsgTargetTypeEnum,
        topStatePriority: Int,
        userId: String
    ) {
        this.targetId = targetId
        this.targetType = targetType
        this.topStatePriority = topStatePriority
        this.userId = userId
    }
}
