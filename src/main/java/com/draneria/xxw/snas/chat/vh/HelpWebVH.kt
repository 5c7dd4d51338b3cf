/*
 * Renders HTML help and notice chat messages in a WebView and, for friend requests, group join
 * requests, group invites and group transfers, shows accept and refuse buttons whose state comes
 * from local database records. The init block sets up the WebView once per holder. It sends every
 * link the page tries to open to RegisterAgreementActivity and registers this holder as the script
 * object "android", whose annotated methods open screens. bindMessage picks a branch by message
 * class, reads the matching NewFriendInfo or GroupTransInfo, and sets labels, visibility and click
 * handlers. Clicks change the labels at once, start a repository request off the main thread, and
 * report the result through small ApiObserver subclasses that show toasts.
 */
package com.draneria.xxw.snas.chat.vh

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.draneria.im.db.DBClient
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MessageTypeEnum
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.GroupTransInfo
import com.draneria.im.db.table.NewFriendInfo
import com.draneria.im.im_core.message.GroupTransWebMessage
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.friend.NewFriendActivity
import com.draneria.xxw.snas.group.AddGroupMemberSetActivity
import com.draneria.xxw.snas.group.GroupTransActivity
import com.draneria.xxw.snas.register.RegisterAgreementActivity
import com.draneria.xxw.snas.set.MessageAppealActivity
import com.draneria.xxw.snas.version.VersionActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.shape.view.ShapeTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import app.lib.base.ext.lib.support.ext.net.ApiObserver
import app.lib.base.ext.lib.support.ext.net.AppSchedulers
import app.lib.base.ext.lib.support.ext.net.FriendRepository
import app.lib.base.ext.lib.support.ext.net.GroupRepository
import app.lib.base.ext.lib.support.ext.net.MessageItemListener
import app.lib.base.ext.lib.support.ext.net.MessageNotify
import app.lib.base.ext.lib.support.ext.net.ToastUtil
import app.lib.base.ext.lib.support.ext.net.clicks
import app.lib.base.ext.lib.support.ext.net.toErrorBean

class HelpWebVH(context: Context, itemView: View, listener: MessageItemListener) : BaseMsgVH(itemView, listener,false) {

    /**
     * Setup runs once per holder rather than per bind. Script must be enabled because the loaded
     * HTML calls back through the "android" object, so page script reaches the annotated methods
     * below as android.methodName(text).
     */
    init {
        itemView.findViewById<WebView>(R.id.webView).settings.also {
            it.javaScriptEnabled = true
            it.javaScriptCanOpenWindowsAutomatically = true
            it.useWideViewPort = true
            it.setSupportMultipleWindows(true)
        }
        itemView.findViewById<WebView>(R.id.webView).isHorizontalScrollBarEnabled = false
        itemView.findViewById<WebView>(R.id.webView).isVerticalScrollBarEnabled = false
        itemView.findViewById<WebView>(R.id.webView).webViewClient = AgreementUrlClient(context)
        itemView.findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "android")
    }

    // 接受好友申请，成功后把对应消息标记为已处理
    private fun acceptFriendApply(userId: String, msgId: String) {
        // doOnNext sits upstream of observeOn, so the read flag is written before the result is
        // switched to the main thread, and only after the server has emitted a result.
        FriendRepository.acceptFriendApply(userId)
            .doOnNext { bean -> markMessageRead(msgId, bean) }
            .subscribeOn(AppSchedulers.background())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FriendAgreeObserver())
    }

    /**
     * Sets the read state to true on the new-friend row keyed by the chat message id, and returns
     * whatever the DAO call returns.
     */
    private fun markMessageRead(msgId: String, bean: BaseNetBean<*>) =
        DBClient.getInstance()
            .getImDb()
            .rNewFriendDao()
            .setReadState(msgId, true)

    /**
     * Accepting does not call the server here. It opens AddGroupMemberSetActivity with the
     * applicant as a single preselected FriendInfo, where a null id or url becomes an empty
     * string. Rejecting calls rejectGroupJoin instead. The group id and applicant id must be
     * non-null, or !! throws a NullPointerException.
     */
    private fun handleGroupJoinRequest(info: NewFriendInfo, selectMembers: Boolean) {
        if (selectMembers) {
            itemView.context.startActivity(Intent(itemView.context, AddGroupMemberSetActivity::class.java).apply {
                putParcelableArrayListExtra("select_all_friend", arrayListOf(FriendInfo().apply {
                    friendId = info.newFriendId ?: ""
                    headUrl = info.newFriendUrl ?: ""
                }))
                putExtra("targetId", info.groupId)
                putExtra("NEW_FRIEND_ID", info.id)
            })
        } else {
            GroupRepository.rejectGroupJoin(info.id, info.groupId!!, info.newFriendId!!, false, null, null)
                .subscribeOn(AppSchedulers.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GroupJoinRejectObserver(info))
        }
    }

    /**
     * Both answers go through the same endpoint. The flag is also passed to the observer, so the
     * toast matches the answer given.
     */
    private fun handleGroupInviteJoin(info: NewFriendInfo, agree: Boolean) {
        GroupRepository.agreeGroupInviteJoin(info.id, info.groupId!!, info.newFriendId!!, agree)
            .subscribeOn(AppSchedulers.background())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AgreeResultObserver(agree))
    }

    /**
     * The state codes match how bindMessage reads them back: 1 is shown as agreed and 2 as
     * refused.
     */
    private fun updateGroupTransState(info: GroupTransInfo, state: Int) {
        GroupRepository.setTransState(info, state)
            .subscribeOn(AppSchedulers.background())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OperationSuccessObserver())
    }

    /**
     * Only success is handled here; errors go to the default handling of ApiObserver.
     */
    private fun refuseFriendApply(info: NewFriendInfo) {
        FriendRepository.refuseFriendApply(info)
            .subscribeOn(AppSchedulers.background())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<BaseNetBean<Any>>() {
                override fun onSuccess(t: BaseNetBean<Any>) {
                    ToastUtil.showToast(itemView.context.getString(R.string.refuse_frdapply_success))
                }
            })
    }

    /**
     * Holders are recycled, so every branch sets the visibility of friendHandleLayout and
     * re-registers or blanks the click handlers. Otherwise buttons or listeners from an earlier
     * message would carry over.
     */
    override fun bindMessage(position: Int, message: Message) {
        if (message is HelpWebMessage) {
            // A null base URL and null content give an empty page rather than a crash.
            itemView.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, message.content ?: "", "text/html", "utf-8", null)
            // Buttons appear only for these three types and only when userId is set, which is what
            // makes the later message.userId!! hold.
            if (message.userId != null && (message.messageType == MessageTypeEnum.NOTICE_FRIEND_ADD_ASK || message.messageType == MessageTypeEnum.GROUP_ASK_IN || message.messageType == MessageTypeEnum.GROUP_INVITE_JOIN)) {
                itemView.findViewById<LinearLayout>(R.id.friendHandleLayout).show()
                // The request record is looked up synchronously by message id during binding.
                val info = DBClient.getInstance().getImDb().rNewFriendDao().getNewFriendInfo(message.msgId)
                // click holds the value of this if expression, so it is null exactly when no
                // request record exists. The check below relies on that.
                val click = if (info != null) {
                    // For a request already passed, only the agreed label shows. An empty click
                    // handler replaces any listener left from a previous binding.
                    if (info.isPassState) {
                        itemView.findViewById<ShapeTextView>(R.id.tvRefuse).hide()
                        itemView.findViewById<ShapeTextView>(R.id.tvAccept).show()
                        itemView.findViewById<ShapeTextView>(R.id.tvAccept).text = "已同意"
                        itemView.findViewById<ShapeTextView>(R.id.tvAccept).clicks { }
                    } else {
                        itemView.findViewById<ShapeTextView>(R.id.tvRefuse).show()
                        itemView.findViewById<ShapeTextView>(R.id.tvAccept).show()
                        itemView.findViewById<ShapeTextView>(R.id.tvAccept).text = "同意"
                        
                        // The label switches to refused before the request is sent, so the row
                        // shows refused no matter what the request returns.
                        itemView.findViewById<ShapeTextView>(R.id.tvRefuse).clicks {
                            itemView.findViewById<ShapeTextView>(R.id.tvRefuse).hide()
                            itemView.findViewById<ShapeTextView>(R.id.tvAccept).show()
                            itemView.findViewById<ShapeTextView>(R.id.tvAccept).text = "已拒绝"
                            
                            // Friend requests are refused through refuseFriendApply, join requests
                            // through rejectGroupJoin, and invites through agreeGroupInviteJoin
                            // with agree set to false.
                            when (message.messageType) {
                                MessageTypeEnum.NOTICE_FRIEND_ADD_ASK -> refuseFriendApply(info)
                                MessageTypeEnum.GROUP_ASK_IN -> handleGroupJoinRequest(info, false)
                                MessageTypeEnum.GROUP_INVITE_JOIN -> handleGroupInviteJoin(info, false)
                                else -> {}
                            }
                        }
                        
                        // For GROUP_ASK_IN the labels stay unchanged, because acceptance continues
                        // in AddGroupMemberSetActivity. The other two types relabel right after
                        // starting the request.
                        itemView.findViewById<ShapeTextView>(R.id.tvAccept).clicks {
                            when (message.messageType) {
                                MessageTypeEnum.NOTICE_FRIEND_ADD_ASK -> {
                                    acceptFriendApply(message.userId!!, message.msgId)
                                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).text = "已同意"
                                    itemView.findViewById<ShapeTextView>(R.id.tvRefuse).hide()
                                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).show()
                                }
                                MessageTypeEnum.GROUP_ASK_IN -> handleGroupJoinRequest(info, true)
                                MessageTypeEnum.GROUP_INVITE_JOIN -> {
                                    handleGroupInviteJoin(info, true)
                                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).text = "已同意"
                                    itemView.findViewById<ShapeTextView>(R.id.tvRefuse).hide()
                                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).show()
                                }
                                else -> {}
                            }
                        }
                    }
                } else null

                // 没有对应的申请记录时按已拒绝显示
                if (click == null) {
                    itemView.findViewById<ShapeTextView>(R.id.tvRefuse).hide()
                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).show()
                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).text = "已拒绝"
                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).clicks { }
                }
            } else {
                // Other help messages show only the HTML with no buttons.
                itemView.findViewById<LinearLayout>(R.id.friendHandleLayout).hide()
            }
        } else if (message is GroupTransWebMessage) {
            itemView.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, message.content ?: "", "text/html", "utf-8", null)
            
            // transferId must be set on every transfer message. The record is looked up by that
            // id.
            val info = DBClient.getInstance().getImDb().rGroupTransDao().getGroupTransInfo(message.transferId!!)
            // State 0 is pending, 1 agreed and 2 refused. A missing record has a null state and,
            // like any other value, falls to else, which hides the buttons.
            when (info?.state) {
                0 -> {
                    itemView.findViewById<LinearLayout>(R.id.friendHandleLayout).show()
                    itemView.findViewById<ShapeTextView>(R.id.tvRefuse).show()
                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).show()
                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).text = "同意"
                    
                    itemView.findViewById<ShapeTextView>(R.id.tvRefuse).clicks {
                        itemView.findViewById<ShapeTextView>(R.id.tvRefuse).hide()
                        itemView.findViewById<ShapeTextView>(R.id.tvAccept).show()
                        itemView.findViewById<ShapeTextView>(R.id.tvAccept).text = "已拒绝"
                        // info!! holds here because this branch is only reached when info?.state
                        // was 0, which needs a non-null info.
                        updateGroupTransState(info!!, 2)
                    }
                    
                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).clicks {
                        itemView.findViewById<ShapeTextView>(R.id.tvRefuse).hide()
                        itemView.findViewById<ShapeTextView>(R.id.tvAccept).show()
                        itemView.findViewById<ShapeTextView>(R.id.tvAccept).text = "已同意"
                        updateGroupTransState(info!!, 1)
                    }
                }
                1 -> {
                    itemView.findViewById<LinearLayout>(R.id.friendHandleLayout).show()
                    itemView.findViewById<ShapeTextView>(R.id.tvRefuse).hide()
                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).show()
                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).text = "已同意"
                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).clicks { }
                }
                2 -> {
                    itemView.findViewById<LinearLayout>(R.id.friendHandleLayout).show()
                    itemView.findViewById<ShapeTextView>(R.id.tvRefuse).hide()
                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).show()
                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).text = "已拒绝"
                    itemView.findViewById<ShapeTextView>(R.id.tvAccept).clicks { }
                }
                else -> {
                    itemView.findViewById<LinearLayout>(R.id.friendHandleLayout).hide()
                }
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.friendHandleLayout).hide()
        }
    }

    /**
     * The notify argument is ignored. Every notification does a full rebind.
     */
    override fun bindMessageWithNotify(position: Int, message: Message, notify: MessageNotify) {
        bindMessage(position, message)
    }

    /**
     * This opens the new-friend list; the text passed from the page is not used. Methods called
     * from script run on a WebView thread, not the main thread.
     */
    @JavascriptInterface
    fun addFriendDetail(msg: String?) {
        itemView.context.startActivity(Intent(itemView.context, NewFriendActivity::class.java))
    }

    @JavascriptInterface
    fun groupAskIn(msg: String?) {
        itemView.context.startActivity(Intent(itemView.context, NewFriendActivity::class.java))
    }

    @JavascriptInterface
    fun inviteJoinGroup(msg: String?) {
        try {
            var gson = Gson()
            // Expects a JSON object of string keys and values. For example, {"groupId":"g1"} opens
            // ChatActivity with targetId "g1" and targetType GROUP.
            val map =  gson.fromJson(msg,object :TypeToken<HashMap<String,String>>(){}.type) as Map<*,*>
            val bundle = Bundle()
            bundle.putString("targetId", map["groupId"].toString())
            bundle.putSerializable("targetType", MsgTargetTypeEnum.GROUP)
            itemView.context.startActivity(Intent(itemView.context, ChatActivity::class.java).putExtras(bundle))
        } catch (e: Exception) {}
    }

    @JavascriptInterface
    fun showVersionList(msg: String?) {
        itemView.context.startActivity(Intent(itemView.context, VersionActivity::class.java))
    }

    @JavascriptInterface
    fun transferGroupDetail(msg: String?) {
        // Logs the page's text and then opens the transfer list, whatever the text says.
        Log.d("transferGroupDetail", msg ?: "")
        itemView.context.startActivity(Intent(itemView.context, GroupTransActivity::class.java))
    }

    /**
     * Opens the new-friend list; the text passed from the page is not used.
     */
    @JavascriptInterface
    fun userAgreeJoinGroup(msg: String?) {
        itemView.context.startActivity(Intent(itemView.context, NewFriendActivity::class.java))
    }

    /**
     * Opens MessageAppealActivity; the text passed from the page is not used.
     */
    @JavascriptInterface
    fun userMsgBanDetail(msg: String?) {
        itemView.context.startActivity(Intent(itemView.context, MessageAppealActivity::class.java))
    }

    /**
     * Returning true stops the WebView from loading any URL itself. Every navigation instead opens
     * RegisterAgreementActivity with the URL and type -99, started from the context given at
     * construction.
     */
    private class AgreementUrlClient(private val context: Context) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            context.startActivity(Intent(context, RegisterAgreementActivity::class.java).apply {
                putExtra("WebUrl", url)
                putExtra("type", -99)
            })
            return true
        }
    }

    // 各请求结果的观察者
    private class FriendAgreeObserver : ApiObserver<BaseNetBean<FriendInfo>>() {
        override fun onSuccess(t: BaseNetBean<FriendInfo>) {
            ToastUtil.showToast("已同意好友请求")
        }
    }

    /**
     * The request record is kept so that errors can update it locally.
     */
    private class GroupJoinRejectObserver(private val info: NewFriendInfo) : ApiObserver<BaseNetBean<Any>>() {
        public override fun onSuccess(t: BaseNetBean<Any>) {
            ToastUtil.showToast("拒绝加入群聊成功")
        }

        public override fun onError(e: Throwable) {
            // If the error cannot be turned into a bean, nothing is shown. Every code that is
            // recognised toasts the server's errMsg, or an empty string when it is null.
            e.toErrorBean()?.let { bean ->
                when (bean.code) {
                    // For this code, the local request row is deleted by its id, when the id is
                    // set.
                    20010015L -> {
                        info.id?.let { 
                            DBClient.getInstance()
                                .getImDb()
                                .rNewFriendDao()
                                .delById(it)
                        }
                        ToastUtil.showToast(bean.errMsg ?: "")
                    }
                    // For this code, the row is only marked read by its msgId, which must be
                    // non-null.
                    20010016L -> {
                        DBClient.getInstance()
                            .getImDb()
                            .rNewFriendDao()
                            .setReadState(info.msgId!!, true)
                        ToastUtil.showToast(bean.errMsg ?: "")
                    }
                    else -> ToastUtil.showToast(bean.errMsg ?: "")
                }
            }
        }
    }

    private class OperationSuccessObserver : ApiObserver<BaseNetBean<Any>>() {
        override fun onSuccess(t: BaseNetBean<Any>) {
            ToastUtil.showToast("操作成功")
        }
    }

    private class AgreeResultObserver(private val agree: Boolean) : ApiObserver<BaseNetBean<Any>>() {
        override fun onSuccess(t: BaseNetBean<Any>) {
            ToastUtil.showToast(if (agree) "已同意" else "已拒绝")
        }
    }

    /**
     * Selection changes have no effect on this holder.
     */
    override fun onSelectedChanged(selection: Boolean) {}
}
