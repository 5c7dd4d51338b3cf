/*
 * Lists a group's members, loaded through SelectGroupMemberViewModel, and changes their roles
 * through GroupManagerViewModel. Tapping a row's tvDelete2 sends that single member with role 3.
 * Tapping tvAdd opens SelectGroupMemberActivity with request code 9009. When that screen returns
 * RESULT_OK, the members left in UserSession are sent with role 2 and the session is cleared. The
 * list is redrawn only when allMember emits.
 */
package com.draneria.xxw.snas.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.UserSession
import app.net.ViewClickUtil
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class GroupManagerEditActivity : BaseTitleActivity() {

    /**
     * This extra is required: the !! throws on first access in initViews if the launching intent
     * carries no groupId.
     */
    private val groupId by lazy { intent.getStringExtra("groupId")!! }
    private val memberViewModel by lazy { getViewModel(this, SelectGroupMemberViewModel::class.java) }
    private val managerViewModel by lazy { getViewModel(this, GroupManagerViewModel::class.java) }
    private val adapter by lazy {
        EditMemberAdapter().apply {
            addChildClickViewIds(R.id.tvDelete2)
            setOnItemChildClickListener { _, v, pos ->
                if (v.id == R.id.tvDelete2) managerViewModel.setMembersRole(mutableListOf(getItem(pos)), 3)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_group_manager_edit

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        ViewClickUtil.setOnClick(findViewById<TextView>(R.id.tvAdd)) {
            SelectGroupMemberActivity.startActivityForSelection(
                this, 4, 9009, groupId, curRole = 2, title = "新增管理员",
            )
        }
        memberViewModel.initGroup(groupId, 2, 5)
        managerViewModel.loadGroup(groupId)
        // The observer is attached after both loads have started; LiveData still hands it the
        // latest value once the activity is started.
        memberViewModel.allMember.observe(this, Observer { adapter.setList(it) })
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("管理员").setOnViewClickListener { finish() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // UserSession carries the selection back from the picker screen. Clearing it keeps a later
        // result from applying the same members again.
        if (resultCode == Activity.RESULT_OK && requestCode == 9009 && UserSession.hasMembers()) {
            managerViewModel.setMembersRole(UserSession.getMembers(), 2)
            UserSession.clearAll()
        }
    }
}
