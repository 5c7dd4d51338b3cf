/*
 * Lets the user pick friends from a list grouped by first letter, and either creates a group from
 * them or invites them to the group in targetId. initViews wires everything and then calls
 * loadFriends. Loaded lists pass through the friendList or searchResult observers into
 * showFriends. Taps in the main list or the head strip change selectVM.selectList and checkedIds
 * together, so checks come back after any reload. submitSelected hands the chosen friends to
 * groupVM, either on the confirm button or, in TYPE_SELECT_CONFIRM mode, on every tap.
 */
package com.draneria.xxw.snas.group

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.ImageLoader
import app.net.ViewClickUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.constant.SysTargetIdEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.setVisible
import com.draneria.im.xxcore.widget.LetterView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.select.SelectAllFriendVM
import com.draneria.xxw.snas.util.DialogManager
import com.hjq.shape.view.ShapeTextView
import com.draneria.xxw.snas.select.FriendHeadAdapter
import com.draneria.xxw.snas.select.FriendHeadDecoration
import com.draneria.xxw.snas.select.ManagedFriendFilter
import com.draneria.xxw.snas.select.UnmanagedFriendFilter

class CreateGroupActivity : BaseTitleActivity() {
    private var targetId: String? = null
    private var targetType: MsgTargetTypeEnum? = null
    private val friendHeadAdapter = FriendHeadAdapter()
    private var type = TYPE_CREATE_GROUP
    /**
     * Starts at 11 and is replaced by the value groupVM.count delivers after loadCount. While
     * creating a group, at most maxCount - 1 friends can be selected, so 10 at the default.
     */
    private var maxCount = 11

    override fun getLayoutId() = R.layout.activity_selecte_friend

    /**
     * Each row shows a letter header only if its first letter differs from the row before it. mode
     * hides the check image in TYPE_SELECT_CONFIRM mode.
     */
    class FriendAdapter(val mode: Int) : BaseQuickAdapter<FriendInfo, BaseViewHolder>(R.layout.child_item_layout) {
        override fun convert(baseViewHolder: BaseViewHolder, item: FriendInfo) {
            val pinYin = item.getFirstUpperCaseToShow()
            // This is the data index of the previous row. With no header, the row at
            // layoutPosition 3 compares against data[2]. Position 0 gives -1, so the first row
            // always shows its letter.
            val label: Int = baseViewHolder.layoutPosition - headerLayoutCount - 1
            val isFirstWord = label < 0 || pinYin != data[label].getFirstUpperCaseToShow()

            baseViewHolder.itemView.findViewById<TextView>(R.id.text_pinyin).text = pinYin.toString()
            baseViewHolder.itemView.findViewById<TextView>(R.id.item_name).text = item.getName()
            baseViewHolder.itemView.findViewById<TextView>(R.id.text_pinyin).visibility =
                if (isFirstWord) View.VISIBLE else View.GONE
            baseViewHolder.itemView.findViewById<ImageView>(R.id.invitation_state_image)
                .setVisible(mode != TYPE_SELECT_CONFIRM)
            ImageLoader.loadHeadImage(baseViewHolder.itemView.findViewById(R.id.img), item.headUrl ?: "")
            if (item.isChecked) {
                baseViewHolder.itemView.findViewById<ImageView>(R.id.invitation_state_image)
                    .setBackgroundResource(R.mipmap.cb_login_checked)
            } else {
                baseViewHolder.itemView.findViewById<ImageView>(R.id.invitation_state_image)
                    .setBackgroundResource(R.mipmap.cb_login_uncheck)
            }
            val tvOfficial = baseViewHolder.itemView.findViewById<ShapeTextView>(R.id.item_gf)
            tvOfficial.setVisible(SysTargetIdEnum.isTargetIdExisting(item.friendId))
        }
    }

    /**
     * Lazy, so that the adapter reads type only after initViews has set it from the intent.
     * Touching adapter before that line would fix the mode at TYPE_CREATE_GROUP.
     */
    private val adapter: FriendAdapter by lazy { FriendAdapter(type) }
    private val groupVM: GroupVM by lazy { getViewModel(this, GroupVM::class.java) }
    private val selectVM by lazy { getViewModel(this, SelectAllFriendVM::class.java) }
    /**
     * Maps each first letter to the index of its first friend in the last full friend list. The
     * letter bar uses it to jump.
     */
    private val letterIndex = HashMap<String, Int>()

    companion object {
        const val TYPE_SELECT_MEMBER = 101
        const val TYPE_SELECT_CONFIRM = 102
        const val TYPE_CREATE_GROUP = 103
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(mTitleBar: MultipleTitleBar) {
        mTitleBar.setCenterText(if (targetId.isNullOrEmpty()) "创建群聊" else "添加群成员")
            .setOnViewClickListener { finish() }
    }

    /**
     * An empty search box shows the full cached list again, and does nothing if nothing has loaded
     * yet. Other text starts a search whose result arrives through the searchResult observer.
     */
    private fun filterFriends() {
        val key = findViewById<EditText>(R.id.etSearch).text.toString()
        if (key.isEmpty()) {
            showFriends(selectVM.friendList.value ?: return)
        } else {
            searchFriends(key)
        }
    }

    /**
     * A GROUP target with an empty targetId loads nothing. Any other non-GROUP target loads by
     * user id when one is given. With no targetType at all, every friend is loaded.
     */
    private fun loadFriends() {
        targetType?.let {
            if (it == MsgTargetTypeEnum.GROUP) {
                if (!targetId.isNullOrEmpty()) {
                    selectVM.loadGroupFriends(targetId ?: "")
                }
            } else {
                if (!targetId.isNullOrEmpty()) {
                    selectVM.loadFriendsByUserId(targetId ?: "")
                } else selectVM.loadFriends()
            }
        } ?: selectVM.loadFriends()
    }

    private fun refreshHead() {
        friendHeadAdapter.notifyDataSetChanged()
    }

    /**
     * The label changes only when creating a group. For example, 3 picked with maxCount 11 shows
     * 3/10.
     */
    private fun updateConfirmButton() {
        if (targetId.isNullOrEmpty()) {
            if (selectVM.selectList.isEmpty()) {
                findViewById<TextView>(R.id.confirm).text = "确定"
            } else {
                val select = selectVM.selectList.size
                val total = maxCount - 1
                findViewById<TextView>(R.id.confirm).text = "确定($select/${total})"
            }
        }
    }

    private fun searchFriends(key: String) {
        selectVM.searchFriends(key)
    }


    private fun showFriends(list: List<FriendInfo>) {
        // Friends come back checked exactly when their ids are in checkedIds, whatever flag the
        // objects kept from an earlier showing.
        list.forEach { it.isChecked = checkedIds.contains(it.friendId) }
        adapter.setList(list)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        targetId = intent.getStringExtra("targetId")
        if (intent.hasExtra("targetType")) {
            targetType = intent.getSerializableExtra("targetType") as MsgTargetTypeEnum
        }
        selectVM.includeSelf = false

        // type must be read before the first use of adapter below, because the lazy adapter
        // captures it.
        type = intent.getIntExtra("type", TYPE_CREATE_GROUP)
        ImageLoader.setViewVisible(findViewById<LinearLayout>(R.id.llTop), type == TYPE_CREATE_GROUP)
        adapter.setList(arrayListOf())
        adapter.setOnItemClickListener { adapter, _, position ->
            val friendInfo = adapter.getItem(position) as FriendInfo
            if (!friendInfo.isChecked) {
                // The limit applies only when adding a check while creating a group. Unchecking
                // and inviting to an existing group are never blocked.
                if (targetId.isNullOrEmpty() && selectVM.selectList.size >= maxCount - 1) {
                    DialogManager.createConfirmDialog(
                        this,
                        "温馨提示",
                        "普通群聊人数上限为${maxCount}人，若您需要添加更多成员，请创建普通群聊后开通成为团购群即可。",
                        null,
                        "好的"
                    ).show()
                    return@setOnItemClickListener
                }
            }
            // The row object, selectList and checkedIds are updated together. Removal matches by
            // friendId, so a different object with the same id is also removed.
            friendInfo.isChecked = !friendInfo.isChecked
            adapter.notifyItemChanged(position)
            if (friendInfo.isChecked) {
                selectVM.selectList.add(friendInfo)
                checkedIds.add(friendInfo.friendId)
            } else {
                selectVM.selectList.removeAll { it.friendId == friendInfo.friendId }
                checkedIds.remove(friendInfo.friendId)
            }
            // In confirm mode every tap submits the whole current selection at once. Otherwise
            // only the head strip is refreshed.
            if (type == TYPE_SELECT_CONFIRM) {
                submitSelected(selectVM.selectList)
            } else {
                refreshHead()
            }
            updateConfirmButton()
            // While searching, the full list is reloaded using the same branching as loadFriends.
            // The friendList observer then reapplies checkedIds to it.
            if (selectVM.searching) {
                targetType?.let {
                    if (it == MsgTargetTypeEnum.GROUP) {
                        if (!targetId.isNullOrEmpty()) {
                            selectVM.loadGroupFriends(targetId ?: "")
                        }
                    } else {
                        if (!targetId.isNullOrEmpty()) {
                            selectVM.loadFriendsByUserId(targetId ?: "")
                        } else selectVM.loadFriends()
                    }
                } ?: selectVM.loadFriends()
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The first visible position is shifted down by one to get a data index, then
                    // clamped at 0. Position 0 gives -1, which maps to the first friend.
                    try {
                        /*当前列表没有数据，不需要进行字母显示处理 */
                        if (adapter.data.isEmpty() || adapter.data.size == 0) return
                        /*获取当前item position */
                        val firstVisibleItem: Int = (recyclerView.layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition() - 1
                        if (firstVisibleItem < adapter.data.size) {
                            /*根据上下滑动，获取第一个或者最后一个所在的位置，通过位置获取
                          自己adapter中的数据集合信息 */
                            val bean: FriendInfo = adapter.data[
                                    if (firstVisibleItem < 0) 0 else if (firstVisibleItem >= adapter.data.size) adapter.data.size - 1 else firstVisibleItem
                            ]
                            /*设置选中的字母 */
                            findViewById<LetterView>(R.id.lvLetter).setSelectLetter(
                                bean.getFirstUpperCaseToShow().toString()
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter


        // The head strip is handed selectList itself, so refreshHead only has to notify after the
        // list changes.
        friendHeadAdapter.setNewInstance(selectVM.selectList)
        // Tapping a head deselects that friend. Every list row with the same friendId is unchecked
        // before the whole list is redrawn.
        friendHeadAdapter.setOnItemClickListener { _, _, position ->
            val item = selectVM.selectList.get(position)
            this@CreateGroupActivity.adapter.data.forEach {
                if (it.friendId == item.friendId) {
                    it.isChecked = false
                }
            }
            selectVM.selectList.remove(item)
            checkedIds.remove(item.friendId)
            this@CreateGroupActivity.adapter.notifyDataSetChanged()
            refreshHead()
            updateConfirmButton()
        }
        findViewById<RecyclerView>(R.id.list_friend_head).layoutManager = LinearLayoutManager(this, 0, false)
        findViewById<RecyclerView>(R.id.list_friend_head).addItemDecoration(FriendHeadDecoration())
        findViewById<RecyclerView>(R.id.list_friend_head).adapter = friendHeadAdapter

        // Friends matching the filter for the current user's manager status are removed from the
        // delivered list in place. letterIndex is built afterwards so its indices match the
        // filtered list. For example, letters A, A, B give A→0 and B→2.
        selectVM.friendList.observe(this) { friends ->
            if (UserCache.instance.user.isManager()) {
                friends.removeAll(ManagedFriendFilter)
            } else {
                friends.removeAll(UnmanagedFriendFilter)
            }
            var temp = ""
            for (index in friends.indices) {
                val user = friends[index]
                val targetStr = user.getFirstUpperCaseToShow()
                val targetLetter = targetStr.toString()
                if (targetLetter != temp) {
                    temp = targetLetter
                    letterIndex.put(temp, index)
                }
            }
            showFriends(friends)
        }
        selectVM.searchResult.observe(this) {
            showFriends(it)
        }
        // maxCount keeps its default of 11 until this first arrives. A check made before then uses
        // the default limit.
        groupVM.count.observe(this) {
            maxCount = it
        }
        groupVM.loadCount()
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                filterFriends()
            }
        })
        // The stored data index is shifted by one to get the RecyclerView position, the reverse of
        // the scroll listener. The scroll is posted after 50 ms.
        findViewById<LetterView>(R.id.lvLetter).setOnLetterChangeListener { index, letter ->
            val position = letterIndex[letter]
            if (position != null) {
                findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                    findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(position + 1)
                }, 50)
            }
        }
        findViewById<LetterView>(R.id.lvLetter).setSelectItemBgColor(Color.parseColor("#373A41"))
        findViewById<LetterView>(R.id.lvLetter).setTextSizeSp(10f)
        val commitButton = findViewById<TextView>(R.id.confirm)
        // Only selected entries still flagged isChecked are sent, as a fresh copy of the list.
        ViewClickUtil.setSingleClickListener(commitButton) {
            val checkedList = ArrayList<FriendInfo>()
            selectVM.selectList.forEach {
                if (it.isChecked) checkedList.add(it)
            }
            submitSelected(ArrayList(checkedList))
        }

        loadFriends()
    }

    /**
     * An empty targetId means a new group is created from result. Otherwise result is invited into
     * the group targetId.
     */
    private fun submitSelected(result: ArrayList<FriendInfo>) {
        if (targetId.isNullOrEmpty()) {
            groupVM.createGroup(result)
        } else {
            groupVM.inviteMembers(targetId!!, result)
        }
    }

    /**
     * Holds the ids of the friends the user has checked. It outlives reloads and searches, and
     * showFriends reads it to restore checks on new FriendInfo objects.
     */
    private val checkedIds = HashSet<String>()

}
