/*
 * Routes a URI from the intent's data to the right screen. A URI is checked in this order: first
 * as a web QR link, then as a web_ login code, then as an app QR code whose data parameter is
 * decrypted and parsed from JSON into a QRCodeEntity. A user code opens the friend detail screen.
 * A group code asks the view model to load the group, and the observer set up in initView hands
 * the result to openGroup. Every branch finishes the activity except a valid group code, which is
 * finished by openGroup.
 */
package com.draneria.xxw.snas.router

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.net.LogUtil
import app.net.QrCipher
import app.net.RouterGroupViewModel
import app.net.ToastUtil
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.ui.BaseActivity
import com.draneria.xxw.snas.bean.QRCodeEntity
import com.draneria.xxw.snas.bean.RouterGroup
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.friend.FriendDetailActivity
import com.draneria.xxw.snas.group.GroupDetailActivity
import com.draneria.xxw.snas.login.LoginWebActivity
import com.draneria.xxw.snas.web.CommWebActivity
import com.google.gson.Gson

class RouterActivity : BaseActivity() {

    /**
     * Set only in the group QR branch, just before loadRouterGroup, so it is initialised by the time
     * openGroup reads it for a non-member.
     */
    lateinit var inviteUserId: String

    private val viewModel by lazy { bindViewModel(this, RouterGroupViewModel::class.java) }

    /**
     * Returns 0 because the screen has no content of its own; it exists only to route the intent
     * and close.
     */
    override val layoutId: Int
        get() = 0

    override fun initView(savedInstanceState: Bundle?) {
        handleIntentData()
        // The observer is registered after handleIntentData, and a group loaded by the type 2
        // branch arrives here, where openGroup picks the destination.
        viewModel.routerGroupLive.observe(this) {
            openGroup(it)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // setIntent replaces the stored intent, so handleIntentData, which reads intent?.data,
            // sees the new URI and not the one that first started the activity.
            setIntent(intent)
            try {
                handleIntentData()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 打开群聊
     */
    private fun openGroup(group: RouterGroup?) {
        var groupId = group?.group?.groupId
        // A null group, a null inner group or an empty id all end here with a toast and finish.
        if (groupId.isNullOrEmpty()) {
            ToastUtil.showToast("群信息有误")
            finish()
            return
        }
        if (group?.groupMemberExist == 1) {     //群成员已经存在，直接进入群聊
            val bundle = Bundle()
            bundle.putString("targetId", groupId)
            bundle.putSerializable("targetType", MsgTargetTypeEnum.GROUP)
            val intent = Intent(this, ChatActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {    //不是群成员，再走一遍确认流程
            val intent = Intent(this, GroupDetailActivity::class.java)
            intent.putExtra("group", group?.group)
            intent.putExtra("inviteUserId", inviteUserId)
            startActivity(intent)
        }
        finish()
    }

    /**
     * A null URI just finishes. The group branch returns early and skips the final finish, because
     * the activity must stay alive until the view model delivers the group.
     */
    private fun handleIntentData() {
        var scanUri = intent?.data
        if (scanUri != null) {
            try {
                LogUtil.logError("RouterActivity", scanUri.toString())
                if (isAlipayQr(scanUri)) {       //支付宝二维码
                    CommWebActivity.start(this, scanUri.toString(), "支付宝")
                } else if (scanUri.toString().startsWith("web_")) {      //web端登录
                    LogUtil.logDebug("LoginWebActivity", scanUri.toString())
                    // replace removes every occurrence of web_, not only the prefix; for example,
                    // web_abc123 becomes abc123.
                    LoginWebActivity.start(this, scanUri.toString().replace("web_", ""))
                } else {
                    val type = scanUri.getQueryParameter("scanQRImgType")
                    val dataList = scanUri.getQueryParameters("data")
                    // getQueryParameters gives an empty list when data is absent, so get(0) throws
                    // and the outer catch shows the unrecognised-type toast; when there are
                    // several data values, only the first is used.
                    val data = dataList?.get(0)
                    val platform = scanUri.getQueryParameter("platform")
                    // All three parameters must be non-empty and platform must match exactly, or
                    // the unsupported toast shows and the activity closes.
                    if (data.isNullOrEmpty() || type.isNullOrEmpty() || platform.isNullOrEmpty() || platform != "jixin") {
                        showUnsupportedQr(scanUri)
                        finish()
                        return
                    }
                    var qrCodeEntity: QRCodeEntity? = null
                    try {
                        //解码：data转二维实体类对象
                        val decode = QrCipher.decrypt(
                            data,
                            "YOUR_QR_ENCRYPTION_KEY"
                        )
                        qrCodeEntity = Gson().fromJson(decode, QRCodeEntity::class.java)
                    } catch (e: Exception) {
                        //解码异常
                    }
                    // A decrypt or JSON failure is swallowed above, leaving qrCodeEntity null, so
                    // it is reported here as an unsupported code.
                    if (qrCodeEntity == null) {
                        showUnsupportedQr(scanUri)
                    } else if (type == "1") {      //用户二维码
                        // Type 1 needs only inviteUserId, while type 2 below needs both
                        // inviteUserId and groupId.
                        val userId = qrCodeEntity.inviteUserId
                        if (userId.isNullOrEmpty()) {
                            ToastUtil.showToast("二维码有误")
                        } else {
                            val intent2 = Intent(this, FriendDetailActivity::class.java)
                            intent2.putExtra("userId", qrCodeEntity.inviteUserId)
                            startActivity(intent2)
                        }
                    } else if (type == "2") {   //群二维码
                        val userId = qrCodeEntity.inviteUserId
                        val groupId = qrCodeEntity.groupId
                        if (userId.isNullOrEmpty() || groupId.isNullOrEmpty()) {
                            ToastUtil.showToast("群二维码有误")
                        } else {
                            inviteUserId = userId
                            viewModel.loadRouterGroup(groupId)
                            //页面在openGroup收到群信息后关闭
                            return
                        }
                    } else {
                        ToastUtil.showToast("无法识别的二维码类型")
                    }
                }
            } catch (e: Exception) {
                ToastUtil.showToast("无法识别的二维码类型")
            }
        }
        finish()
    }

    private fun showUnsupportedQr(uri: Uri) {
        ToastUtil.showToast("不支持的二维码")
    }

    /**
     * Accepts only http or https URLs whose lowercased host is qr.alipay. followed by exactly one
     * more label: qr.alipay.com passes (length 13 > 10 and no dot after index 10), while
     * qr.alipay.com.cn and a bare qr.alipay. fail.
     */
    private fun isAlipayQr(uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme != "https" && scheme != "http") return false
        val host = uri.host?.lowercase() ?: return false
        val prefix = "qr.alipay."
        return host.startsWith(prefix) && host.length > prefix.length && host.indexOf('.', prefix.length) < 0
    }
}
