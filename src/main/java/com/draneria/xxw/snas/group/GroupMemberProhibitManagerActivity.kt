/*
 * Shows a group's members, each with one action button, in one of two modes chosen by the type
 * extra: toggling mute status or toggling whether the member may claim red packets. Members come
 * from SelectGroupMemberViewModel, where allMember fills the list at start and whenever the search
 * box is emptied, and memberList fills it with search results. A button click reads the row's
 * current flag and sends the opposite state to the view model. The title bar stored by
 * initTitleBar gets a mode-specific title and handles back.
 */
package com.draneria.xxw.snas.group

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 群成员禁言/红包领取管理。
 */
class GroupMemberProhibitManagerActivity : BaseTitleActivity() {

    companion object {
        const val EXTRA_CUR_ROLE = "curRole"
        const val TYPE_MUTE = 1
        const val TYPE_REDPACKET = 2

        /**
         * Callers pass TYPE_MUTE or TYPE_REDPACKET as type. The group id travels under the
         * targetId extra, and curRole defaults to 0.
         */
        fun start(activity: Activity, type: Int, groupId: String, curRole: Int = 0) {
            val intent = Intent(activity, GroupMemberProhibitManagerActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("targetId", groupId)
            intent.putExtra(EXTRA_CUR_ROLE, curRole)
            activity.startActivity(intent)
        }
    }

    private val adapter by lazy { ProhibitMemberAdapter() }
    private val viewModel by lazy { getViewModel(this, SelectGroupMemberViewModel::class.java) }

    private var titleBar: MultipleTitleBar? = null

    /**
     * Read from the intent in initViews and copied into the adapter, so row labels and click
     * actions follow the same mode.
     */
    private var type = TYPE_MUTE

    override fun getLayoutId() = R.layout.activity_group_member_prohibit

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rvUserList).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvUserList).adapter = adapter
        val intent = intent
        val groupId = intent.getStringExtra("targetId") ?: ""
        val curRole = intent.getIntExtra(EXTRA_CUR_ROLE, 0)
        type = intent.getIntExtra("type", TYPE_MUTE)
        if (type == TYPE_MUTE) {
            titleBar?.setCenterText("群禁言设置")
        } else if (type == TYPE_REDPACKET) {
            titleBar?.setCenterText("红包领取设置")
        }
        adapter.setMode(type)

        viewModel.initGroup(groupId, curRole, -1)
        val emptyView: View = layoutInflater.inflate(R.layout.empty_group_member, null)
        emptyView.findViewById<TextView>(R.id.tvEmptyHint).text =
            getString(R.string.not_search) + getString(R.string.guan_result)
        if (emptyView != null) {
            adapter.setEmptyView(emptyView)
        }
        // Both sources replace the whole list, so whichever one emitted last is shown. Typing
        // switches to search results, and clearing the box switches back.
        viewModel.allMember.observe(this, Observer { adapter.setList(it) })
        viewModel.memberList.observe(this, Observer { adapter.setList(it) })
        adapter.addChildClickViewIds(R.id.tvFeaturesBtn)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvFeaturesBtn) {
                val member = adapter.data[position] as GroupMember
                if (type == TYPE_MUTE) {
                    // In mute mode, a member whose muteStatus is 1 is sent with 9999999999999L and
                    // any other member with 0. This screen redraws rows only when an observed list
                    // is set again.
                    viewModel.muteMembers(arrayListOf(member), if (member.muteStatus == 1) 9999999999999L else 0)
                } else if (type == TYPE_REDPACKET) {
                    // In red-packet mode, prohibitedRedpacket 0 is sent as 1 and any other value
                    // as 0; for example, a member at 2 is sent 0.
                    viewModel.setMembersStatus(arrayListOf(member), if (member.prohibitedRedpacket == 0) 1 else 0)
                }
            }
        }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // This runs after every edit, so each keystroke that leaves a non-empty query starts a
            // new search.
            override fun afterTextChanged(s: Editable?) {
                filterMembers()
            }
        })
    }

    private fun filterMembers() {
        val keyWord = findViewById<EditText>(R.id.etSearch).text.toString()
        // An empty query restores the cached allMember value without a new request and stops any
        // load-more animation on refreshLayout. If allMember has no value yet, the list stays as
        // it is.
        if (keyWord.length == 0) {
            viewModel.allMember.value?.let { adapter.setList(it) }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        } else {
            viewModel.searchGroupMembers(keyWord)
        }
    }

    /**
     * The bar is kept for initViews to set the mode title. Until this runs, titleBar is null and
     * the ?. calls there skip the title.
     */
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        titleBar.setOnViewClickListener { v ->
            if (v.id == R.id.left_icon || v.id == R.id.left_text) {
                onBackPressed()
            }
        }
    }

    /**
     * The mode is held per adapter and defaults to mute. Rows bound before setMode keep mute
     * labels until they are bound again.
     */
    class ProhibitMemberAdapter : BaseQuickAdapter<GroupMemberOut, BaseViewHolder>(R.layout.item_group_member_prohibit) {

        private var mode = TYPE_MUTE

        fun setMode(mode: Int) {
            this.mode = mode
        }

        override fun convert(holder: BaseViewHolder, item: GroupMemberOut) {
            ImageLoader.loadHeadImage(holder.itemView.findViewById<ImageView>(R.id.ivHead), item.headUrl)
            holder.setText(R.id.tvName, item.getName())
            if (mode == TYPE_MUTE) {
                // Labels follow the row's current flag, the same flag the click handler reads to
                // choose the value it sends.
                holder.setText(R.id.tvFeaturesBtn, if (item.muteStatus == 1) "禁言" else "解除禁言")
            } else if (mode == TYPE_REDPACKET) {
                holder.setText(R.id.tvFeaturesBtn, if (item.prohibitedRedpacket == 0) "禁止领取" else "取消禁止")
            }
        }
    }
}
