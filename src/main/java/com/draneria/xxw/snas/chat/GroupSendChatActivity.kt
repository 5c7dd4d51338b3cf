/*
 * Broadcasts messages to several friends at once, with the recipient list passed in as FriendInfo
 * items under the intent extra "data". Text, voice recordings and items picked from the gallery or
 * camera are turned into message objects and handed to GroupSendChatViewModel.sendMessage. The
 * view model's LiveData then drives the adapter contents, scrolling, the tool bar and per-message
 * send-status updates. Videos go through a MediaMetadataRetriever, which reads their rotation and
 * grabs a cover frame before they are sent. That retriever is released only after the cover is
 * saved.
 */
package com.draneria.xxw.snas.chat

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.draneria.im.db.bean.Message
import com.draneria.im.db.table.FriendInfo
import com.draneria.im.db.constant.MessageSendTypeEnum
import com.draneria.im.db.table.XMMessage
import com.draneria.im.im_core.message.AudioMessage
import com.draneria.im.im_core.message.ImgMessage
import com.draneria.im.im_core.message.TextMessage
import com.draneria.im.im_core.message.VideoMessage
import com.draneria.im.xxcore.bean.UsefulExp
import com.draneria.im.xxcore.util.LinearLayoutRepairBugManager
import com.draneria.im.xxcore.widget.chat.ChatView
import com.draneria.im.xxcore.widget.title.MultipleTitleBar
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.picture.PreViewGalleryActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType

import app.net.ChatActivity2
import app.net.CacheKeyProvider
import app.net.DensityUtil
import app.net.ExtraItem
import app.net.FileUtil
import app.net.ImageEngineProvider
import app.net.MessageItemListener
import app.net.PermissionHelper2
import app.net.SpaceItemDecoration2
import app.net.ToastUtil
import app.net.ToolItem

import java.io.File

/**
 * 群发消息聊天 Activity
 * 支持群发文本、图片、语音、视频消息
 */
class GroupSendChatActivity : ChatActivity2() {

    /** 消息列表适配器 */
    private val adapter by lazy { ChatAdapter(this, findViewById<RecyclerView>(R.id.recycler_view)) }
    /** ViewModel */
    private val viewModel by lazy { getViewModel(this, GroupSendChatViewModel::class.java) }

    /** 消息条目的点击事件 */
    private val chatListener = object : MessageItemListener {
        override fun onItemLongClick(view: View?, position: Int, message: Message?): Boolean {
            // Delegates to isLongClickHandled, which returns false, so a long press is never
            // consumed here.
            return isLongClickHandled(view, position, message)
        }

        override fun onContentClick(view: View?, position: Int, message: Message?) {
            if (message == null) {
                return
            }
            if (message is AudioMessage) {
                val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // The adapter receives whether a wired headset is plugged in, read fresh on every
                // tap.
                adapter.playVoice(message, manager.isWiredHeadsetOn, true)
            } else if (message is VideoMessage) {
                // A local file is preferred over the remote URL. The preview opens only when the
                // chosen value is non-empty.
                val localPath = if (message.hasLocalFile()) message.localPath else message.videoUrl
                if (!localPath.isNullOrEmpty()) {
                    startActivity(Intent(this@GroupSendChatActivity, PreViewGalleryActivity::class.java).apply {
                        putExtra("preViewBox", adapter.buildPreviewBox(message))
                    })
                }
            } else if (message is ImgMessage) {
                // Falls back to imgUrl only when local is null, not when it is an empty string.
                val local = message.local ?: message.imgUrl
                if (!local.isNullOrEmpty()) {
                    startActivity(Intent(this@GroupSendChatActivity, PreViewGalleryActivity::class.java).apply {
                        putExtra("preViewBox", adapter.buildPreviewBox(message))
                    })
                }
            }
        }

        override fun onResendClick(view: View?, position: Int, message: Message?) {
            if (message != null) {
                // Resending a video reopens its local file so the cover can be captured again.
                if (message is VideoMessage) {
                    val retriever = MediaMetadataRetriever()
                    try {
                        retriever.setDataSource(message.videoLocal)
                    } catch (e: IllegalArgumentException) {
                        ToastUtil.show("文件已不存在")
                        retriever.release()
                        return
                    }
                    prepareVideoCover(message, retriever)
                } else {
                    // Every non-video message is resent unchanged.
                    viewModel.sendMessage(message)
                }
            }
        }

        override fun onAvatarClick(view: View?, position: Int, message: Message?) {}

        override fun onNameClick(view: View?, position: Int, message: Message?) {}

        override fun onQuoteClick(view: View?, position: Int, message: Message?) {}

        override fun onContentLongClick(view: View?, position: Int, message: Message?): Boolean {
            return false
        }

        fun isLongClickHandled(view: View?, position: Int, message: Message?): Boolean {
            return false
        }
    }

    override fun getLayoutId() = R.layout.activity_group_send_chat

    override fun getUsefulExps(): MutableList<UsefulExp> = mutableListOf()

    override fun onUsefulExpEdit() {}

    override fun onUsefulExpAdd() {}

    override fun onOnlineServiceClick() {}

    override fun onServiceStart() {}

    override fun onServiceStop() {}

    override fun onServiceIgnore() {}

    override fun onToolUse(tool: ToolItem?) {
        // Tools are matched by their context label text. A null tool or an unknown label does
        // nothing. Each picker returns through request code 111 to onActivityResult.
        when (tool?.context) {
            "相册" -> PermissionHelper2.run {
                checkCameraPermissions(this@GroupSendChatActivity,
                    getMediaPermissions(), "发送图片") {
                    // Runs only after the media permission check passes. It allows up to 9 images
                    // or videos in a four-column grid.
                    PictureSelector.create(this@GroupSendChatActivity)
                        .openGallery(SelectMimeType.TYPE_ALL)
                        .setImageEngine(ImageEngineProvider.instance)
                        .setMaxSelectNum(9)
                        .setImageSpanCount(4)
                        .setSelectionMode(2)
                        .isDisplayCamera(true)
                        .forResult(111)
                }
            }
            "拍照" -> PermissionHelper2.run {
                checkCameraPermissions(this@GroupSendChatActivity,
                    getCameraPermissions(), "拍照") {
                    PictureSelector.create(this@GroupSendChatActivity)
                        .openCamera(SelectMimeType.ofImage())
                        .forResultActivity(111)
                }
            }
            "拍摄" -> PictureSelector.create(this).openCamera(SelectMimeType.ofVideo()).forResultActivity(111)
            "红包" -> showToast("红包")
            "专属红包" -> showToast("专属红包")
            "名片" -> showToast("名片")
            "收藏" -> showToast("收藏")
        }
    }

    override fun onToolSelected(tool: ToolItem?) {}

    override fun onRecordFinish(cancel: Boolean, path: String?, duration: Long) {
        // The recorder overlay is hidden whether or not the recording was cancelled.
        findViewById<LinearLayout>(R.id.recorderView)?.visibility = View.GONE
        if (!cancel) {
            // The duration is multiplied by 1000 and sent as text, so a duration of 3 becomes
            // "3000".
            viewModel.sendMessage(AudioMessage(path, (duration * 1000).toString()))
        }
    }

    override fun onSpeakMode(i: Int) {
        // Mode 1 shows the release-to-cancel tip; every other value shows the slide-up tip.
        findViewById<TextView>(R.id.recordTipTextView)?.text =
            if (i == 1) "松开手指,取消发送" else "上滑手指，取消发送"
    }

    override fun onSendText(textCon: String) {
        // 群发文本消息
        viewModel.sendMessage(TextMessage(textCon))
    }

    override fun onModeChanged(i: Int) {
        // Modes 2 and 3 jump to the bottom without animation; other modes leave the scroll
        // position alone.
        if (2 == i || 3 == i) scrollToBottomInstant(findViewById(R.id.recycler_view))
    }

    override fun onRecordProgress(duration: Long, level: Int) {
        findViewById<LinearLayout>(R.id.recorderView)?.apply {
            if (visibility != View.VISIBLE) visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.recordTimeTextView)?.text = duration.toString()
        // The raw level is scaled by 1.3 and then capped at 100 below.
        val volume = level * 1.3
        findViewById<ImageView>(R.id.recordImageView)?.drawable?.apply {
            // 音量映射到 4000~10000 的 drawable level
            val targetLevel = if (volume > 100) 100 else volume.toInt()
            // 6000 / 100 is integer arithmetic and equals 60, so the level is 4000 + 60 × target.
            // For example, level 50 gives volume 65.0, target 65 and drawable level 7900, while
            // any capped value gives 10000.
            this.level = (4000 + (6000 / 100 * targetLevel))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews(bundle: Bundle?) {
        super.initViews(bundle)

        findViewById<RecyclerView>(R.id.recycler_view).run {
            // The list uses the project's layout manager and 15 dp spacing between items, and
            // shares the lazily built adapter.
            layoutManager = LinearLayoutRepairBugManager(this@GroupSendChatActivity)
            addItemDecoration(SpaceItemDecoration2(DensityUtil.dp2px(15f)))
            adapter = this@GroupSendChatActivity.adapter
        }
        adapter.itemListener = chatListener

        // Touching the list resets the chat input mode. Returning false lets the RecyclerView
        // still handle the touch and scroll.
        findViewById<RecyclerView>(R.id.recycler_view).setOnTouchListener { _, _ ->
            findViewById<ChatView>(R.id.chat_view)?.resetInputMode()
            false
        }

        // With no recipients, the activity shows an error and finishes before any observer is
        // registered or any data is loaded.
        val userIdList = intent.getParcelableArrayListExtra<FriendInfo>("data")
        if (userIdList.isNullOrEmpty()) {
            ToastUtil.show(getString(R.string.data_error))
            finish()
            return
        }

        // Names are requested before observing. LiveData hands the latest value to an observer
        // once it becomes active, so this order loses nothing.
        viewModel.loadMemberNames(userIdList)

        viewModel.memberNames.observe(this) { name ->
            findViewById<TextView>(R.id.tvUsersName).text = name
        }
        viewModel.messageLiveData.observe(this) { msgs ->
            adapter.setDataBox(msgs)
            // -4 不滚动，-2 滚动到底部，-1 滚动到第一条，其余为目标位置
            val scrollPosition = msgs.scrollPosition()
            val smoothScroll = msgs.smoothScroll()
            // Here -4 means the list was updated without any scrolling.
            if (-4 == scrollPosition) {
                return@observe
            }
            // Each of -2 (bottom) and -1 (first item) has a smooth variant and an instant variant.
            // For example, -2 with smoothScroll false calls scrollToBottomInstant.
            if (-2 == scrollPosition && smoothScroll) {
                scrollToBottom(findViewById(R.id.recycler_view))
            } else if (-2 == scrollPosition && !smoothScroll) {
                scrollToBottomInstant(findViewById(R.id.recycler_view))
            } else if (-1 == scrollPosition && smoothScroll) {
                scrollToPositionDelayed(findViewById(R.id.recycler_view), 0)
            } else if (-1 == scrollPosition && !smoothScroll) {
                scrollToPosition(findViewById(R.id.recycler_view), 0)
            } else if (smoothScroll) {
                scrollToPositionDelayed(findViewById(R.id.recycler_view), scrollPosition)
            } else if (!smoothScroll) {
                scrollToPosition(findViewById(R.id.recycler_view), scrollPosition)
            }
        }
        viewModel.toolLiveData.observe(this) { tool ->
            findViewById<ChatView>(R.id.chat_view)?.setTools(tool)
        }
        viewModel.latestMessage.observe(this) { msg ->
            findViewById<RecyclerView>(R.id.recycler_view)?.postDelayed({
                adapter.onMessageSendStatusChanged(msg.sendStatus, msg)
            }, 60)
        }
        // Tools are loaded last; toolLiveData then fills the ChatView's tool panel.
        viewModel.loadToolItems()
    }

    override fun initTitleBar(titleBar: MultipleTitleBar) {
        // Any click on the title bar acts as back.
        titleBar.setOnViewClickListener { onBackPressed() }
    }

    override fun getChatView(): ChatView? {
        val view = findViewById<ChatView?>(R.id.chat_view)
        // The root layout is attached to the ChatView every time the ChatView is requested.
        view?.setRootView(findViewById<ConstraintLayout?>(R.id.rootView))
        return findViewById(R.id.chat_view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 111 is shared by the gallery, photo capture and video capture, so every picked item
        // is handled below.
        if (requestCode == 111) {
            val selectedMedia = PictureSelector.obtainSelectorList(data)
            for (item in selectedMedia) {
                if (PictureMimeType.isHasVideo(item.mimeType)) {
                    val metaDataRetriever = MediaMetadataRetriever()
                    // An unreadable video is reported and skipped, and processing continues with
                    // the remaining items.
                    try {
                        metaDataRetriever.setDataSource(item.realPath ?: item.path)
                    } catch (e: IllegalArgumentException) {
                        ToastUtil.show("文件已不存在")
                        metaDataRetriever.release()
                        continue
                    }
                    val width: Float
                    val height: Int
                    val rotation =
                        metaDataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    // Only a rotation of "90" swaps the dimensions. A 1920×1080 item with rotation
                    // 90 is sent as 1080 wide and 1920 high, while "270" keeps the original order.
                    if (rotation == "90") {
                        width = item.height.toFloat()
                        height = item.width
                    } else {
                        width = item.width.toFloat()
                        height = item.height
                    }
                    // This retriever is passed on with the message and must not be released here,
                    // because the cover is read from it after sending.
                    VideoMessage(item.realPath ?: item.path, null, width, height.toFloat(), item.duration.toInt())
                        .let { prepareVideoCover(it, metaDataRetriever) }
                } else {
                    // A compressed file wins over a cropped one, which wins over realPath, and
                    // path is used only when realPath is null.
                    val dataSource = when {
                        item.isCompressed -> item.compressPath
                        item.isCut -> item.cutPath
                        else -> item.realPath ?: item.path
                    }
                    viewModel.sendMessage(ImgMessage(dataSource, item.width.toFloat(), item.height.toFloat()))
                }
            }
        }
    }

    private fun prepareVideoCover(videoMessage: VideoMessage, md: MediaMetadataRetriever) {
        // sendMessage calls back with the message. The cover is taken from the retriever at that
        // point, and the retriever is then released.
        viewModel.sendMessage(videoMessage) {
            saveVideoCover(md, it)
        }
    }

    override fun onMessage(msg: XMMessage) {}

    override fun onYyClose() {}

    override fun onMessages(args: List<XMMessage>) {}

    override fun onServiceAccept() {}

    override fun onMessageSend(msg: Message) {}

    override fun onSendStatusChanged(state: MessageSendTypeEnum, msg: Message) {}

    override fun onChatDataChanged(bean: CacheKeyProvider) {}

    override fun onChatDataListChanged(beans: List<CacheKeyProvider>) {}

    override fun onQuickMenuClick(i: Int, item: ExtraItem?) {}

    override fun onAtTrigger() {}

    override fun onDestructionTimeClick(mins: Int) {}

    override fun onVoiceStart() {}

    override fun onKeyboardVisibilityChanged(visible: Boolean, height: Int) {
        // Both showing and hiding the keyboard jump the list to the bottom.
        scrollToBottomInstant(findViewById(R.id.recycler_view))
    }

    companion object {
        /** 截取视频第一秒的画面保存为封面 */
        @JvmStatic
        private fun saveVideoCover(md: MediaMetadataRetriever, videoMessage: VideoMessage) {
            // getFrameAtTime takes microseconds, so 1000 selects the sync frame at or before 1 ms.
            // The finally block releases the retriever even if frame extraction throws.
            val frameAtTime = try {
                md.getFrameAtTime(1000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC)
            } finally {
                md.release()
            }
            // The cover is named by the current milliseconds under the app's files directory, and
            // coverLocal is set only if saving the bitmap succeeds.
            val path = App.getInstance().filesDir.path + File.separator + System.currentTimeMillis() + ".png"
            if (FileUtil.saveBitmap(frameAtTime, path)) videoMessage.coverLocal = path
        }
    }

}
