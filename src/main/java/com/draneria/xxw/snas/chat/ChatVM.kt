package com.draneria.xxw.snas.chat

import android.app.Activity
import android.app.Dialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.net.BaseNetObserver
import app.net.BaseViewModel
import app.net.CollectRepository
import app.net.CustomerApi
import app.net.GroupApi
import app.net.ToastUtil
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.xxw.snas.bean.CollectBean
import app.net.ColorUtil
import app.net.MessageEvent
import app.net.ToolItem
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.message.BackMessage
import com.draneria.im.im_core.message.MessageUtil
import com.draneria.im.im_core.message.parser
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.xxw.snas.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * State of one chat: its target, the loaded messages (oldest first) and the sending of new ones.
 * Incoming and sent messages reach it through the hosting screen's socket listeners.
 */
class ChatVM : BaseViewModel() {

    var targetId: String = ""
    var targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.MAM
    val messages: MutableList<Message> = ArrayList()
    val listState: MessageEvent = MessageEvent(messages, -2, false, 0, 0, 0, false)
    val messageLiveData by lazy(MessageLiveDataInitializer)
    /** A message whose send status changed. */
    val messageState by lazy(MessageStateInitializer)
    val toolLiveData by lazy(ToolLiveDataInitializer)
    val checkedData by lazy(CheckedDataInitializer)
    val friendInfoLiveData = MutableLiveData<FriendInfo>()
    /** The group's active member count (read once [targetId] is set; has a value while observed). */
    val groupCountLiveData: LiveData<Long> by lazy {
        DBClient.getInstance().getDatabase().groupMemberDao().observeActiveMemberCount(targetId)
    }
    var dialog: Dialog? = null
    /** True while the list shows its newest rows, so new messages scroll it down. */
    var loadEnabled = true
    /** Messages that arrived while the list was scrolled up. */
    var badgeCount = 0
    private var noMoreHistory = false

    val activity: Activity get() = getHostActivity()

    fun initTarget(type: MsgTargetTypeEnum, id: String, ready: () -> Unit) {
        targetType = type
        targetId = id
        if (type != MsgTargetTypeEnum.GROUP) {
            CacheModel.instance.getFriendInfo(id)?.let { friendInfoLiveData.value = it }
        }
        ready()
    }

    /** Tells the group that this user took a screenshot in its chat. */
    fun sendScreenshotNotice() {
        Net.instance.create(GroupApi::class.java).groupScreenshotSwitchNotice(mapOf("groupId" to targetId))
            .compose(singleTransformer()).subscribe(EmptyResultCallback())
    }

    /** Whether the target is a customer of this customer-service account (user/customer/status); their service's state is saved. */
    fun getCustomerStatus(callback: (Boolean) -> Unit) {
        Net.instance.create(CustomerApi::class.java).getCustomerStatus(mapOf("targetId" to targetId))
            .compose(singleTransformer()).subscribe(CustomerStatusCallback(targetId, callback))
    }

    /** Loads the newest page, or the page older than [before]. */
    fun refreshMessages(before: Message? = null) {
        if (before == null) {
            messages.clear()
            noMoreHistory = false
        }
        loadHistory(before)
    }

    fun canLoadMore() = !noMoreHistory && !listState.loading

    /** Loads the page of messages older than [oldest] (the newest page when null) to the list head. */
    fun loadHistory(oldest: Message?) {
        if (oldest != null && !canLoadMore()) return
        listState.loading = true
        val dao = DBClient.getInstance().getDatabase().messageDao()
        val query = if (oldest == null) dao.getRecentMessagesPaged(targetId, targetType, PAGE_SIZE)
        else dao.getMessagesBeforeTime(targetId, targetType, oldest.id ?: 0L, oldest.displayTime, PAGE_SIZE)
        val first = oldest == null
        query.map { rows -> rows.reversed().map { it.parser() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { page ->
                if (page.size < PAGE_SIZE) noMoreHistory = true
                // The first page scrolls to the bottom, an older one is inserted above in place.
                listState.type = if (first) -2 else -4
                listState.isForward = false
            }
            .subscribe(MessageListObserver(Ref.IntRef(), this))
    }

    /** Fills the sender and target of a new message of this chat. */
    private fun <T : Message> fillTarget(msg: T, type: MsgTargetTypeEnum, id: String): T {
        val name: String
        val head: String
        if (type == MsgTargetTypeEnum.GROUP) {
            val group = CacheModel.instance.getGroup(id)
            name = group?.groupName ?: ""
            head = group?.headUrl ?: ""
        } else {
            val friend = CacheModel.instance.getFriendInfo(id)
            name = friend?.getName() ?: ""
            head = friend?.headUrl ?: ""
        }
        return MessageUtil.buildBaseMsg(msg, type, id, name, head, if (type == MsgTargetTypeEnum.GROUP) "" else id)
    }

    /** Sends a message of this chat, quoting the message [replyId]; a message already in the list is sent again. */
    fun <T : Message> sendMessage(msg: T, replyId: String? = null) {
        if (!messages.contains(msg)) {
            fillTarget(msg, targetType, targetId).xmMessage.replyId = replyId
            appendMessages(listOf(msg))
        }
        SocketManager.getInstance().sendMessageWithCallback(msg, Consumer<T> { }, true, true)
    }

    /** Sends a message to another target without showing it in this list. */
    fun <T : Message> sendToTarget(msg: T, type: MsgTargetTypeEnum, id: String) {
        fillTarget(msg, type, id)
        SocketManager.getInstance().sendMessageWithCallback(msg, null, true, true)
    }

    /** Forwards copies of the messages to a target; to this chat they show in the list too. */
    fun forwardMessages(list: List<Message>, id: String, type: MsgTargetTypeEnum) {
        for (message in list) {
            val copy = message.copy()
            copy.xmMessage = XMMessage()
            if (id == targetId && type == targetType) sendMessage(copy) else sendToTarget(copy, type, id)
        }
    }

    /** Adds messages received or sent for this chat at the list end. */
    fun appendMessages(list: List<Message>) {
        val fresh = list.filter { m -> messages.none { it.msgId == m.msgId } }
        if (fresh.isEmpty()) return
        val start = messages.size
        messages.addAll(fresh)
        if (!loadEnabled) badgeCount += fresh.size
        listState.type = if (loadEnabled) -2 else -4
        listState.isForward = true
        listState.startPosition = start
        listState.itemCount = fresh.size
        messageLiveData.value = listState
    }

    /** Applies a send status change of a message of this list. */
    fun updateSendStatus(state: MessageSendTypeEnum, msg: Message) {
        val index = messages.indexOfFirst { it.msgId == msg.msgId }
        if (index < 0) return
        messages[index].sendStatus = state
        messageState.value = messages[index]
    }

    /** Replaces a recalled message by its recall notice, sends the notice and stores it. */
    fun replaceWithBackMessage(back: BackMessage, recalled: Message) {
        replaceLocal(recalled.msgId, back)
        SocketManager.getInstance().sendMessageWithCallback(back, null, true, true)
        Single.just(recalled.msgId).map {
            DBClient.getInstance().getDatabase().messageDao().deleteMessageById(it)
        }.subscribeOn(Schedulers.io()).subscribe({}, {})
    }

    /** Swaps the row of msgId for the given message (a recall notice), if it is loaded. */
    fun replaceLocal(msgId: String, back: Message) {
        val index = messages.indexOfFirst { it.msgId == msgId }
        if (index < 0) return
        messages[index] = back
        listState.type = -1
        listState.isForward = false
        listState.startPosition = index
        listState.itemCount = 1
        messageLiveData.value = listState
    }

    /** Deletes messages from the list and the local database. */
    fun deleteMessages(list: List<Message>) {
        messages.removeAll { m -> list.any { it.msgId == m.msgId } }
        listState.type = 0
        messageLiveData.value = listState
        Single.just(list.map { it.xmMessage }).map {
            DBClient.getInstance().getDatabase().messageDao().delete(it)
        }.subscribeOn(Schedulers.io()).subscribe({}, {})
    }

    /** Saves messages to the user's favourites. */
    fun collect(list: List<Message>) {
        CollectRepository.saveCollects(list.map {
            CollectBean(it.messageType.typeInt, it.xmMessage.toSocketJson(), targetId, targetType)
        }).compose(singleTransformer()).subscribe(object : BaseNetObserver<BaseNetBean<Any>>() {
            override fun onSuccess(t: BaseNetBean<Any>) {
                ToastUtil.show("已收藏")
            }
        })
    }

    fun loadToolItems() {
        val list = ArrayList<ToolItem>()
        list.add(ToolItem(2, R.mipmap.photo_album, ColorUtil.getString(R.string.album)))
        list.add(ToolItem(2, R.mipmap.photograph, ColorUtil.getString(R.string.photograph)))
        list.add(ToolItem(2, R.mipmap.photograph, ColorUtil.getString(R.string.video)))
        list.add(ToolItem(2, R.mipmap.friend_mp, ColorUtil.getString(R.string.friend_mp)))
        // the red packets, as the group mass-send's tools list them (a friend chat's packet is the single one)
        if (targetType == MsgTargetTypeEnum.GROUP) list.add(ToolItem(2, R.mipmap.red_packet2, ColorUtil.getString(R.string.exclusive_envelope_send)))
        list.add(ToolItem(2, R.mipmap.red_packet_group, ColorUtil.getString(R.string.more_red)))
        if (targetType == MsgTargetTypeEnum.MAM) list.add(ToolItem(2, R.mipmap.withdraw_money, ColorUtil.getString(R.string.sam_trans)))
        toolLiveData.value = list
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
