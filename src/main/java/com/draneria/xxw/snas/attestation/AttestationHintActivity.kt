/*
 * Prompts the user to complete real-name verification, where the next button opens
 * RealNameAuthActivity and the cancel button closes the prompt. On setup it registers with
 * EventDispatcher for EventMessage, so an "auth_success" event finishes this screen as well.
 */
package com.draneria.xxw.snas.attestation

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.EventDispatcher
import app.net.EventMessage
import app.net.onClick
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.wallet.auth.RealNameAuthActivity

class AttestationHintActivity : BaseTitleActivity() {

    override fun initViews(intent: Bundle?) {
        EventDispatcher.getInstance().register(this, EventMessage::class.java, ::onAuthEvent)
        findViewById<TextView>(R.id.next).onClick {
            startActivity(Intent(this, RealNameAuthActivity::class.java))
        }
        findViewById<TextView>(R.id.cancel).onClick {
            finish()
        }
    }

    private fun onAuthEvent(event: EventMessage) {
        // Events with any other key are ignored and the prompt stays open.
        if (event.key == "auth_success") {
            finish()
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Any clickable view in the title bar, not only the left icon, triggers back navigation.
        titleBar.setCenterText("实名认证").setOnViewClickListener { onBackPressed() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_attestation_hint
    }
}
