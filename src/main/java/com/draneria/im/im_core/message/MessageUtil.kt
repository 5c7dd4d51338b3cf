/*
 * Turns raw JSON chat payloads into typed messages and applies what each message type implies for
 * local state. XMMessage.parse reads the envelope, parseBody picks a Message subclass from the
 * message type, and onLogicMsg updates per-user databases, refreshes CacheModel entries, posts
 * EventBus events, or ends the session. distributeMessage then stores the message and saves its
 * conversation. distributeOfflineMessage runs the same handler in offline mode and hands storage
 * back to its caller, while handleOffLineBackMessage later applies recalls queued offline.
 * Top-level extensions build on the same parseBody mapping to decide recall permission, build
 * long-press menus, create recall messages and fill conversation preview text.
 */
package com.draneria.im.im_core.message

import app.net.ActiveUser
import app.net.ConversationUtil
import app.net.CustomerServiceManager
import app.net.EventBus
import app.net.EventMessage
import app.net.FriendApi2
import app.net.MessageDao
import app.net.ToastUtil
import app.net.isMediaType
import app.net.isStoredType
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageReadTypeEnum
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationOut
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupTransInfo
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.im_core.util.OffLineMessageParse
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.http.down.DownLoader
import com.draneria.im.xxcore.util.UserCache
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers

/**
 * This is a Kotlin object, so one instance and its isOffLineMsg flag are shared by every caller;
 * nothing here synchronizes access to them.
 */
object MessageUtil {
    /**
     * The OFF_LINE_MSG branch of onLogicMsg sets this to true through setOffLineMessage, and
     * isOffLineMessage reads it. No code in this file sets it back to false.
     */
    var isOffLineMsg = false

    /**
     * Fills the common header of an outgoing message and returns the same instance, so callers can
     * chain on it. The logged-in user from UserCache becomes the sender, the arguments give the
     * target and receiver, and sendTime is the current clock. A null msgType falls back to
     * msg.getType(). msg.buildSaveBody() is evaluated as an argument before createBaseMessage
     * runs, so every field the body depends on must already be set on msg when this is called.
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
        // getUser() is called once, and its id, nickName and headUrl are copied into locals used
        // as the sender fields below.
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

    /**
     * Applies the side effects of one incoming message by switching on messageType. Types without
     * a branch fall through to the empty else and get no side effect. Most branches call parser()
     * and act only when the result is the expected subclass, so a body that parseBody could not
     * parse (UnknowMessage) is skipped without error. Several branches change message itself
     * (localExp, body, messageType) before the caller stores it. isOffline only changes the
     * MSG_BACK, red-packet-state and blue-ticket-state branches. Nothing in the method catches
     * exceptions, so a throw inside a branch propagates to the caller.
     */
    private fun onLogicMsg(
        message: XMMessage,
        user: ActiveUser,
        isOffline: Boolean = false,
    ) {
        // u names the database the message belongs to: receiveId when it is non-empty, otherwise
        // the active user's id. For example, receiveId null or "" gives user.userId. Many DAO
        // calls below pass u, but several branches call getDatabase() with no argument instead.
        val u = if (message.receiveId.isNullOrEmpty()) {
            user.userId
        } else {
            message.receiveId
        }
        // Every message, whatever its type, goes to CustomerServiceManager.handleNotice before the
        // per-type handling below.
        CustomerServiceManager.handleNotice(message)
        when (message.messageType) {
            // parser() sets xmMessage to this same message, so writing localExp through
            // red_.xmMessage tags the incoming message with its red-packet number before it is
            // stored.
            MessageTypeEnum.REDPACKAGE_ASSIGN, MessageTypeEnum.REDPACKAGE_RANDOM -> {
                val red_ = message.parser()
                if (red_ is RedPacketMessage) {
                    red_.xmMessage.localExp = red_.rpktNo
                }
            }

            // Blue-ticket gifts follow the red-packet branch above, tagging the incoming message's
            // localExp with ticketNo.
            MessageTypeEnum.BLUE_TICKET_GIFT_ASSIGN, MessageTypeEnum.BLUE_TICKET_GIFT_RANDOM -> {
                val red_ = message.parser()
                if (red_ is BlueTicketMessage) {
                    red_.xmMessage.localExp = red_.ticketNo
                }
            }

            // A read receipt carries its raw body as ids (see parseBody). The ids returned by
            // toArray are marked READ_ED in u's database.
            MessageTypeEnum.MSG_READ -> {
                val read = message.parser()
                if (read is ReadMessage) {
                    DBClient.getInstance().getDatabase(u).messageDao()
                        .updateReadStateByIds(read.toArray(), MessageReadTypeEnum.READ_ED)
                }
            }

            // Deletion notice. For a one-to-one (MAM) target, deleteOtherMessages runs with
            // delete.msgId, "cleanMamChatRecord" is posted, and the unread count is reset to 0.
            // For a group target with a sender, the numeric role chooses the path. Roles 1 and 2
            // use deleteOtherMessages and post the ExcludeSenderId event. Any other role deletes
            // every message from message.sendId and posts the BySenderId event. With a null role
            // nothing is deleted, but the unread count is still recomputed. Other target types are
            // ignored.
            MessageTypeEnum.MSG_DELETE -> {
                val delete = message.parser()
                if (delete is DeleteMessage) {
                    val targetId = message.targetId
                    val targetType = message.targetType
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
                            // The group's unread count is set from countReadMessages, queried
                            // after the deletion above, rather than reset to zero. The count comes
                            // from u's database, but the conversation update goes through
                            // getDatabase() with no argument.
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

            // Recall request types 3 and 4 set the friend state to 1, and types 7 and 8 set it to
            // 0. Any other type leaves the state unchanged. The friend is reloaded into CacheModel
            // in every case. targetId is force-unwrapped, so a null targetId throws a
            // NullPointerException out of onLogicMsg.
            MessageTypeEnum.MSG_RECALL_REQUEST -> {
                val recallRequest = message.parser()
                if (recallRequest is RecallRequestMessage) {
                    when (recallRequest.type) {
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

            // These group switch notices only reload the group into CacheModel; no database row is
            // written here.
            MessageTypeEnum.GROUP_CUSTOMER_SERVICE_SWITCH,
            MessageTypeEnum.GROUP_SCREENSHOT_SWITCH,
            MessageTypeEnum.GROUP_NUMBER_SWITCH -> {
                val group = message.parser()
                if (group is GroupNotifyMessage) {
                    CacheModel.instance.loadGroup(message.targetId)
                }
            }

            // The shared offline flag is raised before the body is checked, so it is set even when
            // the body is not an OffLineMessage. Each listed URL is passed to DownLoader with the
            // message, a path of offMsg/ plus the active user's id, and u. The URL is then
            // registered with OffLineMessageParse through setStatus.
            MessageTypeEnum.OFF_LINE_MSG -> {
                MessageUtil.setOffLineMessage(true)
                val offLineMessage = message.parser()
                if (offLineMessage is OffLineMessage) {
                    offLineMessage.urls?.forEach {
                        DownLoader.getInstance()
                            .download(it, offLineMessage, "offMsg/${user.userId}", u)
                        OffLineMessageParse.getInstance().setStatus(it)
                    }
                }
            }

            // During offline processing, a recall is only queued through addBackMessage, and
            // nothing is looked up. Online, the recalled message is looked up by originalMsgId in
            // u's database. If it is found, the recall is given that message's msgId, row id,
            // receive time and body, and message.body is rebuilt from it, so the stored recall
            // record carries the recalled content. If it is missing or the id is empty, the recall
            // is stored as received.
            MessageTypeEnum.MSG_BACK -> {
                if (isOffline) {
                    OffLineMessageParse.getInstance().addBackMessage(message)
                } else {
                    val backMessage = message.let { it.parser() }
                    if (backMessage is BackMessage) {
                        // 待撤回消息 XMID
                        val xmid: String? = backMessage.originalMsgId

                        if (!xmid.isNullOrEmpty()) {
                            val originMessage = DBClient.getInstance().getDatabase(u).messageDao().getMessageById(xmid)
                            originMessage?.let {
                                backMessage.msgId = it.msgId
                                // A missing id or receiveTime on the recalled message is stored as
                                // 0.
                                backMessage.setId(it.id ?: 0)
                                backMessage.setReceiveTime(it.receiveTime ?: 0)
                                backMessage.msgBody = it.body
                                message.body = backMessage.buildSaveBody()
                            }
                        }
                    }
                }
            }

            // A mention is saved only when u appears in atUserIds, the mention's groupId equals
            // the message target, and the target is a group. Before the insert into u's at-info
            // table, the mention is stamped with this message's msgId and receive time (0 when
            // null). Mentions of other users store nothing.
            MessageTypeEnum.GROUP_AT_MSG -> {
                val atMsg = message.parser()
                if (atMsg is ATMessage) {
                    atMsg.atInfo?.let { atInfo ->
                        val isAtMe = atInfo.atUserIds?.contains(u) == true
                        if (isAtMe && atMsg.targetId == atMsg.atInfo?.groupId && atMsg.targetType == MsgTargetTypeEnum.GROUP) {
                            atMsg.atInfo?.atMessageId = atMsg.msgId
                            atMsg.atInfo?.atMessageTime = atMsg.receiveTime ?: 0
                            atMsg.atInfo?.let {
                                DBClient.getInstance().getDatabase(u).atInfoDao2()
                                    .insert(it)
                            }
                        }
                    }
                }
            }

            // Ownership transfer. The member that getGroupManage returns for the group (an empty
            // id when targetId is null) is reloaded first, if one exists. The group and the
            // sending member are reloaded after it. For non-group targets, parseBody yields a
            // HelpWebMessage, so this branch does nothing.
            MessageTypeEnum.GROUP_AGREE_TRANS -> {
                val msg = message.parser()
                if (msg is GroupNotifyMessage) {
                    val owner = DBClient.getInstance().getDatabase().groupMemberDao()
                        .getGroupManage(msg.xmMessage.targetId ?: "")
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

            // Destruction settings. For a MAM target, the friend row gets cacheState and cacheTime
            // and is reloaded, but only for types 3, 4, 7, 8, 9 and 10; other types leave it
            // unchanged. For a group target, the group row is updated and reloaded whatever the
            // type. Other target types are ignored. targetId is force-unwrapped in both paths.
            MessageTypeEnum.MESSAGE_DESTRUCTION -> {
                val destructionMessage = message.let { it.parser() }
                if (destructionMessage is DestructionMessage) {
                    when (message.targetType) {
                        MsgTargetTypeEnum.MAM -> {
                            val friend = DBClient.getInstance().getDatabase().friendDao()
                                .findFriend(message.targetId!!)
                            if (friend != null) {
                                if (destructionMessage.type == 3
                                    || destructionMessage.type == 4
                                    || destructionMessage.type == 7
                                    || destructionMessage.type == 8
                                    || destructionMessage.type == 9
                                    || destructionMessage.type == 10
                                ) {
                                    friend.cacheState = destructionMessage.cacheState
                                    friend.cacheTime = destructionMessage.cacheTime
                                    DBClient.getInstance().getDatabase().friendDao().updateFriend(friend)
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
                        else -> {}
                    }
                }
            }

            // An empty or null transferOrderNo returns from onLogicMsg at once. Otherwise, every
            // message with that order number gets the read state that matches the notice:
            // TRANSFER_REJECT maps to MessageReadTypeEnum.TRANSFER_REJECT, and so on. READ_ED is
            // only a default that the three types reaching here always replace. Transfers have no
            // offline deferral, unlike red packets.
            MessageTypeEnum.TRANSFER_EXPIRE, MessageTypeEnum.TRANSFER_REJECT, MessageTypeEnum.TRANSFER_RECEIVE -> {
                val transferStateMessage = message.let { it.parser() }
                if (transferStateMessage is TransferStateMessage) {
                    if (transferStateMessage.transferOrderNo.isNullOrEmpty()) return
                    var readTypeEnum: MessageReadTypeEnum = MessageReadTypeEnum.READ_ED
                    when (message.messageType) {
                        MessageTypeEnum.TRANSFER_RECEIVE -> readTypeEnum = MessageReadTypeEnum.TRANSFER_RECEIVE
                        MessageTypeEnum.TRANSFER_REJECT -> readTypeEnum = MessageReadTypeEnum.TRANSFER_REJECT
                        MessageTypeEnum.TRANSFER_EXPIRE -> readTypeEnum = MessageReadTypeEnum.TRANSFER_EXPIRE
                        else -> {}
                    }
                    val messageDao: MessageDao = DBClient.getInstance().getDatabase(u).messageDao()
                    messageDao.changeTransferState(transferStateMessage.transferOrderNo ?: "", readTypeEnum)
                }
            }

            // An OVER notice in a one-to-one chat is relabelled IGNORE_NOTICE and nothing else
            // happens. distributeMessage checks isStoredType after this call, so the new type
            // decides storage. For the other cases, RECEIVE applies in a MAM chat, and in a group
            // only when u equals the sender; otherwise the method returns. EXPIRE and OVER always
            // apply. Offline, only the packet number is recorded through addRedPackageId. Online,
            // the state is written to u's database.
            MessageTypeEnum.REDPACKAGE_RECEIVE, MessageTypeEnum.REDPACKAGE_EXPIRE, MessageTypeEnum.REDPACKAGE_OVER -> {
                if (message.messageType === MessageTypeEnum.REDPACKAGE_OVER && message.targetType === MsgTargetTypeEnum.MAM) {
                    message.messageType = MessageTypeEnum.IGNORE_NOTICE
                } else {
                    val redRedPackageMessage = message.let { it.parser() }
                    if (redRedPackageMessage is RedPacketStateMessage) {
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
                            else -> {}
                        }
                        if (isOffline) {
                            OffLineMessageParse.getInstance().addRedPackageId(redRedPackageMessage.rpktNo ?: "")
                        } else {
                            val messageDao: MessageDao = DBClient.getInstance().getDatabase(u).messageDao()
                            messageDao.changeRedPackageState(redRedPackageMessage.rpktNo ?: "", readTypeEnum)
                        }
                    }
                }
            }

            // Mirrors the red-packet branch above, using ticketNo and the blue-ticket read states.
            // The OVER notice in a MAM chat becomes IGNORE_NOTICE. The offline path passes
            // ticketNo to the same addRedPackageId call, and the online path uses
            // changeBlueTicketState.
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
                            else -> {}
                        }
                        if (isOffline) {
                            OffLineMessageParse.getInstance().addRedPackageId(BLUE_TICKET_GIFT_Message.ticketNo ?: "")
                        } else {
                            val messageDao: MessageDao = DBClient.getInstance().getDatabase(u).messageDao()
                            messageDao.changeBlueTicketState(BLUE_TICKET_GIFT_Message.ticketNo ?: "", readTypeEnum)
                        }
                    }
                }
            }

            // The notice's content string is parsed again with Gson into FriendAddAskInfo and
            // saved as a NewFriendInfo of type 0, stamped with the local clock. A null sender id
            // or unique id is stored as "". Malformed content makes Gson throw out of onLogicMsg.
            MessageTypeEnum.NOTICE_FRIEND_ADD_ASK -> {
                //添加新朋友通知
                val message_friend = message.parser()
                if (message_friend is HelpWebMessage) {
                    val p: HelpWebMessage.FriendAddAskInfo =
                        parseContent(message_friend.content, HelpWebMessage.FriendAddAskInfo::class.java)
                    val info = NewFriendInfo()
                    info.msgId = message.msgId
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

            // A group join application is saved as NewFriendInfo type 1. Its time comes from the
            // body's sendTime rather than the local clock, and newContent is empty.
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

            // A group invitation is stored exactly like the join application above, except with
            // type 2.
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

            // When the parsed targetId is non-empty, the friend list is fetched on the io
            // scheduler, ignoring both results and errors. The friend is then reloaded into
            // CacheModel at once, without waiting for that fetch.
            MessageTypeEnum.FRIEND_AGREE -> {
                val friend = message.let { it.parser() }
                if (friend is FriendNotifyMessage) {
                    if (!friend.targetId.isNullOrEmpty()) {
                        //通过了新朋友,同步下好友列表
                        FriendApi2.getFriendList().subscribeOn(Schedulers.io()).subscribe({}, {})
                        CacheModel.instance.loadFriend(message.targetId)
                    }
                }
            }

            // The group transfer notice is stored as a GroupTransInfo row through atInfoDao. The
            // group name fills both remarkName and msgString, transUserId is this message's
            // receiveId, and title and content come straight from the notice.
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
                    info.transUserId = message_trans.xmMessage.receiveId
                    info.msgString = transInfo.groupName
                    info.userId = transInfo.operaUserId
                    info.transferId = transInfo.transferId
                    DBClient.getInstance().getDatabase(u).atInfoDao().insert(info)
                }
            }

            // The current user joined a group. Their membership row for u is set through
            // setMemberActivity(groupId, u, 0, 1) in the database opened without an argument. The
            // group and u's member entry are then reloaded into CacheModel.
            MessageTypeEnum.GROUP_JOIN_ME -> {
                val message_group_me = message.let { it.parser() }
                if (message_group_me is GroupNotifyMessage) {
                    if (!message_group_me.targetId.isNullOrEmpty()) {
                        DBClient.getInstance().getDatabase().groupMemberDao()
                            .setMemberActivity(message_group_me.targetId ?: "", u ?: "", 0, 1)
                        CacheModel.instance.loadGroup(message_group_me.targetId ?: "")
                        CacheModel.instance.loadGroupMember(message_group_me.targetId ?: "", u)
                    }
                }
            }

            // Another member joined: their member entry is reloaded when both ids are present. If
            // the joined id equals the current UserCache user, rather than u, the whole group is
            // reloaded as well.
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

            // A QR-code join only reloads the joining member, and only when both the member id and
            // the group id are non-empty.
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

            // All of these group-setting notices only reload the group into CacheModel. A null
            // targetId is passed as "".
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

            // The forced-out member is marked invalid in u's database. Both ids must be non-empty,
            // and no cache entry is reloaded here.
            MessageTypeEnum.GROUP_FORCED_OUT -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage) {
                    if (!groupNotify.memberUserId.isNullOrEmpty()) {
                        if (!groupNotify.targetId.isNullOrEmpty()) {
                            DBClient.getInstance().getDatabase(u)
                                .groupMemberDao()
                                .setGroupMemberInvalid(groupNotify.targetId ?: "", groupNotify.memberUserId ?: "")
                        }
                    }
                }
            }

            // Listed with an empty body, so this type has no side effect here, just like any
            // unlisted type.
            MessageTypeEnum.GROUP_ASK_IN_PASS -> {}

            // A rename needs a non-empty name and group id. The cached group is removed first. The
            // group row and the group conversation's displayed name are then both set to the new
            // name in u's database. The cache is not reloaded in this branch.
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

            // Muting sets the member's mute status to 2. The notice's own targetType must be
            // GROUP, and both the member id and the group id must be non-empty.
            MessageTypeEnum.GROUP_BAN_TALK -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage && groupNotify.targetType === MsgTargetTypeEnum.GROUP) {
                    if (!groupNotify.targetId.isNullOrEmpty()) {
                        //群聊
                        if (!groupNotify.memberUserId.isNullOrEmpty()) {
                            DBClient.getInstance().getDatabase(u).groupMemberDao()
                                .updateMemberMuteStatus(
                                    2,
                                    groupNotify.memberUserId ?: "",
                                    groupNotify.targetId ?: ""
                                )
                        }
                    }
                }
            }

            // Lifting a mute sets the status to 1, under the same checks as muting above.
            MessageTypeEnum.GROUP_BAN_TALK_RELIEVE -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage && groupNotify.targetType === MsgTargetTypeEnum.GROUP) {
                    if (!groupNotify.targetId.isNullOrEmpty()) {
                        //群聊
                        if (!groupNotify.memberUserId.isNullOrEmpty()) {
                            DBClient.getInstance().getDatabase(u)
                                .groupMemberDao()
                                .updateMemberMuteStatus(
                                    1,
                                    groupNotify.memberUserId ?: "",
                                    groupNotify.targetId ?: ""
                                )
                        }
                    }
                }
            }

            // The promoted member is reloaded into CacheModel first. If the member is u, the group
            // row's user role for u is then set to 2. This branch writes no member-role row.
            MessageTypeEnum.GROUP_SET_MANAGE -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage && groupNotify.targetType === MsgTargetTypeEnum.GROUP) {
                    if (!groupNotify.targetId.isNullOrEmpty()) {
                        //群聊
                        if (!groupNotify.memberUserId.isNullOrEmpty()) {
                            CacheModel.instance
                                .loadGroupMember(groupNotify.targetId, groupNotify.memberUserId)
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

            // The demoted member is reloaded first, and then their member role is set to 3. If the
            // member is u, the group row's user role is also set to 3. Together with the branch
            // above, role 2 marks a manager and role 3 an ordinary member.
            MessageTypeEnum.GROUP_REM_MANAGE -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage && groupNotify.targetType === MsgTargetTypeEnum.GROUP) {
                    if (!groupNotify.targetId.isNullOrEmpty()) {
                        //群聊
                        if (!groupNotify.memberUserId.isNullOrEmpty()) {
                            CacheModel.instance
                                .loadGroupMember(groupNotify.targetId, groupNotify.memberUserId)
                            DBClient.getInstance().getDatabase(u).groupMemberDao()
                                .updateMemberInfoRole(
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

            // A disabled group gets status 0 in u's database, when its targetType is GROUP and its
            // id is non-empty.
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

            // Unlike the other branches, the parse result is not type-checked here; any Message
            // with a non-empty targetId proceeds. In order, the current user's membership is set
            // through setMemberActivity(..., 1, 0), the group conversation is deleted, the group
            // is deactivated, and all its messages are deleted. Every call uses getDatabase() with
            // no argument.
            MessageTypeEnum.GROUP_BREAK -> {
                val groupNotify = message.let { it.parser() }
                if (!groupNotify.targetId.isNullOrEmpty()) {
                    //群聊
                    DBClient.getInstance().getDatabase().groupMemberDao()
                        .setMemberActivity(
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

            // The expel notice marks u itself as an invalid member of the target group. Any member
            // id in the body is not consulted, and a null targetId becomes "".
            MessageTypeEnum.GROUP_EXPEL -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage) {
                    DBClient.getInstance().getDatabase(u).groupMemberDao()
                        .setGroupMemberInvalid(
                            groupNotify.targetId ?: "",
                            u ?: ""
                        )
                }
            }

            // Needs a member id and a group id. The member is reloaded as a friend, the mark name
            // (an empty string when null) is written to the member row, and the member entry is
            // reloaded into CacheModel last.
            MessageTypeEnum.GROUP_MODIFY_MARKNAME -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage) {
                    if (!groupNotify.groupMemberUserId.isNullOrEmpty()) {
                        if (!groupNotify.targetId.isNullOrEmpty()) {
                            CacheModel.instance.loadFriend(groupNotify.groupMemberUserId ?: "")
                            DBClient.getInstance().getDatabase(u).groupMemberDao()
                                .updateMemberMarkName(
                                    groupNotify.markName ?: "",
                                    groupNotify.groupMemberUserId ?: "",
                                    groupNotify.targetId
                                )
                            CacheModel.instance
                                .loadGroupMember(groupNotify.targetId, groupNotify.groupMemberUserId)
                        }
                    }
                }
            }

            // Writes markName to the member row exactly like the mark-name branch above, but with
            // no cache reloads.
            MessageTypeEnum.GROUP_MODIFY_DESC -> {
                val groupNotify = message.let { it.parser() }
                if (groupNotify is GroupNotifyMessage) {
                    if (!groupNotify.groupMemberUserId.isNullOrEmpty()) {
                        //群聊
                        if (!groupNotify.targetId.isNullOrEmpty()) {
                            DBClient.getInstance().getDatabase(u).groupMemberDao()
                                .updateMemberMarkName(
                                    groupNotify.markName ?: "",
                                    groupNotify.groupMemberUserId ?: "",
                                    groupNotify.targetId
                                )
                        }
                    }
                }
            }

            // Both QR notices write the body's groupQRCodeStatus as given, so the open or closed
            // value comes from the body and not from the message type.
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

            // isEnabled is cleared on the passed ActiveUser in every case. The toast and the
            // switch to login only happen when that user is the current UserCache user. The toast
            // shows msgString when it is non-empty, and the fixed text otherwise. If netCallback
            // is null, no navigation happens.
            MessageTypeEnum.EXCLUDE_OFF_LINE -> {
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
                    Net.instance.netCallback?.logoutToLogin()
                }
            }

            // Same pattern as the branch above. The user is disabled, and for the current user
            // netCallback.navigateToLogin receives the UserBlockMessage, or null when the body did
            // not parse as one.
            MessageTypeEnum.USER_DISABLING -> {
                user.isEnabled = false
                if (user.userId == UserCache.instance.getUser().userIdOrNull) {
                    val off = message.let { it.parser() }
                    if (off is UserBlockMessage) {
                        Net.instance.netCallback?.navigateToLogin(off)
                    } else {
                        Net.instance.netCallback?.navigateToLogin(null)
                    }
                }
            }

            // The friend is reloaded only when msgString contains the fixed text in the condition.
            // A null msgString compares as not-true, so nothing is reloaded.
            MessageTypeEnum.FRIEND_RELIEVE_MSG -> {
                val message_notice = message.let { it.parser() }
                if (message_notice is SingleNotifyMessage) {
                    if (message_notice.msgString?.contains("不是好友") == true) {
                        CacheModel.instance.loadFriend(message_notice.targetId ?: "")
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * onLogicMsg runs before the isStoredType check because some handlers change
     * message.messageType, for example an over-notice in a one-to-one chat becomes IGNORE_NOTICE.
     * Moving the check earlier would store messages under their old type.
     */
    fun distributeMessage(msgJson: String, user: ActiveUser): XMMessage {
        // The envelope is parsed here; unlike parseBody, this call has no catch of its own in this
        // method.
        val message = XMMessage.parse(msgJson)
        onLogicMsg(message, user)
        // Only types accepted by isStoredType are stored here, in the receiveId database when set
        // or else the active user's one. The conversation is saved for every message either way.
        if (message.messageType.isStoredType) {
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
        // The conversation is saved from both the raw JSON and the possibly changed message,
        // whether or not the message was stored.
        ConversationUtil.saveConversation(msgJson, message, user)
        // The returned message has id set from insertMessage when it was stored; otherwise id is
        // whatever the parse left.
        return message
    }

    /**
     * Runs the offline side effects, then hands back only the messages isStoredType accepts, for
     * the caller to store. Others return null.
     */
    fun distributeOfflineMessage(msgJson: String, user: ActiveUser): XMMessage? {
        val message = XMMessage.parse(msgJson)
        // Passing true only changes the MSG_BACK, red-packet-state and blue-ticket-state branches.
        // Every other side effect, database write and cache reload runs as it does online.
        onLogicMsg(message, user, true)
        return if (message.messageType.isStoredType) {
            message
        } else {
            null
        }
    }

    /**
     * Applies queued recalls. For each recall, the row with the recall's own msgId is deleted from
     * its owner's database. When originalMsgId is non-empty, the recall is rebuilt from the
     * recalled message if one is found, keeping its own msgId unlike the online path, and is then
     * reinserted. If the recalled message is missing, it is reinserted unchanged. Recalls that do
     * not parse as BackMessage stay deleted. An exception is printed and the loop moves on to the
     * next recall.
     */
    fun handleOffLineBackMessage(
        xmMessages: ArrayList<XMMessage>,
        user: ActiveUser
    ) {
        xmMessages.forEach {
            try {
                // The owning database is chosen per message: receiveId when non-empty, otherwise
                // the active user's id.
                val u = if (it.receiveId.isNullOrEmpty()) {
                    user.userId
                } else {
                    it.receiveId
                }
                val backMessage = it.parser()
                val msgId = backMessage.msgId
                DBClient.getInstance().getDatabase(u).messageDao().deleteMessageById(msgId)
                if (backMessage is BackMessage) {
                    // 待撤回消息 XMID
                    val xmid: String? = backMessage.originalMsgId
                    if (!xmid.isNullOrEmpty()) {
                        val originMessage = DBClient.getInstance().getDatabase(u).messageDao().getMessageById(xmid)
                        if (originMessage != null) {
                            backMessage.msgId = msgId
                            backMessage.setId(originMessage.id ?: 0)
                            backMessage.setReceiveTime(originMessage.receiveTime ?: 0)
                            backMessage.msgBody = originMessage.body
                            it.body = backMessage.buildSaveBody()
                        }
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
     * A new Gson instance parses body into classOfT. Malformed JSON makes Gson throw, and
     * onLogicMsg, which uses this for HelpWebMessage content, does not catch it.
     */
    fun <T> parseContent(body: String?, classOfT: Class<T>): T {
        return Gson().fromJson(body, classOfT)
    }

    /**
     * Writes the shared flag that isOffLineMessage returns.
     */
    fun setOffLineMessage(isOffLineMsg: Boolean) {
        this.isOffLineMsg = isOffLineMsg
    }
}

/**
 * In a group, a message may be recalled when the viewer's role number is lower than the sender's,
 * or when the viewer sent it; a missing member counts as role 3. For example, a viewer with role 2
 * and a sender with role 3 gives 2 < 3, so true; two members with role 3 give false unless isSend.
 * In any other chat, only the viewer's own messages can be recalled.
 */
fun Message.getBackEnable(groupMember: GroupMember? = null,msgGroupMember: GroupMember? = null): Boolean {
    return if (targetType == MsgTargetTypeEnum.GROUP) {
        (groupMember?.role ?: 3) < (msgGroupMember?.role ?: 3) || isSend
    } else {
        isSend
    }
}

/**
 * Returns null for a null message, for a type that isMediaType rejects, and for any accepted type
 * not listed below. For each listed type, isBackEnable only decides whether the 撤回 entry appears.
 * NOTICE_TEXT gets only 复制, and voice and vCard lack 收藏.
 */
fun Message?.getLongClickMenu(isBackEnable: Boolean): Array<String>? {
    if (this == null || !this.messageType.isMediaType()) {
        return null
    }
    when (messageType) {
        MessageTypeEnum.NOTICE_TEXT -> return arrayOf("复制")
        MessageTypeEnum.MSG_IMG,
        MessageTypeEnum.MSG_EMOJI -> return if (isBackEnable) arrayOf("引用", "转发", "撤回", "收藏", "多选", "删除")
            else arrayOf("引用", "转发", "收藏", "多选", "删除")
        MessageTypeEnum.MSG_VOICE,
        MessageTypeEnum.MSG_VCARD -> return if (isBackEnable) arrayOf("引用", "转发", "撤回", "多选", "删除")
            else arrayOf("引用", "转发", "多选", "删除")
        MessageTypeEnum.MSG_VIDEO -> return if (isBackEnable) arrayOf("引用", "转发", "撤回", "收藏", "多选", "删除")
            else arrayOf("引用", "转发", "收藏", "多选", "删除")
        MessageTypeEnum.MSG_TEXT,
        MessageTypeEnum.GROUP_AT_MSG -> {
            // MSG_TEXT and GROUP_AT_MSG must have been parsed as TextMessage; any other subclass makes
            // this cast throw ClassCastException.
            val textMsg = this as TextMessage
            // Text whose msgType marks a sticker gets the image-style list, without 复制.
            if (textMsg.msgType == "bigEmojitype" || textMsg.msgType == "webSticker") {
                return  if (isBackEnable) arrayOf("引用", "转发", "撤回", "收藏", "多选", "删除")
                else arrayOf( "引用", "转发", "收藏", "多选", "删除")
            }
            return  if (isBackEnable) arrayOf("复制", "引用", "转发", "撤回", "收藏", "多选", "删除")
            else arrayOf("复制", "引用", "转发", "收藏", "多选", "删除")

        }
        else -> return null
    }
}

/**
 * The class token decides which Message subclass Gson fills. Malformed JSON throws, and parseBody
 * catches that.
 */
fun <T : Message> parse(body: String?, classOfT: Class<T>): T {
    return Gson().fromJson<T>(body, classOfT)
}

/**
 * Maps a message type to the Message subclass its body is parsed into. Unlisted types return
 * UnknowMessage. Any exception while parsing is printed and also yields UnknowMessage, so for
 * example an MSG_TEXT body of [1] comes back as UnknowMessage, and handlers that check for a
 * subclass skip it. targetType defaults to SYS and only matters for GROUP_DISABLED and
 * GROUP_AGREE_TRANS.
 */
fun parseBody(msgType: MessageTypeEnum
              , targetType: MsgTargetTypeEnum? = MsgTargetTypeEnum.SYS
              , body: String?): Message {

    try {
        return when (msgType) {
            // Customer-not-accept notices share the text message layout.
            MessageTypeEnum.MSG_TEXT, MessageTypeEnum.CUSTOMER_NOT_ACCEPT_NOTICE -> parse(body, TextMessage::class.java)
            MessageTypeEnum.MSG_DELETE -> parse(body, DeleteMessage::class.java)
            MessageTypeEnum.MSG_RECALL_REQUEST -> parse(body, RecallRequestMessage::class.java)

            MessageTypeEnum.GROUP_AT_MSG -> parse(body, ATMessage::class.java)
            MessageTypeEnum.MSG_VOICE -> parse(body, AudioMessage::class.java)
            MessageTypeEnum.MSG_IMG -> parse(body, ImgMessage::class.java)
            MessageTypeEnum.MSG_VIDEO -> parse(body, VideoMessage::class.java)
            MessageTypeEnum.MSG_EMOJI -> parse(body, EmojiMessage::class.java)
            // the read receipt body is the plain id list
            MessageTypeEnum.MSG_READ -> ReadMessage().apply { this.ids = body }
            MessageTypeEnum.MSG_VCARD -> parse(body, VcardMessage::class.java)
            MessageTypeEnum.MSG_BACK -> parse(body, BackMessage::class.java)
            // The offline bundle's body is turned into its URL list by OffLineMessage.toArray
            // rather than by Gson.
            MessageTypeEnum.OFF_LINE_MSG -> OffLineMessage().apply { this.urls = OffLineMessage.toArray(body) }
            MessageTypeEnum.TRANSFER_MSG -> parse(body, TransferMessage::class.java)
            MessageTypeEnum.TRANSFER_REJECT,
            MessageTypeEnum.TRANSFER_RECEIVE,
            MessageTypeEnum.TRANSFER_EXPIRE -> parse(body, TransferStateMessage::class.java)
            MessageTypeEnum.REDPACKAGE_ASSIGN,
            MessageTypeEnum.REDPACKAGE_RANDOM -> parse(body, RedPacketMessage::class.java)
            MessageTypeEnum.REDPACKAGE_RECEIVE,
            MessageTypeEnum.REDPACKAGE_OVER,
            MessageTypeEnum.REDPACKAGE_EXPIRE -> parse(body, RedPacketStateMessage::class.java)
            MessageTypeEnum.BLUE_TICKET_GIFT_ASSIGN,
            MessageTypeEnum.BLUE_TICKET_GIFT_RANDOM -> parse(body, BlueTicketMessage::class.java)
            MessageTypeEnum.BLUE_TICKET_GIFT_RECEIVE,
            MessageTypeEnum.BLUE_TICKET_GIFT_OVER,
            MessageTypeEnum.BLUE_TICKET_GIFT_EXPIRE -> parse(body, BlueTicketStateMessage::class.java)

            // group chats get a group notice, other targets a web notice
            MessageTypeEnum.GROUP_DISABLED -> if (targetType == MsgTargetTypeEnum.GROUP) parse(body, GroupNotifyMessage::class.java) else parse(body, HelpWebMessage::class.java)
            // Same rule as GROUP_DISABLED above. onLogicMsg acts on this type only when it parsed
            // as a GroupNotifyMessage, which needs a group target.
            MessageTypeEnum.GROUP_AGREE_TRANS -> if (targetType == MsgTargetTypeEnum.GROUP) parse(body, GroupNotifyMessage::class.java) else parse(body, HelpWebMessage::class.java)
            // All of these notices parse as HelpWebMessage. For NOTICE_FRIEND_ADD_ASK,
            // GROUP_ASK_IN, GROUP_INVITE_JOIN and GROUP_TRANS, onLogicMsg then parses the content
            // string a second time into the matching info class.
            MessageTypeEnum.DISBAND_GROUP_CHAT,
            MessageTypeEnum.MESSAGE_BLOCK,
            MessageTypeEnum.NOTICE_REDPACKAGE_ERROR,
            MessageTypeEnum.NEW_PAY_WITHDRAW,
            MessageTypeEnum.NEW_PAY_RECHARGE,
            MessageTypeEnum.ALI_PAY_RECHARGE,
            MessageTypeEnum.ALI_PAY_WITHDRAW,
            MessageTypeEnum.SHOPPING_MALL,
            MessageTypeEnum.CONFIRM_DELIVERY,
            MessageTypeEnum.CONFIRM_RECEIPT,
            MessageTypeEnum.NOTICE_NEW_APP_VERSION,
            MessageTypeEnum.NOTICE_REPORT,
            MessageTypeEnum.NOTICE_REPORT_REJECT,
            MessageTypeEnum.NOTICE_REPORT_SUCCESS,
            MessageTypeEnum.NOTICE_URL,
            MessageTypeEnum.GROUP_LONG_BLACK_MSG,
            MessageTypeEnum.GROUP_CLONE_AUTH,
            MessageTypeEnum.GROUP_CLONE_SUCCESS,
            MessageTypeEnum.GROUP_TRANS,
            MessageTypeEnum.GROUP_REFUND_TRANS,
            MessageTypeEnum.GROUP_ASK_IN_REJECT,
            MessageTypeEnum.GROUP_ASK_IN,
            MessageTypeEnum.GROUP_INVITE_JOIN,
            MessageTypeEnum.FRIEND_CLONE_SUCCESS,
            MessageTypeEnum.FRIEND_ASK_REJECT,
            MessageTypeEnum.NOTICE_MERCHANT_IN_SUCCESS,
            MessageTypeEnum.NOTICE_GROUP_PRIVILEGE,
            MessageTypeEnum.NOTICE_REDPACKAGE_BACK,
            MessageTypeEnum.NOTICE_PWD_MODIFY,
            MessageTypeEnum.NOTICE_BLUETICKET_BACK,
            MessageTypeEnum.NOTICE_TRANSFER_BACK,
            MessageTypeEnum.NOTICE_GROUP_ADD_ASK,
            MessageTypeEnum.NOTICE_GROUP_JOIN,
            MessageTypeEnum.NOTICE_FRIEND_ADD_ASK,
            MessageTypeEnum.NOTICE_TEXT -> parse(body, HelpWebMessage::class.java)

            MessageTypeEnum.MESSAGE_BALANCE_TICK -> parse(body, BalanceTickMessage::class.java)
            MessageTypeEnum.FRIEND_AGREE -> parse(body, FriendNotifyMessage::class.java)
            MessageTypeEnum.FRIEND_RELIEVE_MSG,
            MessageTypeEnum.MIN_NOTICE_TEXT -> parse(body, SingleNotifyMessage::class.java)
            MessageTypeEnum.MESSAGE_DESTRUCTION -> parse(body, DestructionMessage::class.java)
            MessageTypeEnum.EXCLUDE_OFF_LINE -> parse(body, PushOffLineMessage::class.java)
            MessageTypeEnum.USER_DISABLING -> parse(body, UserBlockMessage::class.java)
            MessageTypeEnum.DAY_AUTO_RELAY_MESSAGE -> parse(body, AutoReplayMessage::class.java)
            MessageTypeEnum.CUSTOMER_OPERATE_NOTICE,
            MessageTypeEnum.CUSTOMER_ACCEPT_NOTICE,
            MessageTypeEnum.CUSTOMER_END_NOTICE,
            MessageTypeEnum.CUSTOMER_IGNORE_NOTICE -> parse(body, ServiceNoticeMessage::class.java)
            // Group notices, including GROUP_BREAK and GROUP_EXPEL, all parse as
            // GroupNotifyMessage.
            MessageTypeEnum.GROUP_JOIN_ME,
            MessageTypeEnum.GROUP_JOIN_OTHER ,
            MessageTypeEnum.GROUP_ASK_IN_PASS ,
            MessageTypeEnum.GROUP_FORCED_OUT ,
            MessageTypeEnum.GROUP_MODIFY_NAME ,
            MessageTypeEnum.GROUP_MODIFY_HEAD_IMG,
            MessageTypeEnum.GROUP_BAN_TALK ,
            MessageTypeEnum.GROUP_BAN_TALK_RELIEVE ,
            MessageTypeEnum.GROUP_SET_MANAGE ,
            MessageTypeEnum.GROUP_REM_MANAGE ,
            MessageTypeEnum.GROUP_QRCODE_OPEN,
            MessageTypeEnum.GROUP_QRCODE_CLOSE ,
            MessageTypeEnum.GROUP_BREAK ,
            MessageTypeEnum.GROUP_MODIFY_MARKNAME ,
            MessageTypeEnum.GROUP_MODIFY_DESC ,
            MessageTypeEnum.JOIN_GROUP_BY_QR ,
            MessageTypeEnum.GROUP_ALL_BAN_TALK,
            MessageTypeEnum.GROUP_ALL_BAN_TALK_RELIEVE,
            MessageTypeEnum.TURN_ON_GROUP_MEMBER_PROTECTION,
            MessageTypeEnum.TURN_OFF_GROUP_MEMBER_PROTECTION,
            MessageTypeEnum.TURN_ON_GROUP_VIEW_RED_PACKET_AMOUNT,
            MessageTypeEnum.TURN_OFF_GROUP_VIEW_RED_PACKET_AMOUNT,
            MessageTypeEnum.TURN_ON_GROUP_VIEW_RED_PACKET_COUNT,
            MessageTypeEnum.TURN_OFF_GROUP_VIEW_RED_PACKET_COUNT,
            MessageTypeEnum.TURN_ON_GROUP_NEED_AUTH_NOTICE,
            MessageTypeEnum.TURN_OFF_GROUP_NEED_AUTH_NOTICE,
            MessageTypeEnum.GROUP_MEMBER_RECALL_MSG,
            MessageTypeEnum.GROUP_GIFT_RAMARK_SWITCH,
            MessageTypeEnum.GROUP_SCREENSHOT_SWITCH,
            MessageTypeEnum.GROUP_CUSTOMER_SERVICE_SWITCH,
            MessageTypeEnum.GROUP_NUMBER_SWITCH,
            MessageTypeEnum.GROUP_NOTE,
            MessageTypeEnum.GROUP_EXPEL,
            MessageTypeEnum.OPEN_PROHIBITED_REDPACKET,
            MessageTypeEnum.CLOSE_PROHIBITED_REDPACKET-> parse(body, GroupNotifyMessage::class.java)
        else ->UnknowMessage()

        }
    } catch (e: Exception) {
        e.printStackTrace()
        return UnknowMessage()
    }
}


/**
 * Parses the body afresh on every call, without caching, and links the result back to this
 * XMMessage. Handlers can therefore change the envelope through xmMessage. Changes made only to
 * the returned Message are not seen by a later parser() call unless body is rebuilt from it.
 */
fun XMMessage.parser(): Message {
    return parseBody(messageType, targetType, body).apply {
        this.xmMessage = this@parser
    }
}

/**
 * Builds a recall of this message on behalf of user. The BackMessage records the recalled id, the
 * sender, the user doing the recall, the recalled body and the current time. A copy of this
 * message's XMMessage becomes its envelope, with a fresh msgId, user as sender, type MSG_BACK and
 * a body built from the recall. this.xmMessage must already be set, for example through parser().
 */
fun Message.toBackMessage(user: ActiveUser, targetId: String): BackMessage {
    val backMsg = BackMessage()
    backMsg.msgType = messageType
    backMsg.originalMsgId = msgId
    backMsg.sendMsgUserId = sendId
    backMsg.sendMsgUserName = sendName
    backMsg.withdrawUserName = user.nickName
    backMsg.withdrawUserId = user.userId
    backMsg.msgBody = this.xmMessage.body
    backMsg.withdrawTime = System.currentTimeMillis()
    this.xmMessage.copy().apply {
        msgId=backMsg.buildMessageId()
        // Group recalls carry no receiveId; one-to-one recalls are addressed to targetId.
        receiveId = if (targetType == MsgTargetTypeEnum.GROUP) null else targetId
        receiveOsType = null
        sendId = user.userId
        sendName = user.nickName
        sendHeadUrl = user.headUrl
        body = backMsg.buildSaveBody()
        messageType = MessageTypeEnum.MSG_BACK
    }.let {
        backMsg.xmMessage = it
    }
    return backMsg
}
/**
 * Parses the stored msgJson into msgBody and sets msgContent as the conversation preview. Group
 * chat content sent by someone else, with a non-empty sendName, gets a prefix: the sender's name
 * from CacheModel (falling back to sendName) and a colon, for example "Ann:" followed by the
 * content. Everything else shows only getConversationContent(), or "" when nothing parsed.
 */
fun ConversationOut.parseBody(user: ActiveUser) {
    this.msgBody=parseBody(messageType,targetType,msgJson)
    msgContent =  when (messageType) {
        MessageTypeEnum.GROUP_NOTE -> msgBody?.getConversationContent()?:""
        MessageTypeEnum.MSG_TEXT,
        MessageTypeEnum.MSG_IMG,
        MessageTypeEnum.MSG_VOICE,
        MessageTypeEnum.MSG_VIDEO,
        MessageTypeEnum.MSG_FACE_MSG_MINI,
        MessageTypeEnum.MSG_FACE_MSG_BIG,
        MessageTypeEnum.MSG_VCARD,
        MessageTypeEnum.MSG_EMOJI,
        MessageTypeEnum.REDPACKAGE_RANDOM,
        MessageTypeEnum.BLUE_TICKET_GIFT_RANDOM,
        MessageTypeEnum.TRANSFER_MSG -> if (targetType == MsgTargetTypeEnum.GROUP && sendId != user.userId && !sendName.isNullOrEmpty()) {
            "${CacheModel.instance.getGroupMember(targetId, sendId)?.getName() ?: sendName}:" + (msgBody?.getConversationContent() ?: "")
        } else {
            msgBody?.getConversationContent() ?: ""
        }
        else -> { msgBody?.getConversationContent()?:"" }
    }
}
