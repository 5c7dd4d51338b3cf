/*
 * A keyword search screen that looks through private friends, contacts, groups and chat history
 * and lists the matches in one RecyclerView. initViews reads the mode, the choose flag and an
 * optional starting key from the intent, and each later edit of the search field passes the new
 * key to observeSearchResults. In the two combined modes the sources only ask the view model to
 * refresh, and the view model's results LiveData fills the adapter. In the single-kind modes each
 * source's observer rebuilds the adapter list itself. searchSources keeps the LiveData currently
 * observed, so a new key or an emptied field detaches the old observers before new ones are
 * attached.
 */
package com.draneria.xxw.snas.conversation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseActivity2
import app.net.KeyboardUtil
import app.net.SearchViewModel2
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.XMMessage
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SearchRecord
import com.draneria.xxw.snas.bean.SearchSection
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.privacyf.PrivacyFriendCheckPwdActivity
import com.hjq.shape.view.ShapeEditText

class SearchAllActivity : BaseActivity2() {

    private val viewModel by lazy { getViewModel(this, SearchViewModel2::class.java) }

    private var chooseMode = false
    /**
     * Holds one of the companion type codes. A value that matches no branch leaves
     * observeSearchResults observing nothing and updateSearchHint setting no hint.
     */
    private var searchType = ALL_TYPE
    private var adapter = SearchAdapter()
    /**
     * Holds the last non-empty keyword. Clearing the field does not reset it, so a later "more"
     * tap forwards the previous key.
     */
    private var searchKey = ""
    /**
     * Holds the LiveData observed for the current key, so clearSearchSources can detach exactly
     * those.
     */
    private val searchSources = mutableListOf<LiveData<*>>()

    override fun getLayoutId(): Int {
        // Window features must be requested before content is added. This relies on getLayoutId
        // running before the layout is set, and it pairs with finishAfterTransition in
        // onBackPressed.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        return R.layout.activity_search_all
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // 获取参数
        if (intent.hasExtra(SEARCH_TYPE)) {
            searchType = intent.getIntExtra(SEARCH_TYPE, searchType)
        }

        if (intent.hasExtra(CHOOSE_KEY)) {
            chooseMode = intent.getBooleanExtra(CHOOSE_KEY, chooseMode)
        }

        // The text watcher is only registered further down, so this setText does not trigger a
        // search. That is why observeSearchResults is called here directly.
        if (intent.hasExtra(SEARCH_KEY)) {
            searchKey = intent.getStringExtra(SEARCH_KEY) ?: ""
            findViewById<ShapeEditText>(R.id.search_edit).setText(searchKey)
            observeSearchResults()
        }

        updateSearchHint()

        // 设置Adapter
        adapter.mode = searchType
        findViewById<RecyclerView>(R.id.rvResAll).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.rvResAll).adapter = adapter


        // Receives the combined-mode results produced by refreshSearchResults. Each emission is
        // copied into a mutable list and tagged with the current searchKey.
        viewModel.results.observe(this, Observer { searchResults ->
            adapter.updateData(searchKey, searchResults.toMutableList())
        })

        findViewById<ShapeEditText>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The keyword is pushed to the adapter before branching, so highlighting follows the
            // field text even when it is empty.
            override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString()
                adapter.keyword = keyword ?: ""
                // An empty field detaches every source and empties the list, so a late emission
                // for the old key cannot refill it.
                if (keyword.isNullOrEmpty()) {
                    clearSearchSources()
                    adapter.items.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    searchKey = keyword
                    observeSearchResults()
                }
            }
        })

        initListener()
        // 显示键盘
        findViewById<ShapeEditText>(R.id.search_edit).postDelayed({
            findViewById<ShapeEditText>(R.id.search_edit).requestFocus()
            KeyboardUtil.showKeyboard(this, findViewById(R.id.search_edit))
        }, 500)
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.fullscreen = true
        statusBarData.swipeBack = true
    }

    private fun initListener() {
        // This text closes the screen through onBackPressed, so it runs the same reverse
        // transition as the back key.
        findViewById<TextView>(R.id.txt_clean).setOnClickListener {
            onBackPressed()
        }
        adapter.listener = (object : SearchAdapter.SearchClickListener {
            override fun onGroupClick(group: Group) {
                // In choose mode the picked group goes back to the caller and no chat is opened.
                if (chooseMode) {
                    setResultAndFinish(
                        group.groupId,
                        MsgTargetTypeEnum.GROUP,
                        group.groupName,
                        group.headUrl
                    )
                } else {
                    openChat(group.groupId, MsgTargetTypeEnum.GROUP, null)
                }
            }

            override fun onFriendClick(friendInfo: FriendInfo) {
                if (chooseMode) {
                    setResultAndFinish(
                        friendInfo.friendId,
                        MsgTargetTypeEnum.MAM,
                        friendInfo.getName(), friendInfo.headUrl
                    )
                } else {
                    openChat(friendInfo.friendId, MsgTargetTypeEnum.MAM, null)
                }
            }

            override fun onRecordClick(record: SearchRecord) {
                if (chooseMode) {
                    setResultAndFinish(record.dest, record.type, record.name, record.headUrl)
                } else {
                    // Only record clicks pass a message, which is forwarded to the chat as
                    // curMessage.
                    openChat(record.dest, record.type, record.xmessage)
                }
            }

            override fun onMoreClick(type: Int) {
                // The private-friend "more" row opens the password check instead of a narrowed
                // search.
                if (type == PRIVACY_FRIEND_TYPE) {
                    PrivacyFriendCheckPwdActivity.launch(this@SearchAllActivity, true)
                    return
                }
                // The new instance receives the type and key, so it searches at once. chooseMode
                // is not forwarded, so that instance opens chats instead of returning a result.
                val intent = Intent(this@SearchAllActivity, SearchAllActivity::class.java)
                intent.putExtra(SEARCH_TYPE, type)
                intent.putExtra(SEARCH_KEY, searchKey)
                startActivity(intent)
            }

        })

    }

    /**
     * Each call first detaches the observers added by the previous call, then observes whatever
     * LiveData the load methods return for the current key. In the ALL and FRIEND_AND_GROUP modes every source only
     * triggers refreshSearchResults, and the list itself is filled by the results observer set up
     * in initData.
     */
    private fun observeSearchResults() {
        // Detaching first ensures that only sources for the current key can still update the list.
        clearSearchSources()
        when (searchType) {
            ALL_TYPE -> {
                // The limit of 4 applies per kind in the combined modes. Because of the safe
                // calls, a null source is neither stored nor observed.
                viewModel.loadPrivateFriends(searchKey, 4)?.also { searchSources.add(it) }?.observe(this) {
                    viewModel.refreshSearchResults()
                }
                viewModel.loadContacts(searchKey, 4)?.also { searchSources.add(it) }?.observe(this) {
                    viewModel.refreshSearchResults()
                }
                viewModel.loadGroups(searchKey, 4)?.also { searchSources.add(it) }?.observe(this) {
                    viewModel.refreshSearchResults()
                }
                viewModel.loadChatHistory(searchKey)?.also { searchSources.add(it) }?.observe(this) {
                    viewModel.refreshSearchResults()
                }
            }

            FRIEND_AND_GROUP_TYPE -> {
                viewModel.loadPrivateFriends(searchKey, 4)?.also { searchSources.add(it) }?.observe(this) {
                    viewModel.refreshSearchResults()
                }
                viewModel.loadContacts(searchKey, 4)?.also { searchSources.add(it) }?.observe(this) {
                    viewModel.refreshSearchResults()
                }
                viewModel.loadGroups(searchKey, 4)?.also { searchSources.add(it) }?.observe(this) {
                    viewModel.refreshSearchResults()
                }
            }

            LXR_TYPE -> {
                // With no limit argument, the full contact list is requested for this single-kind
                // mode.
                viewModel.loadContacts(searchKey)?.also { searchSources.add(it) }?.observe(this) { contacts ->
                    adapter.items.clear()
                    // The header is added even when contacts is null or empty, unlike chat
                    // history, which adds its header only when there is data.
                    adapter.items.add(SearchSection(getString(R.string.lxr), true))
                    contacts?.let { adapter.items.addAll(it) }
                    adapter.keyword = searchKey
                    adapter.notifyDataSetChanged()
                }
            }

            GROUP_CHAT_TYPE -> {
                viewModel.loadGroups(searchKey)?.also { searchSources.add(it) }?.observe(this) { groups ->
                    adapter.items.clear()
                    adapter.items.add(SearchSection(getString(R.string.group_chat), true))
                    groups?.let { adapter.items.addAll(it) }
                    adapter.keyword = searchKey
                    adapter.notifyDataSetChanged()
                }
            }

            CHAT_HISTORY_TYPE -> {
                viewModel.loadChatHistory(searchKey)?.also { searchSources.add(it) }?.observe(this) { history ->
                    adapter.items.clear()
                    if (!history.isNullOrEmpty()) {
                        adapter.items.add(SearchSection(getString(R.string.chat_history), true))
                        // toSearchRecords yields a map, and one row is added per key in the map's
                        // iteration order.
                        val records = viewModel.toSearchRecords(history)
                        for (key in records.keys) {
                            records[key]?.let { adapter.items.add(it) }
                        }
                    }
                    adapter.keyword = searchKey
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun clearSearchSources() {
        // removeObservers(this) only removes observers bound to this activity as lifecycle owner.
        searchSources.forEach { it.removeObservers(this) }
        searchSources.clear()
    }

    private fun updateSearchHint() {
        when (searchType) {
            ALL_TYPE -> findViewById<ShapeEditText>(R.id.search_edit).setHint(getString(R.string.search_all))
            FRIEND_AND_GROUP_TYPE -> findViewById<ShapeEditText>(R.id.search_edit).setHint(getString(R.string.search_friend_and_group))
            LXR_TYPE -> findViewById<ShapeEditText>(R.id.search_edit).setHint(getString(R.string.search) + getString(R.string.lxr))
            GROUP_CHAT_TYPE -> findViewById<ShapeEditText>(R.id.search_edit).setHint(
                getString(R.string.search) + getString(R.string.group_chat)
            )

            CHAT_HISTORY_TYPE -> findViewById<ShapeEditText>(R.id.search_edit).setHint(getString(R.string.search_message))
        }
    }

    private fun openChat(
        targetId: String,
        targetType: MsgTargetTypeEnum,
        message: XMMessage?
    ) {
        val bundle = Bundle()
        // These extra keys are the contract with the receiving chat screen, and they must match
        // the names it reads.
        bundle.putString("targetId", targetId)
        bundle.putSerializable("targetType", targetType)
        if (message != null) {
            bundle.putParcelable("curMessage", message)
        }
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun setResultAndFinish(
        targetId: String, targetType: MsgTargetTypeEnum,
        targetName: String?, targetUrl: String?
    ) {
        val intent = Intent()
        intent.putExtra("targetId", targetId)
        // targetType is put as a Serializable enum, so the caller must read it back the same way.
        intent.putExtra("targetType", targetType)
        intent.putExtra("targetName", targetName)
        // A null URL becomes an empty string, but targetName is passed as is and may be null.
        intent.putExtra("targetUrl", targetUrl ?: "")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        // Both back and the cancel text end here, so the screen always leaves through the window's
        // exit transition.
        finishAfterTransition()
    }

    companion object{
        const val CHOOSE_KEY = "chooseKey"
        /**
         * The single-kind codes (444 to 447) and the combined codes (5558, 5559) share the
         * SEARCH_TYPE extra and adapter.mode.
         */
        const val LXR_TYPE = 444
        const val GROUP_CHAT_TYPE = 445
        const val CHAT_HISTORY_TYPE = 446
        const val ALL_TYPE = 5558
        const val FRIEND_AND_GROUP_TYPE = 5559
        const val SEARCH_KEY = "searchKey"
        const val SEARCH_TYPE = "searchType"
        /**
         * Private because it is only ever compared in onMoreClick and never launched as a search
         * mode.
         */
        private const val PRIVACY_FRIEND_TYPE = 447
    }
}
