/*
 * Builds and drives the general settings screen as a vertical list of menu rows covering
 * notification toggles, font-size entries and cache clearing. initViews fills the adapter with
 * fixed rows and connects switch changes to either MMKV or the notification-settings view model.
 * Row taps go through onMenuItemClick, which opens other activities, system settings or confirm
 * dialogs. selectedPosition is shared between the click handler and onResume, so the
 * system-notification row is re-checked after the user returns from system settings. An EventBus
 * listener closes the screen when an account switch is announced.
 */
package com.draneria.xxw.snas.set

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.BaseTitleActivity
import app.net.CacheClearViewModel
import app.net.CacheUtils
import app.net.DensityUtil
import app.net.DialogUtil
import app.net.EventBus
import app.net.EventMessage
import app.net.NotificationUtils
import app.net.ScoreViewModel
import app.net.AccountSwitchViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draneria.im.xxcore.bean.StateBarData
import com.draneria.im.xxcore.util.UserCache
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.SystemMenuItem
import com.draneria.xxw.snas.bean.SystemMenuType
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_set.*

class SetActivity : BaseTitleActivity() {

    /**
     * 缓存及聊天记录清理
     */
    private val vm by lazy {
        // Created on first use. Both clear actions confirmed in the dialogs end up on this model.
        getViewModel(this, CacheClearViewModel::class.java)
    }

    /**
     * 切换账号
     */
    private val swithAccountViewModel by lazy {
        // Its account list is observed in initViews with this activity as owner.
        getViewModel(this, AccountSwitchViewModel::class.java)
    }

    private val notificationSettingsViewModel by lazy {
        // Receives each sound, vibration and banner switch change, always with all three prompt
        // flags together.
        getViewModel(this, ScoreViewModel::class.java)
    }

    private val setAdapter by lazy {
        // A single adapter instance is shared by the list, the switch listener and onResume, which
        // all index its data by the same position.
        SetMenuAdapter()
    }

    // Adapter position of the system-notification row, set when that row is tapped. A value of -1
    // means it was never tapped, so onResume skips the refresh.
    var selectedPosition = -1

    // Shows an OK/Cancel dialog. Only the OK button gets the listener, and Cancel is passed null.
    private fun showConfirmDialog2(
            title: String,
            message: String,
            listener: DialogInterface.OnClickListener
    ) {
        val positiveText: String = getString(R.string.ok)
        val negativeText: String = getString(R.string.cancel)
        DialogUtil.showDialog(
                this@SetActivity,
                0,
                title,
                message,
                positiveText,
                listener,
                negativeText,
                null,
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_set

    override fun onResume() {
        super.onResume()
        // The real permission state may have changed in system settings. For example, the row
        // showed enabled and the user turned notifications off before coming back: b is false,
        // differs from true, so the row's switch is updated and redrawn as not enabled.
        if (selectedPosition != -1) {
            val b = NotificationUtils.isNotificationEnabled(this)
            if (b != setAdapter.data[selectedPosition].switch) {
                setAdapter.data[selectedPosition].switch = b
                setAdapter.notifyItemChanged(selectedPosition)
            }
        }
    }

    override fun initStatusBarData(statusBarData: StateBarData) {
        super.initStatusBarData(statusBarData)
        // Lets the user close this screen with a swipe-back gesture.
        statusBarData.swipeBack = true
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Every click the title bar reports, whichever view it came from, is treated as back.
        titleBar.setCenterText("通用设置")
                .setOnViewClickListener { onBackClick(it) }
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        swithAccountViewModel.getGetAccountList().observe(this) { dbUserInfoList ->
            onAccountListChanged(dbUserInfoList)
        }
        // The adapter calls this only for switches the user pressed, passing a data index. Each
        // prompt switch sends all three flags, taking the changed one from check and the other two
        // from the cached user.
        setAdapter.listener = object : SetActivity.SwitchListener {
            override fun onSwitchChanged(position: Int, check: Boolean) {
                val item = setAdapter.data[position]
                val userCache = UserCache.getInstanceLazy()
                val user = userCache.user
                when (item.type) {
                    // Stored as a boolean under a fixed key in the default MMKV instance, with no
                    // view model call.
                    SystemMenuType.MENU_MESSAGE_READ -> {
                        //用于管理单聊已读未读状态的存储
                        MMKV.defaultMMKV().encode("messageReadSwitch", check)
                    }
                    SystemMenuType.MENU_SOUND_WRMS -> {
                        // Flags are 1 for on and 0 for off, which matches how the rows read them
                        // back with == 1. For example, turning sound off while vibration is 1 and
                        // banner is 0 sends (1, 0, 1, 0).
                        notificationSettingsViewModel.updateNotificationSettings(1, if (check) 1 else 0, user.vibrationPrompts, user.bannerPrompts)
                    }
                    SystemMenuType.MENU_VIBRATOR_WRMS -> {
                        notificationSettingsViewModel.updateNotificationSettings(1, user.soundPrompts, if (check) 1 else 0, user.bannerPrompts)
                    }
                    SystemMenuType.MENU_BANNER_WRMS -> {
                        notificationSettingsViewModel.updateNotificationSettings(1, user.soundPrompts, user.vibrationPrompts, if (check) 1 else 0)
                    }
                    else -> {}
                }
            }
        }
        // A vertical, non-reversed layout, so the list order below is the on-screen order.
        rvSetList.layoutManager = LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
        )

        rvSetList.adapter = setAdapter
        val userCache = UserCache.getInstanceLazy()
        val user = userCache.user
        // List order is adapter position order, so position 0 is the system-notification row.
        // itemType 4 shows open/closed text and 2 shows a switch, while rows without one get the
        // adapter's plain clickable layout. Switch states are read from the cached user once, when
        // the list is built.
        val items = mutableListOf(
                SystemMenuItem(
                        R.mipmap.icon_set_notification,
                        "系统通知",
                        type = SystemMenuType.MENU_XTTZ,
                        lineHeight = DensityUtil.dpToPx(0.3f),
                        lineMarginStart = DensityUtil.dpToPx(15f),
                        lineMarginEnd = DensityUtil.dpToPx(15f),
                        switch = NotificationUtils.isNotificationEnabled(this),
                        descStr = "通知管理→允许通知；开启后，可收到新消息通知",
                        itemType = 4,
                ),
                SystemMenuItem(
                        R.mipmap.icon_set_sound,
                        "声音提示",
                        type = SystemMenuType.MENU_SOUND_WRMS,
                        lineHeight = DensityUtil.dpToPx(0.3f),
                        lineMarginStart = DensityUtil.dpToPx(15f),
                        lineMarginEnd = DensityUtil.dpToPx(15f),
                        switch = user.soundPrompts == 1,
                        itemType = 2,
                ),
                SystemMenuItem(
                        R.mipmap.icon_set_vibration,
                        "震动提示",
                        type = SystemMenuType.MENU_VIBRATOR_WRMS,
                        lineHeight = DensityUtil.dpToPx(0.3f),
                        lineMarginStart = DensityUtil.dpToPx(15f),
                        lineMarginEnd = DensityUtil.dpToPx(15f),
                        switch = user.vibrationPrompts == 1,
                        itemType = 2,
                ),
                SystemMenuItem(
                        R.mipmap.icon_set_banner,
                        "新消息横幅通知",
                        type = SystemMenuType.MENU_BANNER_WRMS,
                        lineHeight = DensityUtil.dpToPx(0.3f),
                        lineMarginStart = DensityUtil.dpToPx(15f),
                        lineMarginEnd = DensityUtil.dpToPx(15f),
                        switch = user.bannerPrompts == 1,
                        descStr = "关闭后,应用内将不弹出横幅通知",
                        itemType = 2,
                ),
                SystemMenuItem(
                        R.mipmap.icon_set_fonts,
                        "会话字体大小",
                        type = SystemMenuType.MENU_XSSZ,
                        lineHeight = DensityUtil.dpToPx(0.3f),
                        lineMarginStart = DensityUtil.dpToPx(15f),
                        lineMarginEnd = DensityUtil.dpToPx(15f),
                ),
                SystemMenuItem(
                        R.mipmap.icon_set_fonts2,
                        "小蓝票账单字体大小",
                        type = SystemMenuType.MENU_YSSZ,
                        lineHeight = DensityUtil.dpToPx(0.3f),
                        lineMarginStart = DensityUtil.dpToPx(15f),
                        lineMarginEnd = DensityUtil.dpToPx(15f),
                ),
                SystemMenuItem(
                        R.mipmap.icon_set_cache,
                        getString(R.string.clear_cache),
                        type = SystemMenuType.MENU_QCHC,
                        lineHeight = DensityUtil.dpToPx(0.3f),
                        lineMarginStart = DensityUtil.dpToPx(15f),
                        lineMarginEnd = DensityUtil.dpToPx(15f),
                ),
        )
        // Replaces the adapter data with these rows. Taps are then routed to onMenuItemClick.
        setAdapter.setNewInstance(items)
        setAdapter.setOnItemClickListener { adapter, view, position -> onMenuItemClick(adapter, view, position) }
        // 账号切换处理
        app.net.EventBus.getDefault()
                .register(this, EventMessage::class.java) { eventMessage ->
                    onAccountSwitchEvent(eventMessage)
                }
    }

    private fun onAccountSwitchEvent(eventMessage: EventMessage) {
        // Only the switch_user_event key finishes this screen, and every other message is ignored.
        if (eventMessage.key == "switch_user_event") {
            this.finish()
        }
    }

    private fun onMenuItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
    ) {
        val item = setAdapter.getItem(position)

        // A row with a destination class opens it, carrying its bundle if there is one, and its
        // type is then not checked.
        if (item.dest != null) {
            val intent = Intent(this, item.dest)
            val bundle = item.bundle
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            startActivity(intent)
        } else {
            when (item.type) {
                SystemMenuType.MENU_XTTZ -> {
                    // Remembered so that onResume can re-read the permission for this row when the
                    // user returns.
                    selectedPosition = position
                    try {
                        val localIntent = Intent()
                        // On API 26 and above, the app details settings page is opened by package
                        // URI in a new task. Older versions use the app notification settings
                        // action with package name and uid extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            localIntent.data = Uri.fromParts("package", this.packageName, null)
                        } else {
                            localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            localIntent.putExtra("app_package", this.packageName)
                            localIntent.putExtra("app_uid", this.applicationInfo.uid)
                        }
                        startActivity(localIntent)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        val localIntent = Intent()
                        localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        localIntent.data = Uri.fromParts("package", this.packageName, null)
                        startActivity(localIntent)
                    }
                }
                SystemMenuType.MENU_WRMS -> {
                    val intent = Intent(this, DndModeActivity::class.java)
                    startActivity(intent)
                }
                SystemMenuType.MENU_QCHC -> {
                    // The message is formatted with the cache size computed at the moment the
                    // dialog is built.
                    showConfirmDialog2(
                            getString(R.string.clear_cache_title),
                            getString(R.string.clear_cache_message_fmt, CacheUtils.getCacheSize(this)),
                            { di, which -> onClearCacheConfirm(di, which) })
                }

                SystemMenuType.MENU_QCJL -> showConfirmDialog2(
                        getString(R.string.clear_all_chat_record_title),
                        getString(R.string.clear_all_chat_record_message),
                        { di, which -> onClearAllChatConfirm(di, which) })

                SystemMenuType.MENU_XSSZ -> {
                    val intent = Intent(this, FontSetActivity::class.java)
                    // Type 0 tells FontSetActivity this is the conversation font size.
                    intent.putExtra("type", 0)
                    this.startActivity(intent)
                }

                SystemMenuType.MENU_YSSZ -> {
                    val intent = Intent(this, FontSetActivity::class.java)
                    // Type 1 selects the second font setting, matching the row above it in the
                    // list.
                    intent.putExtra("type", 1)
                    this.startActivity(intent)
                }
                else -> {}
            }
        }
    }

    // Dismisses the dialog first, then clears. which is not checked because only the positive
    // button has this listener.
    private fun onClearCacheConfirm(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        vm.clearCache()
    }

    // Same order as the cache case, but this clears chat history instead.
    private fun onClearAllChatConfirm(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        vm.clearChatHistory()
    }

    private fun onAccountListChanged(dbUserInfoList: List<*>) {
    }

    // Implemented in initViews and set on the adapter. position is a data index and check is the
    // new switch state.
    interface SwitchListener {
        fun onSwitchChanged(position: Int, check: Boolean)
    }
}
