/*
 * Manages muting inside one group through two controls: a group-wide silence switch and a
 * searchable member list with a mute button on each row. GroupManagerViewModel loads the group,
 * checks the switch when silenceState is 2, and receives 2 or 0 when the switch is tapped.
 * SelectGroupMemberViewModel supplies members. Changes to allMember and edits to the search text
 * both run filterMembers. An empty query sends the cached full list straight to updateMemberList.
 * Any other query asks the view model to search, and its results come back through memberList.
 */
package com.draneria.xxw.snas.group

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.BaseTitleActivity
import app.net.ViewClickUtil
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import kotlinx.android.synthetic.main.activity_group_mute_manager.*

class MuteManagerActivity : BaseTitleActivity() {
    // The !! throws NullPointerException on first access if the "groupId" extra is absent.
    private val groupId by lazy { intent.getStringExtra("groupId")!! }
    // Defaults to 2 when the extra is missing.
    private val curRole by lazy { intent.getIntExtra("curRole", 2) }
    private val selectViewModel by lazy { getViewModel(this, SelectGroupMemberViewModel::class.java) }
    private val groupManagerViewModel by lazy { getViewModel(this, GroupManagerViewModel::class.java) }
    // Ids that updateMemberList marks as checked each time the list is replaced.
    private val selectedMemberIds = HashSet<String>()

    override fun initViews(savedInstanceState: Bundle?) {
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter

        // 监听状态开关变化
        ViewClickUtil.onClick(switchCode) {
            // Sends 2 when the switch reads checked and 0 otherwise, matching the silenceState
            // value that checks it.
            groupManagerViewModel.setAllSilence(groupId, if(switchCode.isChecked) 2 else 0)
        }

        // 设置搜索监听
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, so clearing the field restores the full member list.
                filterMembers()
            }
        })

        groupManagerViewModel.loadGroup(groupId)
        // 初始化ViewModel
        selectViewModel.initGroup(groupId, curRole, 12)

        // 监听成员列表变化
        selectViewModel.allMember.observe(this@MuteManagerActivity) {
            filterMembers() // 成员列表变化时重新过滤
        }
        selectViewModel.memberList.observe(this@MuteManagerActivity) {
            updateMemberList(it)
        }
        groupManagerViewModel.groupInfo.observe(this@MuteManagerActivity){
            // A null group leaves the switch as it was.
            it?.let { group ->
                // 设置开关状态
                switchCode.isChecked =
                    (group.silenceState == 2)
            }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Any click on the title bar closes the screen.
        titleBar.setCenterText("群内禁言").setOnViewClickListener {
            finish()
        }
    }
    override fun getLayoutId(): Int = R.layout.activity_group_mute_manager
    private val adapter by lazy {
        MuteMemberAdapter(this@MuteManagerActivity).apply {
            addChildClickViewIds(R.id.muteState)
            setOnItemChildClickListener { baseQuickAdapter, view, position ->
                val item = getItem(position)
                if(view.id == R.id.muteState){
                    //禁言
                    if(item.muteStatus == 1){
                        // A muteStatus of 1 sends this Long value, and any other status sends 0.
                        selectViewModel.muteMembers(mutableListOf(item), 9999999999999)
                    }else{
                        selectViewModel.muteMembers(mutableListOf(item), 0)
                    }
                }
            }
        }
    }

    // 更新成员列表（保留选中状态）
    private fun updateMemberList(allMembers: List<GroupMemberOut>) {
        // 恢复之前的选中状态
        if (selectedMemberIds.isNotEmpty()) {
            // Sets the flag on the passed objects themselves, and only ever sets it to true.
            allMembers.forEach { member ->
                if (member.memberId  in selectedMemberIds) {
                    member.isChecked = true
                }
            }
        }
        // setList replaces the adapter's whole data set with this list.
        adapter.setList(allMembers)
    }

    // 过滤成员（搜索功能）
    private fun filterMembers() {
        val query = etSearch.text.toString()
        if(query.isEmpty()){
            // If allMember has no value yet, nothing is updated.
            selectViewModel.allMember.value?.let {
                updateMemberList(it)
            }
        }else{
            // Results arrive asynchronously through the memberList observer, not as a return
            // value.
            selectViewModel.searchGroupMembers(query)
        }

    }

}
