package com.draneria.xxw.snas.chat

import android.os.Bundle
import app.net.BaseTitleActivity
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/**
 * The chat screen of one friend or group; takes the extras targetId and targetType
 * (MsgTargetTypeEnum). This first form opens the chat under the friend's or group's name; the
 * message list and the input bar (ChatActivity2 with ChatView, ChatAdapter, ChatVM) join it as
 * they come into the build.
 */
class ChatActivity : BaseTitleActivity() {

    var targetId: String = ""
    var targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.MAM

    override fun getLayoutId() = R.layout.activity_chat

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        targetId = intent.getStringExtra("targetId") ?: ""
        (intent.getSerializableExtra("targetType") as? MsgTargetTypeEnum)?.let { targetType = it }
        val db = DBClient.getInstance().getDatabase()
        val name = if (targetType == MsgTargetTypeEnum.GROUP) db.groupDao().getGroupById(targetId)?.groupName
        else db.friendDao().findFriend(targetId)?.getName()
        titleBar.setCenterText(name ?: "").setOnViewClickListener { onBackPressed() }
    }

    override fun initViews(savedInstanceState: Bundle?) {}
}
