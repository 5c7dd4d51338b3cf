/*
 * Turns whichever detail arrived into label/value rows and shows them joined as one text block.
 * The runtime type of the "info" extra picks one of four row sets. Only when that extra is absent
 * or of another type is the friend request looked up in the database by "msgId". The title bar
 * only closes the screen.
 */
package com.draneria.xxw.snas.chat

import android.os.Bundle
import android.widget.TextView
import app.net.BaseTitleActivity
import com.draneria.im.db.DBClient
import com.draneria.im.im_core.message.HelpWebMessage
import com.draneria.im.xxcore.util.formatTime
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/**
 * Details of a service notice card: the report, block or ban passed as the "info" extra, or the
 * friend request stored under the "msgId" extra.
 */
class HelpNotifyDetailActivity : BaseTitleActivity() {

    override fun getLayoutId(): Int = R.layout.activity_help_notify_detail

    override fun initViews(savedInstanceState: Bundle?) {
        // The `when` matches on the runtime class of the extra. A missing "msgId", or no stored
        // request for it, yields an empty list, so the text view ends up empty.
        val rows: List<Pair<String, String?>> = when (val info = intent.getSerializableExtra("info")) {
            is HelpWebMessage.ReportInfo -> listOf(
                "投诉对象" to "${info.targetName}(ID:${info.targetUniqueId})",
                "投诉人" to "${info.operaUserName}(ID:${info.operaUserUniqueId})",
                "投诉理由" to info.reportReason)
            is HelpWebMessage.MessageBlackInfo -> listOf(
                "账号" to "${info.userName}(ID:${info.userUniqueId})",
                "说明" to info.remark,
                "时间" to info.startTime?.let { formatTime(it) })
            is HelpWebMessage.GroupDisableInfo -> listOf(
                "群聊" to "${info.groupName}(ID:${info.groupUniqueId})",
                "投诉人" to "${info.operaUserName}(ID:${info.operaUserUniqueId})",
                "原因" to (info.reason ?: info.msgString))
            is HelpWebMessage.GroupBlackInfo -> listOf(
                "对象" to "${info.targetName}(ID:${info.targetUniqueId})",
                "说明" to info.msgString,
                "时间" to info.operateTime)
            else -> intent.getStringExtra("msgId")
                ?.let { DBClient.getInstance().getDatabase().newFriendDao().findLatestByMsgId(it) }
                ?.let { listOf(
                    "申请人" to "${it.newFriendName}(ID:${it.newFriendUniqueId})",
                    "验证消息" to it.newContent,
                    "时间" to formatTime(it.createTime)) }
                ?: emptyList()
        }
        // Each row becomes "label：value", with a null value shown as nothing. Rows are separated
        // by a blank line, so ("A","x") and ("B",null) render as "A：x\n\nB：".
        findViewById<TextView>(R.id.tvNotifyDetail).text =
            rows.joinToString("\n\n") { "${it.first}：${it.second.orEmpty()}" }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Any click on the title bar finishes the activity.
        titleBar.setCenterText("详情").setOnViewClickListener {
            finish()
        }
    }
}
