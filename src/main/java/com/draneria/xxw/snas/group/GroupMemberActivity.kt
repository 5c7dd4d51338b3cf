/*
 * Lists a group's members in one of three modes, read once from the "type" extra: view a profile,
 * pick a new owner, or start a group clone. GroupMemberViewModel publishes the member list, which
 * is indexed by first letter and then filtered by the search box before it reaches the adapter. A
 * letter side bar and the list's scroll position keep each other in step through that index.
 * Results arriving from the view models show toasts and can close the screen.
 */
package com.draneria.xxw.snas.group

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.ActionSheetDialog
import app.net.BaseTitleActivity
import app.net.GroupMemberAdapter
import app.net.OrderViewModel
import app.net.ToastUtil
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.GroupMember
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.TimeUtil
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.hideView
import com.draneria.im.xxcore.util.showView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.friend.FriendDetailActivity
import com.draneria.xxw.snas.util.DialogManager
import kotlinx.android.synthetic.main.activity_group_member.*

class GroupMemberActivity : BaseTitleActivity() {
    //普通模式
    companion object {
        /**
         * The mode values compared against the "type" extra; a missing extra gives 0, so the
         * screen falls back to the normal profile mode.
         */
        const val TYPE_NORMAL = 0
        const val TYPE_TRANSFER = 1
        const val TYPE_CLONE = 2
    }

    // Only its paymentResult is observed here; a true value means the clone succeeded.
    private val copyViewModel by lazy {
        getViewModel(this, OrderViewModel::class.java)
    }

    private val viewModel by lazy {
        getViewModel(this, GroupMemberViewModel::class.java)
    }
    // Filled asynchronously by the memberOut observer and stays null until the first load answers.
    private var selfMember: GroupMember? = null
    private val curUserId by lazy {
        UserCache.getInstanceLazy().user.userId.orEmpty()
    }

    private val action by lazy {
        intent.getIntExtra("type", 0)
    }

    // The adapter is told whether the screen is in clone mode.
    private val adapter by lazy {
        GroupMemberAdapter(action == TYPE_CLONE)
    }

    private val groupId by lazy {
        intent.getStringExtra("targetId") ?: ""
    }

    // Maps a display letter to the index where its run starts in the unfiltered member list; it is
    // rebuilt on every allMember emission.
    private val letterPositions = HashMap<String, Int>()

    override fun initViews(savedInstanceState: Bundle?) {
        // The hint is only shown in the two picking modes, transfer and clone.
        if (action == TYPE_CLONE || action == TYPE_TRANSFER) {
            tvHint.showView()
        }else{
            tvHint.hideView()
        }
        rvUserList.layoutManager = LinearLayoutManager(this)
        rvUserList.adapter = adapter
        emptyView = layoutInflater.inflate(R.layout.empty_group_member, null)
        emptyView?.let {
            adapter.setEmptyView(it)
        }
        // Pull-to-refresh loads nothing: it only closes the spinner after 500 ms.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            refreshLayout.finishRefresh(500)
        }
        viewModel.initGroupId(groupId)
        viewModel.allMember.observe(this, {
            //移除群主
            if (action == TYPE_TRANSFER) {
                // Removing the owners changes the emitted list itself, so a later search re-read
                // of allMember.value already lacks them.
                it.removeAll {
                    it.role == 1
                }
            }
            var lastShow: String = ""
            letterPositions.clear()
            for ((pos, gm) in it.withIndex()) {
                val c = gm.getFirstUpperCaseToShow()
                // Only a change of letter is recorded, so a letter that comes back after another
                // run (A, B, A) ends up pointing at its later run.
                if (c.toString() != lastShow) {
                    lastShow = c.toString()
                    // Positions are taken from the full list, after owners are removed in transfer
                    // mode, and not from the filtered one. While a search is active, a letter tap
                    // therefore looks the letter up in the filtered list instead.
                    letterPositions[lastShow] = pos
                }
            }
            // The current search text is applied again, so a list refresh keeps the user's filter.
            val filter = etSearch.text.toString()
            filterMembers(filter, it)
        })
        viewModel.updated.observe(this, {
            ToastUtil.show(getString(R.string.set_success))
        })
        viewModel.memberOut.observe(this, {
            selfMember = it
        })
        viewModel.transferred.observe(this, {
            if (it) {
                ToastUtil.show(getString(R.string.trans_group_confirm))
                finish()
            }
        })
        copyViewModel.paymentResult.observe(this, {
            if (it) {
                showToast("克隆成功")
                finish()
            }
        })
        // This query fills memberOut, which sets selfMember.
        viewModel.loadMember(curUserId)//先把自己的信息寻出来
        // With no search text the precomputed index is used. Otherwise the first matching row of
        // the filtered data is searched, and -1 becomes null so nothing scrolls.
        lvLetter.setOnLetterChangeListener { selIndex, selStr ->
            val pos = if (etSearch.text.isEmpty()) letterPositions[selStr]
            else adapter.data.indexOfFirst { m -> m.getFirstUpperCaseToShow().toString() == selStr }.takeIf { i -> i >= 0 }
            pos?.let {
                rvUserList.postDelayed({
                    // Adds one to the data index; the scroll listener below subtracts one, so both
                    // treat list position as data index plus one.
                    rvUserList.scrollToPosition(it + 1)
                }, 50)
            }
        }
        lvLetter.setSelectItemBgColor(Color.parseColor("#373A41"))
        lvLetter.setTextSizeSp(10F)
        rvUserList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The side bar is updated only when scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        if (adapter.data.isEmpty() || adapter.data.size == 0) {
                            return
                        }
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        // Example: first visible position 0 gives -1, which is clamped to data
                        // index 0. A position past the end is clamped to the last item.
                        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition() - 1
                        if (firstVisibleItemPosition < adapter.data.size) {
                            lvLetter.setSelectLetter(adapter.data[
                                    if (firstVisibleItemPosition < 0) 0
                                    else if (firstVisibleItemPosition >= adapter.data.size)
                                        adapter.data.size - 1
                                    else {
                                        firstVisibleItemPosition
                                    }].getFirstUpperCaseToShow().toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
        initListener()
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    // Returns -1 whenever selfMember is still null. The load started here answers later, so this
    // same call still returns -1.
    private fun getSelfRole(): Int {
        if (selfMember == null) {
            viewModel.loadMember(curUserId)
        }
        return selfMember?.role ?: -1
    }

    private fun initListener() {
        etSearch.addTextChangedListener(object : TextWatcher {
            // Rebuilds the empty-view hint and refilters on every edit. The source list comes from
            // the view model's current value and is skipped if nothing has loaded yet.
            override fun afterTextChanged(s: Editable?) {
                emptyView?.findViewById<TextView>(R.id.tvEmptyHint)?.let {
                    it.text = buildSearchHint()
                }
                viewModel.allMember.value?.let { filterMembers(etSearch.text.toString(), it) }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }
        })
        // The member comes from adapter data, so positions refer to the filtered list currently
        // shown.
        adapter.setOnItemClickListener { _, _, position ->
            val member = adapter.getItem(position)
            // Tapping yourself is ignored in every mode except clone.
            if (action != TYPE_CLONE) {
                //点自己就啥都不干
                if (member.memberId == UserCache.getInstanceLazy().user.userId) {
                    return@setOnItemClickListener
                }
            }
            when (action) {
                //普通模式，点击后跳转到个人信息界面
                TYPE_NORMAL -> {
                    val intent = Intent(this, FriendDetailActivity::class.java)
                    intent.putExtra("userId", member.memberId)
                    intent.putExtra("targetId", viewModel.groupId)
                    intent.putExtra("targetType", MsgTargetTypeEnum.GROUP)
                    startActivity(intent)
                }

                TYPE_TRANSFER -> {
                    // The callback checks the id again, so the current user can never be sent as
                    // the new owner.
                    DialogManager.createConfirmDialog(this,
                        "确认选择",
                        "确认选择 ${member.getName()} 为新群主，你将自动放弃群主身份",
                        "取消",
                        "确认",
                        confirmCallback = {
                            if (member.memberId != curUserId)
                                viewModel.transferGroup(member.memberId)
                        })
                }

                TYPE_CLONE -> {
                    // The activity opened here gets the group id and the current user's id, not
                    // the tapped member, so any row starts the same clone.
                    val intent = Intent(this, GroupCloneUploadOrderActivity::class.java)
                    intent.putExtra("targetId", groupId)
                    intent.putExtra("data", curUserId)
                    startActivity(intent)
                }
            }
        }
    }

    // The colored span starts at index 4, so it covers exactly the search text only when the
    // not_search string is four characters long.
    private fun buildSearchHint(): SpannableStringBuilder {
        val text = etSearch.text.toString()
        val ret =
            SpannableStringBuilder(getString(R.string.not_search) + text + getString(R.string.guan_result))
        ret.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.cmbkb_limit_buy_green
                )
            ), 4, 4 + text.length, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return ret
    }

    private var emptyView: View? = null
    // Case-sensitive substring match on friend remark, then mark name, then nickname; a null
    // remark or mark name simply fails that test. An empty key passes the incoming list to the
    // adapter unchanged.
    private fun filterMembers(key: String, membersIn: MutableList<GroupMemberOut>) {
        if (key.isNotEmpty()) {
            val f = membersIn.filter {
                if (it.friendRemark?.contains(key) == true) {
                    return@filter true
                }
                if (it.markName?.contains(key) == true) {
                    return@filter true
                }
                it.nickName.contains(key)
            }.toMutableList()
            adapter.setNewInstance(f)
        } else {
            adapter.setNewInstance(membersIn)
        }
        // Closes a pending refresh indicator after each filter, since a list update can arrive
        // while pulling.
        refreshLayout.finishRefresh()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        if (action == TYPE_CLONE) {
            titleBar.setCenterText("克隆群聊")
        } else if (action == TYPE_TRANSFER) {
            titleBar.setCenterText("转让群聊")
        } else {
            // Normal mode keeps the activity's own title.
            titleBar.setCenterText(title.toString())
        }
        titleBar.setOnViewClickListener { onBackPressed() }
    }

    override fun getLayoutId() = R.layout.activity_group_member

    fun showNoPickTimeDialog(member: GroupMember) {
        // Durations are in milliseconds: 600,000 (10 minutes), 3,600,000 (1 hour), 86,400,000 (1
        // day), 604,800,000 (7 days). Each is held as the item id.
        val data = arrayOf(
            ActionSheetDialog.ActionSheetItem(getString(R.string.nospick_time_1), 10 * 60 * 1000),
            ActionSheetDialog.ActionSheetItem(getString(R.string.nospick_time_2),
                60 * 60 * 1000),
            ActionSheetDialog.ActionSheetItem(getString(R.string.nospick_time_3),
                24 * 60 * 60 * 1000),
            ActionSheetDialog.ActionSheetItem(getString(R.string.nospick_time_4),
                7 * 24 * 60 * 60 * 1000)) // 7天
        val actionSheetDialog = ActionSheetDialog(this, "", data)
        actionSheetDialog.setOnActionListener(object : ActionSheetDialog.MenuActionListener {
            override// 获得延迟选项的结果
            fun onAction(item: ActionSheetDialog.ActionSheetItem) {
                // The mute end passed on is TimeUtil.getElapsedRealtime() plus the chosen
                // duration; for example, picking the one-hour option adds 3,600,000.
                viewModel.muteMembers(mutableListOf(member),
                    TimeUtil.getElapsedRealtime() + item.id)
            }

        })
        actionSheetDialog.show()
    }
}
