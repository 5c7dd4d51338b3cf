/*
 * Shows a searchable list of group or team members and lets the user pick one or several,
 * depending on the type passed through start or startSimple. In the single-choice types a tap ends
 * the screen at once and hands the user over through UserSession. In the other types taps toggle a
 * selection held in selectedUserIds and selectViewModel.selectList, and the confirm button passes
 * it to GroupTeamViewModel. Member lists arrive as LiveData from SelectGroupTeamMemberViewModel
 * and all pass through showMembers. A value on addTeamLV closes the screen with RESULT_OK.
 */
package com.draneria.xxw.snas.group

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.GroupTeamUser
import com.draneria.xxw.snas.util.DialogManager
import app.net.BaseTitleActivity
import app.net.DensityUtil
import app.net.MemberAdapter
import app.net.ToastUtil
import app.net.UserSession
import app.net.ViewClickUtil
import kotlinx.android.synthetic.main.activity_select_group_team_member.*
import com.scwang.smart.refresh.layout.api.RefreshLayout

class SelectGroupTeamMemberActivity : BaseTitleActivity() {

    companion object {
        /**
         * The start methods and the lazy readers below must use the same keys, including the
         * literal ones such as "type", "targetId" and "groupTeamId".
         */
        const val EXTRA_MAX_COUNT = "maxCount"
        const val EXTRA_TITLE = "title"
        const val EXTRA_OUT_ID = "outId"
        /**
         * Types 1 and 5 finish on the first tapped row, while types 2, 3 and 4 build a
         * multi-selection that the confirm button submits.
         */
        const val TYPE_SINGLE = 1 //单选
        const val TYPE_SET_LEADER = 2 //设置组长
        const val TYPE_ADD_MEMBER = 3 //添加成员
        const val TYPE_CREATE_TEAM = 4
        const val TYPE_SINGLE_GROUP = 5 //单选分组

        /**
         * @param maxCount 多选的最大个数，-1表示无限制多选
         * @param outId 组长Id
         * @param groupId 群id
         * @param type 选择类型：1.单选 2.设置组长 3.添加成员 4.选择成员 5.单选分组
         */
        fun start(activity: Activity, type: Int, requestCode: Int, groupId: String,
                  maxCount: Int = -1, title: String? = null, outId: String? = null,
                  leaderName: String? = null, teamName: String? = null, groupTeamId: String? = null) {
            // Every optional argument is put in as an extra even when it is null, and the activity
            // turns a missing or null string into an empty string.
            val starter = Intent(activity, SelectGroupTeamMemberActivity::class.java)
            starter.putExtra("type", type)
            starter.putExtra("targetId", groupId)
            starter.putExtra(EXTRA_OUT_ID, outId)
            starter.putExtra("leaderName", leaderName)
            starter.putExtra("teamName", teamName)
            starter.putExtra(EXTRA_MAX_COUNT, maxCount)
            if (title != null) {
                starter.putExtra(EXTRA_TITLE, title)
            }
            starter.putExtra("groupTeamId", groupTeamId)
            activity.startActivityForResult(starter, requestCode)
        }

        /**
         * Leaves out outId, leaderName, teamName and groupTeamId, so the activity reads all four
         * as empty strings.
         */
        fun startSimple(activity: Activity, type: Int, requestCode: Int, groupId: String,
                        maxCount: Int = -1, title: String? = null) {
            val starter = Intent(activity, SelectGroupTeamMemberActivity::class.java)
            starter.putExtra("type", type)
            starter.putExtra("targetId", groupId)
            starter.putExtra(EXTRA_MAX_COUNT, maxCount)
            if (title != null) {
                starter.putExtra(EXTRA_TITLE, title)
            }
            activity.startActivityForResult(starter, requestCode)
        }

    }

    /**
     * Set in initTitleBar, so initViews can replace the center text with EXTRA_TITLE; until then
     * it is null and the ?. call skips the override.
     */
    private var titleBar: MultipleTitleBar? = null
    /**
     * User ids of the current selection. onItemClick keeps this set in step with
     * selectViewModel.selectList, and showMembers reads it to restore the check marks.
     */
    private val selectedUserIds = hashSetOf<String>()
    private val memberAdapter: MemberAdapter by lazy { MemberAdapter() }
    private val selectCollectionAdapter: SelectCollectionAdapter by lazy { SelectCollectionAdapter() }
    private val selectViewModel by lazy {
        getViewModel(this, SelectGroupTeamMemberViewModel::class.java)
    }

    private val groupTeamViewModel by lazy {
        getViewModel(this, GroupTeamViewModel::class.java)
    }

    //最大多选数量
    private var maxCount: Int = -1
    private val groupId: String by lazy {
        intent.getStringExtra("targetId") ?: ""
    }

    private val leaderId: String by lazy {
        intent.getStringExtra(EXTRA_OUT_ID) ?: ""
    }

    private val leaderName: String by lazy {
        intent.getStringExtra("leaderName") ?: "" //设置组长的那个员工名字
    }

    private val teamName: String by lazy {
        intent.getStringExtra("teamName") ?: ""
    }

    private val groupTeamId: String by lazy {
        intent.getStringExtra("groupTeamId") ?: ""
    }

    /**
     * Falls back to TYPE_SET_LEADER when the intent carries no type extra.
     */
    private val curType by lazy {
        intent.getIntExtra("type", TYPE_SET_LEADER)
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        if (intent.hasExtra(EXTRA_TITLE)) {
            val title = intent.getStringExtra(EXTRA_TITLE)
            if (!title.isNullOrEmpty()) {
                titleBar?.setCenterText(title)
            }
        }
        // -1, which is also the default, means no limit; any value above 0 caps how many rows may
        // be checked at once.
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, -1)

        val drawable = ContextCompat.getDrawable(this@SelectGroupTeamMemberActivity, R.mipmap.icon_search)
        drawable?.setBounds(0, 0, DensityUtil.dpToPx(17f), DensityUtil.dpToPx(17f))
        etSearch.setCompoundDrawables(drawable, null, null, null)
        rvUserList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val emptyView = layoutInflater.inflate(R.layout.empty_group_member, null)
        emptyView.findViewById<TextView>(R.id.tvEmptyHint).text =
                getString(R.string.not_search) + getString(R.string.guan_result)
        if (emptyView != null) {
            memberAdapter.setEmptyView(emptyView)
        }
        // Single-choice types hide the check marks and the top selection strip, because a tap
        // finishes the screen instead of building a selection.
        if (curType == TYPE_SINGLE || curType == TYPE_SINGLE_GROUP) {
            memberAdapter.hideSelect()
            llTop.hide()
        } else {
            // The horizontal strip shows the chosen users' heads and is redrawn by
            // refreshSelectCollection after every toggle.
            selectCollectionAdapter.setList(selectViewModel.selectList)
            list_friend_head.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            list_friend_head.adapter = selectCollectionAdapter
            ViewClickUtil.setClickListener(confirm) {
                // For a leader change, nothing is sent until the dialog is confirmed; adding
                // members sends the selected ids straight away.
                if (curType == TYPE_SET_LEADER) {
                    val string =
                            "是否确认将" + leaderName + "设为组长，并创建分组？"
                    val span = SpannableStringBuilder(string)
                    // The prefix 是否确认将 is 5 characters long, so the span starts at index 5. For a
                    // 3-character name it covers indices 5 to 8, which colours exactly the name.
                    span.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color2)),
                            5, 5 + leaderName.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    DialogManager.createConfirmDialog(this@SelectGroupTeamMemberActivity,
                            "重要提示", span, "取消", "确认") {
                        // The result comes back through addTeamLV, which closes the screen.
                        groupTeamViewModel.createTeam(teamName, leaderId, selectedUserIds.toList())
                    }
                } else if (curType == TYPE_ADD_MEMBER) {
                    groupTeamViewModel.addMembers(selectedUserIds.toList())
                } else if (curType == TYPE_CREATE_TEAM) {
                    groupTeamViewModel.removeMembers(selectViewModel.selectList.mapNotNull { it.id })
                }
                // Makes the lambda end in Unit whichever branch ran, or when none ran.
                Unit
            }
        }

        if (curType == TYPE_CREATE_TEAM) {
            memberAdapter.hideRole()
        }
        rvUserList.adapter = memberAdapter
        // Ids and type are handed to both view models before the observers are attached and before
        // any load is requested.
        selectViewModel.initParams(groupId, leaderId, curType)
        // Full lists and search results both go through showMembers, so check marks and ordering
        // are handled the same way for each.
        selectViewModel.allMember.observe(this) {
            onFilteredMemberLoaded(it)
        }
        selectViewModel.selectResult.observe(this) {
            onMembersLoaded(it)
        }
        groupTeamViewModel.initGroupIds(groupId, groupTeamId)
        groupTeamViewModel.addTeamLV.observe(this) {
            onSubmitSuccess(it)
        }
        // Types 1–3 list the members of the whole group, while types 4 and 5 list the members of
        // groupTeamId.
        if (curType == TYPE_SINGLE || curType == TYPE_SET_LEADER
                || curType == TYPE_ADD_MEMBER) {
            selectViewModel.loadGroupMembers()
        }

        if (curType == TYPE_SINGLE_GROUP || curType == TYPE_CREATE_TEAM) {
            selectViewModel.loadTeamMembers(groupTeamId)

        }


        initListener()
    }

    /**
     * Closes with RESULT_OK whatever the Boolean is, null included.
     */
    private fun onSubmitSuccess(success: Boolean?) {
        setResult(Activity.RESULT_OK)
        finish()
    }


    private fun initListener() {
        refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                performSearch()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {
            }
        })
        memberAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    private fun onMembersLoaded(list: List<GroupTeamUser>) {
        showMembers(list)
    }

    private fun onFilteredMemberLoaded(list: List<GroupTeamUser>) {
        showMembers(list)

    }

    private fun showMembers(list: List<GroupTeamUser>) {
        // Check marks come from selectedUserIds rather than from the incoming items. A reloaded or
        // searched list therefore shows every previously chosen userId as checked.
        list.forEach {
            it.isChecked = selectedUserIds.contains(it.userId)
        }
        // Rows are sorted by pinyin, so the same list always shows in the same order
        // after a search or a refresh.
        memberAdapter.setNewData(list.sortedWith(Comparator { f1, f2 ->
            f1.pinyin.compareTo(f2.pinyin)
        }).toMutableList())
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_select_group_team_member
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    /**
     * The center text here is the activity title; initViews may later replace it with EXTRA_TITLE.
     */
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        titleBar.setCenterText(title.toString())
                .setOnViewClickListener {
                    onTitleBarClick(it)
                }
    }


    private fun onTitleBarClick(it: View) {
        when (it.id) {
            // Both the left text and the left icon act as back.
            R.id.left_text, com.draneria.im.db.R.id.left_icon -> onBackPressed()
        }
    }

    /**
     * The result Intent carries no extras; the chosen users are handed over through
     * UserSession.addTeamUsers before the screen finishes.
     */
    private fun finishWithResult(checkedUsers: ArrayList<GroupTeamUser>, animation: Boolean = false) {
        val intent = Intent()
        UserSession.addTeamUsers(checkedUsers)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun onRefresh(it: RefreshLayout) {
        performSearch()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = memberAdapter.getItem(position)
        // Single-choice types return the tapped row alone and never touch the selection state.
        if (curType == TYPE_SINGLE || curType == TYPE_SINGLE_GROUP) {
            finishWithResult(arrayListOf(item), false)
            return
        }
        // Only a new check is blocked, so unchecking still works at the cap. For example, with
        // maxCount 3 and three users chosen, tapping a fourth shows the toast and changes nothing.
        if (!item.isChecked && maxCount > 0 && selectedUserIds.size >= maxCount) {
            ToastUtil.showToast(getString(R.string.max_select_count_fmt, maxCount))
            return
        }
        item.isChecked = !item.isChecked
        if (item.isChecked) {
            selectedUserIds.add(item.userId)
            selectViewModel.selectList.add(item)
            // With maxCount 1 the first check submits at once, so no confirm press is needed.
            if (maxCount == 1) {
                submitCheckedUsers()
            }
        } else {
            selectViewModel.selectList.remove(item)
            selectedUserIds.remove(item.userId)
        }
        // Adapter positions count header views, so the header count is added to reach the tapped
        // row.
        memberAdapter.notifyItemChanged(position + memberAdapter.headerLayoutCount)
        refreshSelectCollection()
    }

    private fun refreshSelectCollection() {
        selectCollectionAdapter.notifyDataSetChanged()
    }

    private fun performSearch() {
        val filter = etSearch.text.toString()
        // An empty filter re-shows the cached allMember value, if there is one; any other text
        // asks the view model to search. In both branches the refresh indicator is stopped right
        // after.
        if (filter.isEmpty()) {
            selectViewModel.allMember.value?.let { showMembers(it) }
            refreshLayout.finishRefresh()
        } else {
            selectViewModel.searchMembers(filter)
            refreshLayout.finishRefresh()
        }
    }

    private fun submitCheckedUsers() {
        val checkedUsers = ArrayList<GroupTeamUser>()
        // Collects from the rows the adapter holds now, which may be a filtered list, not from
        // selectedUserIds. The screen stays open when no row is checked.
        memberAdapter.data.forEach {
            if (it.isChecked) {
                checkedUsers.add(it)
            }
        }
        if (checkedUsers.isNotEmpty()) {
            finishWithResult(checkedUsers)
        }
    }

}
