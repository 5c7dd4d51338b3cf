/*
 * Plays a single video full screen in a VideoView and lets the user save it, send it back to the
 * caller, or go back. onCreate picks the path from the intent extras and wires up the views. The
 * lifecycle callbacks then drive playback: onStart sets the source and starts it, onPause records
 * the position, onResume seeks back to it, and onStop releases the player. Each lifecycle callback
 * also pushes its event into a BehaviorSubject, which the Rx binding helpers use to end streams at
 * the matching event. Saving first asks for album permissions, then calls a lazily created
 * MediaSaver view model, which reports back through this activity's progress, toast and dialog
 * methods.
 */
package com.draneria.xxw.snas.picture

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import androidx.annotation.CheckResult
import androidx.annotation.NonNull
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.net.ActionSheetDialog
import app.net.BaseViewModel
import app.net.CustomDialog
import app.net.DialogUtil
import app.net.LoadingController
import app.net.LogUtil
import app.net.MediaSaver
import app.net.PermissionHelper2
import app.net.PermissionRequester
import app.net.QrScanManager
import app.net.ScanResultCallback
import app.net.ToastUtil
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.PreViewItem
import com.draneria.xxw.snas.router.RouterActivity
import com.google.zxing.Result
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.SdkVersionUtils
import com.trello.rxlifecycle3.RxLifecycle as EventBinder
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.RxLifecycleAndroid as ActivityBinder
import io.reactivex.subjects.BehaviorSubject as LifecycleSubject
import com.trello.rxlifecycle3.LifecycleTransformer
import io.reactivex.Observable

class MyPictureVideoPlayActivity :
    AppCompatActivity(),
    MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener,
    ScanResultCallback,
    LoadingController,
    View.OnClickListener {

    /**
     * Set first thing in onCreate, before any click can reach it; permission results reach it
     * through onRequestPermissionsResult.
     */
    private lateinit var permissionRequester: PermissionRequester
    private var mediaController: MediaController? = null
    private var previewItem: PreViewItem? = null
    private var videoPath: String? = null
    private var actionSheet: ActionSheetDialog? = null
    private var progressDialog: Dialog? = null
    /**
     * Built only on first use, by the action with id 3.
     */
    private val scanManagerLazy = lazy { QrScanManager(this) }
    /**
     * Built on the first save; createViewModel attaches this activity, so the model's progress and
     * toast calls land on the methods below.
     */
    private val viewModelLazy = lazy { createViewModel(this, MediaSaver::class.java) }
    /**
     * -1 means no seek is pending; onPause sets a position and onResume uses it and resets it to
     * -1.
     */
    private var mVideoPosition = -1

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so the binding helpers
     * know the current state when they are called.
     */
    private val lifecycleSubject = LifecycleSubject.create<ActivityEvent>()

    override fun getActivity(): android.app.Activity {
        return this
    }

    private fun createProgressDialog(): Dialog {
        val dialog = CustomDialog.Builder(this)
            .setLayout(R.layout.base_progress_dlg)
            .build()
        return dialog
    }

    /**
     * Dismisses any earlier sheet first, so actionSheet only ever holds the one that is showing.
     */
    private fun showActionSheet(item: PreViewItem?) {
        actionSheet?.dismiss()
        actionSheet = ActionSheetDialog(
            this, "", arrayOf(
                ActionSheetDialog.ActionSheetItem("发送给朋友", 1),
                ActionSheetDialog.ActionSheetItem("保存视频", 2)
            )
        ).apply {
            setOnActionListener(object : ActionSheetDialog.MenuActionListener {
                override fun onAction(action: ActionSheetDialog.ActionSheetItem) {
                    when (action.id) {
                        1 -> {
                            // Only a Parcelable msg can go into the result Intent; a null item or
                            // a null or non-Parcelable msg shows the failure toast and the screen
                            // stays open.
                            if (item?.msg != null && item.msg is Parcelable) {
                                val intent = Intent()
                                intent.putExtra("chatGoGalleryData", item.msg)
                                setResult(RESULT_OK, intent)
                                finish()
                            } else ToastUtil.showToast("消息异常,发送失败")
                        }

                        2 -> {
                            // A null or empty denied list counts as granted; any denial shows the
                            // toast and nothing is saved.
                            permissionRequester.permissions(PermissionHelper2.getAlbumPermissions())
                                .onResult { grantedPermissions, deniedPermissions, requestCode ->
                                    if (deniedPermissions.isNullOrEmpty()) {
                                        viewModelLazy.value.saveVideo(item)
                                    } else {
                                        ToastUtil.showToast("保存失败，请开启手机存储权限")
                                    }
                                }.request()
                        }

                        3 -> {
                            item?.path?.let { scanManagerLazy.value.decodeWithZxingFallback(it) }
                        }
                    }
                }
            })
        }

        // Exceptions from show() are swallowed, so a failed show leaves the sheet built but not
        // visible.
        try {
            actionSheet?.show()
        } catch (e: Exception) {

        }
    }

    //按钮 点击事件
    override fun onClick(v: View) {
        when (v.id) {
            R.id.pictureLeftBack -> onBackPressed()
            R.id.tv_confirm -> {
                // Wraps the one LocalMedia from "mediaKey" in an ArrayList, because the result
                // extra "selectList" is a list.
                val result: MutableList<LocalMedia> = ArrayList()
                result.add(intent.getParcelableExtra("mediaKey"))
                setResult(RESULT_OK, Intent().putParcelableArrayListExtra("selectList", result as ArrayList<LocalMedia>))
                onBackPressed()
            }
            R.id.download -> {
                permissionRequester.permissions(PermissionHelper2.getAlbumPermissions())
                    .onResult { grantedPermissions, deniedPermissions, requestCode ->
                        if (deniedPermissions.isNullOrEmpty()) {
                            viewModelLazy.value.saveVideo(previewItem)
                        } else {
                            ToastUtil.showToast("保存失败，请开启手机存储权限")
                        }
                    }.request()
            }
            // Starts playback by hand and hides the play overlay; onCompletion shows the overlay
            // again.
            R.id.iv_play -> {
                findViewById<VideoView>(R.id.video_view)?.start()
                findViewById<ImageView>(R.id.iv_play)?.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCompletion(mp: MediaPlayer) {
        if (findViewById<ImageView>(R.id.iv_play) != null) {
            findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
        }
    }

    /**
     * Returning false leaves the error unhandled here, so VideoView's own error handling runs.
     */
    override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The requester and the translucent-status flag are set before super.onCreate and before
        // the content view is set.
        permissionRequester = PermissionRequester(this, PERMISSION_REQUEST_CODE)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(ActivityEvent.CREATE)
        setContentView(R.layout.my_picture_activity_video_play)
        videoPath = intent.getStringExtra("videoPath")
        intent.getBooleanExtra("isExternalPreviewVideo", false)
        // Path fallback: with no "videoPath" extra and a "mediaKey" whose path is "/sdcard/a.mp4",
        // videoPath becomes "/sdcard/a.mp4". A missing media or empty path closes the screen.
        if (TextUtils.isEmpty(videoPath)) {
            val media = intent.getParcelableExtra<LocalMedia>("mediaKey")
            if (media == null || TextUtils.isEmpty(media.path)) {
                finish()
                return
            }
            videoPath = media.path
        }
        if (TextUtils.isEmpty(videoPath)) {
            finish()
            return
        }
        // A PreViewItem under "BOX_KEY" replaces whatever path was picked above.
        previewItem = intent.getParcelableExtra("BOX_KEY")
        previewItem?.let {
            videoPath = it.path
        }
        // The black background hides the VideoView until the first frame; the info listener set in
        // onPrepared clears it.
        findViewById<VideoView>(R.id.video_view)?.setBackgroundColor(Color.BLACK)
        mediaController = MediaController(this)
        findViewById<VideoView>(R.id.video_view)?.setOnCompletionListener(this)
        findViewById<VideoView>(R.id.video_view)?.setOnPreparedListener(this)
        findViewById<VideoView>(R.id.video_view)?.setMediaController(mediaController)

        findViewById<ImageView>(R.id.pictureLeftBack)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_play)?.setOnClickListener(this)
        findViewById<ImageButton>(R.id.download)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm)?.visibility = View.GONE
        // previewItem may be null here; the send action then shows the failure toast.
        findViewById<ImageView>(R.id.more).setOnClickListener {
            showActionSheet(previewItem)
        }
    }

    override fun onDestroy() {
        // DESTROY is emitted before teardown, so streams bound to it end first.
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        mediaController = null
        super.onDestroy()
    }

    /**
     * The position is saved here, before onStop's stopPlayback, since currentPosition is no longer
     * meaningful once playback is stopped. A missing view stores 0.
     */
    override fun onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
        mVideoPosition = findViewById<VideoView>(R.id.video_view)?.currentPosition ?: 0
        super.onPause()
    }

    override fun onPrepared(mp: MediaPlayer) {
        // The MediaPlayer is only reachable in onPrepared. Since onStart sets the source again,
        // this runs again on every return, and the listener is attached to each new player.
        mp.setOnInfoListener(object : MediaPlayer.OnInfoListener {
            override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    // 首帧渲染后去掉黑色背景
                    findViewById<VideoView>(R.id.video_view)?.setBackgroundColor(Color.TRANSPARENT)
                    return true
                }
                return false
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets the requester match PERMISSION_REQUEST_CODE and run its onResult
        // callback.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        // onStart has already set the source and started it, so this seek resumes at the saved
        // point. For example, pausing at 12000 ms seeks back to 12000 here and then clears the
        // saved value.
        if (mVideoPosition >= 0) {
            findViewById<VideoView>(R.id.video_view)?.seekTo(mVideoPosition)
            mVideoPosition = -1
        }
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    /**
     * The source is set again on every start because onStop calls stopPlayback, which releases
     * it; without this, returning to the screen would show nothing.
     */
    override fun onStart() {
        if (SdkVersionUtils.isQ() && PictureMimeType.isContent(videoPath)) {
            findViewById<VideoView>(R.id.video_view)?.setVideoURI(Uri.parse(videoPath))
        } else {
            findViewById<VideoView>(R.id.video_view)?.setVideoPath(videoPath)
        }
        findViewById<VideoView>(R.id.video_view)?.start()
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    override fun onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP)
        findViewById<VideoView>(R.id.video_view)?.stopPlayback()
        super.onStop()
    }

    @CheckResult
    fun lifecycleObservable(): Observable<ActivityEvent> {
        // hide() exposes only the Observable side, so callers cannot push events into the subject.
        return lifecycleSubject.hide()
    }

    override fun dismissProgress() {
        // Dismisses only a dialog that exists and is showing, so calling this with nothing shown
        // does nothing.
        if (progressDialog != null && progressDialog!!.isShowing()) {
            progressDialog?.dismiss()
        }
    }

    fun showError(e: Exception?) {
        // A null exception, a null message or an empty message shows nothing.
        if (e != null && e.message != null && e.message!!.isNotEmpty()) {
            ToastUtil.showToast(e.message)
        }
    }

    override fun showToast(msg: String) {
        ToastUtil.showToast(this, msg)
    }

    @CheckResult
    fun <T : Any> bindToLifecycle(): LifecycleTransformer<T> {
        // bindActivity ends the stream at the event opposite the current one: bound after RESUME
        // it ends at PAUSE, after START at STOP, after CREATE at DESTROY.
        return ActivityBinder.bindActivity(lifecycleSubject)
    }


    override fun showDialog(msg: String) {
        DialogUtil.showDialog(this, title = "温馨提示", message = msg, positiveText = "确定")
    }

    override fun onScanError(e: Exception?) = showError(e)

    override fun onScanResult(result: Result?, bundle: Bundle?) {
        // A null result or result text is ignored; otherwise the text is parsed as a URI and
        // passed to RouterActivity as its data.
        if (result == null || result.text == null) return
        startActivity(Intent(this, RouterActivity::class.java).setData(Uri.parse(result.text)))
    }

    override fun showProgress(msg: String?, cancel: Boolean) {
        // One dialog is created and reused. The cancel flag is updated on every call, but the
        // message text is only set when the dialog was not already showing.
        if (progressDialog == null) {
            progressDialog = createProgressDialog()
        }
        progressDialog?.setCancelable(cancel)
        if (progressDialog != null && !progressDialog?.isShowing()!!) {
            try {
                progressDialog?.show()
                // A null msg shows the "加载中" default text.
                progressDialog?.findViewById<TextView>(R.id.proTV)?.setText(msg ?: "加载中")
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Same binding as bindToLifecycle, used by the LoadingController side, which allows any type
     * M.
     */
    override fun <M> bindLifecycle(): LifecycleTransformer<M> {
        return ActivityBinder.bindActivity(lifecycleSubject)
    }

    @CheckResult
    fun <T : Any> bindUntilEvent2(event: ActivityEvent): LifecycleTransformer<T> {
        // Ends the stream at the given event, whatever state the activity is in when binding.
        return EventBinder.bindUntilEvent(lifecycleSubject, event)
    }

    fun <T : BaseViewModel> createViewModel(@NonNull owner: ViewModelStoreOwner, clazz: Class<T>): T {
        // ViewModelProvider returns the same instance for this owner across calls, but attachView
        // runs on every call.
        val vM = ViewModelProvider(owner).get(clazz)
        vM.attachView(this)
        return vM
    }

    override protected fun attachBaseContext(newBase: Context) {
        // All other system services come from newBase unchanged; only the audio service is
        // redirected.
        val context: Context = object : ContextWrapper(newBase) {
            override fun getSystemService(name: String): Any? {
                // 音频服务取自 ApplicationContext
                return if (Context.AUDIO_SERVICE == name) {
                    applicationContext.getSystemService(name)
                } else super.getSystemService(name)
            }
        }
        super.attachBaseContext(context)
    }

    override fun log(msg: String) {
        // The log tag is the class name of the activity's class loader, not of the activity
        // itself.
        LogUtil.logDebug(getClassLoader().javaClass.getName(), msg)
    }

    companion object {
        /**
         * Passed to PermissionRequester so its results can be told apart from other permission
         * requests.
         */
        const val PERMISSION_REQUEST_CODE = 102
    }
}
