/*
 * Runs a chat screen on top of BaseTitleActivity, with a subclass supplying the ChatView. When the
 * status bar is set up, it reads the chat target from the launch Intent, then registers the
 * activity with ImManager and points OffLineMessageParse at that target. initViews then attaches
 * the permission requester and the activity's listeners to the ChatView and subscribes to
 * CacheModel chat-data changes; onDestroy undoes all of these registrations. The class also offers
 * immediate and posted RecyclerView scrolling helpers, and can insert a robot welcome image and
 * text into the conversation through SocketManager.
 */
package app.net

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.im_core.util.OffLineMessageParse
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.chat.ChatView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar

abstract class ChatActivity2 : BaseTitleActivity(), ChatView.ChatViewListener, ChatView.KeyboardListener, MessageListener, MessageListener2, MessageChangeListener, ChatView.VoiceSpeakListener {

    /**
     * Null until handleIntent finds TARGET_ID_KEY; where a String is required, null is passed on
     * as "".
     */
    var targetId: String? = null
    var curMessage: XMMessage? = null
    /**
     * Stays MAM when the Intent has no TARGET_TYPE_KEY extra or its value is null.
     */
    var targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.MAM
    /**
     * Raw screen coordinates of the latest touch, recorded before dispatch so they are updated
     * even when dispatch throws.
     */
    var touchX = 0
    var touchY = 0
    private var chatView: ChatView? = null
    /**
     * Assigned only in initChatView, so a permission result arriving before initViews would hit an
     * uninitialized lateinit and throw.
     */
    private lateinit var permissionRequester: PermissionRequester


    /**
     * 抽象方法，获取聊天视图
     *
     * @return ChatView实例，可为空
     */
    abstract fun getChatView(): ChatView?

    override fun initStatusBarData(statusBarData: StateBarData) {
        // ADJUST_RESIZE shrinks the window above the soft keyboard, and ALWAYS_HIDDEN keeps the
        // keyboard closed when the screen gains focus.
        window.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE or SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        super.initStatusBarData(statusBarData)
        // The Intent is read before listeners are registered and the offline target is set, so
        // both use the new targetId and targetType.
        handleIntent(intent)
        LogUtil.logDebug("CHAT- TAG", "targetId:$targetId targetType:$targetType")
        ImManager.addMessageListener(this)
        ImManager.addSendStatusListener(this)
        //设置离线消息聊天目标
        OffLineMessageParse.getInstance().setCurrentTarget(targetId ?: "", targetType)
    }

    /**
     * 标题栏实例
     */
    lateinit var titleBar: MultipleTitleBar

    override fun initViews(savedInstanceState: Bundle?) {
        initChatView()
    }


    /**
     * A null Intent, or a missing extra, leaves the matching field at its current value; only
     * targetId is overwritten unconditionally (to null when absent).
     */
    private fun handleIntent(intent: Intent?) {
        intent?.let { nonNullIntent ->
            targetId = nonNullIntent.getStringExtra(TARGET_ID_KEY)

            if (nonNullIntent.hasExtra(TARGET_TYPE_KEY)) {
                nonNullIntent.getSerializableExtra(TARGET_TYPE_KEY)?.let {
                    // An extra that is not a MsgTargetTypeEnum makes this cast throw
                    // ClassCastException.
                    targetType = it as MsgTargetTypeEnum
                }
            }

            if (nonNullIntent.hasExtra(CUR_MESSAGE_KEY)) {
                curMessage = nonNullIntent.getParcelableExtra(CUR_MESSAGE_KEY)
            }
        }
    }


    /**
     * Any exception thrown by normal dispatch is swallowed, and false is returned as if the event
     * were not handled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        touchX = ev.rawX.toInt()
        touchY = ev.rawY.toInt()
        var result = false
        try {
            result = super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            // 忽略分发异常，不打印堆栈
        }
        return result
    }


    /**
     * The requester is created before the view is fetched; if getChatView returns null, the view
     * wiring is skipped but the CacheModel subscription still happens.
     */
    private fun initChatView() {
        permissionRequester = PermissionRequester(this, PERMISSION_REQUEST_CODE)
        chatView = getChatView()
        chatView?.setPermissionRequester(permissionRequester)
        chatView?.setChatViewListener(this)
        chatView?.setKeyboardListener(this)
        chatView?.setOnSpeakListener(this)
        CacheModel.instance.addOnChatDataChangeListener(this)
    }

    /**
     * 停止滚动并直接定位到指定位置
     *
     * @param rv  RecyclerView
     * @param pos 目标位置
     */
    fun scrollToPosition(rv: RecyclerView, pos: Int) {
        // stopScroll cancels a running fling that would otherwise override the jump; offset 0
        // aligns the item's top with the list's top, and a layout manager that is not a
        // LinearLayoutManager makes this a no-op.
        try {
            rv.stopScroll()
            (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(pos, 0)
        } catch (e: IllegalArgumentException) {
            // 异常处理，不打印堆栈
        }
    }

    /**
     * 通过 post 延迟平滑滚动到指定位置
     *
     * @param rv  RecyclerView
     * @param pos 目标位置
     */
    fun scrollToPositionDelayed(rv: RecyclerView?, pos: Int) {
        // Posting defers the smooth scroll to a later turn of the UI thread, after work already
        // queued, such as a layout for items just added.
        rv?.post { scrollToPositionSafely(rv, pos) }
    }

    /**
     * 延迟平滑滚动到底部
     *
     * @param rv RecyclerView
     */
    fun scrollToBottom(rv: RecyclerView?) {
        // With 5 items the target is 4; a null list or adapter gives 1, so target 0; an empty
        // adapter gives -1.
        val itemCount = rv?.adapter?.itemCount ?: 1
        scrollToPositionDelayed(rv, itemCount - 1)
    }

    /**
     * 发送机器人欢迎消息
     *
     * @param friendInfo 好友信息
     */
    fun sendRobotWelcomeMessage(friendInfo: FriendInfo?) {
        // Welcome messages are only sent for system target ids and a known friend.
        if (!SysTargetIdEnum.isTargetIdExisting(targetId) || friendInfo == null) {
            return
        }
        val friendId = friendInfo.friendId
        var url = ""
        // Picks the avatar image by robot id; ROBOT3 and ROBOT4 share one image.
        if (friendId == SysTargetIdEnum.CHAT_ROBOT1.targetId) {
            url = "https://cdn.example/head/198152748c5543afb52657a6b395412a.png"
        } else if (friendId == SysTargetIdEnum.CHAT_ROBOT2.targetId) {
            url = "https://cdn.example/head/498e75527d95417181a08a64f566a1d0.png"
        } else if (friendId == SysTargetIdEnum.CHAT_ROBOT3.targetId || friendId == SysTargetIdEnum.CHAT_ROBOT4.targetId) {
            url = "https://cdn.example/head/bc938e5593c647cab62e5fc536688481.png"
        }
        // 发送欢迎图片消息
        val socketManager = SocketManager.getInstance()
        val imgMessage: Message = ImgMessage(url, 758f, 686f)
        // Built as coming from the robot (sendId is targetId) and addressed to the logged-in user,
        // so it appears as an incoming message.
        imgMessage.createBaseMessage(
                sendId = targetId ?: "",
                sendName = friendInfo.nickName ?: "",
                sendHeadUrl = friendInfo.headUrl ?: "",
                targetId = targetId ?: "",
                targetName = friendInfo.nickName ?: "",
                targetHeadUrl = friendInfo.headUrl ?: "",
                receiveId = UserCache.instance.getUser().userId,
                targetType = targetType,
                messageType = MessageTypeEnum.MSG_IMG,
                body = imgMessage.buildSaveBody(),
                sendTime = System.currentTimeMillis()
        )
        socketManager.sendMessage(imgMessage, true, true)

        // 发送文字消息
        val textContent = when (friendInfo.friendId) {
            SysTargetIdEnum.CHAT_ROBOT1.targetId -> {
                """删除账单功能介绍：
01. 删除个人账单：进入我的钱包点击右上角【...】选择【账单明细】再点击右上角【...】可选择时间进行删除。
02. 删除群账单：如果您拥有群聊且是群主，您可进入群聊详情选择【群管理】【群账单管理】可一键删除群内所有成员的账单记录，删除后不可恢复，保证群聊隐私安全。"""
            }
            SysTargetIdEnum.CHAT_ROBOT2.targetId -> {
                """推广得现金奖励功能介绍：
通过推广二维码授权微信且使用微信快捷登录演示应用，或者让您的好友在注册时填写您的邀请码；Ta产生的充值将按推广比例奖励给您。可在【我的奖励】查看并直接提现。"""
            }
            SysTargetIdEnum.CHAT_ROBOT3.targetId -> {
                """双向撤回功能介绍：
01. 单聊时使用：需对方同意，接受后点击“扫帚”按钮即可从双方设备撤回并删除全部聊天记录。
02. 群聊时使用：点击“扫帚”按钮即可一键撤回您在群聊里发送的全部聊天记录并从所有成员设备删除。群主可一键撤回某个群成员的所有群发言，撤回后将从所有群成员设备删除该成员的所有发言。"""
            }
            SysTargetIdEnum.CHAT_ROBOT4.targetId -> {
                """团购群功能介绍：
将您的群聊开通成为团购群，您与同群成员可以互相分享小蓝票礼包，分享礼包同时也将随机掉落蓝钻，蓝钻可以用干商城内购物消费时抵扣。团购群的相关权益，如:小蓝票、蓝钻等均可被克隆至新群。"""
            }
            else -> ""
        }
        // The image is sent before the text, and each reads its own currentTimeMillis, so the
        // text's time is never earlier than the image's.
        val textMessage: Message = TextMessage(textContent)
        textMessage.createBaseMessage(
                sendId = targetId ?: "",
                sendName = friendInfo.nickName ?: "",
                sendHeadUrl = friendInfo.headUrl ?: "",
                targetId = targetId ?: "",
                targetName = friendInfo.nickName ?: "",
                targetHeadUrl = friendInfo.headUrl ?: "",
                receiveId = UserCache.instance.getUser().userId,
                targetType = targetType,
                messageType = MessageTypeEnum.MSG_TEXT,
                body = textMessage.buildSaveBody(),
                sendTime = System.currentTimeMillis()
        )
        socketManager.sendMessage(textMessage, true, true)
    }

    /**
     * Reverses every registration made in initStatusBarData and initChatView, so the singletons
     * stop calling back into the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImManager.removeMessageListener(this)
        ImManager.removeSendStatusListener(this)
        OffLineMessageParse.getInstance().clearCurrentTarget()
        chatView?.clearListeners()
        CacheModel.instance.removeOnChatDataChangeListener(this)
    }

    /**
     * Only the target fields are refreshed; the offline-parser target and the listeners set up
     * earlier are not redone here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the requester created in initChatView can act on the result of the request
        // it made.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Asks the socket layer to connect again each time the screen returns to the foreground.
        SocketManager.getInstance().connectIfNeeded()
    }

    /**
     * 立即滚动到底部
     *
     * @param rv RecyclerView
     */
    fun scrollToBottomInstant(rv: RecyclerView) {
        // Unlike scrollToBottom, this jumps at once, with no post and no animation.
        val itemCount = rv.adapter?.itemCount ?: 1
        scrollToPosition(rv, itemCount - 1)
    }

    companion object {
        const val TARGET_TYPE_KEY: String = "targetType"
        const val REQUEST_CODE_111: Int = 111
        const val REQUEST_CODE_113: Int = 113
        const val REQUEST_CODE_112: Int = 112
        /**
         * Request code given to PermissionRequester in initChatView.
         */
        const val PERMISSION_REQUEST_CODE = 109
        const val REQUEST_CODE_114: Int = 114

        // 常量定义
        const val TARGET_ID_KEY = "targetId"
        /**
         * Keys read by handleIntent; launching code must put extras under these same names.
         */
        const val CUR_MESSAGE_KEY = "curMessage"

        /**
         * 平滑滚动到指定位置，忽略非法参数异常
         *
         * @param rv  RecyclerView
         * @param pos 目标位置
         */
        private fun scrollToPositionSafely(rv: RecyclerView, pos: Int) {
            // smoothScrollToPosition animates to the target; an IllegalArgumentException from it,
            // for example for an invalid position, is ignored.
            try {
                rv.smoothScrollToPosition(pos)
            } catch (_: IllegalArgumentException) {
                // 异常处理，不打印堆栈
            }
        }
    }
}
