package com.draneria.xxw.snas.set

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

/**
 * The logged-in user's appeal of a ban on sending messages (from account safety and the help
 * notices): the appeal screen with the user's phone filled in, sent as appeal type 2.
 */
class MessageAppealActivity : AccountAppealActivity() {
    override val appealType = 2

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("消息申诉").setOnViewClickListener { finish() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        findViewById<TextView>(R.id.tvAppealHint).text = "您的消息功能已被限制，请填写申诉理由"
        findViewById<EditText>(R.id.etAppealPhone).setText(UserCache.getInstanceLazy().getUser()?.phone)
    }
}
