/*
 * Lists groups for the caller to pick from and returns the pick as the activity result. The type
 * extra picks the mode: 0 loads the groups shared with targetId, while any other value loads all
 * groups plus the config that fills the diamond amount. Observers on both view models are attached
 * before the loads start, and they feed the adapter and the empty label. Tapping a row whose
 * amount is "0.00" only shows a toast; any other row finishes with groupId, groupName and the
 * amount under data.
 */
package com.draneria.xxw.snas.blueticket

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.BlueTicketConfigViewModel
import app.net.BlueTicketGroupViewModel
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class BlueTicketSelectGroupActivity : BaseTitleActivity() {

    /**
     * A missing extra defaults to 0, the shared-groups mode.
     */
    val type by lazy { intent.getIntExtra("type", 0) }

    /**
     * Empty when the extra is absent; only mode 0 uses it.
     */
    val targetId by lazy { intent.getStringExtra("targetId") ?: "" }

    val adapter by lazy { BlueTicketGroupAdapter(this) }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(if (type == 0) "选择要共同的群聊" else "选择要使用的蓝钻")
            .setOnViewClickListener { v ->
                if (v.id == com.draneria.im.db.R.id.left_icon) {
                    onBackPressed()
                }
            }
        titleBar.setDividerVisible(false)
    }

    private val viewModel by lazy { getViewModel(this, BlueTicketGroupViewModel::class.java) }

    private val configVm by lazy { getViewModel(this, BlueTicketConfigViewModel::class.java) }
    override fun getLayoutId(): Int {
        return R.layout.activity_blueticket_select_group
    }

    override fun initViews(savedInstanceState: Bundle?) {

        if (type == 0) {
            findViewById<LinearLayout>(R.id.layoutDiamondTips).hide()
            findViewById<TextView>(R.id.tvTicketName).setText("共同的群聊")
            findViewById<TextView>(R.id.tvTicketCount).setText("余票")
        } else {
            findViewById<LinearLayout>(R.id.layoutDiamondTips).show()
            findViewById<TextView>(R.id.tvTicketName).setText("群聊")
            findViewById<TextView>(R.id.tvTicketCount).setText("数量")
        }
        findViewById<RecyclerView>(R.id.selectRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.selectRecycler).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->

            val ticket = adapter.getItem(position)
            // Only an amount that is exactly "0.00" blocks the pick, and the toast text depends on
            // the mode.
            if (ticket.amount == "0.00") {
                showToast(if (type == 0) "没有可用的票数" else "蓝钻数量不足")
                return@setOnItemClickListener
            }
            val intent = Intent()
            intent.putExtra("groupId", ticket.groupId)
            intent.putExtra("groupName", ticket.groupName)
            intent.putExtra("data", ticket.amount)
            setResult(Activity.RESULT_OK, intent);
            finish()
        }


        configVm.getConfig().observe(this) {
            it?.let {
                findViewById<TextView>(R.id.tvDiamondAmount).setText("${it.diamondAmount}元")
            }
        }

        // A null list hides the empty label just as a non-empty one does; only an empty list shows
        // it. The adapter receives the list either way.
        viewModel.getTicketGroups().observe(this) {
            it?.let {
                if (it.isEmpty()) {
                    findViewById<TextView>(R.id.empty_title).show()
                } else {
                    findViewById<TextView>(R.id.empty_title).hide()
                }
            } ?: kotlin.run {
                findViewById<TextView>(R.id.empty_title).hide()
            }
            adapter.setList(it)
        }

        // Mode 0 never requests the config, which matches the diamond tips row being hidden for
        // that mode above.
        if (type == 0) {
            viewModel.loadGroupsByFriend(targetId)
        } else {
            configVm.loadConfig()
            viewModel.loadGroups()
        }
    }
}
