/*
 * Shows a group screen of five menu entries. Each entry opens AutoGetRedPacketGrantListActivity
 * with the group's id and a fixed type number from 1 to 5. A hint with a red asterisk and grey
 * text sits above them. The title bar closes the screen.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import app.net.BaseTitleActivity
import app.net.singleClick
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.SpanUtils

class AutoGetRedPacketPerGrantActivity : BaseTitleActivity() {

    /**
     * This is lazy, so the extra is read on the first menu click, not when the screen is created.
     * The !! throws at that click if the launching intent had no "groupId".
     */
    private val groupId: String by lazy { intent.getStringExtra("groupId")!! }

    override fun initViews(savedInstanceState: Bundle?) {
        // Builds two spans. Each setForegroundColor colours the text appended just before it,
        // giving a red "*" followed by grey text.
        SpanUtils.with(findViewById<TextView>(R.id.tvHint))
            .append("*").setForegroundColor(Color.parseColor("#E31616"))
            .append("进入对应列表查看已启用该功能的成员，可针对单个功能批量添加或移除成员").setForegroundColor(Color.parseColor("#4E4E4E"))
            .create()
        // The five entries differ only in the "type" extra (1 to 5) that the list screen receives.
        findViewById<TextView>(R.id.tvMenu1).singleClick {
            startActivity(
                Intent(this, AutoGetRedPacketGrantListActivity::class.java)
                    .putExtra("groupId", groupId).putExtra("type", 1)
            )
        }
        findViewById<TextView>(R.id.tvMenu2).singleClick {
            startActivity(
                Intent(this, AutoGetRedPacketGrantListActivity::class.java)
                    .putExtra("groupId", groupId).putExtra("type", 2)
            )
        }
        findViewById<TextView>(R.id.tvMenu3).singleClick {
            startActivity(
                Intent(this, AutoGetRedPacketGrantListActivity::class.java)
                    .putExtra("groupId", groupId).putExtra("type", 3)
            )
        }
        findViewById<TextView>(R.id.tvMenu4).singleClick {
            startActivity(
                Intent(this, AutoGetRedPacketGrantListActivity::class.java)
                    .putExtra("groupId", groupId).putExtra("type", 4)
            )
        }
        findViewById<TextView>(R.id.tvMenu5).singleClick {
            startActivity(
                Intent(this, AutoGetRedPacketGrantListActivity::class.java)
                    .putExtra("groupId", groupId).putExtra("type", 5)
            )
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
            .setCenterText("查看已授权列表")
            .setOnViewClickListener {
                // The listener does not check which view was clicked, so any title bar click
                // finishes the screen.
                finish()
            }
    }

    override fun getLayoutId() = R.layout.activity_auto_get_red_packet_per_grant
}
