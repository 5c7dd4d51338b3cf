/*
 * Lists a group's members, each with a button that flips their red-packet permission, plus a
 * title-bar action that allows every listed member. The flow is that
 * selectMemberViewModel.initGroup feeds allMember, whose observer replaces the adapter list. Both
 * the toggles and the bulk action go through setMembersStatus, with 1 to ban and 0 to allow.
 */
package com.draneria.xxw.snas.group

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.DensityUtil
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeEditText

class RedPacketBanListActivity: BaseTitleActivity() {

    /**
     * A missing "groupId" extra throws on first access, which happens in initViews.
     */
    private val groupId by lazy { intent.getStringExtra("groupId")!! }

    /**
     * Defaults to 2 when the extra is absent and is passed straight to initGroup.
     */
    private val curRole by lazy { intent.getIntExtra("curRole", 2) }

    private val selectMemberViewModel by lazy { getViewModel(this, SelectGroupMemberViewModel::class.java) }
    private val groupManagerViewModel by lazy { getViewModel(this, GroupManagerViewModel::class.java) }
    /**
     * Child clicks fire only for ids registered with addChildClickViewIds.
     */
    private val adapter by lazy { MuteManagerAdapter(this).apply {
            addChildClickViewIds(R.id.muteState)
            setOnItemChildClickListener { adapter, view, position ->
                val item = getItem(position)
                when(view.id) {
                    R.id.muteState -> {
                        // Toggle the member's red packet ban state
                        if (item.prohibitedRedpacket == 0){
                            // A single-element list is sent; any nonzero state, for example 2, is
                            // sent back to 0 by the else branch.
                            selectMemberViewModel.setMembersStatus(arrayListOf(item),1)
                        }else{
                            selectMemberViewModel.setMembersStatus(arrayListOf(item),0)
                        }
                    }
                }

            }
        }
    }

    /**
     * The layout is shared with the mute manager screen, so initViews hides the parts that don't
     * apply here.
     */
    override fun getLayoutId() = R.layout.activity_group_mute_manager

    override fun initViews(savedInstanceState: Bundle?) {

        findViewById<ShapeEditText>(R.id.etSearch).gone()

        findViewById<LinearLayout>(R.id.muteAllLayout).gone()

        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        groupManagerViewModel.loadGroup(groupId)

        // Rows change only when allMember emits, since setList is called nowhere else here.
        selectMemberViewModel.initGroup(groupId, curRole, 10)
        selectMemberViewModel.allMember.observe(this) { list ->
            adapter.setList(list)
        }
    }

    override fun initTitleBar(title: MultipleTitleBar) {
        title
            .setCenterText("禁止列表")
            .setRightTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
            .setRightTextSize(13).setRightText("一键允许").setRightTextVisible(true)
            .setOnViewClickListener {
                when (it.id) {
                    com.draneria.im.db.R.id.left_icon -> finish()
                    R.id.right_text -> {
                        // Allow all listed members at once
                        selectMemberViewModel.setMembersStatus(arrayListOf<GroupMemberOut>().apply { addAll(adapter.data)},0)
                    }
                }
            }
        // The cast throws if rightText's parent is not a LinearLayout.
        val rightParams = title.rightText.layoutParams as LinearLayout.LayoutParams

        // Converts 15dp to pixels for the current screen density.
        rightParams.marginEnd = DensityUtil.dp2px(15f)
        title.rightText.setBackgroundResource(R.drawable.btn_comm_black)
    }

}
