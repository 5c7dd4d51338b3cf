/*
 * Lists group members sorted by getPinyin, with letter headers, so the automatic red packet and
 * gift pickup permission can be granted. Members arrive from the view model's allMember and
 * filteredMembers LiveData, and each list goes through submitMembers into the adapter; the search
 * text decides which source is used. The batchMode flag is shared by the title bar, the row
 * adapter and updateCheckedView. It switches rows between per-row grant buttons and checkbox
 * selection, and checked members are mirrored into a horizontal avatar strip. Both single and
 * batch grants open AutoGetRedPacketPermissionManagerActivity with a memberList and the groupId.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.ImageLoader
import app.net.onViewClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.util.gone
import com.draneria.im.xxcore.util.showViewOfTrue
import com.draneria.im.xxcore.util.visible
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeEditText

class AutoGetRedPacketPermissionActivity : BaseTitleActivity() {
    /**
     * The launching intent must carry a "groupId" string extra; the !! throws on first access, in
     * initViews, if it is absent.
     */
    private val groupId by lazy { intent.getStringExtra("groupId")!! }
    private val viewModel by lazy {
        getViewModel(this, AutoGetRedPacketPermissionViewModel::class.java)
    }

    private var titleBar: MultipleTitleBar? = null
    /**
     * Read during row binding, item clicks and updateCheckedView, so every flip is followed by
     * notifyDataSetChanged and updateCheckedView to keep the rows and the strip in step.
     */
    private var batchMode = false

    private val adapter by lazy {
        object : BaseQuickAdapter<GroupMemberOut, BaseViewHolder>(R.layout.item_get_redpacket_permission) {
            override fun convert(holder: BaseViewHolder, item: GroupMemberOut) {
                holder.itemView.findViewById<TextView>(R.id.tvNickName).text = item.getName()
                val tvAvatar = holder.itemView.findViewById<ImageView>(R.id.tvAvatar)
                ImageLoader.loadHeadImage(tvAvatar, item.headUrl)

                holder.itemView.findViewById<ImageView>(R.id.ivSelect).setImageResource(
                    if (item.isChecked) R.mipmap.cb_login_checked else R.mipmap.cb_login_uncheck
                )

                val pos = holder.layoutPosition
                // A letter header shows only on the first row of each run of equal getPinyin
                // values, which depends on submitMembers having sorted the list; for example,
                // values A, A, B get headers at positions 0 and 2.
                if (pos == 0 || data[pos - 1].getPinyin() != item.getPinyin()) {
                    holder.itemView.findViewById<TextView>(R.id.tvPinyin).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tvPinyin).text =
                        item.getPinyin().toString()
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tvPinyin).visibility = View.GONE
                }

                // Role 1 gets the owner badge and 2 the manager badge; any other value hides the
                // badge, which recycled holders need.
                when (item.role) {
                    1 -> {
                        holder.itemView.findViewById<ImageView>(R.id.role).visible()
                        holder.itemView.findViewById<ImageView>(R.id.role)
                            .setImageResource(R.mipmap.ic_role_group_owner)
                    }

                    2 -> {
                        holder.itemView.findViewById<ImageView>(R.id.role).visible()
                        holder.itemView.findViewById<ImageView>(R.id.role)
                            .setImageResource(R.mipmap.ic_role_group_manager)
                    }
                    else -> holder.itemView.findViewById<ImageView>(R.id.role).gone()
                }

                // checkbox visible in batch mode
                holder.itemView.findViewById<ImageView>(R.id.ivSelect).showViewOfTrue(batchMode)
                // tvGrant visible in single mode only
                holder.itemView.findViewById<TextView>(R.id.tvGrant).showViewOfTrue(!batchMode)

                // Sends a one-element memberList holding the item at the position recorded during
                // this bind, with the same extras the batch path uses.
                holder.itemView.findViewById<TextView>(R.id.tvGrant).onViewClick {
                    startActivity(
                        Intent(this@AutoGetRedPacketPermissionActivity,
                            AutoGetRedPacketPermissionManagerActivity::class.java)
                            .putParcelableArrayListExtra("memberList", arrayListOf(getItem(pos)))
                            .putExtra("groupId", groupId)
                    )
                }
            }
        }.also {
            // Taps toggle selection only in batch mode; outside it, tapping a row does nothing and
            // the grant button is the row's only action.
            it.setOnItemClickListener { _, _, position ->
                if (batchMode) {
                    val item = it.getItem(position)
                    item.isChecked = !item.isChecked
                    it.notifyItemChanged(position)
                    updateCheckedView()
                }
            }
        }
    }

    private val checkAdapter by lazy { CheckMemberAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_auto_get_red_packet_permission

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        titleBar.setCenterText("自动领取红包/礼包")
            .setRightText("批量授权")
            .setRightTextColor(resources.getColor(R.color.main_color2))
            .setRightTextVisible(true)
            .setOnViewClickListener { view ->
                when (view.id) {
                    com.draneria.im.db.R.id.left_icon -> finish()
                    // Every toggle clears all checks, so entering or leaving batch mode always
                    // starts with an empty selection.
                    R.id.right_text -> {
                        batchMode = !batchMode
                        titleBar.setRightText(if (batchMode) "取消" else "批量授权")
                        adapter.data.forEach { it.isChecked = false }
                        adapter.notifyDataSetChanged()
                        updateCheckedView()
                    }
                }
            }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Loading starts before the observers below are registered; LiveData hands its latest
        // value to an observer once it becomes active, so this order loses no data.
        viewModel.setupGroup(groupId, 1)

        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter

        findViewById<RecyclerView>(R.id.checkList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.checkList).adapter = checkAdapter

        // open the permission manager for the checked members and leave batch mode
        findViewById<TextView>(R.id.tvPermissionManager).onViewClick {
            // filter builds a new list, so resetting the adapter's checks afterwards does not
            // shrink the selection handed to the next screen.
            val selected = adapter.data.filter { it.isChecked }
            if (selected.isEmpty()) {
                showToast("请选择成员")
                // With nothing checked, the screen stays in batch mode and keeps its current
                // state.
                return@onViewClick Unit
            }
            batchMode = false
            titleBar?.setRightText("批量授权")
            adapter.data.forEach { it.isChecked = false }
            adapter.notifyDataSetChanged()
            updateCheckedView()
            startActivity(
                Intent(this, AutoGetRedPacketPermissionManagerActivity::class.java)
                    .putParcelableArrayListExtra("memberList", ArrayList(selected))
                    .putExtra("groupId", groupId)
            )
        }

        findViewById<TextView>(R.id.more).onViewClick {
            startActivity(
                Intent(this, AutoGetRedPacketPerGrantActivity::class.java)
                    .putExtra("groupId", groupId)
            )
        }

        findViewById<ShapeEditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                searchMembers()
            }
        })

        // Both sources feed the same adapter, so whichever emits last is what is shown.
        viewModel.allMember.observe(this) { submitMembers(it) }
        viewModel.filteredMembers.observe(this) { submitMembers(it) }
    }

    private fun submitMembers(list: MutableList<GroupMemberOut>) {
        // Sorts the passed list in place by getPinyin before showing it, which the header logic in
        // convert relies on.
        list.sortWith { o1, o2 -> o1.getPinyin().compareTo(o2.getPinyin()) }
        adapter.setNewInstance(list)
    }

    private fun searchMembers() {
        val keyword = findViewById<ShapeEditText>(R.id.etSearch).text.toString()
        // An empty box restores the cached full list directly instead of asking the view model to
        // filter; if allMember has no value yet, nothing changes.
        if (keyword.isEmpty()) {
            viewModel.allMember.value?.let { submitMembers(it) }
        } else {
            viewModel.filterMembers(keyword)
        }
    }

    /**
     * Runs after every selection or mode change: "more" shows only outside batch mode, the strip
     * shows only inside it, and the strip is rebuilt from the rows currently checked.
     */
    private fun updateCheckedView() {
        findViewById<TextView>(R.id.more).showViewOfTrue(!batchMode)
        findViewById<LinearLayout>(R.id.checkListLayout).showViewOfTrue(batchMode)
        checkAdapter.setList(adapter.data.filter { it.isChecked })
    }

}
