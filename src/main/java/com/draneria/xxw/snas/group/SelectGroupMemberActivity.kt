/*
 * Lets the user pick members of one group from a searchable list sorted by pinyin, then either
 * returns the picks to the caller as an activity result or opens a chat-record search. Callers
 * start it through the companion's launch functions, which pack type, group id, role, max count
 * and optional title and right text into the intent, and the lazy fields and initViews read them
 * back. The view model delivers full and filtered member lists as LiveData. Each update goes
 * through showMembers, which rebuilds check marks from selectedMemberIds, so picks survive
 * searching. Every finished pick ends in returnSelection.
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
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.SearchChatRecordActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.net.BaseTitleActivity
import app.net.GroupMemberSelectAdapter
import app.net.ScreenUtils
import app.net.ToastUtil
import app.net.UserSession

/**
 * 群成员选择 Activity
 * 支持通过 intent type 区分多种场景（不同页面传入不同类型）
 */
class SelectGroupMemberActivity : BaseTitleActivity() {

    companion object LAUNCHER {
        const val TYPE_6 = 6

        const val TYPE_ADMIN = 3

        /** 仅成员 */
        const val TYPE_MEMBER = 2

        /** @某人（可选 @全体） */
        const val TYPE_AT = 8

        const val TYPE_REMOVE = 9

        const val TYPE_4 = 4

        const val TYPE_5 = 5

        const val TYPE_7 = 7

        const val TYPE_10 = 10

        const val TYPE_11 = 11

        const val TYPE_12 = 12

        const val TYPE_13 = 13

        /** 搜索聊天记录 */
        const val TYPE_SEARCH_RECORD = 14

        /** 结果 intent extra key：是否 @全体 */
        const val EXTRA_KEY_AT_ALL = "keyAtAll"
        const val EXTRA_TITLE = "title"
        const val EXTRA_RIGHT_TEXT = "rightText"

        const val EXTRA_MAX_COUNT = "maxCount"

        /** curRole 参数 key（用于 ViewModel 初始化） */
        const val EXTRA_CUR_ROLE = "curRole"

        /**
         * Comparator used by showMembers, ordering members by the natural compareTo order of their
         * pinyin values.
         */
        fun compareByPinyin(left: GroupMemberOut, right: GroupMemberOut): Int {
            return left.getPinyin().compareTo(right.getPinyin())
        }

        /**
         * @ 某人，选好的成员通过结果 Intent 返回
         */
        fun startSelectForAt(activity: Activity, groupId: String, requestCode: Int) {
            // maxCount is 1 here, but an item tap in TYPE_AT returns at once before any limit
            // check, so the limit only affects the select-all loop.
            startActivityForSelection(activity, TYPE_AT, requestCode, groupId, 0, 1, null, null)
        }

        /**
         * With maxCount 1, the first member the user checks triggers collectCheckedMembers right
         * away, so at most one member comes back.
         */
        fun startSelectForRemove(activity: Activity, groupId: String, requestCode: Int) {
            startActivityForSelection(
                activity,
                TYPE_REMOVE,
                requestCode,
                groupId,
                0,
                1,
                null,
                null
            )
        }

        /**
         * The default maxCount of -1 means no limit, because every limit check requires maxCount >
         * 0. Title and rightText are only put when non-null, so initViews' hasExtra checks find
         * them absent otherwise.
         */
        fun startActivityForSelection(
            activity: Activity,
            type: Int,
            requestCode: Int,
            groupId: String,
            curRole: Int = 0,
            maxCount: Int = -1,
            title: String? = null,
            rightText: String? = null
        ) {
            val intent = Intent(activity, SelectGroupMemberActivity::class.java).apply {
                putExtra("type", type)
                putExtra("targetId", groupId)
                putExtra(EXTRA_CUR_ROLE, curRole)
                putExtra(EXTRA_MAX_COUNT, maxCount)
                title?.let { putExtra(EXTRA_TITLE, it) }
                rightText?.let { putExtra(EXTRA_RIGHT_TEXT, it) }
            }
            // The result arrives in the caller's onActivityResult under requestCode.
            @Suppress("DEPRECATION")
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val groupId: String by lazy {
        // A missing extra becomes an empty id, which is still passed to initGroup.
        intent.getStringExtra("targetId") ?: ""
    }
    private val curRole: Int by lazy {
        intent.getIntExtra(EXTRA_CUR_ROLE, 0)
    }
    private val type: Int by lazy {
        // An intent without a type opens in plain member mode.
        intent.getIntExtra("type", TYPE_MEMBER)
    }
    /**
     * Assigned in initTitleBar. If it is still null when initViews runs, the title and right-text
     * extras are skipped silently by the safe calls.
     */
    private var titleBar: MultipleTitleBar? = null
    private val viewModel by lazy {
        getViewModel(this, SelectGroupMemberViewModel::class.java)
    }
    private val memberAdapter by lazy { GroupMemberSelectAdapter() }

    /**
     * Ids of checked members and the source of truth for check state across list replacements.
     * Adding an id twice has no effect.
     */
    private val selectedMemberIds = HashSet<String>()
    /**
     * -1 or 0 means unlimited; 1 makes the first check return at once.
     */
    private var maxCount: Int = -1

    override fun getLayoutId(): Int = R.layout.activity_select_group_member

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        // An empty title extra is ignored, keeping the text chosen in initTitleBar.
        if (intent.hasExtra(EXTRA_TITLE)) {
            intent.getStringExtra(EXTRA_TITLE)?.takeIf { it.isNotEmpty() }?.let {
                titleBar?.setCenterText(it)
            }
        }
        if (intent.hasExtra(EXTRA_RIGHT_TEXT)) {
            intent.getStringExtra(EXTRA_RIGHT_TEXT)?.takeIf { it.isNotEmpty() }?.let {
                titleBar?.setRightText(it)
            }
        }
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, -1)

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 17dp
        // square first.
        val drawable = ContextCompat.getDrawable(this, R.mipmap.icon_search)
        drawable?.setBounds(
            0,
            0,
            ScreenUtils.dp2px(17.0f),
            ScreenUtils.dp2px(17.0f))
        findViewById<EditText>(R.id.etSearch).setCompoundDrawables(drawable, null, null, null)
        findViewById<RecyclerView>(R.id.rvUserList).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Shown whenever the adapter list is empty, for example after a search with no match.
        val emptyView = layoutInflater.inflate(R.layout.empty_group_member, null)
        emptyView.findViewById<TextView>(R.id.tvEmptyHint).text =
            getString(R.string.not_search) + getString(R.string.guan_result)
        memberAdapter.setEmptyView(emptyView)

        // These two modes return on a single tap, so the checkboxes are hidden.
        if (type == TYPE_AT || type == TYPE_SEARCH_RECORD)
            memberAdapter.hideSelection()
        findViewById<RecyclerView>(R.id.rvUserList).adapter = memberAdapter

        viewModel.initGroup(groupId, curRole, type)
        // Both lists feed showMembers, so whichever LiveData posts last decides what is displayed.
        viewModel.allMember.observe(this) { members ->
            showMembers(members)
        }
        viewModel.memberList.observe(this) { members ->
            showMembers(members)
        }
        // Only true closes the screen; false is ignored.
        viewModel.successFlag.observe(this) { deleted ->
            if (deleted) {
                ToastUtil.show(getString(R.string.delete_send_success))
                finish()
            }
        }
        viewModel.checkedState.observe(this) { state ->
            if (state) {
                ToastUtil.show(getString(R.string.set_success))
                finish()
            }
        }
        // A role below 3 adds the @all header. A member missing from the cache counts as role 4,
        // so no header. Example: role 2 shows it, role 3 does not.
        if (type == TYPE_AT) {
            val myModel = CacheModel.instance
                .getGroupMember(groupId, UserCache.getInstanceLazy().getUser().id)
            if ((myModel?.role ?: 4) < 3) {
                layoutInflater.inflate(R.layout.layout_at_all, null).apply {
                    setOnClickListener {
                        // Returns the adapter's whole current list, which may be filtered, with
                        // atAll true. The cast assumes the adapter data is an ArrayList.
                        @Suppress("UNCHECKED_CAST")
                        returnSelection(
                            memberAdapter.data as ArrayList<GroupMemberOut>,
                            true
                        )
                    }
                    memberAdapter.addHeaderView(this)
                }
            }
        }
        initListener()
    }

    private fun initListener() {
        // Pull-to-refresh simply re-runs the current search.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { filterMembers() }
        findViewById<TextView>(R.id.allTextView).setOnClickListener {
            // The label text doubles as the toggle state, compared against the literal string.
            if (findViewById<TextView>(R.id.allTextView).text == "全选") {
                //全选
                for (item in memberAdapter.data) {
                    // The loop stops at the first unchecked item once the limit is reached.
                    // Example: maxCount 3 with 2 already picked checks one more item, then breaks
                    // at the next unchecked one.
                    if (!item.isChecked && maxCount > 0 && selectedMemberIds.size >= maxCount) break
                    item.isChecked = true
                    selectedMemberIds.add(item.memberId)
                }
                findViewById<TextView>(R.id.allTextView).text = "取消"
            } else {
                //取消
                for (item in memberAdapter.data) {
                    item.isChecked = false
                    selectedMemberIds.remove(item.memberId)
                }
                findViewById<TextView>(R.id.allTextView).text = "全选"
            }
            memberAdapter.notifyDataSetChanged()

        }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit triggers a filter with no delay between keystrokes.
                filterMembers()
            }
        })

        memberAdapter.setOnItemClickListener { _, _, position ->
            val member = memberAdapter.getItem(position)
            if (type == TYPE_AT) {
                // @ 选择：选中后直接返回
                returnSelection(arrayListOf(member), false)
                return@setOnItemClickListener
            }
            if (type == TYPE_SEARCH_RECORD) {
                // 搜索聊天记录：选中后跳转
                returnSelection(arrayListOf(member), false)
                return@setOnItemClickListener
            }
            // Checked before toggling, so unchecking is always allowed even at the limit.
            if (!member.isChecked && maxCount > 0 && selectedMemberIds.size >= maxCount) {
                ToastUtil.show(getString(R.string.max_select_count_fmt, maxCount))
                return@setOnItemClickListener
            }
            member.isChecked = !member.isChecked
            if (member.isChecked) {
                selectedMemberIds.add(member.memberId)
                // 单选时选中即返回
                if (maxCount == 1) {
                    // This finishes the activity, yet the lines below still run for this tap.
                    collectCheckedMembers()
                }
            } else {
                selectedMemberIds.remove(member.memberId)
            }
            // Adapter positions count header rows such as the @all header, so the data index is
            // shifted by headerLayoutCount.
            memberAdapter.notifyItemChanged(position + memberAdapter.headerLayoutCount)
            // The label reads "取消" if any visible item is checked, otherwise "全选".
            if (findViewById<TextView>(R.id.allTextView).visibility == View.VISIBLE) {
                var boolean = false
                for (i in memberAdapter.data) {
                    if (i.isChecked) {
                        boolean = true
                        break
                    }
                }
                if (boolean) {
                    //取消
                    findViewById<TextView>(R.id.allTextView).text = "取消"
                } else {
                    //全选
                    findViewById<TextView>(R.id.allTextView).text = "全选"
                }
            }
        }

    }

    private fun filterMembers() {
        val keyword = findViewById<EditText>(R.id.etSearch).text.toString()
        // An empty keyword shows the cached full list without calling the view model. A keyword
        // asks the view model, and its result arrives through the memberList observer. Refresh
        // finishes in both cases.
        if (keyword.isEmpty()) {
            viewModel.allMember.value?.let { showMembers(it) }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else {
            viewModel.searchGroupMembers(keyword)
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        }
    }

    private fun showMembers(members: MutableList<GroupMemberOut>) {
        // The id set decides isChecked here. A member whose id is absent from the set is shown
        // unchecked, even if it arrives already checked.
        for (member in members) {
            // Re-derives check marks, so a selection made before a search reappears when its
            // member shows up again.
            member.isChecked = selectedMemberIds.contains(member.memberId)
        }
        // Sorting mutates the list passed in, which may be the same instance held in
        // viewModel.allMember, so its order changes there too.
        members.sortWith(::compareByPinyin)
        memberAdapter.setNewInstance(members)
    }

    /**
     * Only members in the displayed list are gathered, so checked members hidden by a search are
     * not returned. If nothing is checked, nothing happens.
     */
    private fun collectCheckedMembers() {
        val selected = ArrayList<GroupMemberOut>()
        for (member in memberAdapter.data) {
            if (member.isChecked) selected.add(member)
        }
        if (selected.isNotEmpty()) returnSelection(selected, false)
    }

    /** 将选中成员返回给调用方（或直接导航） */
    private fun returnSelection(selected: ArrayList<GroupMemberOut>, atAll: Boolean) {
        // Both branches store the selection in UserSession before leaving. The search-record
        // branch does not finish, so going back lands here again.
        when (type) {
            TYPE_SEARCH_RECORD -> {
                UserSession.addMembers(selected)
                startActivity(
                    Intent(this, SearchChatRecordActivity::class.java)
                        .putExtra("targetId", groupId)
                        .putExtra("targetType", MsgTargetTypeEnum.GROUP)
                        .putExtra("search_group_member", true)
                )
            }
            else -> {
                val result = Intent()
                UserSession.addMembers(selected)
                // false for item taps and the confirm button; true only from the @all header.
                result.putExtra(EXTRA_KEY_AT_ALL, atAll)
                setResult(RESULT_OK, result)
                finish()
            }
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        // Types other than these use the activity's own title.
        val center = when (type) {
            TYPE_MEMBER -> "群成员"
            TYPE_ADMIN, TYPE_SEARCH_RECORD -> "选择群成员"
            else -> title.toString()
        }
        titleBar.setCenterText(center)
            .setRightText(getString(R.string.ok))
            .setRightTextVisible(true)
            .setOnViewClickListener { v ->
                when (v.id) {
                    // The left icon id comes from a different module's R class than the rest.
                    com.draneria.im.db.R.id.left_icon, R.id.left_text -> onBackPressed()
                    // The confirm button returns every visible checked member.
                    R.id.right_text -> collectCheckedMembers()
                }
            }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // Lets the user close this screen with a swipe gesture.
        statusBarData.swipeBack = true
    }
}
