/*
 * Shows the settings screen of one group chat: a header with avatar, name, a member grid and
 * shortcut entries, followed by a menu list whose rows depend on the user's role and the group's
 * flags. initViews takes the group id from the intent, starts loading in several view models and
 * subscribes to their LiveData. Each emission of group info resets the header's visibility and
 * rebuilds the whole menu through initDisplayUi. Row taps and switch changes are routed by the
 * row's category to other screens, confirm dialogs or view model calls. Results from started
 * screens come back through onActivityResult, keyed by request code.
 */
package com.draneria.xxw.snas.chat

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMemberOut
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.util.hide
import com.draneria.im.xxcore.util.show
import com.draneria.im.xxcore.widget.DrawableTextView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.QrCodeBean
import com.draneria.xxw.snas.blueticket.BlueTicketBillActivity
import com.draneria.xxw.snas.blueticket.BlueTicketGetMoreActivity
import com.draneria.xxw.snas.blueticket.BlueTicketMemberRecordActivity
import com.draneria.xxw.snas.blueticket.BlueTicketOpenActivity
import com.draneria.xxw.snas.blueticket.BlueTicketRenewalActivity
import com.draneria.xxw.snas.blueticket.BlueTicketSetActivity
import com.draneria.xxw.snas.blueticket.BlueTicketViewModel
import com.draneria.xxw.snas.code.NewQrCodeActivity
import com.draneria.xxw.snas.friend.FriendDetailActivity
import com.draneria.xxw.snas.group.GroupCustomerActivity
import com.draneria.xxw.snas.group.GroupManagerActivity
import com.draneria.xxw.snas.group.GroupManagerViewModel
import com.draneria.xxw.snas.group.GroupMemberActivity
import com.draneria.xxw.snas.group.GroupTeamActivity
import com.draneria.xxw.snas.group.PublicGroupBugleActivity
import com.draneria.xxw.snas.group.SelectGroupMemberActivity
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.me.EditTextInputActivity
import com.draneria.xxw.snas.report.ComplainActivity
import com.draneria.xxw.snas.select.SelectAllFriendActivity
import com.draneria.xxw.snas.select.SelectAllFriendByAddMemberActivity
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.util.GroupMenuEnum
import com.draneria.xxw.snas.wallet.redpacket.UnCollectedRedPacketActivity
import com.hjq.shape.view.ShapeTextView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import app.net.ActionSheetDialog
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.CustomDialog
import app.net.EventMessage
import app.net.GroupManagerAdapter
import app.net.GroupMemberAdapter3
import app.net.GroupMenuItem
import app.net.ImageEngineProvider
import app.net.ImageLoader
import app.net.MessageBus
import app.net.MsgDeleteViewModel
import app.net.PermissionHelper
import app.net.PermissionHelper2
import app.net.CompressEngine
import app.net.QrCodeHelper
import app.net.RedPacketCoverRes
import app.net.ResultCallback
import app.net.ScreenUtils
import app.net.UserSession
import app.net.ToastUtil
import app.net.ViewClickUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 群聊聊管理界功能
 */
class GroupChatManagerActivity : BaseTitleActivity(), View.OnClickListener {

    /**
     * Group info, the member list and the chat actions (clear, quit, mute, pin, mark name, member
     * changes) all go through this view model in the shown code.
     */
    private val vm by lazy { getViewModel(this, GroupChatManagerVM::class.java) }
    /**
     * Second group view model, used here for cloning permission, renaming, avatar upload and the
     * message self-destruct setting; it loads the same group id as vm in initViews.
     */
    private val viewModel by lazy { getViewModel(this, GroupManagerViewModel::class.java) }
    /**
     * Only used for the two-way recall; its result LiveData drives the success toast.
     */
    private val msgDelViewModel by lazy { getViewModel(this, MsgDeleteViewModel::class.java) }
    /**
     * Supplies the blue ticket balance shown in the shared ticketMenuItem row.
     */
    private val blueTicketViewModel by lazy { getViewModel(this, BlueTicketViewModel::class.java) }

    /**
     * Falls back to an empty id when the extra is missing, and initViews then returns before
     * loading or observing anything.
     */
    private val groupId by lazy { intent?.getStringExtra("targetId") ?: "" }
    /**
     * lazy receives the factory object as its initializer, so the factory runs once, on first
     * access; the result is used as the member grid adapter holding GroupMemberOut rows.
     */
    private val headAdapter by lazy(HeadAdapterFactory())
    /**
     * Created the same way; the result backs the vertical menu list and also carries the header
     * view.
     */
    private val mainAdapter by lazy(MainAdapterFactory())

    /**
     * Starts as 3, which every role check here treats as an ordinary member, until the first group
     * info arrives and overwrites it.
     */
    private var userRole: Int = 3
    /**
     * Kept so that opening the sheet again dismisses the previous instance first.
     */
    var chatBackgroundDialog: ActionSheetDialog? = null
    /**
     * Built once on first use by showClearTimeDialog and reused afterwards, so the wheel keeps its
     * last position between openings.
     */
    var secondaryDialog: CustomDialog? = null
    /**
     * Holds the current role confirm dialog; showRoleConfirmDialog dismisses it before replacing
     * it, so only one is shown at a time.
     */
    var dialog: CustomDialog? = null

    /**
     * Called with every group info emission; builds a fresh list and replaces the adapter's data,
     * so rows appear or vanish as role and flags change. A null group leaves the previous menu in
     * place.
     */
    private fun initDisplayUi(group: Group?) {
        group ?: return
        val imageView = headView.findViewById<ImageView>(R.id.groupAvatar)
        ImageLoader.loadGroupImage(imageView, group.headUrl)
        headView.findViewById<TextView>(R.id.groupName).text = group.groupName
        // The role is read when the click happens, not when the listener is set, so a role change
        // after this call still applies to the next tap.
        ViewClickUtil.setOnSafeClick(headView.findViewById<LinearLayout>(R.id.groupInfo)) {
            val role = vm.groupInfoLiveData.value?.groupUserRole
            if (role == 1 || role == 2) {
                startActivity(Intent(this, GroupProfileEditActivity::class.java).apply {
                    putExtra("targetId", group.groupId)
                })
            }
        }
        val data = mutableListOf<GroupMenuItem>()
        // The grouping row needs both the ticket privilege and a role of 1 or 2.
        if (group.ticketPrivilege == 1 && (group.groupUserRole == 1 || group.groupUserRole == 2)) {
            data.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_TEAM, "群分组", itemType = 3))
        }
        // valueText shows the group's uniqueId, or an empty string when it is null, next to a
        // small QR icon sized 14dp.
        val bGroup = GroupMenuItem(GroupMenuEnum.TYPE_GROUP_CODE, "群ID", itemType = 1).apply { valueText = group.uniqueId ?: ""; imageResource = R.mipmap.ewm; imageSize = ScreenUtils.dp(14F) }
        data.add(bGroup)
        data.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_BUGLE, "群公告", itemType = 3))
       //置顶聊天
        val cGroup = GroupMenuItem(GroupMenuEnum.TYPE_TOP_CONVERSATION,"置顶聊天",itemType = 2, value = (group.topState==1).toString())
        data.add(cGroup)
       //允许克隆时添加克隆群聊菜单
        if(viewModel.cloneAllowed.value == true){
            // The description is reset on every rebuild because cloneMenuItem is one shared
            // instance whose desc keeps its last value.
            cloneMenuItem.desc = if (group.groupUserRole == 1) {
                "您可以自己或者授权群成员一键克隆本群，若本群为团购群聊，群成员的小蓝票余额也会一并克隆"
            } else {
                "您可以一键克隆本群"
            }
            data.add(cloneMenuItem)
        }
        // The switch is shown on when receiveTip is 0, so a receiveTip of 1 renders "false".
        val aGroup = GroupMenuItem(GroupMenuEnum.TYPE_MESSAGE_DISTUR, "消息免打扰", itemType = 2, value = (group.receiveTip == 0).toString())
        data.add(aGroup)
        // Both ticket rows need the privilege flag; the settings row also needs role 1, while the
        // balance row is shown to every role.
        if (group.ticketPrivilege == 1) {
            if (group.groupUserRole == 1) {
                data.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_TICKET_SET, "小蓝票设置", itemType = 3))
            }
            data.add(ticketMenuItem)
        }
        if (group.groupUserRole == 1 || group.groupUserRole == 2) {
            // The label comes from the retention options whose second equals cacheTime. It is
            // "不销毁" when the cache is off, when cacheTime is 0 or below, or when no option
            // matches.
            val dGroup = GroupMenuItem(GroupMenuEnum.TYPE_GROUP_MESSAGE_DESTRUCTION, "群消息自毁", itemType = 3, value = if (group.cacheState == 1) {
                if (group.cacheTime > 0) {
                    RedPacketCoverRes.getRetentionOptions().find { cItem -> cItem.second == group.cacheTime }?.first
                            ?: "不销毁"
                } else {
                    "不销毁"
                }
            } else {
                "不销毁"
            })
            data.add(dGroup)
        }
        // The owner's description mentions recalling every member's history, and other roles get
        // the version that covers only their own messages.
        val recallDescription = if (vm.groupInfoLiveData.value?.groupUserRole == 1) "从所有成员的设备上撤回自己及全部成员的所有聊天记录" else "从所有成员的设备上撤回自己的所有聊天记录"
        //撤回记录
        data.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_RECALL_MESSAGE,"双向撤回聊天记录", itemType = 3, desc = recallDescription))
        //清空记录
        data.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_MESSAGE_CLEAR,"清空聊天记录", itemType = 3))
        // Shown only to role 1 in a privileged group. The title embeds privilegeExpiration, or
        // nothing when it is null.
        if (group.groupUserRole == 1 && group.ticketPrivilege == 1) {
            data.add(
                GroupMenuItem(
                    GroupMenuEnum.TYPE_GROUP_TICKET_PRIVILEGE,
                    "团购群${group.privilegeExpiration ?: ""}到期",
                    itemType = 0,
                    value = when (group.privilegeState) {
                        // privilegeState 0 and 1 map to the two renewal labels; any other value
                        // shows the expired label, and only state 2 switches the color to red.
                        0 -> "去续期"
                        1 -> "可续期"
                        else -> "已到期"
                    },
                    valueColor = if (group.privilegeState == 2) ContextCompat.getColor(this, R.color.colorRed) else ContextCompat.getColor(this, R.color.main_color)
                )
            )
        }
        // Role 1 gets transfer and delete rows at the bottom, and every other role gets the exit
        // row; the item decoration adds a gap above the transfer and exit rows to separate this
        // block.
        if (group.groupUserRole == 1) {
            data.add(GroupMenuItem(GroupMenuEnum.TYPE_ASSIGN_GROUP, "转让群聊", itemType = 4, titleColor = ContextCompat.getColor(this, R.color.main_color)))
            data.add(GroupMenuItem(GroupMenuEnum.TYPE_DELETE_GROUP, "删除群聊", itemType = 4, titleColor = Color.parseColor("#EA5A5A")))
        } else {
            data.add(GroupMenuItem(GroupMenuEnum.TYPE_EXIT_GROUP, "退出群聊", itemType = 4, titleColor = Color.parseColor("#EA5A5A")))
        }
        // setList replaces the whole list. Any clone row inserted earlier by the cloneAllowed
        // observer is dropped here unless the permission check above adds it again.
        mainAdapter.setList(data)
        refreshGroupState()
    }

    private fun refreshGroupState() {
        val groupInfo = vm.groupInfoLiveData.value
    }

    /**
     * 在群成员列表末尾追加“添加”和（群主、管理员可见的）“删除”按钮
     */
    private fun appendAddAndDelMembers(list: MutableList<GroupMemberOut>): MutableList<GroupMemberOut> {
        // The marker rows are ordinary GroupMemberOut objects told apart only by friendRemark; the
        // grid click handler compares against these exact strings.
        val addItem = GroupMemberOut()
        addItem.friendRemark = "AddGroup"
        // The list passed in is changed in place and returned, so the caller's list gains the
        // markers.
        list.add(addItem)
        // The delete marker is added only for roles 1 and 2; others see only the add marker.
        if (userRole == 1 || userRole == 2) {
            val delItem = GroupMemberOut()
            delItem.friendRemark = "DelGroup"
            list.add(delItem)
        }
        return list
    }

    /**
     * Does nothing when the wheel is null. Otherwise it shows five rows with a transparent divider
     * and shows each pair's first element as the label.
     */
    private fun setupTimeWheel(timePicker: WheelView?, timerList: Array<Pair<String, Int>>) {
        timePicker?.apply {
            setTextSize(18F)
            setDividerColor(ColorUtil.getColor(R.color.transparent))
            setItemsVisibleCount(5)

            // 设置初始化时显示的条目项
            currentItem = 0
            // The adapter reads the array it was given at setup, so the wheel's index lines up
            // with that array's order.
            adapter = object : WheelAdapter<String> {
                override fun getItemsCount(): Int = timerList.size

                // The index is used directly, so it must lie within 0 until timerList.size.
                override fun getItem(index: Int): String = timerList[index].first

                // Matches on the label text and returns -1 when no pair has that label.
                override fun indexOf(o: String): Int = timerList.indexOfFirst { item -> item.first == o }
            }
        }
    }

    /**
     * Created once per activity. Both initDisplayUi and the cloneAllowed observer add this same
     * object, which lets the observer's contains check spot it.
     */
    private val clone: GroupMenuItem = GroupMenuItem(
        GroupMenuEnum.TYPE_CLONE_GROUP,
        "克隆群聊",
        itemType = 3,
        desc = "您可以自己或者授权群成员一键克隆本群，若本群为团购群聊，群成员的小蓝票余额也会一并克隆"
    )
    /**
     * Returns the same instance on every read, so a desc set through this getter stays on the row
     * already in the list.
     */
    val cloneMenuItem: GroupMenuItem
        get() = clone

    // 小蓝票余票菜单项
    val ticketMenuItem = GroupMenuItem(
        GroupMenuEnum.TYPE_GROUP_TICKET_MEMBER_RECORD, "余票",
        itemType = 0,
        value = "",
        valueColor = ContextCompat.getColor(App.getInstance(), R.color.main_color2)
    )

    /**
     * 群聊头部布局
     */
    private val headView:View by lazy { createHeadView() }

    /**
     * Media permission requests for the avatar row go through this helper. Its outcome is handed
     * to the callback object, and onRequestPermissionsResult must forward to it.
     */
    private val permissionUtils by lazy {
        PermissionHelper(this, PhotoPermissionCallback(this))
    }

    /**
     * Inflated without a parent because it is added later as the menu adapter's header. Every
     * shortcut entry routes to this activity's onClick.
     */
    private fun createHeadView(): View {
        val layout = layoutInflater.inflate(R.layout.head_group_chat_manager, null)
        // Registers the click listener on all seven header entries, even those that start hidden;
        // the group info observer decides which ones are visible.
        ViewClickUtil.setOnClickListener(layout.findViewById<TextView>(R.id.tvSeeMembers), this)
        ViewClickUtil.setOnClickListener(layout.findViewById<DrawableTextView>(R.id.tvGroupManager), this)
        ViewClickUtil.setOnClickListener(layout.findViewById<DrawableTextView>(R.id.tvGroupChatRecord), this)
        ViewClickUtil.setOnClickListener(layout.findViewById<DrawableTextView>(R.id.tvGroupNotRedPacket), this)
        ViewClickUtil.setOnClickListener(layout.findViewById<DrawableTextView>(R.id.tvGroupBuyingOpen), this)
        ViewClickUtil.setOnClickListener(layout.findViewById<DrawableTextView>(R.id.tvGroupBlueTicket), this)
        ViewClickUtil.setOnClickListener(layout.findViewById<DrawableTextView>(R.id.tvGroupComplaint), this)
        //设置网格布局
        layout.findViewById<RecyclerView>(R.id.groupMemberRecycler).layoutManager = GridLayoutManager(this,5)
        return layout
    }

    /**
     * Only a tap on the left icon, matched by an id from the db module's resources, goes back;
     * taps on other title bar views are ignored.
     */
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setTitle("群聊天详情").showLeftIcon(true)
            .setOnViewClickListener {
                if (it.id == com.draneria.im.db.R.id.left_icon) {
                    onBackPressed()
                }
            }
    }

    /**
     * The activity layout must contain rvGroupChatMain, which initViews looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_group_chat_manager
    }

    /**
     * The observers registered below fire again on each new value for as long as the activity is
     * active, so every handler must tolerate being run many times.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        if (groupId.isEmpty()) return
        // 加载群组信息
        viewModel.loadGroup(groupId)
        // Starts loading the group info and member data that the observers registered below
        // consume.
        vm.loadGroup(groupId)
        // Each change in the member count re-runs refreshGroupState.
        vm.groupCountLiveData.observe(this) {
            refreshGroupState()
        }
        // A null value sets the role to 3 and takes the non-privileged branch, where the null
        // checks hide the member and red packet entries.
        vm.groupInfoLiveData.observe(this) {
            userRole = it?.groupUserRole ?: 3
            // Roles 1 and 2 always see the members, management and unclaimed red packet entries,
            // plus the group name edit icon.
            if (userRole == 1 || userRole == 2) {
                headView.findViewById<TextView>(R.id.tvSeeMembers).visibility = View.VISIBLE
                headView.findViewById<DrawableTextView>(R.id.tvGroupManager).visibility = View.VISIBLE
                ImageLoader.setVisible(headView.findViewById<DrawableTextView>(R.id.tvGroupNotRedPacket), true)
                headView.findViewById<ImageView>(R.id.ivGroupName).show()
            }else{
                // Other roles see the members entry only when groupNumberSwitch is 1. They see the
                // unclaimed entry when either the red packet flag or the gift flag is 1.
                ImageLoader.setVisible(headView.findViewById<TextView>(R.id.tvSeeMembers), it != null && it.groupNumberSwitch == 1)
                headView.findViewById<DrawableTextView>(R.id.tvGroupManager).visibility = View.GONE
                ImageLoader.setVisible(headView.findViewById<DrawableTextView>(R.id.tvGroupNotRedPacket), (it != null && it.viewUnaccalimedRedPacket == 1) || it != null && it.viewUnaccalimedGift == 1)
                // 隐藏头部群昵称编辑图标
                headView.findViewById<ImageView>(R.id.ivGroupName).hide()
            }
            // Only role 1 loses the complaint entry and gets one of the two ticket entries. Here a
            // null ticketPrivilege falls to the else branch, which shows the blue ticket entry.
            if(userRole == 1){
                headView.findViewById<DrawableTextView>(R.id.tvGroupComplaint).hide()
                // 未开通团购时显示开通入口，已开通时显示小蓝票入口
                if (it?.ticketPrivilege == 0) {
                    headView.findViewById<DrawableTextView>(R.id.tvGroupBuyingOpen).show()
                    headView.findViewById<DrawableTextView>(R.id.tvGroupBlueTicket).hide()
                } else{
                    headView.findViewById<DrawableTextView>(R.id.tvGroupBuyingOpen).hide()
                    headView.findViewById<DrawableTextView>(R.id.tvGroupBlueTicket).show()
                }
            }else{
                // Every other role keeps the complaint entry, and both ticket entries stay hidden.
                headView.findViewById<DrawableTextView>(R.id.tvGroupComplaint).show()
                headView.findViewById<DrawableTextView>(R.id.tvGroupBuyingOpen).hide()
                headView.findViewById<DrawableTextView>(R.id.tvGroupBlueTicket).hide()
            }
            // The menu is rebuilt last, after userRole has been updated, because initDisplayUi and
            // appendAddAndDelMembers depend on that field.
            initDisplayUi(it)
        }
        // A false value does nothing here. The row is removed only when initDisplayUi rebuilds the
        // list and finds the permission off.
        viewModel.cloneAllowed.observe(this) {
            if (it) {
                val menuList = mainAdapter.data
                // initDisplayUi can already have added this same shared item, so the check keeps
                // the clone row from appearing twice when both paths run. Before the group's menu is
                // built the list is empty; initDisplayUi then adds the row from this value.
                if (!menuList.contains(cloneMenuItem) && menuList.isNotEmpty()) {
                    // Uses userRole here instead of the group object, because this observer can
                    // fire without a group emission.
                    cloneMenuItem.desc = if (userRole == 1) {
                        "您可以自己或者授权群成员一键克隆本群，若本群为团购群聊，群成员的小蓝票余额也会一并克隆"
                    } else {
                        "您可以一键克隆本群"
                    }
                    // 插入到“消息免打扰”之前
                    val position = menuList.indexOfFirst { row -> row.category == GroupMenuEnum.TYPE_MESSAGE_DISTUR }
                    // initDisplayUi always adds the do-not-disturb row, so once the list is
                    // non-empty this index is found and the clone row lands right before it.
                    menuList.add(position, cloneMenuItem)
                }
                // Runs even when nothing was inserted, so a desc change on the shared row is
                // redrawn.
                mainAdapter.notifyDataSetChanged()
            }
        }
        // Sets a vertical linear layout on the menu list and attaches the adapter, whose header is
        // added just below.
        findViewById<RecyclerView>(R.id.rvGroupChatMain).apply {
            layoutManager = LinearLayoutManager(this@GroupChatManagerActivity, LinearLayoutManager.VERTICAL, false)
            adapter = mainAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Adapter positions include the header, so the data index is the position
                    // minus headerLayoutCount.
                    val position = parent.getChildAdapterPosition(view)
                    var b = 0.0f
                    var t = 0.0f
                    // The header itself gets no offsets because its data index is negative.
                    if ((position - mainAdapter.headerLayoutCount) >= 0) {
                        val item = mainAdapter.data[position - mainAdapter.headerLayoutCount]
                        // With the single header added below, position + 1 equals itemCount only
                        // for the last row, which gets a 10dp bottom margin; the other rows get
                        // 0.5dp, which draws a thin gap that acts as a divider.
                        b = if (position + mainAdapter.headerLayoutCount == mainAdapter.itemCount) 10.0f else 0.5f
                        // The transfer row (owner) or the exit row (others) starts the bottom
                        // block and gets 10dp above it; the delete row follows transfer directly
                        // and keeps the 0.1dp top offset.
                        t = if (item.category == GroupMenuEnum.TYPE_ASSIGN_GROUP || item.category == GroupMenuEnum.TYPE_EXIT_GROUP) 10.0f else 0.1f
                    }
                    // The float dp values are converted to pixels for the item's bottom inset.
                    outRect.bottom = ScreenUtils.dp(b)
                    outRect.top = ScreenUtils.dp(t)
                }
            })
        }
        // The header is attached after the adapter is set, so every menu position is shifted by
        // one.
        mainAdapter.addHeaderView(headView)
        // The grid adapter is attached to the recycler inside the header, which already has its
        // five-column layout manager from createHeadView.
        headView.findViewById<RecyclerView>(R.id.groupMemberRecycler).adapter = headAdapter
        // Rows are told apart by the marker strings from appendAddAndDelMembers; any other row is
        // a real member.
        headAdapter.setOnItemClickListener { _, _, position ->
            val markName = headAdapter.data[position].friendRemark
            if (markName == "AddGroup") {
                //进入选择好友界面
                val groupInfo = vm.groupInfoLiveData.value
                // Roles below 3 open the add-member picker without waiting for a result. Role 3
                // opens the friend picker with request 9005, which onActivityResult accepts only
                // with result code 101.
                if ((groupInfo?.groupUserRole ?: 3) < 3) { // 判断当前用户是群主，管理员、群成员
                    startActivity(Intent(this@GroupChatManagerActivity, SelectAllFriendByAddMemberActivity::class.java).apply {
                        putExtra("targetId", groupId)
                        putExtra("targetType", MsgTargetTypeEnum.GROUP)
                    })
                } else {
                    startActivityForResult(Intent(this@GroupChatManagerActivity, SelectAllFriendActivity::class.java).apply {
                        putExtra("targetId", groupId)
                        putExtra("targetType", MsgTargetTypeEnum.GROUP)
                    }, 9005)
                }
            } else if (markName == "DelGroup") {//进入删除群成员界面
                // The member picker returns with request 9006, and onActivityResult then reads the
                // chosen members from UserSession.
                SelectGroupMemberActivity.LAUNCHER.startActivityForSelection(this@GroupChatManagerActivity,
                    2, 9006, groupId, vm.groupInfoLiveData.value?.groupUserRole ?: 3)
            } else if (headAdapter.data[position].memberId != UserCache.getInstanceLazy().getUser().userId) {
                // Taps on the current user's own cell do nothing; any other member opens the
                // detail screen for that member in this group context.
                startActivity(Intent(this@GroupChatManagerActivity, FriendDetailActivity::class.java).apply {
                    putExtra("userId", headAdapter.data[position].memberId)
                    putExtra("targetId", groupId)
                    putExtra("targetType", MsgTargetTypeEnum.GROUP)
                })
            }
        }
        // A non-null amount is shown with exactly two decimals, for example 12.5 becomes "12.50张".
        // A null amount shows "0.00张". Either way the adapter is redrawn.
        blueTicketViewModel.ticketAmount.observe(this) { tiket ->
            if (tiket != null) {
                ticketMenuItem.value = "${DecimalFormat("0.00").format(BigDecimal(tiket.amount))}张"
            }
            tiket?: run { ticketMenuItem.value = "0.00张" }
            mainAdapter.notifyDataSetChanged()
        }
        // Loaded after the observer is registered; the balance row appears only when initDisplayUi
        // adds it for privileged groups.
        blueTicketViewModel.loadAmount(groupId)
        // 群成员列表
        vm.groupMemberLD.observe(this) {
            // Each new member list gets the marker cells appended using the userRole current at
            // that moment.
            headAdapter.setList(appendAddAndDelMembers(it))
        }

        // A false result shows nothing.
        msgDelViewModel.resultLiveData.observe(this) {
            if (it) {
                showToast("操作成功")
            }
        }
        vm.clearChatResult.observe(this) {
            // Other screens can listen on the bus for this event with the group id to drop their
            // copies of the history; the toast is shown regardless of the emitted value.
            MessageBus.getDefault().post(EventMessage("cleanGroupChatRecord", groupId))
            ToastUtil.show(getString(R.string.chat_history_clean_success))
        }
        vm.markNameResult.observe(this) {
            if (it) {
                ToastUtil.show(getString(R.string.set_success))
            }
        }
        vm.quitResult.observe(this) {
            if (it) {
                // NEW_TASK with CLEAR_TOP removes activities above an existing main screen in its
                // task, and finish then closes this screen as well.
                startActivity(Intent(this, MainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP })
                // The success message is chosen from the role the request was sent with:
                // deleted for the owner, exited for others.
                ToastUtil.show(getString (if (vm.quitRole == 1) R.string.delete_group_success else R.string.exit_group_success))
                finish()
            }
        }
        // Result of the do-not-disturb switch.
        vm.silenceResult.observe(this) {
            if (it) {
                ToastUtil.show(getString(R.string.set_success))
            }
        }
        // Result of the pin switch.
        vm.topResult.observe(this) {
            if (it) {
                ToastUtil.show(getString(R.string.set_success))
            }
        }

        // Menu taps are routed by the row's category, not by position, so reordering rows in
        // initDisplayUi needs no change here.
        mainAdapter.setOnItemClickListener { _, _, position ->
            when (mainAdapter.data[position].category) {
                // Exit and delete share one dialog; its text changes with userRole, and on confirm
                // quitGroup decides the action from the role passed in.
                GroupMenuEnum.TYPE_EXIT_GROUP, GroupMenuEnum.TYPE_DELETE_GROUP -> {
                    showRoleConfirmDialog(1)
                }
                // Privileged groups first get the three-second warning, and other groups go
                // straight to picking members for the clone.
                GroupMenuEnum.TYPE_CLONE_GROUP -> {
                    if (vm.groupInfoLiveData.value?.ticketPrivilege == 1) {//团购群的情况
                        showSureDialog()
                    } else {
                        startActivity(Intent(this, GroupMemberActivity::class.java).apply {
                            putExtra("targetId", groupId)
                            putExtra("type",GroupMemberActivity.TYPE_CLONE)
                        })
                    }
                }
                // Opens the member list in transfer mode directly, without the confirm dialog.
                GroupMenuEnum.TYPE_ASSIGN_GROUP -> {
                    //进入转让群聊
                    startActivity(Intent(this, GroupMemberActivity::class.java).apply {
                        putExtra("targetId", groupId)
                        putExtra("type",GroupMemberActivity.TYPE_TRANSFER)
                    })
                }
                // Characters at indices 2 through 5 of the warning are colored; the owner's text
                // covers all members' records, and other roles' text covers only their own.
                GroupMenuEnum.TYPE_GROUP_RECALL_MESSAGE -> {
                    //双向撤回聊天记录
                    val message = if (userRole == 1){
                        SpannableStringBuilder("将从全部成员设备上删除群内的所有聊天记录，数据删除后不可复，请谨慎操作!").apply {
                            setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color2)),2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }else{
                        SpannableStringBuilder("将从全部成员设备上删除您在群内的聊天记录，数据删除后不可删除，请谨慎操作！").apply {
                            setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color2)),2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    // Nothing is deleted until the confirm button is pressed.
                    DialogManager.createConfirmDialog(this, "双向撤回确认",message, "取消", "确认",
                        confirmCallback = {
                            msgDelViewModel.deleteTargetMessages(groupId, MsgTargetTypeEnum.GROUP.typeInt)
                        })
                }
                GroupMenuEnum.TYPE_GROUP_MESSAGE_CLEAR -> {
                    //清空聊天记录
                    showCleanRecordDialog()
                }
                // The QR payload is built from the current user's id and this group's id. The
                // header fields come from the latest group info.
                GroupMenuEnum.TYPE_GROUP_CODE -> {
                    val groupInfo = vm.groupInfoLiveData.value
                    NewQrCodeActivity.start(
                        this@GroupChatManagerActivity,
                        QrCodeBean(
                            1,
                            groupInfo?.headUrl.toString(),
                            groupInfo?.groupName.toString(),
                            "扫一扫二维码，加入群聊",
                            QrCodeHelper.buildGroupQrUrl(
                                UserCache.getInstanceLazy().getUser().id,
                                groupId
                            ),
                            "ID:${groupInfo?.uniqueId}",
                        )
                    )
                }
                // Opens the customer service screen without passing the group id.
                GroupMenuEnum.TYPE_GROUP_CUSTOMER -> {
                    //群客服
                    startActivity(Intent(this,GroupCustomerActivity::class.java))
                }
                // Opens the announcement screen for this group.
                GroupMenuEnum.TYPE_GROUP_BUGLE -> {
                    startActivity(Intent(this,PublicGroupBugleActivity::class.java).apply {
                        putExtra("targetId", groupId)
                    })
                }
                // Only role 1 starts the permission request 8001; the helper's callback continues
                // from there.
                GroupMenuEnum.TYPE_GROUP_HEAD -> {
                    if (userRole == 1) permissionUtils.requestPermissions(8001,
                        PermissionHelper2.getMediaPermissions())
                }
                // The edited text comes back under REQUEST_NAME in the "content" extra.
                GroupMenuEnum.TYPE_GROUP_NAME -> {
                    startActivityForResult(Intent(this@GroupChatManagerActivity, EditTextInputActivity::class.java)
                        .apply {
                            putExtra("title", "修改群名称") }, GroupManagerActivity.REQUEST_NAME)
                }
                // Opens the renewal screen for this group.
                GroupMenuEnum.TYPE_GROUP_TICKET_PRIVILEGE -> {
                    startActivity(Intent(this, BlueTicketRenewalActivity::class.java).apply {
                        putExtra("targetId", groupId)
                    })
                }
                // Opens the ticket settings screen for this group.
                GroupMenuEnum.TYPE_GROUP_TICKET_SET -> {
                    startActivity(Intent(this, BlueTicketSetActivity::class.java).apply {
                        putExtra("targetId", groupId)
                    })
                }
                // Roles 1 and 2 open the member record screen, and any other or unknown role opens
                // the personal bill.
                GroupMenuEnum.TYPE_GROUP_TICKET_MEMBER_RECORD -> {
                    val role = vm.groupInfoLiveData.value?.groupUserRole
                    if (role == 1 || role == 2) {
                        // 群主、管理员查看成员记录
                        startActivity(Intent(this, BlueTicketMemberRecordActivity::class.java).apply {
                            putExtra("targetId", groupId)
                        })
                    } else {
                        // 普通成员跳转
                        startActivity(Intent(this, BlueTicketBillActivity::class.java).apply {
                            putExtra("targetId", groupId)
                        })
                    }
                }
                // Opens the grouping screen for this group.
                GroupMenuEnum.TYPE_GROUP_TEAM -> {
                    startActivity(Intent(this, GroupTeamActivity::class.java).apply {
                        putExtra("targetId", groupId)
                    })
                }
                // Opens the wheel that picks the self-destruct time.
                GroupMenuEnum.TYPE_GROUP_MESSAGE_DESTRUCTION -> {
                    showClearTimeDialog()
                }
                else -> {
                }
            }
        }
        // Called when a row's switch changes; the position indexes the adapter's data list and is
        // used without subtracting a header offset.
        mainAdapter.listener = (object : ResultCallback {
            override fun onResult(position: Int, isChecked: Boolean) {
                when (mainAdapter.data[position].category) {
                    // The do-not-disturb switch sends its new state to vm.setDoNotDisturb.
                    GroupMenuEnum.TYPE_MESSAGE_DISTUR -> {
                        vm.setDoNotDisturb(isChecked)
                    }
                    // This row and the pin row both call setTopConversation.
                    GroupMenuEnum.TYPE_SHOW_NICKNAME -> {
                        vm.setTopConversation(isChecked)
                    }
                    // The pin switch sends its new state to vm.setTopConversation.
                    GroupMenuEnum.TYPE_TOP_CONVERSATION -> {
                        vm.setTopConversation(isChecked)
                    }
                    else -> {
                    }
                }
            }

        })
    }

    /**
     * Only RESULT_OK results and result code 101 are handled; anything else is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when(requestCode) {
                // An empty or missing name is ignored.
                GroupManagerActivity.REQUEST_NAME -> { // 修改群名称
                    val msg = data?.getStringExtra("content")
                    if (!msg.isNullOrEmpty()) {
                        viewModel.renameGroup(msg)
                    }
                }
                9006-> {  // 删除群成员
                    // The picker leaves its selection in UserSession. After the delete request it
                    // is cleared so a later result cannot reuse it.
                    if (UserSession.hasMembers()) {
                        vm.deleteMembers(UserSession.getMembers())
                        UserSession.clearAll()
                    }
                }
                // Request 9000 comes from both the gallery and the camera in the background sheet.
                // Only the first picked item's compressed path goes to the preview screen.
                9000 -> { // 背景图选取
                    val result = PictureSelector.obtainSelectorList(data)
                    if (result.isNotEmpty()) {
                        val path = result[0].compressPath
                        startActivity(Intent(this, PreviewChatBgActivity::class.java).apply {
                            putExtra("picturePath", path)
                            putExtra("targetId", groupId)
                            putExtra("targetType", MsgTargetTypeEnum.GROUP)
                        })
                    }
                }
                // The avatar uses the cropped path of the first item.
                9001 -> {
                    val result = PictureSelector.obtainSelectorList(data)
                    if (result.isNotEmpty()) {
                        val path = result[0].cutPath
                        viewModel.uploadGroupAvatar(path)
                    }
                }
                // The mark name arrives under "value", and empty text is ignored.
                9002 -> {
                    val msg = data?.getStringExtra("value")
                    if (!msg.isNullOrEmpty()) {
                        vm.setMarkName(msg)
                    }
                }
            }
        } else if (resultCode == 101) {
            // The friend picker returns 101 instead of RESULT_OK; the chosen friends are invited
            // only when the parcelable list is present.
            if (requestCode == 9005)
                if (data != null) {
                    // 添加群成员
                    data.getParcelableArrayListExtra<FriendInfo>("select_all_friend")?.let {
                        vm.inviteMembers(it)
                    }
                }
        }
    }

    /**
     * Every permission result is forwarded to the helper, which matches it against its own request
     * code.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwards to the helper that issued request 8001.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Handles the header shortcut taps registered in createHeadView; any other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvSeeMembers -> {//查看群成员
                val groupInfo = vm.groupInfoLiveData.value
                // Checked again on tap: roles 1 and 2, or anyone when groupNumberSwitch is 1; with
                // no group info loaded yet the tap does nothing.
                if (groupInfo != null && (groupInfo.groupUserRole < 3 || groupInfo.groupNumberSwitch == 1)) {
                    val intent = Intent(this, GroupMemberActivity::class.java).apply {
                        putExtra("targetId", groupId)
                    }
                    startActivity(intent)
                }
            }
            // Opens the blue ticket screen for this group.
            R.id.tvGroupBlueTicket -> {
                //进入余票界面
                startActivity(Intent(this,BlueTicketGetMoreActivity::class.java).apply {
                    putExtra("targetId", groupId)
                })
            }
            // Opens the group buying sign-up screen for this group.
            R.id.tvGroupBuyingOpen -> {
                //进入开通界面
                startActivity(Intent(this,BlueTicketOpenActivity::class.java).apply {
                    putExtra("targetId",groupId)
                })
            }
            // Passes the group id and target type to the record search screen.
            R.id.tvGroupChatRecord -> { // 搜索聊天记录
                startActivity(Intent(this, SearchChatRecordActivity::class.java).apply {
                    putExtra("targetId", groupId)
                    putExtra("targetType", MsgTargetTypeEnum.GROUP)
                })
            }
            // This screen takes the id under "groupId", not "targetId" as the others do.
            R.id.tvGroupManager -> {//群管理
                startActivity(Intent(this, GroupManagerActivity::class.java).apply {
                    putExtra("groupId", groupId)
                })
            }
            // One screen lists both unclaimed red packets and unclaimed gifts for this group.
            R.id.tvGroupNotRedPacket -> {//未领取群红包群礼物
                startActivity(Intent(this, UnCollectedRedPacketActivity::class.java).apply {
                    putExtra("targetId", groupId)
                    putExtra("targetType", MsgTargetTypeEnum.GROUP)
                })
            }
            // Opens the complaint screen for this group id.
            R.id.tvGroupComplaint -> { // 群投诉
                ComplainActivity.start(this@GroupChatManagerActivity, groupId, 2)
            }

            else -> {

            }
        }
    }

    /**
     * 退群/解散群或转让群主的确认弹框
     */
    private fun showRoleConfirmDialog(type:Int){
        // Dismisses any earlier dialog before building the new one, so the field always points at
        // the one on screen.
        dialog?.dismiss()
        dialog = CustomDialog.Builder(this)
            .setLayout(R.layout.dialog_confirm_normal)
            .setWidth(ScreenUtils.getScreenWidth() - ScreenUtils.dp(105F))
            .build()
        // Type 1 text depends on the role (owner disbands, others leave), type 2 asks about
        // transfer, and any other type leaves the text empty.
        dialog?.contentView?.findViewById<TextView>(R.id.tvContent)?.text =
            when(type){
                1 -> { //退出群
                    if (userRole == 1) "解散该群，从全部成员的【我的群聊】移除该聊天" else "是否退出该群聊吗？"
                }
                2 -> "是否确认转让群主身份？"
                else -> ""
            }
        dialog?.contentView?.findViewById<ShapeTextView>(R.id.tvCancel)?.apply {
            // The cancel button only dismisses the dialog.
            setOnClickListener(::onDialogCancelClick)
        }
        dialog?.contentView?.findViewById<ShapeTextView>(R.id.tvOk)?.apply {
            // The type is captured so the confirm handler knows which action to run.
            setOnClickListener {
                onRoleConfirmClick(type,it)
            }
        }
        // Shows the dialog after both buttons are wired.
        dialog?.show()
    }

    /**
     * Dismisses the shared role dialog.
     */
    private fun onDialogCancelClick(v:View){
        dialog?.dismiss()
    }

    private fun onRoleConfirmClick(type:Int,v: View){
        // The dialog is closed before the action starts.
        dialog?.dismiss()
        when (type) {
            1 -> { // 退群
                // Passes the current role, or 3 when no info is loaded. The quitResult observer
                // picks its message from the role that went with this request.
                vm.quitGroup(vm.groupInfoLiveData.value?.groupUserRole ?: 3)
            }
            // Opens the member list in transfer mode.
            2 -> {
                startActivity(Intent(this, GroupMemberActivity::class.java).apply {
                    putExtra("targetId", groupId)
                    putExtra("type",GroupMemberActivity.TYPE_TRANSFER)
                })
            }
        }
    }

    /**
     * 克隆团购群前的确认弹框
     */
    private fun showSureDialog() {
        // A new dialog is built on every call and is not kept in a field.
        val confirmDialog = CustomDialog.Builder(this)
            .setLayout(R.layout.dialog_confirm_normal)
            .setWidth(ScreenUtils.getScreenWidth() - ScreenUtils.dp(80F))
            .build()
        confirmDialog.apply {
            contentView.findViewById<TextView>(R.id.tvContent).text = "您正在进行克隆群聊操作，克隆后原群聊的小蓝票和蓝钻将被转移到新的群聊且原群聊的小蓝票和蓝钻将被清空是否确认克隆当前群聊?"
            contentView.findViewById<TextView>(R.id.tvTitle).text = "重要提示"
            // The cancel button is reused as a countdown label while the confirm button stays
            // hidden, so nothing can be confirmed for the first three seconds.
            contentView.findViewById<ShapeTextView>(R.id.tvCancel).text = "请仔细阅读，3s后可继续操作"
            ImageLoader.setVisible(contentView.findViewById<ShapeTextView>(R.id.tvCancel), true)
            ImageLoader.setVisible(contentView.findViewById<ShapeTextView>(R.id.tvOk), false)
            contentView.findViewById<ShapeTextView>(R.id.tvOk).text = "已了解"
            // Confirming closes the dialog and opens member selection in clone mode.
            contentView.findViewById<ShapeTextView>(R.id.tvOk).setOnClickListener {
                dismiss()
                startActivity(Intent(this@GroupChatManagerActivity, GroupMemberActivity::class.java).apply {
                    putExtra("targetId", groupId)
                    putExtra("type",GroupMemberActivity.TYPE_CLONE)
                })
            }
            // 3 秒后才允许继续操作
            this@GroupChatManagerActivity.lifecycleScope.launch {
                delay(3000)
                ImageLoader.setVisible(contentView.findViewById<ShapeTextView>(R.id.tvCancel), false)
                ImageLoader.setVisible(contentView.findViewById<ShapeTextView>(R.id.tvOk), true)
            }
        }
        // Shown right away; the coroutine above swaps the buttons later.
        confirmDialog.show()
    }

    /**
     * 清空聊天记录dialog
     */
    private fun showCleanRecordDialog() {
        // The history is cleared only on confirm; the clearChatResult observer then posts the bus
        // event and the toast.
        DialogManager.createConfirmDialog(
            this, "提示", "确定清空所有聊天记录", "取消", "确认",
            confirmCallback = {
                vm.clearGroupHistory()
            })
    }

    /**
     * 聊天背景选择弹框
     */
    fun showChatBackgroundDialog() {
        // Action ids 1 and 2 both return with request 9000 and lead to the preview screen, while 3
        // resets the background right away.
        chatBackgroundDialog?.dismiss()
        // The three actions are picture from gallery, camera, and reset to default, with ids 1 to
        // 3.
        val items = arrayOf(
            ActionSheetDialog.ActionSheetItem(getString(R.string.title_bg_tk), 1),
            ActionSheetDialog.ActionSheetItem(getString(R.string.title_bg_pyz), 2),
            ActionSheetDialog.ActionSheetItem(getString(R.string.title_bg_mr), 3)
        )
        // The sheet is created with an empty title string.
        chatBackgroundDialog = ActionSheetDialog(this, "", items)
        chatBackgroundDialog?.setOnActionListener(object : ActionSheetDialog.MenuActionListener {
            override fun onAction(action: ActionSheetDialog.ActionSheetItem) {
                // Unknown action ids do nothing.
                when (action.id) {
                    // Single selection with one image at most, four columns and a camera tile,
                    // compressed so onActivityResult can read compressPath.
                    1 -> {
                        // 从相册选择
                        PictureSelector.create(this@GroupChatManagerActivity).openGallery(SelectMimeType.ofImage())
                            .setImageEngine(ImageEngineProvider.instance).setMaxSelectNum(1).setImageSpanCount(4)
                            .setSelectionMode(1).isDisplayCamera(true).setCompressEngine(CompressEngine())
                            .forResult(9000)
                    }
                    // The camera path also compresses, because the result handler reads
                    // compressPath.
                    2 -> {
                        // 拍照
                        PictureSelector.create(this@GroupChatManagerActivity).openCamera(SelectMimeType.ofImage())
                            .setCompressEngine(CompressEngine()).forResultActivity(9000)
                    }
                    // Restoring the default needs no picker; the view model resets the background
                    // directly.
                    3 -> {
                        // 恢复默认背景
                        vm.resetChatBackground()
                    }
                }
            }
        })
        // Shows the sheet built above.
        chatBackgroundDialog?.show()
    }

    /**
     * 群消息自毁时间选择弹框
     */
    private fun showClearTimeDialog() {
        // The dialog, its listeners and the wheel adapter are set up only on the first call, and
        // later calls just show it again.
        if(secondaryDialog == null) {
            secondaryDialog = CustomDialog.Builder(this)
                    .setLayout(R.layout.dialog_switch_message_clear_time)
                    .setHeight(ScreenUtils.dp(320F))
                    .setWidthMatchParent()
                    .setGravity(Gravity.BOTTOM)
                    .setCancelable2(true)
                    .build()
            // Non-cyclic, so the wheel stops at the first and last option.
            secondaryDialog?.contentView?.findViewById<WheelView>(R.id.numPicker)?.apply {
                setCyclic(false)
            }
            // Cancel only dismisses, and the wheel keeps its position for the next opening.
            secondaryDialog?.contentView?.findViewById<TextView>(R.id.cancel)?.setOnClickListener(::onSecondaryDialogCancel)
            secondaryDialog?.contentView?.findViewById<TextView>(R.id.sub)?.apply {
                setOnClickListener {
                    onClearTimeConfirm(it)
                }
            }
            // The wheel is filled from the same retention option list that onClearTimeConfirm
            // indexes into.
            setupTimeWheel(secondaryDialog?.contentView?.findViewById<WheelView>(R.id.numPicker), RedPacketCoverRes.getRetentionOptions())
            secondaryDialog?.setCancelable(true)
        }
       // Skipped when the dialog is already on screen. An exception from show is printed and
       // swallowed.
       if(secondaryDialog?.isShowing == false) {
           try {
               secondaryDialog?.show()
           } catch (e: Exception) {
               e.printStackTrace()
           }

       }
    }

    /**
     * Closes the time dialog without saving.
     */
    private fun onSecondaryDialogCancel(v:View){
        secondaryDialog?.dismiss()
    }
    /**
     * Reading currentItem after dismiss still works because the dialog and its wheel are kept in
     * the field.
     */
    private fun onClearTimeConfirm(v:View){
        secondaryDialog?.dismiss()
        // The wheel's index is looked up in this list to get the chosen pair.
        val timerList = RedPacketCoverRes.getRetentionOptions()
        // Falls back to index 0 if the dialog or wheel is missing.
        val selectItem = secondaryDialog?.contentView?.findViewById<WheelView>(R.id.numPicker)?.currentItem ?: 0
        // An option whose second is 0 turns the setting off, and any other value turns it on with
        // that many as the time. For example 60 sends "1" and "60", while 0 sends "0" and "0".
        val second = timerList[selectItem].second
        //设置群消息自毁时间
        viewModel.updateGroupCache(groupId,if(second == 0) "0" else "1",second.toString())
    }

}
