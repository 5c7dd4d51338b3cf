/*
 * Lets the user pick friends from an alphabetical list, then hands the picks to a subclass through
 * onConfirmSelected. Intent extras decide the mode: type, includeSelf, targetId and targetType.
 * initViews wires everything and calls loadTargetData last, which asks SelectAllFriendVM for group
 * members, a user's friends or all friends. friendList emissions rebuild the letter index and fill
 * the main list, while typed text either restores that list or goes to the subclass's
 * searchFriends, whose results come back through searchResult. Selection lives in two places that
 * the handlers keep in step: each FriendInfo's isChecked flag, and viewModel.selectList, which the
 * horizontal head strip displays as its own data.
 */
package com.draneria.xxw.snas.select

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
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
import com.draneria.im.xxcore.util.visibleIf
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.LetterView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.hjq.shape.view.ShapeTextView

abstract class BaseSelectAllFriendActivity : BaseTitleActivity() {

    /**
     * 是否包含自己
     */
    private val includeSelf by lazy {
        // Read once from the intent, defaulting to false, and passed to the view model at the
        // start of initViews.
        intent.getBooleanExtra("includeSelf", false)
    }
    /**
     * Built lazily, so it keeps whatever value type has at first access. type must already be read
     * from the intent, in initStatusBarData, before initViews touches the adapter.
     */
    private val adapter by lazy { FriendSelectAdapter(type) }
    val viewModel: SelectAllFriendVM by lazy { getViewModel(this, SelectAllFriendVM::class.java) }
    /**
     * Maps a first letter to the data index of the first friend under it. The friendList observer
     * fills it and the letter bar reads it to scroll.
     */
    private val letterIndexMap: HashMap<String, Int> = HashMap()
    /**
     * Its data is viewModel.selectList itself (see setNewInstance below), so selectList changes
     * only show after notifyHeadAdapter.
     */
    private val headAdapter: FriendHeadAdapter = FriendHeadAdapter()
    /**
     * One of the companion TYPE_ constants. It controls the top bar, the row check icon and
     * whether a tap confirms at once.
     */
    private var type = TYPE_DEFAULT
    private var targetId: String? = null//查询coid
    private var targetType: MsgTargetTypeEnum? = null//查询类型

    /**
     * In the shown code, TYPE_INVITE differs from TYPE_DEFAULT only by hiding llTop.
     */
    companion object {
        const val TYPE_INVITE = 101
        //点击一次就返回
        const val TYPE_SELECT_ONLY = 102
        //普通多选
        const val TYPE_DEFAULT = 103
        const val SELECT_ALL_FRIEND = "select_all_friend"
    }

    /**
     * 读取目标参数并加载好友数据
     */
    open fun loadTargetData() {
        // Always overwrites targetId with the intent value, which may be null, so an earlier
        // setTargetId call does not survive this method.
        targetId = intent.getStringExtra("targetId")
        // targetType is only replaced when the extra is present, so a value given through
        // setTargetType stays otherwise.
        if (intent.hasExtra("targetType")) {
            targetType = intent.getSerializableExtra("targetType") as MsgTargetTypeEnum
        }
        // Dispatch: GROUP with an id loads that group's friends, and GROUP without an id loads
        // nothing. Any other type loads by user id when an id is given, else all friends. A
        // missing type loads all friends.
        if (targetType != null) {
            if (targetType == MsgTargetTypeEnum.GROUP) {
                if (!targetId.isNullOrEmpty()) {
                    viewModel.loadGroupFriends(targetId ?: "")
                }
            } else {
                if (!targetId.isNullOrEmpty()) {
                    viewModel.loadFriendsByUserId(targetId ?: "")
                } else {
                    viewModel.loadFriends()
                }
            }
        } else {
            viewModel.loadFriends()
        }
    }

    fun setTargetType(targetType: MsgTargetTypeEnum?) {
        this.targetType = targetType
    }

    fun setTargetId(targetId: String?) {
        this.targetId = targetId
    }

    /**
     * Shows "取消" as soon as any row in the current adapter data is checked, otherwise "全选". For
     * example, three rows with one checked give "取消". Nothing changes while the button is hidden.
     */
    private fun updateAllButtonText() {
        if (findViewById<TextView>(R.id.allTextView).visibility == View.VISIBLE) {
            adapter.data.forEach {
                if (it.isChecked) {
                    findViewById<TextView>(R.id.allTextView).text = "取消"
                    return
                }
            }
            findViewById<TextView>(R.id.allTextView).text = "全选"
        }
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText(getString(R.string.selecte_group_friend))
            .setOnViewClickListener {
                // Leaves without calling onConfirmSelected, so nothing chosen is returned.
                finish()
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_selecte_friend
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        statusBarData.swipeBack = true
        // Must run before initViews first touches the lazy adapter, because the adapter captures
        // type when it is created.
        type = intent.getIntExtra("type", TYPE_DEFAULT)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Set here, before loadTargetData runs at the end of this method and issues the first
        // load.
        viewModel.includeSelf = this.includeSelf
        // The top bar is shown only for TYPE_DEFAULT.
        if (type == TYPE_DEFAULT) {
            ImageLoader.setVisible(findViewById(R.id.llTop), true)
        } else {
            ImageLoader.setVisible(findViewById(R.id.llTop), false)
        }
        // 初始化 RecyclerView
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(getSelf())
            adapter = this@BaseSelectAllFriendActivity.adapter
        }
        // Starts with an empty list until the first friendList emission arrives.
        adapter.setList(ArrayList())
        // 初始化 已选择的数据
        findViewById<RecyclerView>(R.id.list_friend_head).apply {
            layoutManager = LinearLayoutManager(
                this@BaseSelectAllFriendActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = headAdapter
        }
        // setNewInstance adopts selectList as the strip's data, which is why the head click
        // handler can index selectList directly.
        headAdapter.setNewInstance(viewModel.selectList)
        // 观察数据
        viewModel.friendList.observe(this) { friends ->
            if (UserCache.instance.user.isManager()) {
                // Both filters match nothing, so this removal keeps every friend. The emitted list
                // itself is modified in place.
                friends.removeAll(getCurrentUserFilter())
            } else {
                friends.removeAll(getOtherUserFilter())
            }
            // Assumes rows arrive grouped by letter. For letters A, A, B, C, C the map gets A=0,
            // B=2, C=3. A letter that reappears later overwrites its entry with the later index.
            var lastFirstChar: String? = ""
            friends.forEachIndexed { index, item ->
                val firstUpperCaseToShow = item.getFirstUpperCaseToShow()
                if (firstUpperCaseToShow.toString() != lastFirstChar) {
                    lastFirstChar = firstUpperCaseToShow.toString()
                    letterIndexMap[lastFirstChar.toString()] = index
                }
            }
            // Shows the emitted objects as they are, with their existing isChecked flags, unlike
            // setFriendList, which recomputes them.
            adapter.setList(friends)
        }
        // Search results go through setFriendList, so rows already in selectList show as checked.
        viewModel.searchResult.observe(this, this::setFriendList)
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit; an empty box brings back the full list.
                filterFriends()
            }
        })
        // 增加分割线
        findViewById<RecyclerView>(R.id.list_friend_head).addItemDecoration(FriendHeadDecoration())
        //全部开关切换
        findViewById<TextView>(R.id.allTextView).setOnClickListener {
            // Clears selectList first, so afterwards it holds either every visible row or nothing.
            // Selections that are not in the current list, such as picks made before a search, are
            // dropped too.
            viewModel.selectList.clear()
            val currentText = findViewById<TextView>(R.id.allTextView).text
            when (currentText) {
                "全选" -> {
                    adapter.data.forEach {
                        it.isChecked = true
                    }
                    viewModel.selectList.addAll(adapter.data)
                    findViewById<TextView>(R.id.allTextView).text = "取消"
                }

                "取消" -> {
                    // 取消全部选中
                    adapter.data.forEach { friendInfo: FriendInfo ->
                        friendInfo.isChecked = false
                    }
                    findViewById<TextView>(R.id.allTextView).text = "全选"
                }
            }
            notifyHeadAdapter()
            adapter.notifyDataSetChanged()
        }

        //全部选择
        findViewById<CheckBox>(R.id.allCb).setOnCheckedChangeListener { compoundButton, b ->
            viewModel.selectList.removeAll { s -> adapter.data.any { it.friendId == s.friendId } }
            // The removeAll above only drops entries whose friendId matches a visible row, so
            // picks outside the current list survive either branch.
            if (b) {
                //更新选中数据
                adapter.data.forEach {
                    it.isChecked = true
                }
                // Visible rows were removed from selectList above, so checking again adds each
                // friend only once.
                viewModel.selectList.addAll(adapter.data)
            } else {
                adapter.data.forEach {
                    it.isChecked = false
                }
            }
            notifyHeadAdapter()
            adapter.notifyDataSetChanged()
        }

        //列表点击
        adapter.setOnItemClickListener { _adapter: BaseQuickAdapter<*, *>, _: View, index: Int ->
            val item = _adapter.getItem(index) as FriendInfo
            // Toggles the tapped row, then mirrors it into selectList. remove() matches by equals,
            // while the head strip matches by friendId.
            item.isChecked = !item.isChecked
            _adapter.notifyItemChanged(index)
            //更新已选择的数据
            if (item.isChecked) {
                viewModel.selectList.add(item)
            } else {
                viewModel.selectList.remove(item)
            }
            // In select-only mode the live selectList is passed on at once, without copying or
            // filtering by isChecked, and the head strip is not refreshed.
            if (type == TYPE_SELECT_ONLY) {
                onConfirmSelected(viewModel.selectList)
            } else {
                notifyHeadAdapter()
            }
            updateAllButtonText()
            //刷新列表
            if (viewModel.searching) {
                if (targetType != null) {
                    if (targetType == MsgTargetTypeEnum.GROUP) {
                        if (!targetId.isNullOrEmpty()) {
                            viewModel.loadGroupFriends(targetId ?: "")
                        }
                    } else {
                        if (!targetId.isNullOrEmpty()) {
                            viewModel.loadFriendsByUserId(targetId ?: "")
                        } else {
                            viewModel.loadFriends()
                        }
                    }
                } else {
                    viewModel.loadFriends()
                }
            }
        }

        // The index is valid for selectList because the strip displays that very list. Main-list
        // rows are unchecked by friendId before the entry is removed.
        headAdapter.setOnItemClickListener { _adapter: BaseQuickAdapter<*, *>, _: View, index: Int ->
            val item = viewModel.selectList[index]
            // 更新主列表中的选中状态
            for (friendInfo in adapter.data) {
                if (friendInfo.friendId == item.friendId) {
                    friendInfo.isChecked = false
                }
            }
            // 从已选择列表中删除
            viewModel.selectList.remove(item)
            adapter.notifyDataSetChanged()
            notifyHeadAdapter()
            updateAllButtonText()
        }

        // 初始化side bar
        findViewById<LetterView>(R.id.lvLetter)
            .setOnLetterChangeListener { _: Int, letter: String ->
                letterIndexMap[letter]?.let { index ->
                    findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                        // The stored index is a data index; adding the header count gives the row
                        // position, and the 50 ms delay lets the letter bar
                        // finish its touch before scrolling.
                        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(index + adapter.headerLayoutCount)
                    }, 50)
                }
            }
        findViewById<LetterView>(R.id.lvLetter).setSelectItemBgColor(Color.parseColor("#373A41"))
        findViewById<LetterView>(R.id.lvLetter).setTextSizeSp(10f)

        //recyclerView 滚动监听
        findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only on idle, so the letter bar updates once per scroll rather than every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //判断SCROLL_STATE_IDLE
                    try {
                        if (adapter.data.isEmpty() || adapter.data.size == 0) {
                            return
                        }
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                        val currentPosition: Int =
                            layoutManager!!.findFirstVisibleItemPosition() - adapter.headerLayoutCount
                        if (currentPosition < adapter.data.size) {
                            val friendInfo = adapter.data[
                                if (currentPosition < 0) 0 else if (
                                    currentPosition >= adapter.data.size
                                ) adapter.data.size - 1 else currentPosition
                            ]
                            findViewById<LetterView>(R.id.lvLetter).setSelectLetter(
                                friendInfo.getFirstUpperCaseToShow().toString()
                            )
                        }
                    } catch (e: Exception) {
                        // Any failure is printed and ignored, so the highlighted letter can stay
                        // stale.
                        e.printStackTrace()
                    }
                }
            }
        })

        //确认
        findViewById<TextView>(R.id.confirm).apply {
            ViewClickUtil.setSingleClick(this) {
                // Passes a new list holding only the selectList entries still flagged as checked,
                // so the subclass never holds selectList itself.
                onConfirmSelected(ArrayList(viewModel.selectList.filter { it.isChecked }))
            }
        }
        // Runs after the observers, adapters and includeSelf are in place.
        loadTargetData()
    }

    /**
     * Returns the value loaded by loadTargetData, or set with setTargetId after it ran.
     */
    fun getTargetId(): String? {
        return targetId
    }

    fun getTargetType(): MsgTargetTypeEnum? {
        return targetType
    }

    /**
     * 其它用户的过滤条件，命中的好友直接隐藏
     */
    private fun getOtherUserFilter(): (FriendInfo) -> Boolean {
        // Matches no friend, so non-managers see every friend.
        return { false }
    }

    /**
     * 当前用户的过滤条件，命中的好友直接隐藏
     */
    private fun getCurrentUserFilter(): (FriendInfo) -> Boolean {
        // Matches no friend, so managers see every friend too.
        return { false }
    }

    /**
     * 筛选
     */
    private fun filterFriends() {
        // An empty box reapplies the view model's latest friendList through setFriendList. Any
        // other text is handed to the subclass, and the list is left unchanged until it responds.
        val searchText = findViewById<EditText>(R.id.etSearch).text.toString()
        if (searchText.isEmpty()) {
            // 如果搜索框为空，显示完整列表
            viewModel.friendList.value?.let { setFriendList(it) }
        } else {
            // 搜索
            searchFriends(searchText)
        }
    }

    /**
     * 搜索
     *
     * @param searchText 搜索框内容
     */
    abstract fun searchFriends(searchText: String)

    /**
     * 选中item 确认回调
     */
    abstract fun onConfirmSelected(selected: ArrayList<FriendInfo>)

    /**
     * 再次刷新已选择的头部数据
     */
    private fun notifyHeadAdapter() {
        // Refreshes the whole strip, because callers change selectList at arbitrary positions or
        // clear it.
        headAdapter.notifyDataSetChanged()
    }

    /**
     * 设置好友列表
     *
     * @param friends 好友列表
     */
    private fun setFriendList(friends: List<FriendInfo>) {
        // 标记已选中的好友
        friends.forEach { it.isChecked = viewModel.selectList.contains(it) }
        // 更新列表
        adapter.setList(friends)
    }

    /**
     * type only controls whether the row check icon is shown; it is hidden for TYPE_SELECT_ONLY.
     */
    class FriendSelectAdapter(val type: Int) :
        BaseQuickAdapter<FriendInfo, BaseViewHolder>(R.layout.child_item_layout) {
        override fun convert(holder: BaseViewHolder, item: FriendInfo) {
            val firstUpperCaseToShow = item.getFirstUpperCaseToShow()
            // Data index of the row above. With no header, the row at position 3 compares against
            // data[2], while the first row gets -1 and always shows its letter.
            val currentPosition = holder.layoutPosition - headerLayoutCount - 1
            val isFirstLetter =
                currentPosition < 0 || firstUpperCaseToShow != data[currentPosition].getFirstUpperCaseToShow()

            //首字母
            holder.itemView.findViewById<TextView>(R.id.text_pinyin).text =
                firstUpperCaseToShow.toString()
            //好友名称
            holder.itemView.findViewById<TextView>(R.id.item_name).text = item.getName()
            //更新分组显示 UI
            holder.itemView.findViewById<TextView>(R.id.text_pinyin)
                .setVisibility(if (isFirstLetter) View.VISIBLE else View.GONE)

            //选择框处理
            holder.itemView.findViewById<ImageView>(R.id.invitation_state_image)
                .visibleIf(type != TYPE_SELECT_ONLY)

            //显示头像
            ImageLoader.loadHeadImage(
                holder.itemView.findViewById(R.id.img),
                item.headUrl ?: ""
            )

            //更新选中状态 UI
            if (item.isChecked) {
                // The check icon is set as a background, and each bind picks it from isChecked, so
                // recycled rows never keep a stale icon.
                holder.itemView.findViewById<ImageView>(R.id.invitation_state_image)
                    .setBackgroundResource(R.mipmap.cb_login_checked)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.invitation_state_image)
                    .setBackgroundResource(R.mipmap.cb_login_uncheck)
            }

            // Shown only when SysTargetIdEnum.isTargetIdExisting accepts the row's friendId.
            holder.itemView.findViewById<ShapeTextView>(R.id.item_gf)
                .visibleIf(SysTargetIdEnum.isTargetIdExisting(item.friendId))

        }
    }


}
