/*
 * Keeps the state for sending one message to several friends at once: the chosen recipients, the
 * messages shown, the tool menu and each message's send status. loadMemberNames rebuilds friendIds
 * and publishes the comma-joined names, and sendMessage later forwards to whatever friendIds
 * holds, so recipients must be loaded before sending. sendMessage fills in sender data, shows
 * media messages through messageLiveData, uploads local files and covers that have no URL yet,
 * then forwards through FriendApi2. Status changes are reported through latestMessage.
 */
package com.draneria.xxw.snas.chat

import android.media.MediaMetadataRetriever
import androidx.lifecycle.MutableLiveData
import app.net.BaseViewModel
import app.net.ColorUtil
import app.net.FileUtil
import app.net.FriendApi2
import app.net.BaseNetObserver
import app.net.MessageEvent
import app.net.ToolItem
import app.net.isMediaType
import com.draneria.im.db.bean.BaseFileMessage
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.im_core.message.VideoMessage
import com.draneria.im.xxcore.alioss.XOSSClient
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import java.io.File
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class GroupSendChatViewModel : BaseViewModel() {

    val messageLiveData: MutableLiveData<MessageEvent> by lazy {
        MutableLiveData()
    }

    /**
     * messages backs the list, and listState is one reused MessageEvent that wraps it, so
     * observers get the same object on every update.
     */
    val messages: MutableList<Message> = ArrayList()
    val listState: MessageEvent =
        MessageEvent(messages, -2, false, 0, 0, 0, false)

    val latestMessage = MutableLiveData<Message>()

    /**
     * Recipient ids, rebuilt by loadMemberNames and read by sendMessage only when the forward
     * request is built.
     */
    private val friendIds = ArrayList<String>()

    val memberNames = MutableLiveData<String>()

    /**
     * Sender fields come from UserCache, with sendId falling back to an empty string when the user
     * id is null, and sendTime is taken at fill time.
     */
    private fun <T : Message> fillMessageInfo(message: T): T {
        message.apply {
            createBaseMessage(
                targetId = "targetId",
                targetName = null,
                targetHeadUrl = null,
                sendId = UserCache.getInstanceLazy().user.userId ?: "",
                sendName = UserCache.getInstanceLazy().user.nickName,
                sendHeadUrl = UserCache.getInstanceLazy().user.headUrl,
                receiveId = "friendId",
                targetType = MsgTargetTypeEnum.MAM,
                messageType = getType(),
                body = buildSocketBody(),
                sendTime = System.currentTimeMillis()
            )
        }
        return message
    }

    /**
     * Sets the status and then republishes the message so observers redraw it.
     */
    private fun applySendStatus(status: MessageSendTypeEnum, message: Message) {
        message.sendStatus = status
        latestMessage.value = message
    }

    /**
     * Reports the change as one item inserted at the last index: with 3 messages before the call,
     * size becomes 4, startPosition 3 and itemCount 1.
     */
    fun <T : Message> addMessage(msg: T) {
        messages.add(msg)
        listState.isForward = true
        listState.type = -2
        listState.scrollType = -4
        listState.startPosition = messages.size - 1
        listState.itemCount = 1
        messageLiveData.value = listState
    }

    /**
     * 加载被分享对象的名称
     */
    fun loadMemberNames(users: List<FriendInfo>) {
        Single.just(users)
            .map {
                val sb = StringBuffer()
                // Cleared first so a repeated call replaces the recipients instead of adding to
                // them.
                friendIds.clear()
                it.forEach { friendInfo ->
                    if (friendIds.size == 0) {
                        sb.append(friendInfo.getName())
                    } else {
                        sb.append(",")
                        sb.append(friendInfo.getName())
                    }
                    friendIds.add(friendInfo.friendId)
                }
                sb.toString()
            }
            .compose(singleTransformer())
            .subscribe(object : SingleObserver<String> {

                override fun onSubscribe(d: Disposable) {
                }

                // Errors are dropped and memberNames keeps its previous value.
                override fun onError(e: Throwable) {
                }

                override fun onSuccess(t: String) {
                    memberNames.value = t
                }

            })
    }

    /**
     * 加载工具选项
     */
    fun loadToolItems() {
        // Every item uses kind 2, and the order of the adds is the order shown.
        val list = ArrayList<ToolItem>()
        list.add(ToolItem(2, R.mipmap.photo_album, ColorUtil.getString(R.string.album)))
        list.add(ToolItem(2, R.mipmap.photograph, ColorUtil.getString(R.string.photograph)))
        list.add(
            ToolItem(
                2,
                R.mipmap.red_packet2,
                ColorUtil.getString(R.string.exclusive_envelope_send)
            )
        )
        list.add(ToolItem(2, R.mipmap.red_packet_group, ColorUtil.getString(R.string.more_red)))
        list.add(ToolItem(2, R.mipmap.friend_mp, ColorUtil.getString(R.string.friend_mp)))
        list.add(ToolItem(2, R.mipmap.collection, ColorUtil.getString(R.string.collection)))
        list.add(ToolItem(2, R.mipmap.photograph, ColorUtil.getString(R.string.video)))
        toolLiveData.value = list
    }

    val toolLiveData: MutableLiveData<List<ToolItem>> by lazy {
        MutableLiveData<List<ToolItem>>()
    }

    fun <T : Message> sendMessage(msg: T, callback: Consumer<T>? = null) {
        // A message already in the list, such as a resend, is neither refilled nor re-added, so it
        // keeps its first send time; only media types are added to the list here.
        if (!messages.contains(msg)) {
            fillMessageInfo(msg)
            if (msg.messageType.isMediaType()) {
                addMessage(msg)
            }
        }
        applySendStatus(MessageSendTypeEnum.SENDIND, msg)
        latestMessage.value = msg
        // The callback runs before any upload, and a file or cover is uploaded only while its URL
        // is empty, so resending after a successful upload does not upload it again.
        var observable = Single.create<Message> { emitter ->
            callback?.accept(msg)
            try {
                if (msg.isFileMessage()) {
                    (msg as BaseFileMessage).let {
                        if (it.netUrl.isNullOrEmpty()) {
                            it.localPath?.let { url ->
                                it.netUrl = XOSSClient.getInstance().uploadFile("chat/", url)
                            }
                        }
                        if (it.coverUrl.isNullOrEmpty()) {
                            it.coverPath?.let { url ->
                                it.coverUrl = XOSSClient.getInstance().uploadFile("chat/", url)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                emitter.onError(e)
            } finally {
                emitter.onSuccess(msg)
            }
        }.flatMap {
            // One request carries the message to every id in friendIds at that moment.
            FriendApi2.forwardMessage(it, friendIds.toTypedArray(), msg.messageType)
        }
        observable = observable.compose(singleTransformer())
        observable = observable.doOnError {
            applySendStatus(MessageSendTypeEnum.SEND_ERROR, msg)
        }
        observable.subscribe(object : BaseNetObserver<BaseNetBean<Any>>(
            getView()
        ) {

            override fun onError(e: Throwable) {
                super.onError(e)
                applySendStatus(MessageSendTypeEnum.SEND_ERROR, msg)
            }

            override fun onSuccess(t: BaseNetBean<Any>) {
                applySendStatus(MessageSendTypeEnum.SENDED, msg)
            }
        })
    }

    /**
     * The frame is taken at 1000 microseconds, or the sync frame before it, and saved as a PNG
     * named by the current time in the app's files directory. coverLocal is set only if the save
     * succeeds. With no scheduler applied, this runs on the calling thread.
     */
    fun extractVideoCover(message: VideoMessage, media: MediaMetadataRetriever){
        Single.create<String> {emitter->
            val bitmap = media.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
            val coverFilePath = App.getInstance().filesDir.path + File
                .separator +System.currentTimeMillis()+".png"

            if (FileUtil.saveBitmap(bitmap, coverFilePath)){
                message.coverLocal = coverFilePath
            }
            emitter.onSuccess("")
        }.subscribe(::ignoreResult, ::ignoreError)
    }

    /**
     * This and ignoreError are empty handlers, so the result and any failure of the cover
     * extraction are discarded.
     */
    private fun ignoreResult(string: String){

    }

    private fun ignoreError(e:Throwable){

    }
}
