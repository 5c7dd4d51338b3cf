/*
 * Searches the chat history of one conversation, named by targetId and targetType from the launch
 * intent, and offers a grid of categories that open narrower search screens. Typing in etSearch,
 * pressing the keyboard search key or pulling to refresh calls search(), which passes the current
 * text to SearchViewModel. Its messages LiveData then fills recordAdapter. A picked group member,
 * read from UserSession at launch or after SelectGroupMemberActivity returns, sets
 * viewModel.keyword to its memberId before a search. Tapping a result opens ChatActivity at that
 * message.
 */
package com.draneria.xxw.snas.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.draneria.im.db.bean.Message
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SearchCateEnum
import com.draneria.xxw.snas.group.SelectGroupMemberActivity
import app.net.AdapterUpdate
import app.net.BaseActivity2
import app.net.DensityUtil
import app.net.EventBus
import app.net.EventMessage
import app.net.RecordAdapter
import app.net.SearchViewModel
import app.net.UserSession
import kotlinx.android.synthetic.main.activity_search_chat_record.*

class SearchChatRecordActivity : BaseActivity2() {
    // Stays empty when the intent has no "targetId". It is passed unchanged to the view model and
    // to every screen opened from here.
    private var targetId: String = ""
    // Stays MAM unless the intent carries "targetType". Only GROUP keeps the group-member category
    // in the grid.
    private var targetType: MsgTargetTypeEnum = MsgTargetTypeEnum.MAM
    private val recordAdapter by lazy { RecordAdapter() }
    private val viewModel by lazy { getViewModel(this, SearchViewModel::class.java) }
    // Request code for the member picker. onActivityResult acts only on results carrying it.
    private val REQUEST_CODE = 5555

    override fun getLayoutId(): Int = R.layout.activity_search_chat_record
    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initViews(savedInstanceState: Bundle?) {
        targetId = intent.getStringExtra("targetId") ?: ""
        // targetType must be read here, before viewModel.setTarget and initCateList below, because
        // both use it.
        if (intent.hasExtra("targetType")) {
            targetType = intent.getSerializableExtra("targetType") as MsgTargetTypeEnum
        }
        val drawable = ContextCompat.getDrawable(this, R.mipmap.icon_search)
        // setCompoundDrawables draws with the drawable's current bounds, unlike the
        // WithIntrinsicBounds variant, so the icon is sized here to 17dp square.
        drawable?.setBounds(0, 0, DensityUtil.dp2px(17f), DensityUtil.dp2px(17f))
        etSearch.setCompoundDrawables(drawable, null, null, null)
        rvRecordList.layoutManager = LinearLayoutManager(this)
        rvRecordList.adapter = recordAdapter
        initListener()
        // One observer serves both search and load-more. Each result list replaces the adapter
        // data, makes the list visible, hides groupMember and ends both the refresh and the
        // load-more indicators.
        viewModel.messages.observe(this) {
            refreshLayout.visibility = View.VISIBLE
            recordAdapter.setList(it)
            recordAdapter.notifyDataSetChanged()
            groupMember.visibility = View.GONE
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }
        refreshLayout.setOnRefreshListener {
            search()
        }
        refreshLayout.setOnLoadMoreListener {
            // With an empty list there is no message to anchor on, and last() would throw
            // NoSuchElementException.
            if (recordAdapter.data.size > 0) {
                searchMore(recordAdapter.data.last())
            }
        }
        recordAdapter.setEmptyView(R.layout.empty_search_chat_record)
        viewModel.setTarget(targetId, targetType)
        initCateList()
        // A "changeRemark" event rebinds every row with an AdapterUpdate payload carrying the new
        // remark text. This is a partial update, not a full data reload.
        EventBus.getDefault().register(this, EventMessage::class.java) { event ->
            if (event.key == "changeRemark") {
                val remark = event.any.toString()
                recordAdapter.notifyItemRangeChanged(
                    0,
                    recordAdapter.data.size,
                    AdapterUpdate(6, remark)
                )
            }
        }
        val searchMember = intent?.getBooleanExtra(
            "search_group_member", false
        ) ?: false
        // Runs only when launched with search_group_member true and a member was picked; the
        // selection on UserSession is cleared so it is not reused.
        if (searchMember && UserSession.hasMembers()) {
            viewModel.keyword = UserSession.getLastMember().memberId
            groupMember.visibility = View.GONE
            search()
            UserSession.clearAll()
        }
    }

    private fun initCateList() {
        cateList.layoutManager = GridLayoutManager(this, 3)
        cateList.adapter = searchCateAdapter
        // For a non-group target, GROUP_MEMBER is removed from the enum list. The grid then shows
        // the remaining values in declaration order, three per row.
        if (targetType == MsgTargetTypeEnum.GROUP) {
            searchCateAdapter.setNewInstance(SearchCateEnum.values().toMutableList())
        } else {
            //删除群成员选项
            val list = SearchCateEnum.values().toMutableList()
            list.remove(SearchCateEnum.GROUP_MEMBER)
            searchCateAdapter.setNewInstance(list)
        }
    }

    private val searchCateAdapter by lazy {
        SearchCateAdapter().apply {
            setOnItemClickListener { _, _, position ->
                when (getItem(position)) {
                    SearchCateEnum.GROUP_MEMBER -> {
                        // The picker allows one member and returns through onActivityResult with
                        // REQUEST_CODE.
                        SelectGroupMemberActivity.startActivityForSelection(
                            this@SearchChatRecordActivity, SelectGroupMemberActivity.TYPE_SEARCH_RECORD, REQUEST_CODE, targetId, maxCount = 1
                        )
                        return@setOnItemClickListener
                    }

                    // Every category screen gets the same targetId and targetType extras.
                    SearchCateEnum.IMAGE_VIDEO -> {
                        startActivity(
                            Intent(
                                this@SearchChatRecordActivity,
                                SearchPicVideoActivity::class.java
                            )
                                .putExtra("targetId", targetId)
                                .putExtra("targetType", targetType)
                        )
                    }

                    // Voice, red packet and blue ticket share SearchRedPacketAndVoiceActivity. The
                    // "type" extra tells them apart: 0, 1 and 2 respectively.
                    SearchCateEnum.VOICE -> {
                        startActivity(
                            Intent(this@SearchChatRecordActivity,
                                SearchRedPacketAndVoiceActivity::class.java)
                                .putExtra("targetId", targetId)
                                .putExtra("targetType", targetType)
                                .putExtra("type", 0)
                        )
                    }

                    SearchCateEnum.RED_PACKET -> {
                        startActivity(
                            Intent(this@SearchChatRecordActivity,
                                SearchRedPacketAndVoiceActivity::class.java)
                                .putExtra("targetId", targetId)
                                .putExtra("targetType", targetType)
                                .putExtra("type", 1)
                        )
                    }

                    SearchCateEnum.BLUE_TICKET -> {
                        startActivity(
                            Intent(this@SearchChatRecordActivity,
                                SearchRedPacketAndVoiceActivity::class.java)
                                .putExtra("targetId", targetId)
                                .putExtra("targetType", targetType)
                                .putExtra("type", 2)
                        )
                    }

                    SearchCateEnum.DATE -> {
                        startActivity(
                            Intent(
                                this@SearchChatRecordActivity,
                                SearchChooseDateActivity::class.java
                            )
                                .putExtra("targetId", targetId)
                                .putExtra("targetType", targetType)
                        )
                    }

                    else -> {
                    }
                }
            }
        }
    }

    private fun initListener() {
        tvCancel.setOnClickListener {
            finish()
        }
        etSearch.addTextChangedListener(textWatcher)
        // The search key first clears any memberId left in viewModel.keyword by a member pick, so
        // the search runs by text alone. Returning true consumes the action, and other actions
        // fall through.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                viewModel.keyword = ""
                search()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // getItem(position) gives the tapped search result. Its xmMessage goes to ChatActivity as
        // "curMessage" together with the same target extras.
        recordAdapter.setOnItemClickListener { _, _, position ->
            val curMessage = recordAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putString("targetId", targetId)
            bundle.putSerializable("targetType", targetType)
            bundle.putParcelable("curMessage", curMessage.xmMessage)
            startActivity(
                Intent(this, ChatActivity::class.java)
                    .putExtras(bundle)
            )
        }
    }

    // Every edit searches at once. Unlike the search key, it leaves viewModel.keyword untouched.
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // highlightKeyword is set before searching, so rows bound from the new results
            // highlight the current text.
            recordAdapter.highlightKeyword = s.toString()
            search()
        }
    }

    // The box text is read at call time, so refresh and the member paths both search with whatever
    // etSearch holds then.
    private fun search() {
        val keyword = etSearch.text.toString()
        viewModel.searchMessages(keyword)
    }

    // Loading more anchors on the last displayed message. Its results come back through the same
    // observer, which replaces the whole list with setList.
    private fun searchMore(lastMessage: Message) {
        val keyword = etSearch.text.toString()
        viewModel.loadAroundMessage(lastMessage, keyword)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three conditions must hold. The selected member is still read from UserSession, not
        // from data.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            if (UserSession.hasMembers()) {
                // Searches by the picked member's memberId, the same path as the
                // search_group_member launch in initViews.
                viewModel.keyword = UserSession.getLastMember().memberId
                groupMember.visibility = View.GONE
                search()
                UserSession.clearAll()
            }
        }
    }
}
