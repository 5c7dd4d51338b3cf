/*
 * Lists a group's notices vertically for the group given by the targetId intent extra, with an
 * empty-state layout for when the list has no items. Tapping a row or the title bar's right icon
 * opens ReleaseGroupNoticeActivity with the same targetId, and a row tap also adds a ggid extra.
 * Long-pressing a row asks for confirmation in a dialog.
 */
package com.draneria.xxw.snas.group

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.DialogUtil
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_group_notice.*

class GroupNoticeActivity : BaseTitleActivity() {
    private var dialog:Dialog? = null
    var targetId: String = ""

    private val adapter:GroupNoticeAdapter by lazy {
        GroupNoticeAdapter()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(title.toString())
                .setRightIconResource(R.mipmap.notice_edit2)
                .setRightIconVisible(true)
                .setOnViewClickListener {
                    onTitleBarClick(it)
                }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // Enables swipe-back for this screen on top of the base status bar settings.
        statusBarData.swipeBack = true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_notice
    }

    override fun initViews(bundle: Bundle?) {
        targetId = intent.getStringExtra("targetId") ?:""

        rvNotices.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        rvNotices.adapter = adapter
        adapter.setEmptyView(R.layout.empty_group_notice)
        // Seeds the list with two rows, so the empty view stays hidden.
        adapter.setNewInstance(arrayListOf("",""))

        adapter.setOnItemLongClickListener { _, _, position ->
            showDeleteDialog()
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            true
        }

        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(this, ReleaseGroupNoticeActivity::class.java)
            intent.putExtra("targetId", targetId)
            intent.putExtra("ggid", "ggid")
            startActivity(intent)
        }
    }
    private fun showDeleteDialog() {
        // Dismissing the previous dialog first keeps repeated long presses from stacking dialogs;
        // only the newest one is kept in the field.
        dialog?.dismiss()
        dialog = DialogUtil.showDialog(
                this, R.mipmap.logo116, getString(R.string.tip), getString(R.string.delete_notice_ok),
                getString(R.string.ok), { di, i ->
                    di.dismiss()
                }, getString(R.string.cancel))
    }

    // Either left element goes back, while the right icon opens ReleaseGroupNoticeActivity without
    // the ggid extra that a row tap adds.
    private fun onTitleBarClick(v: View) {
        when (v.id) {
            R.id.left_icon, R.id.left_text -> this.onBackPressed()
            R.id.right_icon ->             {
                val intent = Intent(this, ReleaseGroupNoticeActivity::class.java)
                intent.putExtra("targetId", targetId)
                startActivity(intent)
            }

        }
    }
}
