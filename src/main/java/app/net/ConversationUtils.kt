/*
 * Picks per-conversation values by target type: GROUP and MAM get their own draft lookup and
 * default avatar, and other types fall back.
 */
package app.net

import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationIn
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.conversation.DraftViewModel

fun ConversationIn.getDraftText(): String{
    return when(targetType){
        // A null from createDraftId becomes an empty string, as do unknown target types.
        MsgTargetTypeEnum.GROUP-> DraftViewModel.createDraftId(targetId, true) ?: ""
        MsgTargetTypeEnum.MAM -> DraftViewModel.createDraftId(targetId, false) ?: ""
        else -> ""
    }
}

fun ConversationIn.getAvatarRes(default: Int = -1): Int{
    return when(targetType){
        MsgTargetTypeEnum.GROUP -> R.mipmap.group_group_circle
        MsgTargetTypeEnum.MAM -> R.mipmap.head_defaul_circle
        else -> default
    }
}
