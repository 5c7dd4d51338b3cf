/*
 * Edits eleven on/off options that are stored together as one JSON string in
 * ConfigCache.instance.friendInfoHide. initViews makes each whole row toggle its CheckBox, then
 * calls loadSettings, which ticks every box whose key holds 1 in the cached JSON. Tapping the
 * right title text writes every box back as 1 or 0 under the same keys and closes the screen. Each
 * key matches its CheckBox's id name. The key lists in loadSettings and onTitleBarClick must stay
 * in step, or a setting will not survive a save and reload. Leaving through the left title bar
 * items does not save.
 */
package com.draneria.xxw.snas.friend

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.net.BaseTitleActivity
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.util.ConfigCache
import org.json.JSONObject

class FriendDetailSetActivity : BaseTitleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_frienddetail_set
    }

    /**
     * The clicked row is passed in, but the box is found by a fixed id, so this method only ever
     * flips the remark box; the other toggle methods follow the same pattern for their own boxes.
     */
    fun toggleRemark(v: View) {
        val cb = findViewById<CheckBox>(R.id.cbRemark)
        cb.isChecked = !cb.isChecked
    }

    fun toggleRedPacket(v: View) {
        val cb = findViewById<CheckBox>(R.id.cbRedPacket)
        cb.isChecked = !cb.isChecked
    }

    fun toggleTopSwitch(v: View) {
        val cb = findViewById<CheckBox>(R.id.cb_top_switch)
        cb.isChecked = !cb.isChecked
    }

    fun toggleMuteSwitch(v: View) {
        val cb = findViewById<CheckBox>(R.id.cb_mute_switch)
        cb.isChecked = !cb.isChecked
    }

    fun toggleBlackList(v: View) {
        val cb = findViewById<CheckBox>(R.id.cb_black_list)
        cb.isChecked = !cb.isChecked
    }

    fun toggleMsgDestruction(v: View) {
        val cb = findViewById<CheckBox>(R.id.cbMsgDestruction)
        cb.isChecked = !cb.isChecked
    }

    fun toggleSearchMsg(v: View) {
        val cb = findViewById<CheckBox>(R.id.cb_searchMsg)
        cb.isChecked = !cb.isChecked
    }

    fun toggleDeleteMsgRecord(v: View) {
        val cb = findViewById<CheckBox>(R.id.cbDeleteMsgRecord)
        cb.isChecked = !cb.isChecked
    }

    fun toggleRecall(v: View) {
        val cb = findViewById<CheckBox>(R.id.cb_recall)
        cb.isChecked = !cb.isChecked
    }

    fun toggleComplain(v: View) {
        val cb = findViewById<CheckBox>(R.id.cbComplain)
        cb.isChecked = !cb.isChecked
    }

    fun toggleGroupInvite(v: View) {
        val cb = findViewById<CheckBox>(R.id.cbGroupInvite)
        cb.isChecked = !cb.isChecked
    }

    /**
     * Only ever checks boxes and never unchecks them, so a key that is missing or 0 leaves the box
     * in its layout default. A null or empty cache skips parsing entirely.
     */
    private fun loadSettings() {
        val conf = ConfigCache.instance.friendInfoHide
        if (!conf.isNullOrEmpty()) {
            try {
                val config = JSONObject(conf)
                // Example: a cached {"cbRemark":1,"cb_recall":0} ticks the remark box and leaves
                // the recall box as laid out.
                if (config.optInt("cbRemark") == 1) findViewById<CheckBox>(R.id.cbRemark).isChecked =
                    true
                if (config.optInt("cbRedPacket") == 1) findViewById<CheckBox>(R.id.cbRedPacket).isChecked =
                    true
                if (config.optInt("cb_top_switch") == 1) findViewById<CheckBox>(R.id.cb_top_switch).isChecked =
                    true
                if (config.optInt("cb_mute_switch") == 1) findViewById<CheckBox>(R.id.cb_mute_switch).isChecked =
                    true
                if (config.optInt("cb_black_list") == 1) findViewById<CheckBox>(R.id.cb_black_list).isChecked =
                    true
                if (config.optInt("cbMsgDestruction") == 1) findViewById<CheckBox>(R.id.cbMsgDestruction).isChecked =
                    true
                if (config.optInt("cb_searchMsg") == 1) findViewById<CheckBox>(R.id.cb_searchMsg).isChecked =
                    true
                if (config.optInt("cbDeleteMsgRecord") == 1) findViewById<CheckBox>(R.id.cbDeleteMsgRecord).isChecked =
                    true
                if (config.optInt("cb_recall") == 1) findViewById<CheckBox>(R.id.cb_recall).isChecked =
                    true
                if (config.optInt("cbComplain") == 1) findViewById<CheckBox>(R.id.cbComplain).isChecked =
                    true
                if (config.optInt("cbGroupInvite") == 1) findViewById<CheckBox>(R.id.cbGroupInvite).isChecked =
                    true
            } catch (e: Exception) {
                // Malformed JSON fails in the JSONObject constructor before any box changes; the
                // error is only printed and the screen keeps its layout defaults.
                e.printStackTrace()
            }
        }
    }

    /**
     * Listeners go on the enclosing rows so that a tap anywhere on a row flips its box. The rows
     * mix LinearLayout and ConstraintLayout, and each findViewById type must match the layout or
     * the cast fails.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // 点击整行触发CheckBox
        findViewById<LinearLayout>(R.id.layoutRemark).setOnClickListener { toggleRemark(it) }
        findViewById<LinearLayout>(R.id.layoutRedPacket).setOnClickListener { toggleRedPacket(it) }
        findViewById<LinearLayout>(R.id.layout_message_top).setOnClickListener {
            toggleTopSwitch(
                it
            )
        }
        findViewById<LinearLayout>(R.id.layout_message_mute).setOnClickListener {
            toggleMuteSwitch(
                it
            )
        }
        findViewById<LinearLayout>(R.id.layoutBlack).setOnClickListener { toggleBlackList(it) }
        findViewById<ConstraintLayout>(R.id.layoutMsgDestruction).setOnClickListener {
            toggleMsgDestruction(
                it
            )
        }
        findViewById<LinearLayout>(R.id.layoutSearchMsg).setOnClickListener { toggleSearchMsg(it) }
        findViewById<LinearLayout>(R.id.layoutDeleteMsgRecord).setOnClickListener {
            toggleDeleteMsgRecord(
                it
            )
        }
        findViewById<ConstraintLayout>(R.id.layoutRecall).setOnClickListener { toggleRecall(it) }
        findViewById<LinearLayout>(R.id.layoutComplain).setOnClickListener { toggleComplain(it) }
        findViewById<LinearLayout>(R.id.layoutGroupInvite).setOnClickListener {
            toggleGroupInvite(
                it
            )
        }
        // Runs after the views are found, so every lookup in loadSettings succeeds. Setting
        // isChecked does not fire the row click listeners attached above.
        loadSettings()
    }

    /**
     * Leaves the center text empty and shows a save label on the right; every title bar click is
     * routed to onTitleBarClick.
     */
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // 设置标题栏
        titleBar
            .setCenterText("")
            .setRightText("保存")
            .setRightTextColor(getColor(R.color.main_color2))
            .setRightTextVisible(true)
            .setOnViewClickListener { view -> onTitleBarClick(view) }
    }

    fun onTitleBarClick(view: View?) {
        // The !! throws on a null view; both left items go through onBackPressed, so any changed
        // boxes are discarded.
        when (view!!.id) {
            com.draneria.im.db.R.id.left_icon,
            R.id.left_text -> {
                onBackPressed()

            }

            R.id.right_text -> {
                // A fresh object receives all eleven keys, so the saved string fully replaces the
                // previous one, including any keys this screen does not write.
                val config = org.json.JSONObject()
                config.put("cbRemark", if (findViewById<CheckBox>(R.id.cbRemark).isChecked) 1 else 0)
                config.put(
                    "cbRedPacket",
                    if (findViewById<CheckBox>(R.id.cbRedPacket).isChecked) 1 else 0
                )
                config.put(
                    "cb_top_switch",
                    if (findViewById<CheckBox>(R.id.cb_top_switch).isChecked) 1 else 0
                )
                config.put(
                    "cb_mute_switch",
                    if (findViewById<CheckBox>(R.id.cb_mute_switch).isChecked) 1 else 0
                )
                config.put(
                    "cb_black_list",
                    if (findViewById<CheckBox>(R.id.cb_black_list).isChecked) 1 else 0
                )
                config.put(
                    "cbMsgDestruction",
                    if (findViewById<CheckBox>(R.id.cbMsgDestruction).isChecked) 1 else 0
                )
                config.put(
                    "cb_searchMsg",
                    if (findViewById<CheckBox>(R.id.cb_searchMsg).isChecked) 1 else 0
                )
                config.put(
                    "cbDeleteMsgRecord",
                    if (findViewById<CheckBox>(R.id.cbDeleteMsgRecord).isChecked) 1 else 0
                )
                config.put(
                    "cb_recall",
                    if (findViewById<CheckBox>(R.id.cb_recall).isChecked) 1 else 0
                )
                config.put(
                    "cbComplain",
                    if (findViewById<CheckBox>(R.id.cbComplain).isChecked) 1 else 0
                )
                config.put(
                    "cbGroupInvite",
                    if (findViewById<CheckBox>(R.id.cbGroupInvite).isChecked) 1 else 0
                )
                // Stored as the JSON text that loadSettings parses on the next visit. For example,
                // with only remark and recall checked, cbRemark and cb_recall are 1 and the other
                // nine keys are 0.
                ConfigCache.instance.friendInfoHide = config.toString()
                // Finishes right after the save, so the new values take effect the next time this
                // screen is opened.
                finish()
            }
        }
    }

}
