/*
 * Shows the conversations with privacy friends, and a title that tracks the socket connection and
 * background message parsing. The title depends on two fields, connecting_ and parseStatus_, which
 * a socket callback and a LiveData observer update and then pass through updateTitleBar. Rows come
 * from ConversationViewModel's filtered LiveData. They are written into the adapter's list in
 * place, with range notifications chosen from the old and new sizes. The privacy-friend LiveData
 * switches between the empty guide and the list, and it adds a conversation for each friend.
 * CacheModel data changes reload the list; that listener is added in initViews and removed in
 * onDestroy.
 */
package com.draneria.xxw.snas.privacyf

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.ConnectionGuard
import app.net.CacheKeyProvider
import app.net.ConversationAdapter
import app.net.ConversationUtil
import app.net.ConversationViewModel
import app.net.FriendViewModel
import app.net.ImManager
import app.net.LogUtil
import app.net.MessageChangeListener
import app.net.PrivacySettingViewModel
import app.net.SocketConnectListener
import app.net.ViewClickUtil
import app.net.SocketEventMapper
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationOut
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.im_core.constant.SocketConnectEvent
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.im_core.util.MessagePareStatus
import com.draneria.im.im_core.util.OffLineMessageParse
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.conversation.DraftViewModel
import com.draneria.xxw.snas.select.SelectPrivacyFriendActivity
import com.draneria.xxw.snas.util.DialogManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.draneria.im.db.R as BaseR

/**
 * Serves as both the CacheModel chat-data listener and the socket connection listener, so the
 * reload and title callbacks land on this activity.
 */
class PrivacyFriendConversationActivity: BaseTitleActivity(),
    MessageChangeListener,
    SocketConnectListener {

    private val sessionViewModel: ConversationViewModel by lazy { getViewModel(this, ConversationViewModel::class.java) }

    private val friendViewModel: FriendViewModel by lazy { getViewModel(this, FriendViewModel::class.java) }

    /**
     * Used here only to remove a friend from privacy, through updatePrivacy(0, ...) in the delete
     * confirmation.
     */
    private val viewModel: PrivacySettingViewModel by lazy { getViewModel(this, PrivacySettingViewModel::class.java) }

    private val draftViewModel: DraftViewModel by lazy {
        getViewModel(this, DraftViewModel::class.java)
    }

    /**
     * Starts with an empty list set in initViews, and the conversation observer later clears and
     * refills that same list.
     */
    private val conversationAdapter: ConversationAdapter by lazy { ConversationAdapter() }

    /**
     * Assigned in initTitleBar. Because it is lateinit, updateTitleBar throws if it runs before
     * that assignment.
     */
    private lateinit var titleBar: MultipleTitleBar

    /**
     * Set only from SocketEventMapper results; an event that maps to null keeps the previous
     * value.
     */
    private var connecting_: Boolean = false

    /**
     * Starts as PARSED so the plain title shows until the parse LiveData first emits.
     */
    private var parseStatus_: MessagePareStatus = MessagePareStatus.PARSED

    // 更新标题栏
    private fun updateTitleBar(){
        // Connecting takes priority over parsing: if connecting_ is true and the status is
        // DOWNLOAD, the connecting text is shown, not the receiving text.
        if(connecting_){
            titleBar.setCenterTextWithProgress("连接中...", true)
        }else {
            //显示解析消息状态
            when (parseStatus_) {
                // DOWNLOAD and PARSE share the receiving text with a progress indicator.
                MessagePareStatus.DOWNLOAD,
                MessagePareStatus.PARSE -> {
                    titleBar.setCenterTextWithProgress("收取中...", true)
                }
                MessagePareStatus.PARSED -> {
                    titleBar.setCenterTextWithProgress("私密好友", false)
                }
                else -> {
                    // Any other status falls back to the same plain title as PARSED.
                    titleBar.setCenterTextWithProgress("私密好友", false)
                }
            }
        }
    }
    /**
     * The title is changed inside runOnUiThread because views may only be changed on the main
     * thread, and this callback is not assumed to arrive there.
     */
    override fun onSocketConnectEvent(event: SocketConnectEvent) {
        // A null mapping leaves connecting_ unchanged, but the title is still redrawn below.
        SocketEventMapper.socketEventToBoolean(event)?.let {
            connecting_ = it
        }
        getSelf().runOnUiThread {
            updateTitleBar()
        }
    }

    /**
     * A freshly loaded friend, group or member can change how a conversation shows, so the whole
     * list is reloaded.
     */
    override fun onChatDataChanged(item: CacheKeyProvider) {
        sessionViewModel.refreshConversations()
    }

    /**
     * A batch of changes triggers a single full reload, however many items it holds.
     */
    override fun onChatDataListChanged(items: List<CacheKeyProvider>) {
        sessionViewModel.refreshConversations()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_conversation
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        this.titleBar = titleBar
        // The back icon is matched by an id from the db module's resources, and the settings icon
        // by an id from this app's resources.
        titleBar.setCenterText("私密好友").setRightIconResource(R.mipmap.system_set)
            .setRightIconVisible(true).setOnViewClickListener { v ->
                if (v.id == BaseR.id.left_icon) {
                    finish()
                } else if (v.id == R.id.right_icon) {
                    //打开设置界面
                    startActivity(
                        Intent(
                            this,
                            PrivacyFriendSetActivity::class.java
                        )
                    )
                }
            }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Gives the adapter a mutable list, which the conversation observer later clears and
        // refills.
        conversationAdapter.setList(ArrayList())
        conversationAdapter.addChildClickViewIds(
            R.id.relative_allview,
            R.id.textViewDelete,
            R.id.textViewRead,
            R.id.textViewTop
        )
        // Fires for the four child view ids registered just above.
        conversationAdapter.setOnItemChildClickListener { adapter, view, position ->

            if(!ConnectionGuard.isClickAllowed()){
                return@setOnItemChildClickListener
            }

            // Assumes every adapter item is a ConversationOut.
            val vch = adapter.getItem(position) as ConversationOut
            when(view.id){
                R.id.textViewDelete ->{
                    DialogManager.createConfirmDialog(this,
                        text = "确定要移除私密好友吗？",
                        negativeText = "取消",
                        positiveText = "确认") {
                        // Runs only after the positive button is pressed. A null targetId is sent
                        // as an empty string.
                        viewModel.updatePrivacy(0, arrayListOf(vch.targetId?:""))
                    }
                }
                R.id.textViewRead ->{
                    // Toggles read state: an unread count of 5 becomes 0, and 0 becomes 1 so the
                    // row shows as unread. The new count is then written to the database, with SYS
                    // used when targetType is null.
                    if (vch.unreadCount > 0) vch.unreadCount = 0 else vch.unreadCount = 1
                    DBClient.getInstance().getDatabase().conversationDao2().updateUnreadCount(vch.targetId ?: "", vch.targetType ?: MsgTargetTypeEnum.SYS, vch.unreadCount)
                }
                // Tapping the row opens ChatActivity with targetId and the serializable targetType
                // as extras.
                R.id.relative_allview ->{
                    val mBundle = Bundle()
                    mBundle.putString("targetId", vch.targetId)
                    mBundle.putSerializable("targetType", vch.targetType)
                    //启动私聊界面
                    val intent = Intent(this, ChatActivity::class.java)
                    intent.putExtras(mBundle)
                    startActivity(intent)
                }
                R.id.textViewTop ->{
                    val isTop: Boolean = vch.isTop
                    // Flips the current pinned state, with the same null fallbacks as the read
                    // toggle.
                    sessionViewModel.setConversationTop(vch.targetId ?: "", vch.targetType ?: MsgTargetTypeEnum.SYS, !isTop)
                }
            }
            // Closes any open swipe after every click that gets past the guard.
            conversationAdapter.setSwipeOpen(false)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val manager = LinearLayoutManager(getSelf())
        recyclerView.layoutManager = manager
        recyclerView.layoutAnimation = null
        recyclerView.adapter = conversationAdapter
        // Any touch on the list closes open swipe menus. Returning false lets the RecyclerView
        // still handle scrolling.
        recyclerView.setOnTouchListener(View.OnTouchListener { _, _ ->
            conversationAdapter.setSwipeOpen(false)
            false
        })


        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Pull-to-refresh and load-more are both disabled, so this layout is only shown or hidden
        // below.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)

        //监听草稿箱变化
        draftViewModel.allDraftMap.observe(this, Observer {
            // Swaps in the new draft map without notifying the adapter itself.
            conversationAdapter.draftMap = it
        })

        // 监听连接状态
        ImManager.setConnectionListener(this)
        //监听后台解析数据状态
        OffLineMessageParse.getInstance().statusLiveData.observe(this, Observer {
            // Stores the status and redraws the title. LiveData observers run on the main thread,
            // so no thread hop is needed here.
            parseStatus_ = it
            updateTitleBar()
        })

        //消息会话列表
        sessionViewModel.observeFilteredConversations(this).observe(this, object : androidx.lifecycle.Observer<List<ConversationOut>?>{
            override fun onChanged(list: List<ConversationOut>?) {
                // Example: going from 5 rows to 3 marks rows 0 to 2 as changed and removes 2 rows
                // from position 3. Going from 3 rows to 5 marks rows 0 to 2 as changed and inserts
                // 2 rows at position 3. Equal sizes insert 0 rows.
                val count = conversationAdapter.data.size
                conversationAdapter.data.clear()
                if(list != null && list.isNotEmpty()) conversationAdapter.data.addAll(list)
                val newcount = conversationAdapter.data.size
                // Shared rows are reported changed, extra old rows removed and extra new rows
                // inserted, because a changed range cannot cover rows that no longer exist.
                if(newcount < count) {
                    conversationAdapter.notifyItemRangeChanged(0, newcount, list?.size)
                    conversationAdapter.notifyItemRangeRemoved(newcount, count - newcount)
                }else{
                    conversationAdapter.notifyItemRangeChanged(0, count, list?.size)
                    conversationAdapter.notifyItemRangeInserted(count, newcount - count)
                }

                //调整recyclerview背景
                if(newcount == 0){
                    recyclerView.setBackgroundResource(0)
                }else{
                    recyclerView.setBackgroundResource(R.drawable.white_top_r8)
                }
            }
        })
        // 监听私密好友变化
        friendViewModel.getPrivacyFriends().observe(this, object :
            Observer<MutableList<FriendInfo?>> {
            override fun onChanged(friendList: MutableList<FriendInfo?>) {
                // The empty guide versus the list depends on the number of privacy friends, not on
                // how many conversations are loaded.
                if(friendList.size > 0) {
                    findViewById<ConstraintLayout>(R.id.layout_empty).hide()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).show()
                }else{
                    findViewById<ConstraintLayout>(R.id.layout_empty).show();
                     // 创建渐变动画
                    val animator = ValueAnimator.ofFloat(1.0f, 0.0f, 1.0f).apply {
                        duration = 3000L  // 3秒一个周期
                        addUpdateListener { valueAnimator ->
                            val alpha = valueAnimator.animatedValue as Float
                            findViewById<ImageView>(R.id.ivGuide1).alpha = alpha
                            findViewById<ImageView>(R.id.ivGuide2).alpha = alpha
                        }
                        // 设置循环
                        repeatCount = 100
                        repeatMode = ValueAnimator.REVERSE
                    }
                    animator.start()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).hide()
                }
                LogUtil.logDebug("PrivacyConversation", "list.size:"+friendList.size)
                // 为每个好友添加会话
                for (fi in friendList.filterNotNull()) {
                    ConversationUtil.addFriendConversation(fi, UserCache.getInstanceLazy().user)
                }
            }
        })
        //注册数据变化监听
        CacheModel.instance.addOnChatDataChangeListener(this)

        val btnAdd = findViewById<TextView>(R.id.btn_confirm)
        // Opens the friend picker with the "add" extra set to true.
        ViewClickUtil.setOnClick(btnAdd) {
            // 添加私密好友
            val intent = Intent(this, SelectPrivacyFriendActivity::class.java)
            intent.putExtra("add", true)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in initViews, so CacheModel stops calling back into this
        // finished activity.
        CacheModel.instance.removeOnChatDataChangeListener(this)
    }
}
