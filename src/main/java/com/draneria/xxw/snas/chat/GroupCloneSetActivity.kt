/*
 * Lets the user choose which group members get the clone permission, using a five-column grid of
 * checked members above a full, searchable member list. The view model fills both lists through
 * LiveData, and tapping a row in the full list toggles its cloneSign and adds it to or removes it
 * from the grid. Removing a member with the grid's delete icon sends setClonePermission with flag
 * 1 at once, while the add button sends every member id in the grid with flag 0.
 */
package com.draneria.xxw.snas.chat

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.GroupMemberViewModel2
import app.net.onViewClick
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R

class GroupCloneSetActivity : BaseTitleActivity() {
    private val viewModel: GroupMemberViewModel2 by lazy {
        getViewModel(this, GroupMemberViewModel2::class.java)
    }

    private val groupId: String by lazy {
        intent.getStringExtra("groupId") ?: ""
    }

    private val selectedIds = HashSet<String>()


    private val checkAdapter: GroupCloneCheckedAdapter by lazy {
        GroupCloneCheckedAdapter().apply {
            // Registers ivDel so that the child-click listener below fires only for the delete
            // icon.
            addChildClickViewIds(com.snas.xianxwu.R.id.ivDel)
            setOnItemChildClickListener { _, _, index ->

                val item = getItem(index)
                // Role 1 members are never removed, which matches the grid adapter hiding their
                // delete icon.
                if (item.role == 1) {
                    return@setOnItemChildClickListener
                }
                item.cloneSign = 0
                removeAt(index)
                // The whole full list is redrawn because the removed item's position in it is not
                // known here; this lets a shared item's checkbox show as unchecked.
                findViewById<RecyclerView>(R.id.allMemberList).adapter?.notifyDataSetChanged()
                viewModel.setClonePermission(groupId, listOf(item.memberId), 1)
            }
        }
    }


    private val adapter: GroupCloneMemberAdapter by lazy {
        GroupCloneMemberAdapter().apply {
            setOnItemClickListener { _, _, index ->
                val item = getItem(index)
                if (item.role == 1) {
                    return@setOnItemClickListener
                }
                // A cloneSign of 0 means unchecked: checking adds the item to the grid, unchecking
                // removes it, and afterwards only this row is redrawn.
                if (item.cloneSign == 0) {
                    item.cloneSign = 1
                    checkAdapter.addData(item)
                } else {
                    item.cloneSign = 0
                    checkAdapter.remove(item)
                }

                notifyItemChanged(index)
            }
        }
    }


    private fun showMembers(data: List<GroupMemberOut>) {
        adapter.setList(data)
    }

    private fun applySearch() {
        val key = findViewById<EditText>(R.id.etSearch).text.toString()
        // An empty key restores the cached full list; if allMembers has no value yet, nothing
        // changes.
        if (key.isEmpty()) {
            viewModel.allMembers.value?.let {
                showMembers(it)
            }

        } else {
            viewModel.filterMembers(key)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.checkMemberList).layoutManager =
            GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.checkMemberList).adapter = checkAdapter

        findViewById<RecyclerView>(R.id.allMemberList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.allMemberList).adapter = adapter


        // filteredMembers and allMembers both feed the same list adapter, so the list shows
        // whichever one emitted last.
        viewModel.filteredMembers.observe(this) {
            showMembers(it)
        }

        viewModel.allMembers.observe(this) {
            showMembers(it)
        }

        // Each emission replaces the whole grid, including any members checked locally.
        viewModel.managerMembers.observe(this) {
            checkAdapter.setList(it)
        }

        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                applySearch()
            }
        })

        val cancel = findViewById<TextView>(R.id.cancel)
        cancel.onViewClick {
            finish()
        }
        val addTv = findViewById<TextView>(R.id.add)
        addTv.onViewClick {
            viewModel.setClonePermission(groupId, checkAdapter.data.map { it.memberId }, 0)
        }

        // Loading starts only after every observer is registered, so the first results reach the
        // lists.
        viewModel.loadGroupMembers(groupId)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
            .setCenterTitle("克隆权限设置")
            .setBackVisible(true)
            .setOnViewClickListener {
                if (it.id == com.draneria.im.db.R.id.left_icon) {
                    onBackPressed()
                }
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_clone_set
    }
}
