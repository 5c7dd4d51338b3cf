/*
 * Shows one section of group settings as a list of menu rows. The section comes from the
 * "groupMenuEnum" extra, and row taps, switch flips and dialog picks become calls on two view
 * models. initViews loads the group through viewModel and observes four LiveData streams. Group
 * and member info rebuild the whole list through buildMenuItems, while the red-packet frequency
 * and default-amount streams change the cached limitItem and defaultRedPacketItem in place and
 * then refresh the adapter. Members picked in SelectGroupMemberActivity come back through
 * UserSession and are applied in onActivityResult, and the three bottom dialogs are built on first
 * use, cached in fields and reused on later taps.
 */
package com.draneria.xxw.snas.group

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.util.formatAmount
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.GroupCloneSetActivity
import com.draneria.xxw.snas.group.GroupManagerActivity.Companion.REQUEST_BAN_REDPACKET
import com.draneria.xxw.snas.group.GroupManagerActivity.Companion.REQUEST_CANCEL_BAN
import com.draneria.xxw.snas.group.GroupManagerActivity.Companion.REQUEST_REDPACKET_DEFAULT
import com.draneria.xxw.snas.util.DialogManager
import com.draneria.xxw.snas.util.GroupMenuEnum
import com.draneria.xxw.snas.wallet.redpacket.RedPacketDefaultSetActivity
import kotlinx.android.synthetic.main.activity_group_manager.*
import app.net.ArrayWheelAdapter
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.CustomDialog
import app.net.DensityUtil
import app.net.GroupManagerAdapter
import app.net.GroupMenuItem
import app.net.GroupSettingViewModel
import com.contrarywind.adapter.WheelAdapter
import app.net.ResultCallback
import app.net.UserSession
import app.net.onClick
import java.text.NumberFormat
import java.text.ParsePosition

/**
 * Implements View.OnClickListener only for the three buttons of the receive-limit dialog; the
 * money and bill dialogs set their own click lambdas instead.
 */
class GroupChildManagerActivity : BaseTitleActivity(), View.OnClickListener {
    private var titleBar: MultipleTitleBar? = null
    private val adapter: GroupManagerAdapter by lazy {
        GroupManagerAdapter()
    }
    private val viewModel: GroupManagerViewModel by lazy {
        getViewModel(this, GroupManagerViewModel::class.java)
    }
    /**
     * Reloaded on every onResume; its map, read by the "amount" and "rpktCount" keys, feeds only
     * the default red-packet row, while viewModel drives everything else on this screen.
     */
    private val vm: GroupSettingViewModel by lazy {
        getViewModel(this, GroupSettingViewModel::class.java)
    }
    /**
     * Stays empty when the extra is absent; most view model calls below send it as it is.
     */
    private var groupId: String = ""
    /**
     * limitItem and defaultRedPacketItem outlive list rebuilds, so the observers in initViews can
     * change the value of the very row object the adapter currently holds.
     */
    private var limitItem: GroupMenuItem? = null
    private var defaultRedPacketItem: GroupMenuItem? = null
    /**
     * Set from the intent in initViews before any observer is attached, which matters because
     * buildMenuItems reads it on every rebuild.
     */
    private lateinit var parentGroupMenuEnum: GroupMenuEnum
    /**
     * Each dialog field stays null until its show method first builds the dialog, and that object
     * is then reused; pickLimitDialog is also read by onClick to reach its two wheels.
     */
    private var moneyDialog: CustomDialog? = null
    var pickLimitDialog: CustomDialog? = null
    private var billDialog: CustomDialog? = null
    /**
     * The Int of each pair is the code sent to viewModel.changeType, and the String is both the
     * wheel label and the highlighted period in the confirm message; the delete-all row uses -1
     * instead of any of these codes.
     */
    private val dateData by lazy {
        mutableListOf<Pair<Int, String>>().apply {
            add(Pair(1, "1天前"))
            add(Pair(2, "3天前"))
            add(Pair(3, "1周前"))
            add(Pair(4, "1月前"))
            add(Pair(5, "半年前"))
        }
    }
    /**
     * Turns true once, the first time the group reports role 1. It gates both loadRegularly and
     * the whole red-packet settings section, so that section stays empty for other roles.
     */
    private var roleChecked = false

    override fun getLayoutId(): Int {
        return R.layout.activity_group_manager
    }

    /**
     * Starts with an empty title, because buildMenuItems writes the section title later; the bar's
     * view click listener simply finishes the activity.
     */
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar.setCenterText("").setOnViewClickListener {
            finish()
        }
        this.titleBar = titleBar
    }

    /**
     * Reads the extras first so that groupId and parentGroupMenuEnum are set before any observer
     * can call buildMenuItems, then wires the list, the four observers and the listeners.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        if (intent.hasExtra("groupId")) {
            groupId = intent.getStringExtra("groupId") ?: ""
        }
        // A missing or mismatched "groupMenuEnum" extra makes this cast throw, so every caller
        // must supply it.
        parentGroupMenuEnum =
            intent.getSerializableExtra("groupMenuEnum") as GroupMenuEnum
        rvManager.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvManager.adapter = adapter
        // loadGroup starts before the observers are attached; LiveData still hands its latest
        // value to an observer once it becomes active, so the result is not missed.
        viewModel.loadGroup(groupId)
        viewModel.groupInfo.observe(this) { group ->
            if (group != null) {
                // roleChecked is set before buildMenuItems runs, so the red-packet list is filled
                // on the first emission that carries role 1.
                if (group.groupUserRole == 1 && !roleChecked) {
                    roleChecked = true
                    viewModel.loadRegularly()
                }
                // Each of the two streams rebuilds the list with the other stream's last value, so
                // the member info passed here may be null.
                buildMenuItems(group, viewModel.groupMemberInfo.value)
            }
        }
        // Member info alone cannot build the list; it waits for group info, whose own observer
        // will then rebuild with this member value.
        viewModel.groupMemberInfo.observe(this) { groupMember ->
            val group = viewModel.groupInfo.value
            if (group != null) {
                buildMenuItems(group, groupMember)
            }
        }
        // Creates the frequency row if no list has built it yet. A later buildMenuItems then
        // reuses this same instance with its value already filled in.
        viewModel.regularlyInfo.observe(this) {
            val item = limitItem ?: GroupMenuItem(
                GroupMenuEnum.TYPE_GROUP_MEMBER_RED_PACK_LIMIT,
                "领取频率",
                3,
                desc = "限制成员指定时间内领取红包的个数"
            )
            limitItem = item
            // The first two branches give the unlimited label, which covers a missing config;
            // otherwise the text is minutes then count, so time 10 with number 3 reads "10分3个".
            item.value = when {
                it?.number ?: 0 <= 0 -> "无限制"
                (it?.time ?: 0) <= 0 -> "无限制"
                else -> {
                    "${it?.time}分${it?.number}个"
                }
            }
            // The value was changed on an object already in the list, so the adapter has to be
            // told to redraw.
            adapter.notifyDataSetChanged()
        }
        // Only updates a row that already exists. If buildMenuItems has not made the default row
        // yet, nothing is stored here, and that row reads this LiveData's current value when it is
        // created.
        vm.groupSettingLiveData.observe(this) {
            if (it != null) {
                val item = defaultRedPacketItem
                if (item != null) {
                    // Formatted amount, a slash, then the count; a missing key shows up as "null"
                    // in the string, as Kotlin templates do.
                    item.value =
                        "${it["amount"]?.toDouble()?.formatAmount()}/${it["rpktCount"]}"
                }
                adapter.notifyDataSetChanged()
            }
        }
        initListener()
    }

    /**
     * Builds a fresh row list for the section in parentGroupMenuEnum and gives it to the adapter.
     * Rows built with 2 carry "true" or "false" taken from a group field and are answered by
     * adapter.listener; rows built with 3 are answered by the item click listener in initListener.
     */
    private fun buildMenuItems(group: Group, memberInfo: GroupMember?) {
        val menuItems = mutableListOf<GroupMenuItem>()
        when (parentGroupMenuEnum) {
            GroupMenuEnum.TYPE_GROUP_MEMBER_PROTECT_MANAGER -> {
                titleBar?.setCenterText("群权限")
                // Only role 1 gets the QR-code row; the other rows in this section are added for
                // every role.
                if (group.groupUserRole == 1) {
                    menuItems.add(
                        GroupMenuItem(
                            GroupMenuEnum.TYPE_GROUP_CODE,
                            "允许扫码进群",
                            2,
                            (group.groupCodeStatus == 1).toString(),
                            desc = "开启后可扫描群二维码进群"
                        )
                    )
                }
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_MEMBER_INVITE,
                        "群成员邀请进群需审核",
                        2,
                        (group.needAuth == 1).toString(),
                        desc = "开启后群成员邀请用户需管理员同意"
                    )
                )
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_SHOW_GROUP_NUM,
                        "群人数可见",
                        2,
                        (group.groupNumberSwitch == 1).toString(),
                        desc = "关闭后不显示群人数"
                    )
                )
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_SCREENSHOT,
                        "截屏通知",
                        2,
                        (group.groupScreenshotSwitch == 1).toString(),
                        desc = "开启后截屏将通知所有人"
                    )
                )
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_MEMBER_PROTECT,
                        "允许群成员添加好友",
                        2,
                        group.isEnableAddFriend.toString(),
                        desc = "关闭后群成员无法互相添加好友"
                    )
                )
                // Has no value; tapping it opens GroupCloneSetActivity instead of flipping a
                // switch.
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_CLONE_PERMISSION,
                        "克隆授权",
                        3,
                        desc = "您授权后的成员将有权克隆此群"
                    )
                )
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_RECALL_MSG,
                        "允许成员撤回消息",
                        2,
                        (group.msgBackSwitch == 1).toString(),
                        desc = "关闭后普通成员无法撤回自己的消息"
                    )
                )
            }

            GroupMenuEnum.TYPE_GROUP_MANAGER -> {
                titleBar?.setCenterText("群聊管理员")
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_SET_MANAGER,
                        "增加管理员",
                        3
                    )
                )
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_CANCEL_MANAGER,
                        "移除管理员",
                        3
                    )
                )
            }

            GroupMenuEnum.TYPE_GROUP_MUTE_MANAGER -> {
                titleBar?.setCenterText("禁言管理")
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_MUTE,
                        "禁言成员",
                        3
                    )
                )
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_REMOVE_MUTE,
                        "解除已被禁言的成员",
                        3
                    )
                )
            }

            GroupMenuEnum.TYPE_GROUP_REDPACKET_PERMISSION -> {
                titleBar?.setCenterText("红包领取权限")
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_BAN_REDPACKET,
                        "禁止成员领取红包",
                        3
                    )
                )
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_CANCEL_BAN_REDPACKET,
                        "解除已被禁领的成员",
                        3
                    )
                )
            }

            GroupMenuEnum.TYPE_GROUP_REDPACKET_MANAGER -> {
                titleBar?.setCenterText("红包设置")
                // Before the role check has passed, this branch adds nothing and the adapter
                // receives an empty list.
                if (roleChecked) {
                    // Reuses the cached row, so a value already set by the regularlyInfo observer
                    // survives the rebuild.
                    val item = limitItem ?: GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_MEMBER_RED_PACK_LIMIT,
                        "领取频率",
                        3,
                        desc = "限制成员指定时间内领取红包的个数"
                    )
                    limitItem = item
                    menuItems.add(item)
                    // On first build the value comes from vm's current map, or is an empty string
                    // if vm has not loaded yet; later rebuilds keep the cached row together with
                    // its value.
                    val itemDefault = defaultRedPacketItem ?: GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_REDPACKET_DEFAULT_P,
                        "运气红包默认金额与个数",
                        3,
                        vm.groupSettingLiveData.value?.let {
                            "${it["amount"]?.toDouble()?.formatAmount()}/${it["rpktCount"]}"
                        } ?: "",
                        desc = "设置默认填充金额及个数"
                    )
                    defaultRedPacketItem = itemDefault
                    menuItems.add(itemDefault)
                    menuItems.add(
                        GroupMenuItem(
                            GroupMenuEnum.TYPE_GROUP_REDPACKET_DEFAULT_SET,
                            "运气红包默认个数",
                            2,
                            (group.redDefaultSwitch == 1).toString(),
                            desc = "开启时默认个数为1，关闭则不限制"
                        )
                    )

                    menuItems.add(
                        GroupMenuItem(
                            GroupMenuEnum.TYPE_GROUP_SHOW_NOTGETREDPACKET,
                            "未领取红包成员可见",
                            2,
                            (group.viewUnaccalimedRedPacket == 1).toString(),
                            desc = "开启后成员可一键领取自己未领的红包"
                        )
                    )

                    menuItems.add(
                        GroupMenuItem(
                            GroupMenuEnum.TYPE_GROUP_GET_NOTGETREDPACKET,
                            "运气红包成员可领取",
                            2,
                            (group.luckyRedPacketSwitch == 1).toString(),
                            desc = "关闭后全部成员不可领取运气红包"
                        )
                    )
                    // A null or 0 amount shows the no-limit label, which matches the money dialog
                    // sending "0" for its own no-limit choice; an amount of 50 shows "50元".
                    menuItems.add(
                        GroupMenuItem(
                            GroupMenuEnum.TYPE_GROUP_PIN_REDPACKET_XE,
                            "运气红包金额",
                            3,
                            if (group.groupSettingAmount != null) {
                                if (group.groupSettingAmount == 0) "不限额" else
                                    "${group.groupSettingAmount}元"
                            } else "不限额",
                            desc = "设置运气红包最大总金额"
                        )
                    )
                    menuItems.add(
                        GroupMenuItem(
                            GroupMenuEnum.TYPE_GROUP_ZS_REDPACKET,
                            "专属红包管理员可领取",
                            2,
                            (group.adminOpenSrp == 1).toString(),
                            desc = "关闭后管理员无法领取其他成员的专属红包"
                        )
                    )
                    menuItems.add(
                        GroupMenuItem(
                            GroupMenuEnum.TYPE_GROUP_SHOW_REDPACKET_GETINFO,
                            "领取通知管理员可见",
                            2,
                            (group.viewRedPacketMessageSwitch == 1).toString(),
                            desc = "开启后红包领取详情将通知管理员"
                        )
                    )
                    // This field is compared with the string "1", unlike the Int fields around it.
                    menuItems.add(
                        GroupMenuItem(
                            GroupMenuEnum.TYPE_GROUP_SHOW_PINREDPACKET_AMOUNT,
                            "红包表面显示金额",
                            2,
                            (group.viewRedPacketAmount == "1").toString(),
                            desc = "开启后红包封面显示包内金额"
                        )
                    )
                    menuItems.add(
                        GroupMenuItem(
                            GroupMenuEnum.TYPE_GROUP_SHOW_PINREDPACKET_COUNT,
                            "封面显示个数",
                            2,
                            (group.luckyRedCountSwitch == 1).toString(),
                            desc = "开启后红包封面显示红包个数"
                        )
                    )
                }
            }

            // Both rows ask for confirmation before calling viewModel.changeType; see
            // showDeleteGroupBillDialog and the delete-all branch in initListener.
            GroupMenuEnum.TYPE_GROUP_BILL_MANAGER -> {
                titleBar?.setCenterText("群账单管理")
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_BILL_DELETE_ANY,
                        "删除部分群账单",
                        3,
                        desc = "删除指定时间内全部成员的群账单"
                    )
                )
                menuItems.add(
                    GroupMenuItem(
                        GroupMenuEnum.TYPE_GROUP_BILL_DELETE_ALL,
                        "删除全部群账单",
                        3,
                        desc = "删除成员在当前群聊的全部群账单"
                    )
                )
            }

            else -> {}
        }
        // Every rebuild hands over a new list; only limitItem and defaultRedPacketItem carry over
        // as the same objects.
        adapter.setNewInstance(menuItems)
    }


    /**
     * Handles the cancel, submit and clear buttons of the receive-limit dialog; no other view on
     * this screen registers this activity as its listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel -> {
                pickLimitDialog?.dismiss()
            }

            // A missing dialog or wheel falls back to index 0, the first option.
            R.id.sub -> {
                val num =
                    pickLimitDialog?.contentView?.findViewById<WheelView>(R.id.numPicker1)?.currentItem
                        ?: 0
                // Both arrays hold 19 entries, the same number of items the wheels show, so the
                // index stays in range. For example, positions 10 and 3 send count 20 and 4
                // minutes to saveRegularly.
                val amount = countOptions[num]
                val getTime =
                    pickLimitDialog?.contentView?.findViewById<WheelView>(R.id.numPicker2)?.currentItem
                        ?: 0
                val minute = minuteOptions[getTime]
                pickLimitDialog?.dismiss()
                viewModel.saveRegularly(groupId, amount, minute)
            }

            // Sends -1 for both count and minutes; the regularlyInfo observer shows a time of 0 or
            // less as the unlimited label.
            R.id.cancelAll -> {
                pickLimitDialog?.dismiss()
                viewModel.saveRegularly(groupId, -1, -1)
            }
        }
    }

    /**
     * Nothing is applied unless the result is RESULT_OK, and a cancelled selection leaves
     * UserSession as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Apply the action to the members picked in SelectGroupMemberActivity
            when (requestCode) {
                // Each branch applies the chosen members and then clears UserSession, so a later
                // result cannot pick up a stale selection; with no members nothing is sent. 9009
                // comes from the add-manager row and sets role 2, and 9010 comes from the remove
                // row and sets 3.
                9009 -> {
                    if (UserSession.hasMembers()) {
                        viewModel.setMembersRole(
                            UserSession.getMembers(),
                            2
                        )
                        UserSession.clearAll()
                    }
                }

                9010 -> {
                    if (UserSession.hasMembers()) {
                        viewModel.setMembersRole(
                            UserSession.getMembers(),
                            3
                        )
                        UserSession.clearAll()
                    }
                }

                // Status 1 for the ban request and 0 for lifting it, both picked from the
                // red-packet permission rows.
                REQUEST_BAN_REDPACKET -> {
                    if (UserSession.hasMembers()) {
                        viewModel.setMembersStatus(
                            UserSession.getMembers(),
                            1
                        )
                        UserSession.clearAll()
                    }
                }

                REQUEST_CANCEL_BAN -> {
                    if (UserSession.hasMembers()) {
                        viewModel.setMembersStatus(
                            UserSession.getMembers(),
                            0
                        )
                        UserSession.clearAll()
                    }
                }

                // 9007 comes from the mute row and sends the fixed long value; 9008 comes from the
                // remove-mute row and sends 0.
                9007 -> {
                    if (UserSession.hasMembers()) {
                        viewModel.muteMembers(
                            UserSession.getMembers(),
                            9_999_999_999_999L
                        )
                        UserSession.clearAll()
                    }
                }

                9008 -> {
                    if (UserSession.hasMembers()) {
                        viewModel.muteMembers(
                            UserSession.getMembers(),
                            0
                        )
                        UserSession.clearAll()
                    }
                }
            }
        }
    }

    /**
     * Passes this screen's groupId to every picker launch; tips becomes the picker title and
     * leftText is sent as rightText.
     */
    private fun selectGroupMember(
        type: Int, memberRole: Int, requestCode: Int,
        tips: String? = null,
        leftText: String? = null
    ) {
        SelectGroupMemberActivity.LAUNCHER.startActivityForSelection(this, type, requestCode, groupId, memberRole, title = tips, rightText = leftText)
    }

    /**
     * Both listeners look up the tapped row by its position in adapter.data, so they act on the
     * list most recently set by buildMenuItems.
     */
    private fun initListener() {
        adapter.setOnItemClickListener { _, _, position ->
            when (adapter.data[position].category) {
                GroupMenuEnum.TYPE_GROUP_BAN_REDPACKET -> {
                    // Rows that pass the viewer's own role need group info, so a tap before the
                    // group has loaded does nothing.
                    val groupInfo = viewModel.groupInfo.value ?: return@setOnItemClickListener
                    selectGroupMember(11, groupInfo.groupUserRole, REQUEST_BAN_REDPACKET)
                }

                GroupMenuEnum.TYPE_GROUP_CANCEL_BAN_REDPACKET -> {
                    val groupInfo = viewModel.groupInfo.value ?: return@setOnItemClickListener
                    selectGroupMember(10, groupInfo.groupUserRole, REQUEST_CANCEL_BAN)
                }

                GroupMenuEnum.TYPE_GROUP_CLONE_PERMISSION -> {
                    startActivity(
                        Intent(
                            this,
                            GroupCloneSetActivity::class.java
                        ).putExtra("groupId", groupId)
                    )
                }

                GroupMenuEnum.TYPE_GROUP_REDPACKET_DEFAULT_P -> {
                    val intent = Intent(this, RedPacketDefaultSetActivity::class.java)
                    intent.putExtra("GROUP_ID_KEY", groupId)
                    startActivityForResult(intent, REQUEST_REDPACKET_DEFAULT)
                }

                GroupMenuEnum.TYPE_GROUP_MEMBER_RED_PACK_LIMIT -> {
                    showRedPacketLimitDialog()
                }

                GroupMenuEnum.TYPE_GROUP_BILL_DELETE_ANY -> {
                    showDeleteGroupBillDialog()
                }

                // Only the confirm button calls changeType, with -1 for all bills, in contrast to
                // the period codes from dateData used by the partial delete.
                GroupMenuEnum.TYPE_GROUP_BILL_DELETE_ALL -> {
                    DialogManager.createConfirmDialog(this,
                        "重要提示",
                        "是否确定删除当前群聊全部群账单？删除后无法找回，请谨慎操作",
                        "取消",
                        "确认"
                    ) {
                        viewModel.changeType(-1)
                    }
                }

                GroupMenuEnum.TYPE_GROUP_PIN_REDPACKET_XE -> {
                    showRedPacketMoneyDialog()
                }

                // The manager rows pass a fixed role 2 rather than the group's role; only the
                // remove row sets a right-button label.
                GroupMenuEnum.TYPE_GROUP_SET_MANAGER -> {
                    selectGroupMember(4, 2, 9009, "选择群成员")
                }

                GroupMenuEnum.TYPE_GROUP_CANCEL_MANAGER -> {
                    selectGroupMember(5, 2, 9010, "选择管理员", "确定移除")
                }

                GroupMenuEnum.TYPE_GROUP_MUTE -> {
                    val groupInfo = viewModel.groupInfo.value ?: return@setOnItemClickListener
                    selectGroupMember(6, groupInfo.groupUserRole, 9007)
                }

                GroupMenuEnum.TYPE_GROUP_REMOVE_MUTE -> {
                    val groupInfo = viewModel.groupInfo.value ?: return@setOnItemClickListener
                    selectGroupMember(7, groupInfo.groupUserRole, 9008)
                }

                else -> {}
            }
        }
        // Called for switch rows with the Boolean the adapter reports. Some branches send it as 1
        // or 0, ALL_MUTE as 2 or 0 and the Alipay row as 1 or 2; toggle calls that take only
        // groupId ignore it.
        adapter.listener = object : ResultCallback {
            override fun onResult(position: Int, result: Boolean) {
                when (adapter.data[position].category) {
                    GroupMenuEnum.TYPE_GROUP_CODE -> viewModel.setGroupQrCodeSwitch(result)
                    GroupMenuEnum.TYPE_GROUP_MEMBER_PROTECT -> viewModel.toggleMemberProtection(groupId)
                    GroupMenuEnum.TYPE_GROUP_RECALL_MSG -> viewModel.toggleMessageRecall(groupId)
                    GroupMenuEnum.TYPE_GROUP_ALL_MUTE -> viewModel.setAllSilence(
                        groupId,
                        if (result) 2 else 0
                    )

                    GroupMenuEnum.TYPE_GROUP_MEMBER_INVITE -> viewModel.toggleInviteNeedAuth(groupId)
                    GroupMenuEnum.TYPE_GROUP_SCREENSHOT -> viewModel.setScreenshotSwitch(if (result) 1 else 0)
                    GroupMenuEnum.TYPE_GROUP_REDPACKET_DEFAULT_SET -> {
                        viewModel.toggleRedDefaultSwitch(groupId)
                    }

                    GroupMenuEnum.TYPE_GROUP_SHOW_REDPACKET_GETINFO -> {
                        viewModel.setViewRedPacketMessageAsAdmin(if (result) 1 else 0)
                    }

                    GroupMenuEnum.TYPE_GROUP_GET_NOTGETREDPACKET -> {
                        viewModel.setLuckyRedPacketSwitch(if (result) 1 else 0)
                    }

                    GroupMenuEnum.TYPE_GROUP_SHOW_NOTGETREDPACKET -> {
                        viewModel.setViewUnclaimedRedPacket(if (result) 1 else 0)
                    }

                    GroupMenuEnum.TYPE_GROUP_SHOW_GROUP_NUM -> {
                        viewModel.setGroupNumberVisible(if (result) 1 else 0)
                    }

                    GroupMenuEnum.TYPE_GROUP_ALIPAY_ZSREDPACKET -> {
                        viewModel.setExclusiveAlipayRedpacketSwitch(if (result) 1 else 2)
                    }

                    GroupMenuEnum.TYPE_GROUP_ZS_REDPACKET -> {
                        viewModel.setAdminOpenSrpSwitch(if (result) 1 else 0)
                    }

                    GroupMenuEnum.TYPE_GROUP_MEMBER_SHOW_PINREDPACKET -> {
                        viewModel.toggleShowRandomRedPacket(groupId)
                    }

                    GroupMenuEnum.TYPE_GROUP_SHOW_EXCLUSIVEREDPACKET -> {
                        viewModel.syncSelfMember(groupId)
                    }

                    GroupMenuEnum.TYPE_GROUP_SHOW_PINREDPACKET_AMOUNT -> {
                        viewModel.toggleViewRedPacketAmount(groupId)
                    }

                    // Sends the stored switch value rather than result, and 1 when group info is
                    // not loaded.
                    GroupMenuEnum.TYPE_GROUP_SHOW_PINREDPACKET_COUNT -> {
                        viewModel.toggleLuckyRedCountSwitch(
                            groupId,
                            viewModel.groupInfo.value?.luckyRedCountSwitch ?: 1
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Each array holds 19 values, 1 to 10 and then 20 to 100 in tens; onClick indexes them by
     * wheel position.
     */
    private val countOptions = arrayOf(
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10
        , 20, 30, 40, 50, 60, 70, 80, 90, 100,
    )
    private val minuteOptions = arrayOf(
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
        20, 30, 40, 50, 60, 70, 80, 90, 100
    )
    /**
     * Both limit wheels go through this setup, so each one lists the minuteOptions labels; since
     * the two arrays hold the same values, the labels also match countOptions.
     */
    private fun setupCountPicker(picker: WheelView?) {
        picker?.apply {
            setTextSize(18f)
            setCyclic(false)
            setDividerColor(ColorUtil.getColor(R.color.transparent))
            setItemsVisibleCount(5)
            setCurrentItem(0)
            // indexOf parses the label as an integer and returns that number, or 0 when the parse
            // yields nothing.
            setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return minuteOptions.size
                }

                override fun getItem(index: Int): String {
                    return minuteOptions[index].toString()
                }

                override fun indexOf(item: String?): Int {
                    val formatter: NumberFormat = NumberFormat.getInstance()
                    formatter.isParseIntegerOnly = true
                    val position = ParsePosition(0)
                    val number = formatter.parse(item ?: "0", position)
                    return number?.toInt() ?: 0
                }
            })
        }

    }

    /**
     * Labels for the money wheel; the first is the no-limit choice, which showRedPacketMoneyDialog
     * sends as "0".
     */
    var amountOptions = arrayOf(
        "不限制", "5", "10", "20", "50", "100", "200", "500",
        "1000", "2000"
    )

    /**
     * Builds the bottom amount dialog once, then shows the cached dialog whenever it is not
     * already on screen.
     */
    private fun showRedPacketMoneyDialog() {
        if (moneyDialog == null) {
            val dialog = CustomDialog.Builder(this)
                .setLayout(R.layout.dialog_switch_redpacket_money)
                .setWidth(DensityUtil.dp(320f))
                .setFullWidth()
                .setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true)
                .build()
            dialog.contentView?.findViewById<TextView>(R.id.tvTitle)
                ?.setText("运气红包金额限制")

            dialog.contentView?.findViewById<TextView?>(R.id.cancel)?.setOnClickListener {
                moneyDialog?.dismiss()
            }
            // This lambda can only run after moneyDialog has been assigned, so the wheel is read
            // from the same dialog it was shown in; picking "50" sends updateAmount("50",
            // groupId).
            dialog.contentView?.findViewById<TextView?>(R.id.sub)?.setOnClickListener {
                moneyDialog?.dismiss()
                val selectedAmount = amountOptions[moneyDialog?.contentView?.findViewById<WheelView?>(
                    R.id.numPicker
                )?.currentItem ?: 0
                ]
                viewModel.updateAmount(
                    if (selectedAmount == "不限制") "0" else selectedAmount,
                    groupId
                )
            }
            // The wheel is set up only here, so it keeps its last position when the dialog is
            // shown again.
            setupWheelOptions(
                dialog.contentView?.findViewById<WheelView?>(R.id.numPicker),
                amountOptions
            )
            dialog.setCancelable(true)
            moneyDialog = dialog
        }
        // Copied to a local val so the null check supports the smart cast; an exception from show
        // is caught and printed instead of ending the tap handler.
        val dialog = moneyDialog
        if (dialog != null && !dialog.isShowing) {
            try {
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same wheel settings as setupCountPicker, but the items are the given labels; the amount
     * wheel's index is read back against the same array.
     */
    private fun setupWheelOptions(picker: WheelView?, ss: Array<String>) {
        picker?.apply {
            setTextSize(18f)
            setCyclic(false)
            setDividerColor(ColorUtil.getColor(R.color.transparent))
            setItemsVisibleCount(5)
            setCurrentItem(0)
            setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return ss.size
                }

                override fun getItem(index: Int): String {
                    return ss[index]
                }

                override fun indexOf(item: String?): Int {
                    val formatter: NumberFormat = NumberFormat.getInstance()
                    formatter.isParseIntegerOnly = true
                    val position = ParsePosition(0)
                    val number = formatter.parse(item ?: "0", position)
                    return number?.toInt() ?: 0
                }
            })
        }
    }

    /**
     * Builds the receive-limit dialog once, with this activity as click listener for its three
     * buttons and two wheels set up the same way; later calls show the cached dialog, and an
     * exception from show is swallowed.
     */
    private fun showRedPacketLimitDialog() {
        if (pickLimitDialog == null) {
            val dialog = CustomDialog.Builder(this)
                .setLayout(R.layout.dialog_switch_red_pk_limit)
                .setWidth(DensityUtil.dp(388f))
                .setFullWidth()
                .setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true)
                .build()
            dialog.contentView?.findViewById<TextView?>(R.id.cancel)?.setOnClickListener(this)
            dialog.contentView?.findViewById<TextView?>(R.id.sub)?.setOnClickListener(this)
            dialog.contentView?.findViewById<TextView?>(R.id.cancelAll)
                ?.setOnClickListener(this)
            setupCountPicker(dialog.contentView?.findViewById<WheelView?>(R.id.numPicker1))
            setupCountPicker(dialog.contentView?.findViewById<WheelView?>(R.id.numPicker2))
            dialog.setCancelable(true)
            pickLimitDialog = dialog
        }
        val dialog = pickLimitDialog
        if (dialog != null && !dialog.isShowing) {
            try {
                dialog.show()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Reloads vm's group detail whenever the screen comes back, for example from
     * RedPacketDefaultSetActivity, and the groupSettingLiveData observer applies any new map to
     * the default row.
     */
    override fun onResume() {
        super.onResume()
        vm.loadGroupDetail(groupId)
    }

    /**
     * Builds the partial bill-delete dialog once: its wheel lists the dateData labels, and
     * confirming opens a second confirm dialog before any delete request is sent.
     */
    private fun showDeleteGroupBillDialog() {
        if (billDialog == null) {
            val dialog = CustomDialog.Builder(this)
                .setLayout(R.layout.dialog_delete_bill_choose)
                .setFullWidth()
                .setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true)
                .build()
            dialog.contentView.findViewById<TextView>(R.id.tvCancel)
                .onClick {
                    dialog.dismiss()
                }
            dialog.contentView.findViewById<TextView>(R.id.tvConfirm)
                .onClick {
                    dialog.dismiss()
                    // The wheel adapter was built from dateData in the same order, so the index
                    // maps straight back to a pair; picking "1周前" at index 2 yields code 3.
                    val selectDate = dateData[dialog.contentView
                        .findViewById<WheelView>(R.id.pickerMonth).currentItem]
                    val textInfo = SpannableStringBuilder("是否确定删除${selectDate.second}群账单？删除后无法找回，请谨慎操作")
                    // Highlight the chosen period, which starts after the 6-character prefix
                    textInfo.setSpan(
                        ForegroundColorSpan(
                            dialog.contentView
                                .resources.getColor(R.color.main_color2)
                        ), 6, 6 + selectDate.second.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Only the confirm button of this second dialog calls changeType, using the
                    // chosen pair's code.
                    DialogManager.createConfirmDialog(this,
                        "重要提示",
                        textInfo,
                        "取消",
                        "确认"
                    ) {
                        viewModel.changeType(selectDate.first)
                    }
                    Unit
                }
            dialog.contentView.findViewById<WheelView>(R.id.pickerMonth).apply {
                setTextSize(15f)
                setLineSpacingMultiplier(3.0f)
                setItemsVisibleCount(5)
                setDividerColor(Color.parseColor("#EEEEEE"))
                setTextColorCenter(
                    resources.getColor(R.color.main_color2)
                )
                setTextColorOut(
                    resources.getColor(R.color.color_666666)
                )
                // Shows only the String half of each pair; the code half stays in dateData for the
                // confirm step.
                setAdapter(ArrayWheelAdapter(dateData.map { it.second }))
                setCurrentItem(0)
            }
            billDialog = dialog
        }
        val dialog = billDialog
        if (dialog != null && !dialog.isShowing) {
            try {
                dialog.show()
            } catch (e: Exception) {
            }
        }
    }
}
