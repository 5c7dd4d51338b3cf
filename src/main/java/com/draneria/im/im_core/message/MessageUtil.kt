package com.draneria.im.im_core.message

import app.net.ActiveUser
import app.net.ConversationUtil
import app.net.CustomerServiceManager
import app.net.EventBus
import app.net.EventMessage
import app.net.MessageDao
import app.net.ToastUtil
import app.net.isSilentType
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.GroupTransInfo
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.im_core.util.OffLineMessageParse
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.http.down.DownLoader
import com.draneria.im.xxcore.util.UserCache
import com.google.gson.Gson

object MessageUtil {
    /**
     * One flag for the whole process, shared by all users. It is set on OFF_LINE_MSG.
     */
    var isOffLineMsg = false

    /**
     * Fills the sender fields from the cached current user and stamps sendTime with the local
     * clock. Arguments are evaluated before setBaseInfo runs, so buildSaveBody() sees the message
     * as it was before the base info was set.
     */
    fun <T : Message> buildBaseMsg(
        msg: T,
        targetType: MsgTargetTypeEnum,
        targetId: String,
        targetName_: String,
        targetHeadUrl_: String,
        receiveId_: String,
        msgType: MessageTypeEnum? = null
    ): T {
        val user = UserCache.instance.getUser()
        val sendId = user.id
        val sendName = user.nickName
        val sendHeadUrl = user.headUrl
        msg.createBaseMessage(
            targetId = targetId,
            targetName = targetName_,
            targetHeadUrl = targetHeadUrl_,
            sendId = sendId,
            sendName = sendName,
            sendHeadUrl = sendHeadUrl,
            receiveId = receiveId_,
            targetType = targetType,
            messageType = msgType ?: msg.getType(),
            body = msg.buildSaveBody(),
            sendTime = System.currentTimeMillis()
        )
        return msg
    }

    private fun onLogicMsg(
        message: XMMessage,
        user: ActiveUser,
        isOffline: Boolean = false,
    ) {
        // Picks whose database to use. It is receiveId when that is present, otherwise the active
        // user's id. u can still be null when both are missing.
        val u = if (message.receiveId.isNullOrEmpty()) {
            user.userId
        } else {
            message.receiveId
        }
        CustomerServiceManager.handleNotice(message)
        when (message.messageType) {
            MessageTypeEnum.REDPACKAGE_ASSIGN, MessageTypeEnum.REDPACKAGE_RANDOM -> {
                val red_ = message.parser()
                if (red_ is RedPacketMessage) {
                    red_.xmMessage.localExp = red_.rpktNo
                }
            }

            MessageTypeEnum.BLUE_TICKET_GIFT_ASSIGN, MessageTypeEnum.BLUE_TICKET_GIFT_RANDOM -> {
                val red_ = message.parser()
                if (red_ is BlueTicketMessage) {
                    red_.xmMessage.localExp = red_.ticketNo
                }
            }

            MessageTypeEnum.MSG_READ -> {
                val read = message.parser()
                if (read is ReadMessage) {
                    DBClient.getInstance().getDatabase(u).messageDao()
                        .updateReadStateByIds(read.toArray(), MessageReadTypeEnum.READ_ED)
                }
            }

            MessageTypeEnum.MSG_DELETE -> {
                val delete = message.parser()
                if (delete is DeleteMessage) {
                    val targetId = message.targetId
                    val targetType = message.targetType
                    // For one-to-one chats the other messages are deleted, listeners are told
                    // through "cleanMamChatRecord", and unread is forced to 0. A null targetId
                    // skips all of it.
                    if (targetType == MsgTargetTypeEnum.MAM) {
                        if (targetId != null) {
                            DBClient.getInstance().getDatabase().messageDao()
                                .deleteOtherMessages(targetId, delete.msgId, MsgTargetTypeEnum.MAM)
                            EventBus.getDefault()
                                .post(EventMessage("cleanMamChatRecord", delete))
                            DBClient.getInstance().getDatabase().conversationDao2()
                                .updateUnreadCount(targetId, targetType, 0)
                        }
                    } else if (targetType == MsgTargetTypeEnum.GROUP) {
                        if (targetId != null && message.sendId != null) {
                            val role = delete.role
                            if (role != null) {
                                val type = role.toInt()
                                // Role values other than 1 or 2 delete every message the sender
                                // has in the group. Values 1 and 2 instead delete the group's
                                // other messages around delete.msgId. A null role deletes nothing
                                // but still recounts below.
                                if (type != 1 && type != 2) {
                                    DBClient.getInstance().getDatabase().messageDao()
                                        .deleteUserMessages(
                                            targetId,
                                            message.sendId!!,
                                            MsgTargetTypeEnum.GROUP
                                        )
                                    EventBus.getDefault()
                                        .post(EventMessage("cleanGroupChatRecordBySenderId", delete))
                                } else {
                                    DBClient.getInstance().getDatabase().messageDao()
                                        .deleteOtherMessages(
                                            targetId,
                                            delete.msgId,
                                            MsgTargetTypeEnum.GROUP
                                        )
                                    EventBus.getDefault().post(
                                        EventMessage(
                                            "cleanGroupChatRecordExcludeSenderId",
                                            delete
                                        )
                                    )
                                }
                            }
                            // The unread count is recomputed from what is left after deletion, not
                            // reset to 0 as in the one-to-one branch.
                            val count = DBClient.getInstance().getDatabase(u)
                                .messageDao()
                                .countReadMessages(targetId, targetType)
                            DBClient.getInstance().getDatabase()
                                .conversationDao2()
                                .updateUnreadCount(targetId, targetType, count)
                        }
                    }
                }
            }

            MessageTypeEnum.MSG_RECALL_REQUEST -> {
                val recallRequest = message.parser()
                if (recallRequest is RecallRequestMessage) {
                    when (recallRequest.type) {
                        // type_2 values 3 and 4 set friend state 1, and 7 and 8 set it 0. Any
                        // other value leaves the stored state alone, but the friend is still
                        // reloaded. A null targetId throws.
                        3, 4 -> {
                            DBClient.getInstance().getDatabase().friendDao()
                                .updateFriendState(message.targetId!!, 1)
                        }

                        7, 8 -> {
                            DBClient.getInstance().getDatabase().friendDao()
                                .updateFriendState(message.targetId!!, 0)
                        }
                    }
                    CacheModel.instance.loadFriend(message.targetId!!)
                }
            }

            MessageTypeEnum.GROUP_CUSTOMER_SERVICE_SWITCH,
            MessageTypeEnum.GROUP_SCREENSHOT_SWITCH,
            MessageTypeEnum.GROUP_NUMBER_SWITCH -> {
                val group = message.parser()
                if (group is GroupNotifyMessage) {
                    // Any of these switches reloads the whole group rather than patching one
                    // field.
                    CacheModel.instance.loadGroup(message.targetId)
                }
            }

            MessageTypeEnum.OFF_LINE_MSG -> {
                // Sets a process-wide flag before any download starts. Nothing in this object
                // clears it except a call to setOffLineMessage(false).
                MessageUtil.setOffLineMessage(true)
                val offLineMessage = message.parser()
                if (offLineMessage is OffLineMessage) {
                    // A null url list does nothing. Each url is both downloaded into
                    // "offMsg/<userId>" and passed to parseDirectory.
                    offLineMessage.urls?.forEach {
                        DownLoader.getInstance()
                            .download(it, offLineMessage, "offMsg/${user.userId}", u)
                        OffLineMessageParse.getInstance().setStatus(it)
                    }
                }
            }

            MessageTypeEnum.MSG_BACK -> {
                // Offline recalls are only queued here and resolved later through
                // handleOffLineBackMessage.
                if (isOffline) {
                    OffLineMessageParse.getInstance().addBackMessage(message)
                } else {
                    val backMessage = message.let { it.parser() }
                    if (backMessage is BackMessage) {
                        // 待撤回消息 XMID
                        val xmid: String? = backMessage.originalMsgId

                        if (!xmid.isNullOrEmpty()) {
                            // Online recall. If the original is stored, its row id, msgId,
                            // receiveTime and body are copied in and message.body is rebuilt, so
                            // the saved recall carries the recalled content. If the original is
                            // missing, the body stays as received.
                            val originMessage = DBClient.getInstance().getDatabase(u).messageDao().getMessageById(xmid)
                            originMessage?.let {
                                backMessage.msgId = it.msgId
                                backMessage.id = it.id ?: 0
                                backMessage.receiveTime = it.receiveTime ?: 0
                                backMessage.msgBody = it.body
                                message.body = backMessage.buildSaveBody()
                            }
                        }
                    }
                }
            }

            MessageTypeEnum.GROUP_AT_MSG -> {
                val atMsg = message.parser()
                if (atMsg is ATMessage) {
                    atMsg.atInfo?.let { atInfo ->
                        val isAtMe = atInfo.atUserIds?.contains(u) == true
                        if (isAtMe && atMsg.targetId == atMsg.atInfo?.groupId && atMsg.targetType == MsgTargetTypeEnum.GROUP) {
                            atMsg.atInfo?.atMessageId = atMsg.msgId
                            // Records this message's id and time on the @ info, so the stored @
                            // points at it. A null receiveTime is stored as 0.
                            atMsg.atInfo?.atMessageTime = atMsg.receiveTime ?: 0
                            atMsg.atInfo?.let {
                                DBClient.getInstance().getDatabase(u).atInfoDao()
                                    .updateAtInfo(it)
                            }
                        }
                    }
                }
            }

            MessageTypeEnum.GROUP_AGREE_TRANS -> {
                val msg = message.parser()
                if (msg is GroupNotifyMessage) {
                    // Looks up the current owner before the reloads, so both the previous owner
                    // and the sender, taken as the new owner, get fresh member data.
                    val owner = DBClient.getInstance().getDatabase().groupMemberDao()
                        .getOwner(msg.xmMessage.targetId ?: "")
                    if (owner != null) {
                        CacheModel.instance.loadGroupMember(msg.xmMessage.targetId, owner.memberId)
                    }
                    CacheModel.instance.loadGroup(msg.xmMessage.targetId)
                    CacheModel.instance.loadGroupMember(msg.xmMessage.targetId, msg.sendId)
                }
            }

            MessageTypeEnum.TURN_OFF_GROUP_MEMBER_PROTECTION,
            MessageTypeEnum.TURN_ON_GROUP_MEMBER_PROTECTION -> {
                CacheModel.instance.loadGroup(message.targetId)
            }

            MessageTypeEnum.MESSAGE_DESTRUCTION -> {
                val destructionMessage = message.let { it.parser() }
                if (destructionMessage is DestructionMessage) {
                    when (message.targetType) {
                        MsgTargetTypeEnum.MAM -> {
                            val friend = DBClient.getInstance().getDatabase().friendDao()
                                .findFriend(message.targetId!!)
                            if (friend != null) {
                                // For friends only these six type_2 values copy the cache
                                // settings. For groups any type_2 value does.
                                if (destructionMessage.type == 3
                                    || destructionMessage.type == 4
                                    || destructionMessage.type == 7
                                    || destructionMessage.type == 8
                                    || destructionMessage.type == 9
                                    || destructionMessage.type == 10
                                ) {
                                    friend.cacheState = destructionMessage.cacheState
                                    friend.cacheTime = destructionMessage.cacheTime
                                    DBClient.getInstance().getDatabase().friendDao().update(friend)
                                    CacheModel.instance.loadFriend(friend.friendId)
                                }
                            }
                        }

                        MsgTargetTypeEnum.GROUP -> {
                            val group = DBClient.getInstance().getDatabase().groupDao()
                                .getGroupById(message.targetId!!)
                            if (group != null) {
                                group.cacheState = destructionMessage.cacheState
                                group.cacheTime = destructionMessage.cacheTime
                                DBClient.getInstance().getDatabase().groupDao().updateGroup(group)
                                CacheModel.instance.loadGroup(group.groupId)
                            }
                        }
                    }
                }
            }

            MessageTypeEnum.TRANSFER_EXPIRE, MessageTypeEnum.TRANSFER_REJECT, MessageTypeEnum.TRANSFER_RECEIVE -> {
                val transferStateMessage = message.let { it.parser() }
                if (transferStateMessage is TransferStateMessage) {
                    // A missing order number returns without a write. Each of the three types maps
                    // to the matching read state, and READ_ED is never used.
                    if (transferStateMessage.transferOrderNo.isNullOrEmpty()) return
                    var readTypeEnum: MessageReadTypeEnum = MessageReadTypeEnum.READ_ED
                    when (message.messageType) {
                        MessageTypeEnum.TRANSFER_RECEIVE -> readTypeEnum = MessageReadTypeEnum.TRANSFER_RECEIVE
                        MessageTypeEnum.TRANSFER_REJECT -> readTypeEnum = MessageReadTypeEnum.TRANSFER_REJECT
                        MessageTypeEnum.TRANSFER_EXPIRE -> readTypeEnum = MessageReadTypeEnum.TRANSFER_EXPIRE
                    }
                    val messageDao: MessageDao = DBClient.getInstance().getDatabase(u).messageDao()
                    messageDao.changeTransferState(transferStateMessage.transferOrderNo ?: "", readTypeEnum)
                }
            }

            MessageTypeEnum.REDPACKAGE_RECEIVE, MessageTypeEnum.REDPACKAGE_EXPIRE, MessageTypeEnum.REDPACKAGE_OVER -> {
                // When a red packet is over in a one-to-one chat, the message is only retyped to
                // IGNORE_NOTICE. No state is written, and the caller sees the new type.
                if (message.messageType === MessageTypeEnum.REDPACKAGE_OVER && message.targetType === MsgTargetTypeEnum.MAM) {
                    message.messageType = MessageTypeEnum.IGNORE_NOTICE
                } else {
                    val redRedPackageMessage = message.let { it.parser() }
                    if (redRedPackageMessage is RedPacketStateMessage) {
                        // This return leaves onLogicMsg entirely. That is harmless only because
                        // nothing follows the when block.
                        if (redRedPackageMessage.rpktNo.isNullOrEmpty()) return
                        var readTypeEnum: MessageReadTypeEnum = MessageReadTypeEnum.READ_ED
                        when (message.messageType) {
                            MessageTypeEnum.REDPACKAGE_RECEIVE -> {
                                if (message.targetType === MsgTargetTypeEnum.MAM) {
                                    readTypeEnum = MessageReadTypeEnum.REDPACKAGE_RECEIVE
                                } else if (message.targetType === MsgTargetTypeEnum.GROUP && u == message.sendId) {
                                    readTypeEnum = MessageReadTypeEnum.REDPACKAGE_RECEIVE
                                } else return
                            }

                            MessageTypeEnum.REDPACKAGE_EXPIRE -> readTypeEnum = MessageReadTypeEnum.REDPACKAGE_EXPIRE

                            MessageTypeEnum.REDPACKAGE_OVER -> readTypeEnum = MessageReadTypeEnum.REDPACKAGE_OVER
                        }
                        // Offline, the packet number is only queued with OffLineMessageParse
                        // instead of written. In a batch the original packet message may not be
                        // stored yet.
                        if (isOffline) {
                            OffLineMessageParse.getInstance().addRedPackageId(redRedPackageMessage.rpktNo ?: "")
                        } else {
                            val messageDao: MessageDao = DBClient.getInstance().getDatabase(u).messageDao()
                            messageDao.changeRedPackageState(redRedPackageMessage.rpktNo ?: "", readTypeEnum)
                        }
                    }
                }
            }

            MessageTypeEnum.BLUE_TICKET_GIFT_RECEIVE, MessageTypeEnum.BLUE_TICKET_GIFT_EXPIRE, MessageTypeEnum.BLUE_TICKET_GIFT_OVER -> {
                if (message.messageType === MessageTypeEnum.BLUE_TICKET_GIFT_OVER && message.targetType === MsgTargetTypeEnum.MAM) {
                    message.messageType = MessageTypeEnum.IGNORE_NOTICE
                } else {
                    val BLUE_TICKET_GIFT_Message = message.let { it.parser() }
                    if (BLUE_TICKET_GIFT_Message is BlueTicketStateMessage) {
                        if (BLUE_TICKET_GIFT_Message.ticketNo.isNullOrEmpty()) return
                        var readTypeEnum: MessageReadTypeEnum = MessageReadTypeEnum.READ_ED
                        when (message.messageType) {
                            MessageTypeEnum.BLUE_TICKET_GIFT_RECEIVE -> {
                                if (message.targetType === MsgTargetTypeEnum.MAM) {
                                    readTypeEnum = MessageReadTypeEnum.BLUE_TICKET_GIFT_RECEIVE
                                } else if (message.targetType === MsgTargetTypeEnum.GROUP && u == message.sendId) {
                                    readTypeEnum = MessageReadTypeEnum.BLUE_TICKET_GIFT_RECEIVE
                                } else return
                            }

                            MessageTypeEnum.BLUE_TICKET_GIFT_EXPIRE -> readTypeEnum =
                                MessageReadTypeEnum.BLUE_TICKET_GIFT_EXPIRE

                            MessageTypeEnum.BLUE_TICKET_GIFT_OVER -> readTypeEnum =
                                MessageReadTypeEnum.BLUE_TICKET_GIFT_OVER
                        }
                        if (isOffline) {
                            // Blue ticket numbers go into the same queue as red packet numbers,
                            // through addRedPackageId.
                            OffLineMessageParse.getInstance().addRedPackageId(BLUE_TICKET_GIFT_Message.ticketNo ?: "")
                        } else {
                            val messageDao: MessageDao = DBClient.getInstance().getDatabase(u).messageDao()
                            messageDao.changeBlueTicketState(BLUE_TICKET_GIFT_Message.ticketNo ?: "", readTypeEnum)
                        }
                    }
                }
            }

            MessageTypeEnum.NOTICE_FRIEND_ADD_ASK -> {
                //添加新朋友通知
                val message_friend = message.parser()
                if (message_friend is HelpWebMessage) {
                    val p: HelpWebMessage.FriendAddAskInfo =
                        parseContent(message_friend.content, HelpWebMessage.FriendAddAskInfo::class.java)
                    val info = NewFriendInfo()
                    info.msgId = message.msgId
                    // type marks the request kind: 0 for a friend request here, 1 for asking to
                    // join a group, 2 for a group invite. createTime here uses the local clock,
                    // while the group kinds use the message's sendTime.
                    info.type = 0
                    info.createTime = System.currentTimeMillis()
                    info.newContent = p.reqMsg
                    info.newFriendId = p.sendUserId ?: ""
                    info.newFriendUniqueId = p.sendUserUniqueId ?: ""
                    info.newFriendUrl = p.sendUserHeadUrl
                    info.newFriendName = p.sendUserName
                    DBClient.getInstance().getDatabase(u).newFriendDao()
                        .insert(info)
                }
            }

            MessageTypeEnum.GROUP_ASK_IN -> {
                val message_group = message.parser()
                if (message_group is HelpWebMessage) {
                    val p: HelpWebMessage.GroupInviteJoinInfo =
                        parseContent(message_group.content, HelpWebMessage.GroupInviteJoinInfo::class.java)
                    val group = NewFriendInfo()
                    group.msgId = message.msgId
                    group.type = 1
                    group.createTime = message_group.sendTime
                    group.newContent = ""
                    group.newFriendId = p.userId ?: ""
                    group.newFriendUrl = p.userHeadUrl ?: ""
                    group.newFriendName = p.userName
                    group.groupUrl = p.groupHeadUrl
                    group.groupId = p.groupId
                    group.groupName = p.groupName
                    group.inviteUserId = p.inviteUserId
                    DBClient.getInstance().getDatabase(u).newFriendDao()
                        .insert(group)
                }
            }

            MessageTypeEnum.GROUP_INVITE_JOIN -> {
                val message_group = message.parser()
                if (message_group is HelpWebMessage) {
                    val p: HelpWebMessage.GroupInviteJoinInfo =
                        parseContent(message_group.content, HelpWebMessage.GroupInviteJoinInfo::class.java)
                    val group = NewFriendInfo()
                    group.msgId = message.msgId
                    group.type = 2
                    group.createTime = message_group.sendTime
                    group.newContent = ""
                    group.newFriendId = p.userId ?: ""
                    group.newFriendUrl = p.userHeadUrl ?: ""
                    group.newFriendName = p.userName
                    group.groupUrl = p.groupHeadUrl
                    group.groupId = p.groupId
                    group.groupName = p.groupName
                    group.inviteUserId = p.inviteUserId
                    DBClient.getInstance().getDatabase(u).newFriendDao()
                        .insert(group)
                }
            }

            MessageTypeEnum.FRIEND_AGREE -> {
                val friend = message.let { it.parser() }
                if (friend is FriendNotifyMessage) {
                    if (!friend.targetId.isNullOrEmpty()) {
                        //通过了新朋友,同步下好友列表
                        CacheModel.instance.loadFriend(message.targetId)
                    }
                }
            }

            MessageTypeEnum.GROUP_TRANS -> {
                val message_trans = message.parser()
                if (message_trans is HelpWebMessage) {
                    val transInfo: HelpWebMessage.GroupTransInfo =
                        parseContent(message_trans.content, HelpWebMessage.GroupTransInfo::class.java)
                    val info = GroupTransInfo()
                    info.title = message_trans.title
                    info.content = message_trans.content
                    info.groupId = transInfo.groupId
                    info.headUrl = transInfo.groupHeadUrl
                    info.remarkName = transInfo.groupName
                    // transUserId is taken from the raw message's receiveId, and msgString repeats
                    // the group name.
                    info.transUserId = message_trans.xmMessage.receiveId
                    info.msgString = transInfo.groupName
                    info.userId = transInfo.operaUserId
                    info.transferId = transInfo.transferId
                    DBClient.getInstance().getDatabase(u).groupTransDao().insert(info)
                }
            }

            MessageTypeEnum.GROUP_JOIN_ME -> {
                val message_group_me = message.let { it.parser() }
                if (message_group_me is GroupNotifyMessage) {
                    if (!message_group_me.targetId.isNullOrEmpty()) {
                        DBClient.getInstance().getDatabase().groupMemberDao()
                            .updateDelAndActive(message_group_me.targetId ?: "", u ?: "", 0, 1)
                        CacheModel.instance.loadGroup(message_group_me.targetId ?: "")
                        CacheModel.instance.loadGroupMember(message_group_me.targetId ?: "", u)
                    }
                }
            }

            MessageTypeEnum.GROUP_JOIN_OTHER -> {
                val message_group_other = message.let { it.parser() }
                if (message_group_other is GroupNotifyMessage) {
                    if (!message_group_other.memberUserId.isNullOrEmpty()) {
                        if (!message_group_other.targetId.isNullOrEmpty()) {
                            CacheModel.instance
                                .loadGroupMember(
                                    message_group_other.targetId ?: "",
                                    message_group_other.memberUserId ?: ""
                                )
                        }
                    }
                    if (message_group_other.memberUserId == UserCache.instance.getUser().userIdOrNull) {
                        //自己进群刷新群
                        CacheModel.instance.loadGroup(message.targetId)
                    }
                }
            }

            MessageTypeEnum.JOIN_GROUP_BY_QR -> {
                val message_group_qr = message.let { it.parser() }
                if (message_group_qr is GroupNotifyMessage) {
                    if (!message_group_qr.memberUserId.isNullOrEmpty()) {
                        if (!message_group_qr.targetId.isNullOrEmpty()) {
                            CacheModel.instance
                                .loadGroupMember(
                                    message_group_qr.targetId ?: "",
                                    message_group_qr.memberUserId ?: ""
                                )
                        }
                    }
                }
            }

            MessageTypeEnum.GROUP_GIFT_RAMARK_SWITCH,
            MessageTypeEnum.GROUP_MEMBER_RECALL_MSG,
            MessageTypeEnum.GROUP_ALL_BAN_TALK,
            MessageTypeEnum.GROUP_ALL_BAN_TALK_RELIEVE,
            MessageTypeEnum.TURN_OFF_GROUP_NEED_AUTH_NOTICE,
            MessageTypeEnum.TURN_ON_GROUP_NEED_AUTH_NOTICE,
            MessageTypeEnum.TURN_OFF_GROUP_VIEW_RED_PACKET_AMOUNT,
            MessageTypeEnum.TURN_ON_GROUP_VIEW_RED_PACKET_AMOUNT,
            MessageTypeEnum.TURN_ON_GROUP_VIEW_RED_PACKET_COUNT,
            MessageTypeEnum.TURN_OFF_GROUP_VIEW_RED_PACKET_COUNT -> {
                val no_talk = message.let { it.parser() }
                if (no_talk is GroupNotifyMessage) {
                    CacheModel.instance.loadGroup(no_talk.targetId ?: "")
                }
            }

            MessageTypeEnum.GROUP_FORCED_OUT -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage) {
                    // Marks memberUserId removed only when both ids are present. The group cache
                    // is not reloaded here.
                    if (!groupNotify.memberUserId.isNullOrEmpty()) {
                        if (!groupNotify.targetId.isNullOrEmpty()) {
                            DBClient.getInstance().getDatabase(u)
                                .groupMemberDao()
                                .markMemberRemoved(groupNotify.memberUserId ?: "", groupNotify.targetId ?: "")
                        }
                    }
                }
            }

            MessageTypeEnum.GROUP_ASK_IN_PASS -> {}

            MessageTypeEnum.GROUP_MODIFY_NAME -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage) {
                    if (!groupNotify.groupName.isNullOrEmpty()) {
                        if (!groupNotify.targetId.isNullOrEmpty()) {
                            //群聊
                            CacheModel.instance.removeGroup(groupNotify.targetId ?: "")
                            DBClient.getInstance().getDatabase(u)
                                .groupDao()
                                .updateName(groupNotify.groupName ?: "", groupNotify.targetId ?: "")
                            DBClient.getInstance().getDatabase(u)
                                .conversationDao2().updateTargetName(
                                    groupNotify.targetId ?: "",
                                    MsgTargetTypeEnum.GROUP,
                                    groupNotify.groupName ?: ""
                                )
                        }
                    }
                }
            }

            MessageTypeEnum.GROUP_MODIFY_HEAD_IMG -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage) {
                    if (!groupNotify.headUrl.isNullOrEmpty()) {
                        if (!groupNotify.targetId.isNullOrEmpty()) {
                            //先跟新数据库  防止界面取值不是最新的
                            DBClient.getInstance().getDatabase(u)
                                .groupDao()
                                .updateHeadUrl(groupNotify.headUrl ?: "", groupNotify.targetId ?: "")
                            //再跟新内存  防止界面取值不是最新的
                            CacheModel.instance.loadGroupFromDb(groupNotify.targetId ?: "")
                        }
                    }
                }
            }

            MessageTypeEnum.GROUP_BAN_TALK -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage && groupNotify.targetType === MsgTargetTypeEnum.GROUP) {
                    if (!groupNotify.targetId.isNullOrEmpty()) {
                        //群聊
                        if (!groupNotify.memberUserId.isNullOrEmpty()) {
                            // Mute status 2 is set on ban, and 1 on relieve below.
                            DBClient.getInstance().getDatabase(u).groupMemberDao()
                                .updateMuteStatus(
                                    2,
                                    groupNotify.memberUserId ?: "",
                                    groupNotify.targetId ?: ""
                                )
                        }
                    }
                }
            }

            MessageTypeEnum.GROUP_BAN_TALK_RELIEVE -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage && groupNotify.targetType === MsgTargetTypeEnum.GROUP) {
                    if (!groupNotify.targetId.isNullOrEmpty()) {
                        //群聊
                        if (!groupNotify.memberUserId.isNullOrEmpty()) {
                            DBClient.getInstance().getDatabase(u)
                                .groupMemberDao()
                                .updateMuteStatus(
                                    1,
                                    groupNotify.memberUserId ?: "",
                                    groupNotify.targetId ?: ""
                                )
                        }
                    }
                }
            }

            MessageTypeEnum.GROUP_SET_MANAGE -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage && groupNotify.targetType === MsgTargetTypeEnum.GROUP) {
                    if (!groupNotify.targetId.isNullOrEmpty()) {
                        //群聊
                        if (!groupNotify.memberUserId.isNullOrEmpty()) {
                            CacheModel.instance
                                .loadGroupMember(groupNotify.targetId, groupNotify.memberUserId)
                            // Only when the new manager is the current user does the group row get
                            // role 2. The member's own role comes from the reload above.
                            if (groupNotify.memberUserId == u) {
                                DBClient.getInstance().getDatabase(u).groupDao()
                                    .updateUserRole(
                                        groupNotify.targetId ?: "",
                                        2
                                    )
                            }
                        }
                    }
                }
            }

            MessageTypeEnum.GROUP_REM_MANAGE -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage && groupNotify.targetType === MsgTargetTypeEnum.GROUP) {
                    if (!groupNotify.targetId.isNullOrEmpty()) {
                        //群聊
                        if (!groupNotify.memberUserId.isNullOrEmpty()) {
                            CacheModel.instance
                                .loadGroupMember(groupNotify.targetId, groupNotify.memberUserId)
                            // Removing a manager sets the member's role to 3, and the group row
                            // too when it is the current user.
                            DBClient.getInstance().getDatabase(u).groupMemberDao()
                                .updateMemberRole(
                                    groupNotify.targetId ?: "",
                                    groupNotify.memberUserId ?: "",
                                    3
                                )
                            if (groupNotify.memberUserId == u) {
                                DBClient.getInstance().getDatabase(u)
                                    .groupDao()
                                    .updateUserRole(
                                        groupNotify.targetId ?: "",
                                        3
                                    )
                            }
                        }
                    }
                }
            }

            MessageTypeEnum.GROUP_DISABLED -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage && groupNotify.targetType === MsgTargetTypeEnum.GROUP) {
                    if (!groupNotify.targetId.isNullOrEmpty()) {
                        //群聊
                        DBClient.getInstance().getDatabase(u)
                            .groupDao()
                            .updateStatus(groupNotify.targetId ?: "", 0)
                    }
                }
            }

            MessageTypeEnum.GROUP_BREAK -> {
                val groupNotify = message.let { it.parser() }
                // Unlike the other branches, this one has no type check on the parsed result.
                // Order: the current user is marked deleted (1) and inactive (0), then the
                // conversation is removed, the group deactivated and its messages deleted.
                if (!groupNotify.targetId.isNullOrEmpty()) {
                    //群聊
                    DBClient.getInstance().getDatabase().groupMemberDao()
                        .updateDelAndActive(
                            groupNotify.targetId!!,
                            UserCache.instance.getUser().userIdOrNull ?: "",
                            1,
                            0
                        )
                    //删除会话
                    DBClient.getInstance().getDatabase().conversationDao2()
                        .deleteConversation(groupNotify.targetId!!, MsgTargetTypeEnum.GROUP)
                    //群聊解散 完成
                    DBClient.getInstance()
                        .getDatabase()
                        .groupDao()
                        .deactivateGroup(groupNotify.targetId!!)
                    //删除聊天记录
                    DBClient.getInstance().getDatabase().messageDao()
                        .deleteMessagesByTarget(groupNotify.targetId!!, MsgTargetTypeEnum.GROUP)
                }
            }

            MessageTypeEnum.GROUP_EXPEL -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage) {
                    // Marks u as removed, not memberUserId. A null u or targetId becomes "".
                    DBClient.getInstance().getDatabase(u).groupMemberDao()
                        .markMemberRemoved(
                            u ?: "",
                            groupNotify.targetId ?: ""
                        )
                }
            }

            MessageTypeEnum.GROUP_MODIFY_MARKNAME -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage) {
                    // groupMemberUserId and markName are used here, not memberUserId. The friend
                    // and the member are reloaded around the database write.
                    if (!groupNotify.groupMemberUserId.isNullOrEmpty()) {
                        if (!groupNotify.targetId.isNullOrEmpty()) {
                            CacheModel.instance.loadFriend(groupNotify.groupMemberUserId ?: "")
                            DBClient.getInstance().getDatabase(u).groupMemberDao()
                                .updateMarkName(
                                    groupNotify.targetId ?: "",
                                    groupNotify.groupMemberUserId ?: "",
                                    groupNotify.markName
                                )
                            CacheModel.instance
                                .loadGroupMember(groupNotify.targetId, groupNotify.groupMemberUserId)
                        }
                    }
                }
            }

            MessageTypeEnum.GROUP_MODIFY_DESC -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage) {
                    // Writes the same mark name field as the branch above and does not reload
                    // caches.
                    if (!groupNotify.groupMemberUserId.isNullOrEmpty()) {
                        //群聊
                        if (!groupNotify.targetId.isNullOrEmpty()) {
                            DBClient.getInstance().getDatabase(u).groupMemberDao()
                                .updateMarkName(
                                    groupNotify.targetId ?: "",
                                    groupNotify.groupMemberUserId ?: "",
                                    groupNotify.markName
                                )
                        }
                    }
                }
            }

            MessageTypeEnum.GROUP_QRCODE_CLOSE, MessageTypeEnum.GROUP_QRCODE_OPEN -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage && groupNotify.targetType === MsgTargetTypeEnum.GROUP) {
                    if (!groupNotify.targetId.isNullOrEmpty()) {
                        //群聊
                        DBClient.getInstance().getDatabase(u).groupDao()
                            .updateCodeStatus(
                                groupNotify.targetId ?: "",
                                groupNotify.groupQRCodeStatus
                            )
                    }
                }
            }

            MessageTypeEnum.EXCLUDE_OFF_LINE -> {
                // The passed user is disabled in every case. The toast and the offline callback
                // only run when it is the user currently in UserCache.
                user.isEnabled = false
                if (user.userId == UserCache.instance.getUser().userIdOrNull) {
                    val off = message.let { it.parser() }
                    if (off is PushOffLineMessage) {
                        if (!off.msgString.isNullOrEmpty()) {
                            ToastUtil.show(off.msgString)
                        } else {
                            ToastUtil.show("此账号在其他设备登录")
                        }
                    } else {
                        ToastUtil.show("此账号在其他设备登录")
                    }
                    Net.getInstance().callback?.onOffline()
                }
            }

            MessageTypeEnum.USER_DISABLING -> {
                // As with EXCLUDE_OFF_LINE, the user is always disabled. onUserBlocked gets null
                // when the body is not a UserBlockMessage.
                user.isEnabled = false
                if (user.userId == UserCache.instance.getUser().userIdOrNull) {
                    val off = message.let { it.parser() }
                    if (off is UserBlockMessage) {
                        Net.getInstance().callback?.onUserBlocked(off)
                    } else {
                        Net.getInstance().callback?.onUserBlocked(null)
                    }
                }
            }

            MessageTypeEnum.FRIEND_RELIEVE_MSG -> {
                val message_notice = message.let { it.parser() }
                if (message_notice is SingleNotifyMessage) {
                    // Reloads the friend only when the notice text contains this fixed phrase. Any
                    // other wording leaves the friend cache as is.
                    if (message_notice.msgString?.contains("不是好友") == true) {
                        CacheModel.instance.loadFriend(message_notice.targetId ?: "")
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * onLogicMsg runs before the isSilentType check because some handlers change
     * message.messageType, for example an over-notice in a one-to-one chat becomes IGNORE_NOTICE.
     * Moving the check earlier would store messages under their old type.
     */
    fun distributeMessage(msgJson: String, user: ActiveUser): XMMessage {
        val message = XMMessage.parse(msgJson)
        onLogicMsg(message, user)
        // Only types accepted by isSilentType are stored here, in the receiveId database when set
        // or else the active user's one. The conversation is saved for every message either way.
        if (message.messageType.isSilentType) {
            if (message.receiveId.isNullOrEmpty()) {
                message.id =
                    DBClient.getInstance().getDatabase(user.userId).messageDao()
                        .insertMessage(message)
            } else {
                message.id =
                    DBClient.getInstance().getDatabase(message.receiveId).messageDao()
                        .insertMessage(message)
            }
        }
        ConversationUtil.saveConversation(msgJson, message, user)
        return message
    }

    /**
     * Runs the offline side effects, then hands back only the messages isSilentType accepts, for
     * the caller to store. Others return null.
     */
    fun distributeOfflineMessage(msgJson: String, user: ActiveUser): XMMessage? {
        val message = XMMessage.parse(msgJson)
        onLogicMsg(message, user, true)
        return if (message.messageType.isSilentType) {
            message
        } else {
            null
        }
    }

    /**
     * Handles recalls deferred during offline sync. Each item is handled on its own, and an
     * exception is printed and skipped so the rest of the list still runs.
     */
    fun handleOffLineBackMessage(
        xmMessages: ArrayList<XMMessage>,
        user: ActiveUser
    ) {
        xmMessages.forEach {
            try {
                val u = if (it.receiveId.isNullOrEmpty()) {
                    user.userId
                } else {
                    it.receiveId
                }
                val backMessage = it.parser()
                val msgId = backMessage.msgId
                // Deletes any stored copy of the recall by its own msgId first, so the insert
                // below does not leave a duplicate.
                DBClient.getInstance().getDatabase(u).messageDao().deleteMessageById(msgId)
                if (backMessage is BackMessage) {
                    // 待撤回消息 XMID
                    val xmid: String? = backMessage.originalMsgId
                    if (!xmid.isNullOrEmpty()) {
                        val originMessage = DBClient.getInstance().getDatabase(u).messageDao().getMessageById(xmid)
                        if (originMessage != null) {
                            // Keeps the recall's own msgId but takes the original's row id,
                            // receiveTime and body. With that id the insert lands on the
                            // original's row, for example id 42, instead of adding a new one.
                            backMessage.msgId = msgId
                            backMessage.id = originMessage.id ?: 0
                            backMessage.receiveTime = originMessage.receiveTime ?: 0
                            backMessage.msgBody = originMessage.body
                            it.body = backMessage.buildSaveBody()
                        }
                        // Also runs when the original was not found; the recall is then stored
                        // with its body unchanged. Nothing is inserted when originalMsgId is null
                        // or empty.
                        DBClient.getInstance().getDatabase(u).messageDao().insertMessage(it)
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    fun isOffLineMessage(): Boolean {
        return isOffLineMsg
    }

    /**
     * Malformed JSON makes Gson throw, so callers fail on bad content instead of getting a partial
     * object.
     */
    fun <T> parseContent(body: String?, classOfT: Class<T>): T {
        return Gson().fromJson(body, classOfT)
    }

    fun setOffLineMessage(isOffLineMsg: Boolean) {
        this.isOffLineMsg = isOffLineMsg
    }
}
