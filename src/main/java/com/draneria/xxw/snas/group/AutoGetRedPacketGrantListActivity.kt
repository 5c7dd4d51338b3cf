/*
 * Shows the members of a group that hold one kind of red-packet auto-claim grant, chosen by the
 * "type" extra, and lets the user add or remove them. The view model's grantList and
 * filteredGrants both feed the adapter through one sort-by-pinyin step. The title's right button
 * toggles editMode, which the adapter reads on every bind. Removing sends the checked members with
 * the type's own request field set to zero. Adding goes through AutoGetRedPacketGrantAddActivity
 * and returns in onActivityResult with the type as request code. Both paths call submitRedPer, and
 * saveDone then reloads the list.
 */
package com.draneria.xxw.snas.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import app.net.BaseTitleActivity
import app.net.clicksFn
import com.draneria.im.xxcore.util.setVisible
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupMemberGrantBean
import kotlinx.android.synthetic.main.activity_auto_get_red_packet_grant_list.*

class AutoGetRedPacketGrantListActivity : BaseTitleActivity() {

    // Created on first access, which happens in initViews through setupGroup.
    private val viewModel by lazy { getViewModel(this, AutoGetRedPacketPermissionViewModel::class.java) }
    private val adapter by lazy {
        AutoGetRedPacketGrantMemberAdapter(this).apply {
            // Clicks outside edit mode are ignored; in edit mode they flip the member's isChecked,
            // which submitGrant later reads, and rebind only that row.
            setOnItemClickListener { _, _, position ->
                if (!this@AutoGetRedPacketGrantListActivity.editMode) return@setOnItemClickListener
                val item = getItem(position)
                item.isChecked = !item.isChecked
                notifyItemChanged(position)
            }
        }
    }

    private var titleBar: MultipleTitleBar? = null

    // The !! makes a missing "groupId" extra throw on first access, which is the setupGroup call
    // in initViews.
    private val groupId: String by lazy { intent.getStringExtra("groupId")!! }
    // Defaults to 0 when the extra is absent; 0 matches no branch in submitGrant or
    // onActivityResult, and it gets the else title.
    val grantType: Int by lazy { intent.getIntExtra("type", 0) }
    // The adapter reads this during convert, so every change must be followed by a rebind, as
    // refreshEditState does.
    var editMode = false

    override fun initViews(savedInstanceState: Bundle?) {
        // Runs before any loadGrantList call, so the view model has the group id before the first
        // load.
        viewModel.setupGroup(groupId, 1)

        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter

        tvRemovePermission.clicksFn { submitGrant() }

        tvAddMember.clicksFn {
            // The ids of the members already listed are passed as "selectMembers" along with the
            // grant type.
            val intent = Intent(
                    this@AutoGetRedPacketGrantListActivity,
                    AutoGetRedPacketGrantAddActivity::class.java
            )
                    .putExtra("groupId", groupId)
                    .putStringArrayListExtra(
                            "selectMembers",
                            adapter.data.mapTo(ArrayList()) { it.userId.toString() }
                    )
                    .putExtra("type", grantType)
            // The grant type doubles as the request code
            startActivityForResult(intent, grantType)
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = filterMembers()
        })

        // Both lists are copied with toMutableList before sorting, so the LiveData values
        // themselves are not reordered.
        viewModel.grantList.observe(this) { sortAndShowMembers(it.toMutableList()) }
        viewModel.filteredGrants.observe(this) { sortAndShowMembers(it.toMutableList()) }
        // A finished save leaves edit mode and reloads the list, so rows and check marks come from
        // the new data.
        viewModel.saveDone.observe(this) { done ->
            if (done) {
                editMode = false
                refreshEditState()
                viewModel.loadGrantList(grantType)
            }
        }

        viewModel.loadGrantList(grantType)
    }

    private fun sortAndShowMembers(list: MutableList<GroupMemberGrantBean>) {
        // Sorting puts members with the same pinyin next to each other, which the adapter's
        // letter-header check depends on.
        list.sortBy { it.getPinyin() }
        adapter.setNewInstance(list)
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        // An unknown grant type gets the same title as type 1.
        val centerTextRes =
                when (grantType) {
                    1 -> "领取该成员专属红包"
                    2 -> "领取指定金额的运气红包"
                    3 -> "领取所有运气红包"
                    4 -> "领取指定时间的运气红包"
                    5 -> "领取指定时间的专属红包"
                    else -> "领取该成员专属红包"
                }
        titleBar.setCenterText(centerTextRes)
                .setRightText("管理")
                .setRightTextColor(resources.getColor(R.color.main_color2))
                .setRightTextVisible(true)
                .setOnViewClickListener { v ->
                    when (v.id) {
                        R.id.left_icon -> finish()
                        R.id.right_text -> {
                            editMode = !editMode
                            refreshEditState()
                        }
                    }
                }
    }

    private fun filterMembers() {
        val keyword = etSearch.text.toString()
        // An empty keyword restores the full list locally without calling filterGrants; if
        // grantList has no value yet, nothing is shown.
        if (keyword.isEmpty()) {
            viewModel.grantList.value?.let { sortAndShowMembers(it.toMutableList()) }
        } else {
            viewModel.filterGrants(keyword)
        }
    }

    private fun refreshEditState() {
        titleBar?.setRightText(if (editMode) "取消" else "管理")
        // A full rebind is needed because every row's check mark visibility depends on editMode.
        adapter.notifyDataSetChanged()
        tvRemovePermission.setVisible(editMode)
        tvAddMember.setVisible(!editMode)
        etSearch.setVisible(editMode)
    }

    private fun submitGrant() {
        // For example, three rows with two checked send only those two user ids.
        val selected = adapter.data.filter { it.isChecked }
        if (selected.isEmpty()) {
            showToast("请至少选择一名成员")
            return
        }

        val req = viewModel.req
        req.powerUserId = selected.map { it.userId.toString() }

        // Each type zeroes only its own field of the shared req; a type outside 1 to 5 leaves
        // every field unchanged.
        when (grantType) {
            1 -> req.assignRedSign = 0
            2 -> req.desLuckyRedAmt = 0.0
            3 -> req.allLuckyRedSign = 0
            4 -> req.befLuckyRedTime = 0
            5 -> req.befDesRedTime = 0
        }
        viewModel.submitRedPer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one without a "result" list, submits nothing.
        if (resultCode == Activity.RESULT_OK) {
            val result = data?.getStringArrayListExtra("result")
            result?.let {
                val req = viewModel.req
                req.powerUserId = it
                // requestCode is the grantType sent from tvAddMember; type 2 reads "amount", and
                // types 4 and 5 read "time", each falling back to 0.
                when (requestCode) {
                    1 -> req.assignRedSign = 1
                    2 -> req.desLuckyRedAmt = data.getDoubleExtra("amount", 0.0)
                    3 -> req.allLuckyRedSign = 1
                    4 -> req.befLuckyRedTime = data.getIntExtra("time", 0)
                    5 -> req.befDesRedTime = data.getIntExtra("time", 0)
                }
                viewModel.submitRedPer()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_auto_get_red_packet_grant_list
}
