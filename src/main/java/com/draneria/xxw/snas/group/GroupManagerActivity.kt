/*
 * Shows a group's management menu and routes each entry either to another screen or to a
 * GroupManagerViewModel call. initViews reads the group id from the intent, asks the view model to
 * load the group, and rebuilds the list each time groupInfo emits, with the caller's role in that
 * group choosing which entries appear. Row taps open sub-screens, switch toggles arrive through
 * the adapter's ResultCallback and become view-model setters, and screens started for a result
 * come back through onActivityResult, where picked members are read from UserSession. Changing the
 * avatar chains a permission request (code 8000) into a gallery pick (code 9000) and then an
 * upload.
 */
package com.draneria.xxw.snas.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.contrarywind.view.WheelView
import com.draneria.im.db.table.Group
import com.draneria.im.db.table.GroupMember
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.chat.GroupCloneSetActivity
import com.draneria.xxw.snas.me.EditUserTextPropertiesActivity
import com.draneria.xxw.snas.util.GroupMenuEnum
import com.draneria.xxw.snas.wallet.redpacket.RedPacketDefaultSetActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import kotlinx.android.synthetic.main.activity_group_manager.*
import app.net.BaseTitleActivity
import app.net.ColorUtil
import app.net.CustomDialog
import app.net.DensityUtil
import app.net.GroupManagerAdapter
import app.net.GroupMenuItem
import app.net.ImageCropEngine
import app.net.ImageEngineProvider
import com.contrarywind.adapter.WheelAdapter
import app.net.PermissionHelper
import app.net.PermissionHelper2
import app.net.RedPacketCoverRes
import app.net.ResultCallback
import app.net.ToastUtil
import app.net.UserSession

class GroupManagerActivity : BaseTitleActivity(), View.OnClickListener {
    /**
     * Built on the first showClearTimeDialog call and reused after that; onPickerConfirmClick
     * reads the wheel position from this same instance after dismissing it, so it is never set
     * back to null.
     */
    private var dialog: CustomDialog? = null
    private var selectedItem: GroupMenuItem? = null

    /**
     * Set once in initViews from the KEY_GROUP_ID extra and passed unchanged to the view model and
     * to every screen launched from the menu, so it has to be read before any of them run.
     */
    private var groupId: String = ""

    /**
     * One adapter instance serves initViews, both listeners and buildMenuItems; the click and
     * switch handlers look up entries by position in its data, so positions must match the list
     * last given to setNewData.
     */
    private val menuAdapter by lazy {
        GroupManagerAdapter()
    }

    /**
     * Its groupInfo drives the menu, and many taps read groupInfo.value directly, so those taps do
     * nothing until a group has been loaded.
     */
    private val viewModel by lazy {
        getViewModel(this, GroupManagerViewModel::class.java)
    }

    /**
     * The helper only reaches this callback when onRequestPermissionsResult is forwarded to it,
     * which the override further down does.
     */
    private val permissionUtils: PermissionHelper by lazy {
        PermissionHelper(
            this, object : PermissionHelper.PermissionCallback {
                override fun onAllGranted(requestCode: Int) {
                    // 8000 is the code used when the avatar entry asks for image permissions; a
                    // grant for any other code opens nothing.
                    if (requestCode == 8000) {
                        // Although the mode is MULTIPLE, the maximum is one, and a crop engine is
                        // attached; the pick returns as request code 9000, whose branch in
                        // onActivityResult uploads the cropped path of the first result.
                        PictureSelector.create(this@GroupManagerActivity).openGallery(SelectMimeType.ofImage())
                            .setImageEngine(ImageEngineProvider.instance)
                            .setMaxSelectNum(1).setImageSpanCount(4)//每行显示个数
                            .setSelectionMode(SelectModeConfig.MULTIPLE)
                            .isDisplayCamera(true)
                            .setCropEngine(ImageCropEngine())
                            .forResult(9000)
                    }
                }

                override fun onDenied(requestCode: Int, resultCode: Int, errorMessage: String?) {
                    // Any denial only shows a toast; the request is not repeated, so the user has
                    // to tap the avatar entry again.
                    ToastUtil.showToast(getString(R.string.no_pawr_nouse))
                }
            }
        )
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // When the extra is missing or null, groupId keeps its initial value.
        if (intent.hasExtra(KEY_GROUP_ID)) {
            groupId = intent.getStringExtra(KEY_GROUP_ID) ?: ""
        }
        rvManager.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvManager.adapter = menuAdapter
        // Each value from groupInfo rebuilds the whole menu through onGroupChanged, so a change of
        // role on reload changes which entries are listed.
        viewModel.loadGroup(groupId)
        viewModel.groupInfo.observe(this) { group -> onGroupChanged(this, group) }
        initListener()
    }

    private fun initListener() {
        menuAdapter.setOnItemClickListener { adapter, view, position ->
            onMenuItemClick(this, adapter, view, position)
        }
        // position indexes menuAdapter.data and isOn is the switch's new state; each switch
        // category maps that state to its own numeric code.
        menuAdapter.listener = object : ResultCallback {
            override fun onResult(position: Int, isOn: Boolean) {
                val item = menuAdapter.data[position]
                when (item.category) {
                    // All-mute sends 2 when switched on and 0 when off, while most other switches
                    // send 1 and 0.
                    GroupMenuEnum.TYPE_GROUP_ALL_MUTE -> viewModel.setAllSilence(
                        groupId, if (!isOn) 0 else 2
                    )

                    // The QR-code switch is the only one that passes the Boolean unchanged.
                    GroupMenuEnum.TYPE_GROUP_CODE -> viewModel.setGroupQrCodeSwitch(isOn)
                    GroupMenuEnum.TYPE_GROUP_ZS_REDPACKET -> viewModel.setAdminOpenSrpSwitch(
                        if (isOn) 1 else 0
                    )

                    // This switch sends 1 for on and 2 for off, not 0.
                    GroupMenuEnum.TYPE_GROUP_ALIPAY_ZSREDPACKET -> viewModel.setExclusiveAlipayRedpacketSwitch(
                        if (isOn) 1 else 2
                    )


                    GroupMenuEnum.TYPE_GROUP_SHOW_NOTGETREDPACKET -> viewModel.setViewUnclaimedRedPacket(
                        if (isOn) 1 else 0
                    )

                    GroupMenuEnum.TYPE_GROUP_GET_NOTGETREDPACKET -> viewModel.setLuckyRedPacketSwitch(
                        if (isOn) 1 else 0
                    )

                    GroupMenuEnum.TYPE_GROUP_SHOW_GROUP_NUM -> viewModel.setGroupNumberVisible(
                        if (isOn) 1 else 0
                    )

                    GroupMenuEnum.TYPE_GROUP_SHOW_REDPACKET_GETINFO -> viewModel.setViewRedPacketMessageAsAdmin(
                        if (isOn) 1 else 0
                    )

                    // This entry and the three after it ignore isOn and pass only groupId, so the
                    // view model, not the switch position, decides the value that is applied.
                    GroupMenuEnum.TYPE_GROUP_SHOW_EXCLUSIVEREDPACKET -> viewModel.syncSelfMember(
                        groupId
                    )

                    GroupMenuEnum.TYPE_GROUP_SHOW_PINREDPACKET_AMOUNT -> viewModel.toggleViewRedPacketAmount(
                        groupId
                    )

                    GroupMenuEnum.TYPE_GROUP_MEMBER_SHOW_PINREDPACKET -> viewModel.toggleShowRandomRedPacket(
                        groupId
                    )

                    GroupMenuEnum.TYPE_GROUP_MEMBER_PROTECT -> viewModel.toggleMemberProtection(
                        groupId
                    )

                    GroupMenuEnum.TYPE_GROUP_MEMBER_INVITE -> viewModel.toggleInviteNeedAuth(
                        groupId
                    )
                    // Screenshot follows the usual 1 for on, 0 for off.
                    GroupMenuEnum.TYPE_GROUP_SCREENSHOT -> viewModel.setScreenshotSwitch(if (isOn) 1 else 0)

                    else -> {}
                }
            }
        }
    }

    /**
     * The member info is read once at the time of the call rather than observed, so a change that
     * only affects groupMemberInfo does not rebuild the menu.
     */
    private fun onGroupChanged(
        activity: GroupManagerActivity,
        group: Group?
    ) {
        group?.let {
            activity.buildMenuItems(it, activity.viewModel.groupMemberInfo.value)
        }
    }

    /**
     * Only groupUserRole 1 counts as owner and gets the full list; every other role gets the short
     * list and returns early.
     */
    private fun buildMenuItems(group: Group, member: GroupMember?) {
        val menuItems = ArrayList<GroupMenuItem>()
        val isOwner = group.groupUserRole == 1

        // ==================== 普通成员或者管理员 ====================
        if (!isOwner) {

            // Non-owners get three entries: notifications, red-packet permission and mute
            // management, which are also among the owner's entries.
            menuItems.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_MEMBER_RECORD, "群通知", 3))
            menuItems.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_REDPACKET_PERMISSION, "红包权限", 3))
            menuItems.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_MUTE_MANAGER, "禁言管理", 3))
            // setNewData replaces the whole list, so entries from an earlier emission never stay
            // behind.
            return menuAdapter.setNewData(menuItems)
        }

        // ==================== 群主 ====================
        menuItems.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_MANAGER, "管理员", 3))
        menuItems.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_MEMBER_PROTECT_MANAGER, "群权限", 3))
        menuItems.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_MEMBER_RECORD, "群通知", 3))
        menuItems.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_REDPACKET_MANAGER, "红包设置", 3))
        menuItems.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_REDPACKET_PERMISSION, "红包权限", 3))
        // The only entry built with a desc line under its title.
        menuItems.add(
            GroupMenuItem(
                GroupMenuEnum.TYPE_GROUP_AOTO_REDPACKET_PERMISSION,
                "自动领取红包/礼包授权",
                3,
                desc = "授权群成员自动领取群内相关的红包/礼包"
            )
        )
        menuItems.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_MAKET_HELP, "群聊机器人", 3))
        menuItems.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_MUTE_MANAGER, "禁言管理", 3))
        menuItems.add(GroupMenuItem(GroupMenuEnum.TYPE_GROUP_BILL_MANAGER, "群账单管理", 3))

        menuAdapter.setNewData(menuItems)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwarding is what lets the helper call onAllGranted or onDenied; without it the avatar
        // gallery would never open.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * Dispatches on item.category; entries that need the caller's role or the loaded group's id
     * read groupInfo.value and silently do nothing while it is null.
     */
    private fun onMenuItemClick(
        activity: GroupManagerActivity,
        adapter: BaseQuickAdapter<*, *>,
        v: View,
        index: Int
    ) {
        val item = activity.menuAdapter.data[index]
        val menuEnum = item.category
        when (menuEnum) {
            // Sub-screens read the group id under different keys ("groupId", "targetId",
            // "GROUP_ID_KEY"), so each launch keeps the key its target expects.
            GroupMenuEnum.TYPE_GROUP_MANAGER -> activity.startActivity(
                Intent(
                    activity,
                    GroupManagerEditActivity::class.java
                ).putExtra("groupId", activity.groupId)
            )

            // Uses the id from the loaded Group rather than the groupId field, and passes the
            // caller's role as curRole.
            GroupMenuEnum.TYPE_GROUP_MUTE_MANAGER -> {
                activity.viewModel.groupInfo.value?.let {
                    activity.startActivity(
                        Intent(
                            activity,
                            MuteManagerActivity::class.java
                        ).putExtra("groupId", it.groupId).putExtra("curRole", it.groupUserRole)
                    )
                }
            }
            GroupMenuEnum.TYPE_GROUP_REDPACKET_PERMISSION -> {
                activity.viewModel.groupInfo.value?.let {
                    activity.startActivity(
                        Intent(
                            activity,
                            RedPacketPermissionActivity::class.java
                        ).putExtra("groupId", it.groupId).putExtra("curRole", it.groupUserRole)
                    )
                }

            }

            GroupMenuEnum.TYPE_GROUP_AOTO_REDPACKET_PERMISSION -> activity.startActivity(
                Intent(
                    activity,
                    AutoGetRedPacketPermissionActivity::class.java
                ).putExtra("groupId", activity.groupId)
            )

            // openSelectMemberPage takes a selection type, the caller's role and a request code;
            // the code picks the onActivityResult branch that applies the chosen members.
            GroupMenuEnum.TYPE_GROUP_BAN_REDPACKET -> {
                activity.viewModel.groupInfo.value?.let {
                    activity.openSelectMemberPage(
                        11, it.groupUserRole, REQUEST_BAN_REDPACKET
                    )
                }
            }

            GroupMenuEnum.TYPE_GROUP_CANCEL_BAN_REDPACKET -> {
                activity.viewModel.groupInfo.value?.let {
                    activity.openSelectMemberPage(
                        10, it.groupUserRole, REQUEST_CANCEL_BAN
                    )
                }
            }

            // The edited name returns under the "value" extra for REQUEST_NAME and is only applied
            // when it is not empty.
            GroupMenuEnum.TYPE_GROUP_NAME -> {
                activity.startActivityForResult(
                    Intent(activity, EditUserTextPropertiesActivity::class.java).putExtra(
                        "type", 3
                    ), REQUEST_NAME
                )
            }

            GroupMenuEnum.TYPE_GROUP_BUGLE -> {
                activity.startActivity(
                    Intent(
                        activity,
                        PublicGroupBugleActivity::class.java
                    ).putExtra("targetId", activity.groupId),
                )
            }

            GroupMenuEnum.TYPE_GROUP_HEAD -> {
                // Step one of the avatar chain; the gallery opens from onAllGranted once code 8000
                // is granted.
                activity.permissionUtils.requestPermissions(8000, PermissionHelper2.getImagePermissions())
            }

            GroupMenuEnum.TYPE_GROUP_UPGRAL -> {
                activity.startActivity(
                    Intent(
                        activity,
                        GroupUpgralActivity::class.java
                    ).putExtra("targetId", activity.groupId),
                )
            }

            GroupMenuEnum.TYPE_GROUP_MEMBER_RECORD -> {
                activity.startActivity(
                    Intent(
                        activity,
                        GroupMemberRecordActivity::class.java
                    ).putExtra("groupId", activity.groupId),
                )
            }

            // Three categories share one screen and are told apart by the groupMenuEnum extra,
            // which the enum value fills through putExtra's Serializable overload.
            GroupMenuEnum.TYPE_GROUP_REDPACKET_MANAGER, GroupMenuEnum.TYPE_GROUP_MEMBER_PROTECT_MANAGER, GroupMenuEnum.TYPE_GROUP_BILL_MANAGER -> {
                activity.startActivity(
                    Intent(
                        activity,
                        GroupChildManagerActivity::class.java
                    ).apply {
                        putExtra("groupId", activity.groupId)
                        putExtra("groupMenuEnum", item.category)
                    },
                )
            }

            GroupMenuEnum.TYPE_GROUP_MESSAGE_CLEAR -> {
                activity.showClearTimeDialog()
            }

            GroupMenuEnum.TYPE_GROUP_MUTE -> {
                activity.viewModel.groupInfo.value?.let {
                    activity.openSelectMemberPage(
                        6, it.groupUserRole, 9007
                    )
                }
            }

            GroupMenuEnum.TYPE_GROUP_REMOVE_MUTE -> {
                activity.viewModel.groupInfo.value?.let {
                    activity.openSelectMemberPage(
                        7, it.groupUserRole, 9008
                    )
                }
            }

            // Setting and cancelling managers pass a fixed role of 2 instead of the loaded group's
            // role, so these taps work before groupInfo has a value.
            GroupMenuEnum.TYPE_GROUP_SET_MANAGER -> {
                activity.openSelectMemberPage(
                    4, 2, 9009
                )
            }

            GroupMenuEnum.TYPE_GROUP_CANCEL_MANAGER -> {
                activity.openSelectMemberPage(5, 2, 9010)
            }
            GroupMenuEnum.TYPE_GROUP_MAKET_HELP -> {
                activity.startActivity(
                    Intent(
                        activity,
                        GroupHelpDetailActivity::class.java
                    ).putExtra("targetId", activity.groupId),
                )
            }
            GroupMenuEnum.TYPE_GROUP_REDPACKET_DEFAULT_P -> {
                activity.startActivityForResult(
                    Intent(
                        activity,
                        RedPacketDefaultSetActivity::class.java
                    ).putExtra("GROUP_ID_KEY", activity.groupId),REQUEST_REDPACKET_DEFAULT
                )
            }

            GroupMenuEnum.TYPE_GROUP_CLONE_PERMISSION -> {
                activity.startActivity(
                    Intent(
                        activity,
                        GroupCloneSetActivity::class.java
                    ).putExtra("groupId", activity.groupId)
                )
            }

            GroupMenuEnum.TYPE_GROUP_CUSTOMER -> {
                activity.startActivity(
                    Intent(
                        activity,
                        GroupCustomerActivity::class.java
                    ).putExtra("targetId", activity.groupId),
                )
            }

            else -> {}
        }
    }

    override fun onClick(v: View?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_manager
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // Turns on swipe-back for this screen on top of the base status-bar settings.
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Uses the activity's own title as the centre text; the title-bar click handler goes back.
        titleBar.setCenterText(title.toString())
            .setOnViewClickListener { onTitleBackClick(this, it) }
    }

    private fun onTitleBackClick(activity: GroupManagerActivity, v: View?) {
        activity.onBackPressed()
    }


    /**
     * The dialog and its wheel are built only on the first call; later calls only show it again,
     * so the wheel keeps the position it had when last closed.
     */
    private fun showClearTimeDialog() {
        if (dialog == null) {
            dialog = CustomDialog.Builder(this).setLayout(R.layout.dialog_switch_message_clear_time)
                .setWidth(
                    DensityUtil.dp2px(320F)
                ).setFullWidth().setGravity(Gravity.BOTTOM).setCancelable(true).build()
            // A non-cyclic wheel stops at the first and last option instead of wrapping round.
            dialog!!.contentView?.findViewById<WheelView>(R.id.numPicker)?.setCyclic(false)
            dialog!!.contentView?.findViewById<TextView>(R.id.cancel)
                ?.setOnClickListener { onPickerCancelClick(this, it) }
            dialog!!.contentView?.findViewById<TextView>(R.id.sub)
                ?.setOnClickListener { onPickerConfirmClick(this, it) }
            // The wheel gets the same option array that onPickerConfirmClick reads again by index.
            setupTimePicker(
                dialog!!.contentView?.findViewById(R.id.numPicker),
                RedPacketCoverRes.getRetentionOptions()
            )
            dialog!!.setCancelable(true)
        }
        // The isShowing check avoids calling show on a dialog that is already visible; any
        // exception from show is printed and otherwise ignored.
        if (dialog != null && !dialog!!.isShowing) {
            try {
                dialog?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun onPickerConfirmClick(activity: GroupManagerActivity, v: View?) {
        // The options are read again from RedPacketCoverRes rather than from the wheel adapter,
        // so both calls must return the same order or the index picks the wrong entry.
        activity.dialog?.dismiss()
        val options = RedPacketCoverRes.getRetentionOptions()
        // Falls back to index 0 when the dialog or the wheel cannot be found.
        val index = activity.dialog?.contentView?.findViewById<WheelView>(R.id.numPicker)
            ?.getCurrentItem() ?: 0
        // The second value of each option is the clear interval in hours (as the group's cacheTime is read); zero turns clearing
        // off, so the flag is sent as "0" and any other value as "1". For example, a pair whose
        // second is 24 sends ("1", "24").
        val seconds = options[index].second
        activity.viewModel.updateGroupCache(
            activity.groupId,
            if (seconds != 0) "1" else "0",
            seconds.toString()
        )
    }

    private fun onPickerCancelClick(activity: GroupManagerActivity, v: View?) {
        activity.dialog?.dismiss()
    }

    /**
     * Shows the first value of each pair as the wheel label; indexOf scans in order and returns
     * the first match, so duplicate labels resolve to the lower index and a missing label gives
     * -1.
     */
    private class PickerAdapter(private val pairs: Array<Pair<String, Int>>) :
        WheelAdapter<String> {
        override fun getItemsCount(): Int {
            return pairs.size
        }

        override fun getItem(index: Int): String {
            return pairs[index].first
        }

        override fun indexOf(item: String?): Int {
            for (index in pairs.indices) {
                if (pairs[index].first == item) {
                    return index
                }
            }
            return -1
        }
    }

    /**
     * setCurrentItem(0) runs before setAdapter, so a newly built dialog starts on the first
     * option.
     */
    private fun setupTimePicker(wheelView: WheelView?, pairs: Array<Pair<String, Int>>) {
        wheelView?.apply {
            setTextSize(18F)
            setDividerColor(ColorUtil.getColor(R.color.transparent))
            setItemsVisibleCount(5)
            setCurrentItem(0)
            setAdapter(PickerAdapter(pairs))
        }
    }

    /**
     * Only RESULT_OK is handled; for a cancelled result no branch runs, so anything left in
     * UserSession is not cleared here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {
                REQUEST_NAME -> {
                    val groupName = data?.getStringExtra("value")
                    // A missing or empty name leaves the group name unchanged.
                    if (!groupName.isNullOrEmpty()) {
                        viewModel.renameGroup(groupName)
                    }
                }

                9000 -> {

                    // Only the first selected entry is used, and cutPath is taken because the pick
                    // was made with a crop engine.
                    val result = PictureSelector.obtainSelectorList(data)
                    if (result.isNotEmpty()) {
                        val path = result[0].cutPath
                        viewModel.uploadGroupAvatar(path)
                    }

                }

                REQUEST_BAN_REDPACKET -> {
                    // The ban branch needs a non-null result Intent, but the members themselves
                    // come from UserSession and not from that Intent; the cancel branch below does
                    // not check data.
                    data?.let {
                        if (UserSession.hasMembers()) {
                            // Status 1 is sent for the ban request and 0 for the cancel request;
                            // clearAll runs after each so a later result cannot apply the same
                            // selection again.
                            viewModel.setMembersStatus(UserSession.getMembers(), 1)
                            UserSession.clearAll()
                        }
                    }
                }

                REQUEST_CANCEL_BAN -> {
                    if (UserSession.hasMembers()) {
                        viewModel.setMembersStatus(UserSession.getMembers(), 0)
                        UserSession.clearAll()
                    }
                }

                9007 -> {
                    if (UserSession.hasMembers()) {
                        // Mute passes the fixed value 9999999999999L, while the unmute branch
                        // below passes 0L to the same call.
                        viewModel.muteMembers(
                            UserSession.getMembers(),
                            9999999999999L
                        )
                        UserSession.clearAll()
                    }
                }

                9008 -> {
                    if (UserSession.hasMembers()) {
                        viewModel.muteMembers(
                            UserSession.getMembers(),
                            0L
                        )
                        UserSession.clearAll()
                    }
                }

                9009 -> {
                    if (UserSession.hasMembers()) {
                        // Code 9009 sends role 2 and code 9010 sends role 3 to setMembersRole for
                        // the selected members.
                        viewModel.setMembersRole(UserSession.getMembers(), 2)
                        UserSession.clearAll()
                    }
                }

                9010 -> {
                    if (UserSession.hasMembers()) {
                        viewModel.setMembersRole(UserSession.getMembers(), 3)
                        UserSession.clearAll()
                    }
                }
            }
        }
    }

    /**
     * code is the request code the selection screen reports back with, and it selects the branch
     * in onActivityResult; groupId is always passed along.
     */
    private fun openSelectMemberPage(type: Int, role: Int, code: Int) {
        SelectGroupMemberActivity.LAUNCHER.startActivityForSelection(
            this, type, code, groupId, role
        )
    }

    /**
     * KEY_GROUP_ID is the extra initViews reads, and the request codes here must stay distinct
     * from the literal codes 8000, 9000 and 9007 to 9010 used elsewhere in this class.
     */
    companion object {
        const val REQUEST_NAME = 444
        const val KEY_GROUP_ID = "groupId"
        const val KEY_GROUP_ID_ALT = "GROUP_ID_KEY"
        const val KEY_ACCOUNT = "ACOUNT_KEY"
        const val KEY_COUNT = "COUNT_KEY"
        const val REQUEST_SELECT_201 = 201
        const val REQUEST_BAN_REDPACKET = 555
        const val REQUEST_CANCEL_BAN = 556
        const val REQUEST_REDPACKET_DEFAULT = 109
    }
}
