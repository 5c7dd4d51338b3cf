/*
 * Runs the settings screen for a one-to-one chat with the friend whose id comes from the
 * "targetId" intent extra. initViews hands that id to SingleChatManagerVM, then fills a header
 * (avatar, name, shortcut links) and a RecyclerView of menu rows from the observed friend info.
 * Switch changes come back through the adapter's ResultCallback and go to view-model setters, and
 * the clear-history row opens a confirmation sheet. A background change runs from an action sheet
 * through a permission check and the picture selector under request code 9000, and
 * onActivityResult then opens a preview screen.
 */
package com.draneria.xxw.snas.chat

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draneria.im.db.constant.MsgTargetTypeEnum
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.friend.FriendDetailActivity
import com.draneria.xxw.snas.group.CreateGroupActivity
import com.draneria.xxw.snas.group.GroupVM
import com.draneria.xxw.snas.report.ComplainActivity
import com.draneria.xxw.snas.util.GroupMenuEnum
import com.draneria.xxw.snas.wallet.redpacket.UnCollectedRedPacketActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig

import app.net.ActionSheetDialog
import app.net.AppEventBus
import app.net.BaseTitleActivity
import app.net.EventMessage
import app.net.GroupManagerAdapter
import app.net.GroupMenuItem
import app.net.CompressEngine
import app.net.ImageEngineProvider
import app.net.ImageLoader
import app.net.PermissionHelper
import app.net.PermissionHelper2
import app.net.ResultCallback
import app.net.ScreenUtils
import app.net.ToastUtil
import app.net.ViewClickUtil

class SingleChatManagerActivity : BaseTitleActivity(), View.OnClickListener {
    private val chatVM by lazy { getViewModel<SingleChatManagerVM>(this, SingleChatManagerVM::class.java) }
    private val groupVM by lazy { getViewModel<GroupVM>(this, GroupVM::class.java) }
    /**
     * A missing extra falls back to an empty string, which makes initViews return before anything
     * is wired.
     */
    private val friendId by lazy {
        intent?.getStringExtra("targetId") ?: ""
    }

    override fun getLayoutId() = R.layout.activity_single_chat_manager

    /**
     * The header view is added in initViews, so adapter positions are offset by headerLayoutCount
     * against the item list.
     */
    private val menuAdapter by lazy { GroupManagerAdapter() }
    /**
     * Both sheet references are kept so a sheet that is still showing is dismissed before its
     * replacement is built.
     */
    private var chatBgDialog: ActionSheetDialog? = null
    private var cleanHistoryDialog: ActionSheetDialog? = null

    /**
     * Built on first access, which is the addHeaderView call in initViews. The observer later
     * looks up the avatar and name views inside this same instance.
     */
    private val headView: View by lazy {
        createHeadView()
    }

    /**
     * Only a full grant for request code 8000 opens the background sheet. A denial for any code
     * just shows a toast, and onRequestPermissionsResult routes system results here.
     */
    private val permissionUtils by lazy {
        PermissionHelper(this, object : PermissionHelper.PermissionCallback {
            override fun onAllGranted(requestCode: Int) {
                if (requestCode == 8000) {
                    showChatBgActionDialog()
                }
            }

            override fun onDenied(requestCode: Int, deniedCount: Int, isPermanentlyDenied: String?) {
                ToastUtil.showToast(getString(R.string.no_pawr_nouse))
            }

        })
    }

    /**
     * Builds a three-item sheet whose item ids drive the when below: 1 picks from the gallery, 2
     * takes a photo, 3 resets the background through the view model. Both picker paths use request
     * code 9000.
     */
    private fun showChatBgActionDialog() {
        chatBgDialog?.dismiss()
        val items = arrayOf(
            ActionSheetDialog.ActionSheetItem(getString(R.string.title_bg_tk), 1),
            ActionSheetDialog.ActionSheetItem(getString(R.string.title_bg_pyz), 2),
            ActionSheetDialog.ActionSheetItem(getString(R.string.title_bg_mr), 3)
        )
        chatBgDialog = ActionSheetDialog(this, "", items)
        chatBgDialog?.setOnActionListener(object : ActionSheetDialog.MenuActionListener {
            override fun onAction(action: ActionSheetDialog.ActionSheetItem) {
                when (action.id) {
                    1 -> {
                        // The gallery launch is passed as the trailing lambda of the
                        // media-permission check, not called directly.
                        PermissionHelper2.checkCameraPermissions(
                            this@SingleChatManagerActivity,
                            PermissionHelper2.getMediaPermissions(), ("设置聊天背景")
                        ) {
                            PictureSelector.create(this@SingleChatManagerActivity)
                                .openGallery(SelectMimeType.ofImage()) // 仅相册
                                .setImageEngine(ImageEngineProvider.instance)
                                .setMaxSelectNum(1)
                                .setImageSpanCount(4)
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .isDisplayCamera(true)
                                .setCompressEngine(CompressEngine())
                                .forResult(9000)
                        }
                    }

                    2 -> {
                        PermissionHelper2.checkCameraPermissions(
                            this@SingleChatManagerActivity,
                            PermissionHelper2.getMediaPermissions(), ("设置聊天背景")
                        ) {
                            PictureSelector.create(this@SingleChatManagerActivity)
                                .openCamera(SelectMimeType.ofImage())
                                .setCompressEngine(CompressEngine())
                                .forResultActivity(9000)
                        }
                    }

                    3 -> {
                        chatVM.resetChatBackground()
                    }
                }
            }
        })
        chatBgDialog?.show()
    }


    /**
     * A null friend leaves the current list unchanged. Each switch row takes its state as the
     * string "true" or "false". For example, topState 1 gives "true", receiveTip 0 gives "true"
     * for do-not-disturb (that flag is inverted), and friendScreenshotSwitch 1 gives "true".
     * setList replaces the whole list on every emission.
     */
    private fun buildMenuItems(groupData: FriendInfo?) {
        if (groupData == null) return

        val menuItems = ArrayList<GroupMenuItem>()
        val topChatMenu = GroupMenuItem(
            GroupMenuEnum.TYPE_TOP_CONVERSATION,
            "置顶聊天",
            2,
            (groupData.topState == 1).toString()
        )
        menuItems.add(topChatMenu)

        val messageRemindMenu = GroupMenuItem(
            GroupMenuEnum.TYPE_MESSAGE_DISTUR,
            "消息免打扰",
            2,
            (groupData.receiveTip == 0).toString()
        )
        menuItems.add(messageRemindMenu)



        val sayNicknameMenu = GroupMenuItem(
            GroupMenuEnum.TYEP_SCREEN_SHOT,
            "截图提示",
            2,
            (groupData.friendScreenshotSwitch == 1).toString()
        )
        menuItems.add(sayNicknameMenu)
        // The clear-history row carries no state argument. It is handled by the item click
        // listener, not the switch callback.
        menuItems.add(
            GroupMenuItem(
                GroupMenuEnum.TYPE_GROUP_MESSAGE_CLEAR,
                "清空聊天记录",
                3
            )
        )
        menuAdapter.setList(menuItems)

    }


    /**
     * The sheet has one option, and choosing it deletes the messages at once. The result arrives
     * through the deleteDone observer, which posts the event and shows the toast.
     */
    private fun showClearHistoryDialog() {
        cleanHistoryDialog?.dismiss()
        val options = arrayOf(
            ActionSheetDialog.ActionSheetItem((getString(R.string.clean_message_ok)))
        )
        cleanHistoryDialog = ActionSheetDialog(this, "", options)

        cleanHistoryDialog?.setOnActionListener(object : ActionSheetDialog.MenuActionListener {
            override fun onAction(action: ActionSheetDialog.ActionSheetItem) {
                chatVM.deleteMessages()
            }
        })
        cleanHistoryDialog?.show()
    }

    /**
     * Inflated without a parent. Five views get this activity as their click listener, and onClick
     * dispatches on their view ids.
     */
    private fun createHeadView(): View {
        val headView: View = layoutInflater.inflate(R.layout.head_single_chat_manager, null)

        val imgAvatar = headView.findViewById<ImageView>(R.id.head_image)
        ViewClickUtil.setOnClickListener(imgAvatar, this)

        val createGroup = headView.findViewById<ImageView>(R.id.create_group)
        ViewClickUtil.setOnClickListener(createGroup, this)

        val tvFindAllChatMessage = headView.findViewById<TextView>(R.id.find_all_chat_message)
        ViewClickUtil.setOnClickListener(tvFindAllChatMessage, this)
        val tvLinearUnclaimedRed = headView.findViewById<TextView>(R.id.linear_unclaimed_red)
        ViewClickUtil.setOnClickListener(tvLinearUnclaimedRed, this)

        val tvLinearComplaint = headView.findViewById<TextView>(R.id.linear_complaint)
        ViewClickUtil.setOnClickListener(tvLinearComplaint, this)
        return headView;

    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (friendId.isEmpty()) return
        // The view model receives the id before any observer, listener or callback below is set
        // up.
        chatVM.bindTargetId(friendId)
        findViewById<RecyclerView>(R.id.singleChatManagerRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.singleChatManagerRecycler).adapter = menuAdapter
        // Adds a 10dp top gap only above the top-chat row. Example: with one header, position 0
        // gives index -1, so no gap. Position 1 gives item 0, which is top chat, so
        // ScreenUtils.dp2px(10) is applied. A view with no adapter position (-1) also gets 0.
        findViewById<RecyclerView>(R.id.singleChatManagerRecycler).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                val n = 10.0f
                var m = 0f
                if (position - menuAdapter.headerLayoutCount >= 0) {
                    val item = menuAdapter.getItem(position - menuAdapter.headerLayoutCount)
                    when (item.category) {
                        GroupMenuEnum.TYPE_TOP_CONVERSATION -> {
                            m = n
                        }

                        else -> {}
                    }
                }
                outRect.top = ScreenUtils.dp2px(m)
            }
        })
        menuAdapter.addHeaderView(headView)
        // Null emissions are skipped. A missing headUrl loads with an empty string, and every
        // non-null update rebuilds the menu, so the switches show the stored state.
        chatVM.friendInfoLiveData.observe(this) { friendData ->
            if (friendData != null) {
                val imgAvatar = headView.findViewById<ImageView>(R.id.head_image)
                ImageLoader.loadHeadImage(imgAvatar, friendData.headUrl ?: "")
                headView.findViewById<TextView>(R.id.tv_name).text = friendData.getName()
                buildMenuItems(friendData)
            }

        }
        // Runs on any emission, whatever its value. It broadcasts "cleanMamChatRecord" with the
        // friend id so other screens holding this chat can react, then shows the toast.
        chatVM.deleteDone.observe(this) {
            AppEventBus.getDefault().post(EventMessage("cleanMamChatRecord", friendId))
            ToastUtil.showToast(getString(R.string.chat_history_clean_success))
        }
        chatVM.backgroundReset.observe(this) {
            // Only an explicit true shows the toast. False or null emissions are ignored.
            if (it == true) {
                ToastUtil.showToast(getString(R.string.set_success))
            }
        }
        // Only the clear-history row reacts to plain clicks. Switch rows report through the
        // ResultCallback below.
        menuAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as GroupMenuItem
            when (item.category) {

                GroupMenuEnum.TYPE_GROUP_MESSAGE_CLEAR -> {
                    showClearHistoryDialog()
                }

                else -> {}
            }
        }
        // Each switch change is compared with the current friend info so an unchanged value sends
        // no request. The screenshot switch has no such check and always sends 1 or 0.
        menuAdapter.listener = object : ResultCallback {
            override fun onResult(position: Int, checked: Boolean) {
                val item = menuAdapter.getItem(position)
                when (item.category) {
                    GroupMenuEnum.TYPE_MESSAGE_DISTUR -> {
                        // Do-not-disturb is on when receiveTip is 0. Example: receiveTip 0 and
                        // checked true are equal, so no call is made. If the info is still null,
                        // the right side is false, so only checked true sends a request.
                        if (checked != (chatVM.friendInfoLiveData.value?.receiveTip == 0)) {
                            chatVM.setDoNotDisturb("", checked)
                        }

                    }

                    GroupMenuEnum.TYPE_TOP_CONVERSATION -> {
                        // A missing topState counts as 0 (not pinned). Only a mismatch with
                        // checked calls setTopConversation.
                        if (checked != ((chatVM.friendInfoLiveData.value?.topState ?: 0) == 1)) {
                            chatVM.setTopConversation(checked)
                        }
                    }

                    GroupMenuEnum.TYEP_SCREEN_SHOT -> {
                        chatVM.updateFriendStatus(if (checked) 1 else 0)
                    }


                    else -> {}
                }
            }

        }
    }


    /**
     * Only a click whose id is the left icon from the db module's resources triggers back
     * navigation.
     */
    override fun initTitleBar(titleBar: MultipleTitleBar) {
        titleBar
            .setCenterText((getString(R.string.chat_info)))
            .setLeftIconVisible(true)
            .setOnViewClickListener { v ->
                if (v.id ==
                    com.draneria.im.db.R.id.left_icon
                ) {
                    onBackPressed()
                }
            }
    }

    /**
     * Only request code 9000 is handled, and resultCode is not checked. An empty selection list
     * does nothing. Otherwise the first item's compressed path, the friend id and the MAM target
     * type go to the preview screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9000) {
            val localMedias = PictureSelector.obtainSelectorList(data)
            if (localMedias.isNotEmpty()) {
                val chatBg = localMedias[0].compressPath
                startActivity(Intent(this, PreviewChatBgActivity::class.java).apply {
                    putExtra("picturePath", chatBg)
                    putExtra("targetId", friendId)
                    putExtra("targetType", MsgTargetTypeEnum.MAM)
                })
            }
        }
    }

    /**
     * Results go only to permissionUtils, whose callback acts on code 8000.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Each header shortcut opens its screen for this friend with target type MAM. The avatar
     * passes the friend id as both userId and targetId.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.head_image -> {
                val intent = Intent(this, FriendDetailActivity::class.java)
                intent.putExtra("userId", friendId)
                intent.putExtra("targetId", friendId)
                intent.putExtra("targetType", MsgTargetTypeEnum.MAM)
                startActivity(intent)

            }

            R.id.find_all_chat_message -> {
                val intent = Intent(this, SearchChatRecordActivity::class.java)
                intent.putExtra("targetId", friendId)
                intent.putExtra("targetType", MsgTargetTypeEnum.MAM)
                startActivity(intent)
            }

            R.id.create_group -> {
                val intent = Intent(this, CreateGroupActivity::class.java)
                intent.putExtra("targetType", MsgTargetTypeEnum.MAM)
                intent.putExtra("targetId", friendId)
                startActivity(intent)
            }


            R.id.linear_unclaimed_red -> {
                val intent = Intent(this, UnCollectedRedPacketActivity::class.java)
                intent.putExtra("targetId", friendId)
                intent.putExtra("targetType", MsgTargetTypeEnum.MAM)
                startActivity(intent)
            }

            // The complaint screen is opened through its own start helper with the friend id and
            // the value 1.
            R.id.linear_complaint -> {
                ComplainActivity.start(this, friendId, 1)
            }
        }
    }
}
