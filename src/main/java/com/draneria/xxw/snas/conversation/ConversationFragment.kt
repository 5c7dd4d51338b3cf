/*
 * Shows the chat list: a RecyclerView of ConversationOut rows fed by the view model's observed
 * conversation list. Emissions are throttled: one arriving more than 500 ms after the last redraw
 * is drawn at once, and later ones are held for a once-a-second loop to flush. Row buttons mark
 * rows read or unread, pin, delete or open a chat, writing to the database DAOs or the view model.
 * The changed list then flows back through the same observer. The toolbar title follows the socket
 * connection flag and the offline-parse status, and its icons open two popups that dim the window
 * until dismissed.
 */
package com.draneria.xxw.snas.conversation

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseFragment
import app.net.CacheClearViewModel
import app.net.CacheKeyProvider
import app.net.ColorUtil
import app.net.ConnectionGuard
import app.net.ConversationAdapter
import app.net.ConversationViewModel
import app.net.DensityUtil
import app.net.ImManager
import app.net.LogUtil
import app.net.MessageChangeListener
import app.net.PermissionHelper2
import app.net.PermissionUtils
import app.net.SocketConnectListener
import app.net.SocketEventListener
import app.net.singleClick
import app.net.SocketEventMapper
import com.draneria.im.db.DBClient
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.ConversationOut
import com.draneria.im.im_core.constant.SocketConnectEvent
import com.draneria.im.im_core.model.CacheModel
import com.draneria.im.im_core.util.MessagePareStatus
import com.draneria.im.im_core.util.OffLineMessageParse
import com.draneria.im.xxcore.util.getStatusBarHeight
import com.draneria.im.xxcore.util.setViewPadding
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.ChatActivity
import com.draneria.xxw.snas.friend.SearchNetUserActivity
import com.draneria.xxw.snas.group.CreateGroupActivity
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.privacyf.PrivacyFriendCheckPwdActivity
import com.draneria.xxw.snas.router.RouterActivity
import com.draneria.xxw.snas.scan.QRCodeScanActivity
import com.draneria.xxw.snas.util.ConfigCache
import com.draneria.xxw.snas.util.DialogManager
import com.hjq.shape.view.ShapeTextView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Registers itself as the cache change, socket connect and adapter drag listener, so reloads and
 * title updates reach it from outside the view tree.
 */
class ConversationFragment : BaseFragment(), MessageChangeListener,
    SocketEventListener,
    SocketConnectListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_coversation
    }

    /**
     * Pairs the startActivityForResult call in the permission callback with the matching branch in
     * onActivityResult.
     */
    private val startQRCodeReqCode: Int = 105
    lateinit var vm: ConversationViewModel
    lateinit var cacheClearVM: CacheClearViewModel
    lateinit var draftVM: DraftViewModel
    private var moreMenuPopup: PopupWindow? = null
    /**
     * Holds the last value mapped from a socket event; an event that maps to null leaves it
     * unchanged.
     */
    private var connected: Boolean = false
    private var cleanMenuPopup: PopupWindow? = null

    /**
     * Timestamp of the last redraw, written both by the observer's immediate path and by the flush
     * loop.
     */
    private var lastRefreshTime = 0L
    /**
     * Set when an emission was held back; the flush loop clears it before redrawing.
     */
    private var hasPendingRefresh = false
    private val conversationAdapter by lazy { ConversationAdapter() }

    /**
     * Starts as PARSED, so rows are clickable and the plain title shows until the offline parser
     * reports otherwise.
     */
    private var parseStatus = MessagePareStatus.PARSED
    // 缓存待处理的会话数据
    private var pendingConversations = mutableListOf<ConversationOut>()


    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Top padding equal to the status bar height keeps the transparent toolbar's content below
        // the status bar.
        requireView().findViewById<MultipleTitleBar>(R.id.toolbar).apply {
            setViewPadding(
                top = getStatusBarHeight(requireContext())
            )
            setBackgroundColor(Color.TRANSPARENT)
            setCenterText(ColorUtil.getString(R.string.message))
                .setRightIconVisible(true)
                .setRightIconResource(R.mipmap.push_add)
                .setRightIcon2Resource(R.mipmap.ic_privacy_f)
                .setRightIcon2Visible( !ConfigCache.getInstance().privacyAccepted)
                .setLeftIconVisible(true)
                .setLeftIconResource(R.mipmap.ic_clean_black)
                .setLeftMargin(10f)
                .setDividerVisible(false)
                .setOnViewClickListener { view ->
                    when (view.id) {
                        // The left icon opens the clean menu, shifted 140 dp and aligned to the
                        // end edge, after dimming the window to 0.7.
                        com.draneria.im.db.R.id.left_icon, R.id.left_text -> {
                            setWindowAlpha(0.7f)
                            cleanMenuPopup?.showAsDropDown(
                                view,
                                DensityUtil.dp2px(140f),
                                0,
                                Gravity.END
                            )
                        }
                        // The right icon opens the add menu with a small negative offset; its
                        // dismiss listener restores full alpha.
                        R.id.right_icon -> {
                            setWindowAlpha(0.7f)
                            moreMenuPopup?.showAsDropDown(
                                view,
                                DensityUtil.dp2px(-10.0f),
                                0,
                                Gravity.END
                            )
                        }
                        R.id.right_icon2 -> {
                            PrivacyFriendCheckPwdActivity.launch(requireActivity())
                        }
                    }
                }
        }
        vm =
            getViewModel(requireActivity(), ConversationViewModel::class.java)
        cacheClearVM = getViewModel(requireActivity(), CacheClearViewModel::class.java)
        draftVM = getViewModel(requireActivity(), DraftViewModel::class.java)
        // Each popup takes its width from the builder that creates it: this one gets 145 dp, the
        // clean menu 180 dp.
        moreMenuPopup = createCleanPopWindow(initPopView())
        cleanMenuPopup = createMorePopWindow(initCleanPopView())
        val go_search_chat: ShapeTextView = requireView().findViewById(R.id.go_search_chat)
        go_search_chat.singleClick {
            startActivity(
                Intent(activity, SearchAllActivity::class.java),
                ActivityOptions.makeSceneTransitionAnimation(
                    activity, Pair.create(go_search_chat, "search_et")
                ).toBundle()
            )
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            layoutAnimation = null
            // Any touch on the list closes an open swipe row; returning false lets the
            // RecyclerView still scroll.
            setOnTouchListener { _, _ ->
                conversationAdapter.setSwipeOpen(false)
                false
            }
            adapter = conversationAdapter
        }

        conversationAdapter.addChildClickViewIds(
            com.snas.xianxwu.R.id.relative_allview,
            com.snas.xianxwu.R.id.textViewDelete,
            com.snas.xianxwu.R.id.textViewRead,
            com.snas.xianxwu.R.id.textViewTop
        )
        // A single handler serves all four child views; the two guards below drop the click before
        // any row data is read.
        conversationAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (activity is MainActivity) {
                // Inside MainActivity, row actions are ignored while offline messages are still
                // downloading or parsing.
                if (parseStatus != MessagePareStatus.PARSED) {
                    return@setOnItemChildClickListener
                }
            }
            if (!ConnectionGuard.isClickAllowed()) {
                return@setOnItemChildClickListener
            }
            // The cast assumes the adapter only holds ConversationOut rows, which setList and
            // refreshConversations ensure.
            val mData = adapter.getItem(position) as ConversationOut
            when (view.id) {
                com.snas.xianxwu.R.id.textViewRead -> {
                    // Flips read state: 3 unread becomes 0, and 0 becomes 1 so the row shows as
                    // unread again.
                    if (mData.unreadCount > 0) {
                        mData.unreadCount = 0
                    } else {
                        mData.unreadCount = 1
                    }
                    // Only the database is written; the adapter changes when the observed list
                    // re-emits. A null targetId becomes "" and a null targetType becomes SYS.
                    DBClient.getInstance()
                        .getDatabase().conversationDao2()
                        .updateUnreadCount(mData.targetId ?: "", mData.targetType ?: MsgTargetTypeEnum.SYS, mData.unreadCount)
                }
                com.snas.xianxwu.R.id.textViewTop -> {
                    val isTop = mData.isTop
                    // Pinning flips the current isTop value through the view model instead of a
                    // direct DAO call.
                    vm.setConversationTop(
                        mData.targetId ?: "",
                        mData.targetType ?: MsgTargetTypeEnum.SYS,
                        !isTop
                    )
                }
                com.snas.xianxwu.R.id.textViewDelete -> {
                    DialogManager.createConfirmDialog(
                        requireContext(),
                        null,
                        "删除聊天会同步删除聊天记录",
                        "取消",
                        "确认"


                    ) {
                        run {
                            // The conversation row is removed before its messages, and both run
                            // only after the user confirms.
                            DBClient.getInstance()
                                .getDatabase().conversationDao2()
                                .deleteConversation(
                                    mData.targetId ?: "", mData.targetType ?: MsgTargetTypeEnum.SYS
                                )
                            DBClient.getInstance()
                                .getDatabase()
                                .messageDao()
                                .deleteMessagesByTarget(
                                    mData.targetId ?: "", mData.targetType ?: MsgTargetTypeEnum.SYS
                                )
                        }
                    }

                }
                com.snas.xianxwu.R.id.relative_allview -> {
                    val bundle = Bundle()
                    bundle.putString("targetId", mData.targetId)
                    bundle.putSerializable("targetType", mData.targetType)
                    // Every conversation, SYS ones included, opens ChatActivity with targetId and
                    // targetType in the extras.
                    val intent = Intent(activity, ChatActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            // Reached only by clicks that passed both guards; it closes any swipe row left open.
            conversationAdapter.setSwipeOpen(false)
        }

        // Swiping is off, yet the fragment still receives drag callbacks through the listener set
        // next.
        conversationAdapter.requireDragSwipeListener()
            .swipeEnabled = false

        conversationAdapter.requireDragSwipeListener().setItemDragListener(this)
        // Starting empty means the first refresh sees an old size of 0 and reports every row as
        // inserted.
        conversationAdapter.setList(ArrayList<ConversationOut>())

        // Drafts are pushed into the adapter separately from the conversation list.
        draftVM.allDraftMap.observe(this) { allDraftMap ->
            conversationAdapter.draftMap = allDraftMap
        }
        ImManager.setConnectionListener(this)
        // Each parse status change is stored for the click guard and redrawn in the title.
        OffLineMessageParse.getInstance().statusLiveData.observe(this) {
            parseStatus = it
            updateToolbarTitle()
        }
        // Example: emissions at 0 ms and 200 ms; the first redraws at once, the second is held,
        // and the next loop tick draws it.
        vm.observeAllConversations(this).observe(this) { list ->
            if (list == null) return@observe

            val currentTime = System.currentTimeMillis()

            // 限制刷新频率为500毫秒
            if (currentTime - lastRefreshTime > 500) {
                lastRefreshTime = currentTime
                // An immediate redraw supersedes anything held, so stale pending data is dropped.
                pendingConversations.clear()
                hasPendingRefresh = false
                // 立即刷新
                refreshConversations(list)
            } else {
                // 缓存到待处理列表
                pendingConversations.clear()
                // Only the newest held list is kept; earlier held lists are replaced, not merged.
                pendingConversations.addAll(list)
                hasPendingRefresh = true
            }


        }

        CacheModel.instance.addOnChatDataChangeListener(this)
        // Runs on the fragment's lifecycleScope, on the main thread like the LiveData observers,
        // so the shared throttle fields are touched on one thread. The loop ends when that scope
        // is cancelled.
        lifecycleScope.launch {
            delay(1000)
            // 延迟任务开始
            while (true) {
                // A held list is flushed even when empty, so deleting the last chat clears the screen.
                if (hasPendingRefresh) {
                    hasPendingRefresh = false
                    lastRefreshTime = System.currentTimeMillis()
                    // Passes a copy of the held list, so the next clear of pendingConversations
                    // cannot touch the list being drawn.
                    refreshConversations(pendingConversations.toMutableList())

                }
                delay(1000)
            }

        }


    }

    /**
     * Replaces the adapter's backing list in place and reports the change as ranges, without
     * diffing individual rows.
     */
    private fun refreshConversations(list: List<ConversationOut>) {
        LogUtil.logDebug("TestTAG", "refresh Conversation Size:" + list.size)
        try {
            val oldListSize = conversationAdapter.data.size
            conversationAdapter.data.clear()
            if (!list.isEmpty()) {
                conversationAdapter.data.addAll(list)
            }
            val newListSize = conversationAdapter.data.size
            // Shared positions are reported changed, with the list size as payload. Extra old
            // positions are reported removed and extra new positions inserted. For example, 5 to 3
            // rows changes 0..3 and removes 3..5, and 3 to 5 rows changes 0..3 and inserts 3..5.
            if (newListSize < oldListSize) {
                conversationAdapter.notifyItemRangeChanged(0, newListSize, list.size)
                conversationAdapter.notifyItemRangeRemoved(newListSize, oldListSize - newListSize)
            }else{
                conversationAdapter.notifyItemRangeChanged(
                    0, oldListSize, list.size
                )
                conversationAdapter.notifyItemRangeInserted(oldListSize, newListSize - oldListSize)
            }
        } catch (e: Exception) {
            // An exception during the replacement or the notify calls is only printed; the redraw
            // is not retried.
            e.printStackTrace()
        }
    }

    override fun onItemMove(
        srcHolder: RecyclerView.ViewHolder,
        srcPos: Int,
        targetHolder: RecyclerView.ViewHolder,
        targetPos: Int
    ) {
    }

    override fun onItemClear(viewHolder: RecyclerView.ViewHolder, pos: Int) {
    }

    /**
     * Sends the adapter's current rows to the view model to sync pin states.
     */
    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        vm.syncTopStates(conversationAdapter.data)
    }

    /**
     * Changes the whole activity window's alpha; both popup dismiss listeners set it back to 1.0.
     */
    private fun setWindowAlpha(ratio: Float) {
        val params = activity?.window?.attributes
        params?.alpha = ratio
        activity?.window?.attributes = params
    }

    private fun createMorePopWindow(customView: View?): PopupWindow {

        val popupWindow = PopupWindow()
        popupWindow.contentView = customView
        popupWindow.isOutsideTouchable = true
        popupWindow.width = DensityUtil.dp2px(180f)
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable so clicks reach the popup items and a touch outside dismisses it.
        popupWindow.isFocusable = true // 获取焦点, 否则无法点击
        popupWindow.setOnDismissListener {
            onMorePopupDismiss()
        }
        return popupWindow
    }

    private fun onMorePopupDismiss() {
        setWindowAlpha(1.0f)
    }

    /**
     * A true connected flag shows the first progress text with a spinner. Otherwise DOWNLOAD and
     * PARSE show the receiving text with a spinner, and PARSED or any other status shows the plain
     * title.
     */
    private fun updateToolbarTitle() {

        // Returns early if the view is gone, since the status and socket callbacks can arrive
        // before or after the view exists.
        if (view?.findViewById<MultipleTitleBar>(R.id.toolbar) == null) return
        if (connected) {
            requireView().findViewById<MultipleTitleBar>(R.id.toolbar).setCenterTextWithProgress(
                "连接中...", true
            )
        } else {
            when (parseStatus) {
                MessagePareStatus.DOWNLOAD -> {
                    requireView().findViewById<MultipleTitleBar>(R.id.toolbar)
                        .setCenterTextWithProgress("收取中...", true)
                }
                MessagePareStatus.PARSED -> {
                    requireView().findViewById<MultipleTitleBar>(R.id.toolbar)
                        .setCenterTextWithProgress(
                            "消息", false
                        )
                }
                MessagePareStatus.PARSE -> {
                    requireView().findViewById<MultipleTitleBar>(R.id.toolbar)
                        .setCenterTextWithProgress("收取中...", true)
                }
                else -> {
                    requireView().findViewById<MultipleTitleBar>(R.id.toolbar)
                        .setCenterTextWithProgress("消息", false)
                }
            }
        }
    }

    /**
     * Builds the add menu; each item dismisses the popup before starting its screen.
     */
    private fun initPopView(): View {
        val customView = layoutInflater.inflate(
            R.layout.popup_friend, null
        )
        //创建群聊
        val createGroupText = customView.findViewById<TextView>(R.id.create_group)
        //扫一扫
        val scanCodePic = customView.findViewById<TextView>(R.id.scan_qrcode)
        //添加好友
        val addFriendText = customView.findViewById<TextView>(R.id.add_friends)

        createGroupText.singleClick {
            //创建群聊
            moreMenuPopup?.dismiss()
            startActivity(Intent(activity, CreateGroupActivity::class.java))
        }
        scanCodePic.singleClick {
            moreMenuPopup?.dismiss()
            // A granted camera check asks PermissionUtils with code 8000, which its callback
            // matches to open the scanner.
            PermissionHelper2.checkCameraPermissions(requireActivity(),
                PermissionHelper2.getCameraPermissions(), "扫一扫", {
                    permissionUtils.checkPermissions(
                        8000,
                        PermissionHelper2.getCameraPermissions()
                    )
                })
        }
        addFriendText.singleClick {
            moreMenuPopup?.dismiss()
            startActivity(Intent(requireActivity(), SearchNetUserActivity::class.java))
        }
        return customView

    }

    private fun createCleanPopWindow(customView: View?): PopupWindow {
        val popupWindow = PopupWindow()
        popupWindow.contentView = customView
        popupWindow.isOutsideTouchable = true
        popupWindow.width = DensityUtil.dp2px(145.0f) // 设置宽度
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT // 设置高度
        popupWindow.isFocusable = true // 获取焦点, 否则无法点击
        popupWindow.setOnDismissListener {
            onCleanPopupDismiss()
        }
        return popupWindow
    }

    private fun onCleanPopupDismiss() {
        setWindowAlpha(1.0f)
    }

    private fun initCleanPopView(): View {
        val customView = layoutInflater.inflate(
            R.layout.popup_friend_clean, null
        )
        //清除未读
        val createGroupText = customView.findViewById<TextView>(R.id.clean_unread)
        //删除所有聊天记录
        val scanCodePic = customView.findViewById<TextView>(R.id.clean_all_record)

        // Clears every unread count in one DAO call; the observer redraws the badges.
        createGroupText.singleClick {
            //清除所有未读
            cleanMenuPopup?.dismiss()
            DBClient.getInstance()
                .getDatabase()
                .conversationDao2()
                .clearUnreadCounts()
        }
        scanCodePic.singleClick {
            cleanMenuPopup?.dismiss()
            DialogManager.createConfirmDialog(
                requireActivity(),
                "一键删除聊天记录",
                "是否确认一键删除所有的聊天记录",
                "取消",
                "确认"

            ) {
                // Clearing all history runs only after confirmation, through the cache-clear view
                // model.
                cacheClearVM.clearChatHistory()
            }
            // The lambda's last expression is the dialog result, so Unit makes it return Unit.
            Unit
        }
        return customView

    }

    /**
     * Any loaded friend, group or member asks the view model to reload conversations. The result
     * then passes through the throttled observer.
     */
    override fun onChatDataChanged(bean: CacheKeyProvider) {
        vm.refreshConversations()
    }

    /**
     * The list variant reloads once for the whole batch, not once per item.
     */
    override fun onChatDataListChanged(beans: List<CacheKeyProvider>) {
        vm.refreshConversations()
    }

    override fun onResume() {
        // Re-reads the privacy flag each time the screen returns, so the icon matches any change
        // made elsewhere.
        super.onResume()
        requireView().findViewById<MultipleTitleBar>(R.id.toolbar)
            .setRightIcon2Visible( !ConfigCache.getInstance().privacyAccepted)
    }

    override fun onSocketConnectEvent(socketConnectEvent: SocketConnectEvent) {
        // A null mapping leaves the connected flag as it was, but the title is still redrawn.
        val newStatus = SocketEventMapper.socketEventToBoolean(socketConnectEvent)
        newStatus?.let {
            connected = it
        }
        // Title updates touch views, so they are posted to the UI thread; they are skipped if the
        // fragment has no activity.
        activity?.runOnUiThread {
            updateToolbarTitle()
        }

    }

    /**
     * Built lazily on the first scan tap; code 8000 is the only request it acts on when granted.
     */
    private val permissionUtils by lazy {
        PermissionUtils(this, object : PermissionUtils.PermissionResultCallback {
            override fun onPermissionGranted(requestCode: Int) {
                if (requestCode == 8000) {
                    //打开扫一扫页面
                    startActivityForResult(
                        Intent(activity, QRCodeScanActivity::class.java), startQRCodeReqCode
                    )
                }
            }

            override fun onPermissionDenied(
                requestCode: Int, flag: Int, deniedPermission: String?
            ) {
                // Any denial, whatever its code or flag, shows the same no-permission toast.
                showToast(resources.getString(R.string.no_pawr_nouse))
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results so the PermissionUtils callbacks above run after a system permission
        // prompt.
        permissionUtils.onRequestPermissionsResult(
            requestCode, permissions, grantResults
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            startQRCodeReqCode -> {
                // A missing extra or cancelled scan yields null and starts nothing; otherwise the
                // text is parsed as a URI and routed.
                val result = data?.getStringExtra("scanResult")
                result?.let {
                    val intent = Intent(requireActivity(), RouterActivity::class.java)
                    intent.data = Uri.parse(result)
                    startActivity(intent)
                }
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the cache listener registered in initView, so its callbacks stop reaching the
        // destroyed fragment.
        CacheModel.instance.removeOnChatDataChangeListener(this)
    }
}
