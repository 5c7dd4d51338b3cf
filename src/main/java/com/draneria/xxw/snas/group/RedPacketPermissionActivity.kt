/*
 * A group screen for toggling, member by member, whether each member is barred from red packets.
 * It reuses the group mute-manager layout and hides its mute-all row. The group id and role from
 * the intent start both view models, and two LiveData streams from selectViewModel fill the one
 * adapter. Typing in the search box either restores the full list or asks the view model for
 * matches, which arrive through memberList. Tapping a row's muteState view flips that member's
 * prohibitedRedpacket flag, and the title bar's right text opens the ban list with the same
 * extras.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeEditText
import app.net.BaseTitleActivity
import app.net.DensityUtil

class RedPacketPermissionActivity : BaseTitleActivity() {
    /**
     * The !! throws NullPointerException when the extra is missing, and the first read happens at
     * loadGroup in initViews.
     */
    private val groupId: String by lazy { intent.getStringExtra("groupId")!! }
    /**
     * Falls back to role 2 when the extra is absent, and the same value is forwarded to
     * RedPacketBanListActivity.
     */
    private val curRole: Int by lazy { intent.getIntExtra("curRole", 2) }
    private val selectViewModel: SelectGroupMemberViewModel by lazy { getViewModel(this, SelectGroupMemberViewModel::class.java) }
    private val managerViewModel: GroupManagerViewModel by lazy { getViewModel(this, GroupManagerViewModel::class.java) }

    private val muteAdapter: MuteManagerAdapter by lazy {
        MuteManagerAdapter(this).apply {
            // Only ids registered here trigger the child-click listener below.
            addChildClickViewIds(com.snas.xianxwu.R.id.muteState)
            setOnItemChildClickListener { adapter, view, position ->
                val item = getItem(position)
                if (view.id == com.snas.xianxwu.R.id.muteState) {
                    // Toggle whether this member may receive red packets
                    if (item.prohibitedRedpacket == 0) {
                        // Any nonzero value counts as barred and is reset to 0 in the else branch;
                        // the single member is wrapped in a list for the batch setter.
                        selectViewModel.setMembersStatus(mutableListOf<GroupMember>(item), 1)
                    } else {
                        selectViewModel.setMembersStatus(mutableListOf<GroupMember>(item), 0)
                    }

                }
            }
        }
    }

    /**
     * Members whose ids are in this set are marked checked each time showMembers displays a list.
     */
    private val checkedMemberIds = HashSet<String>()

    override fun initViews(savedInstanceState: Bundle?) {
        // The shared layout's mute-all row does not apply to red packets
        findViewById<LinearLayout>(R.id.muteAllLayout).gone()
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = muteAdapter
        // The filter runs after every edit, so each keystroke issues a new search.
        findViewById<ShapeEditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {  }
            override fun afterTextChanged(s: Editable?) {
                 filterMembers()
            }

        })
        managerViewModel.loadGroup(groupId)
        // The role and the value 13 go to the view model unchanged.
        selectViewModel.initGroup(groupId, curRole, 13)

        // The full list goes straight to the adapter and skips the checked-id marking that
        // showMembers applies.
        selectViewModel.allMember.observe(this) { members ->
            muteAdapter.setList(members)
        }

        selectViewModel.memberList.observe(this) { members ->
            showMembers(members)
        }

    }

    /**
     * An empty key restores the cached full list, or does nothing if none has loaded yet. Any
     * other key is answered asynchronously through the memberList observer.
     */
    private fun filterMembers(){
        val key = findViewById<ShapeEditText>(R.id.etSearch).text.toString()
        if (key.isEmpty()) {
            selectViewModel.allMember.value?.let { showMembers(it) }
        } else {
            selectViewModel.searchGroupMembers(key)
        }
    }

    /**
     * Sets isChecked on the passed objects themselves, and only ever to true, so unmatched members
     * keep whatever flag they already had.
     */
    private fun showMembers(members: List<GroupMemberOut>) {
        if (checkedMemberIds.isNotEmpty()) {
            members.forEach { m ->
                if (m.memberId in checkedMemberIds) {
                    m.isChecked = true
                }
            }
        }
        muteAdapter.setList(members)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("红包权限")
            .setRightTextColor(ContextCompat.getColor(this,R.color.color_FFFFFF))
            .setRightTextSize(13)
            .setRightText( "禁止列表")
            .setRightTextVisible(true)
            .setOnViewClickListener { v ->
                when (v.id) {
                    com.draneria.im.db.R.id.left_icon -> finish()
                    R.id.right_text -> {
                        startActivity(Intent(this, RedPacketBanListActivity::class.java)
                            .putExtra("groupId", groupId)
                            .putExtra("curRole", curRole))
                    }
                }
            }
        // The cast throws ClassCastException if the right text's parent is not a LinearLayout.
        val layoutParams = titleBar.getRightText().layoutParams as LinearLayout.LayoutParams
        layoutParams.marginEnd = DensityUtil.dp2px(15f)
        titleBar.getRightText().setBackgroundResource(R.drawable.shape_red)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_mute_manager
    }


}
