/*
 * Runs the launch screen: it wires the network layer's callbacks, then has the user accept the
 * privacy terms once, then checks for an app update, then routes to the main screen or the log-in
 * screen. Control moves one way: privacy consent, then checkVersion, then checkLoginState, then
 * either a direct jump or delayNavigation. A version dialog pauses that chain until its buttons or
 * a cancel resume it. startTime is shared by every branch, so the screen stays up for at least two
 * seconds from creation on each branch that reaches checkLoginState. currentDialog holds the
 * version dialog so onResume can show it again.
 */
package com.draneria.xxw.snas.start

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.draneria.im.im_core.socket.SocketManager
import com.draneria.im.xxcore.bean.BaseNetBean
import com.draneria.im.xxcore.http.Net
import com.draneria.im.xxcore.util.UserCache
import com.draneria.xxw.snas.App
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.bean.Ready
import com.draneria.xxw.snas.bean.VersionBean
import com.draneria.xxw.snas.login.LoginActivity
import com.draneria.xxw.snas.main.MainActivity
import com.draneria.xxw.snas.register.RegisterAgreementActivity
import com.draneria.xxw.snas.util.ActiveUserInvalidCallback
import com.draneria.xxw.snas.util.DialogManager
import com.tencent.mmkv.MMKV

import app.net.AppExit
import app.net.BaseNetObserver
import app.net.CustomDialog
import app.net.DensityUtil
import app.net.JPushHelper
import app.net.MpCallback
import app.net.NoOpCallback
import app.net.SocketConfig
import app.net.ToastUtil
import app.net.UrlConfigurator
import com.trello.rxlifecycle3.android.ActivityEvent
import app.net.UserRepository
import app.net.ViewClickUtil

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class StartActivity : RxAppCompatActivity() {
    private var privacyDialog: CustomDialog? = null
    /**
     * Taken when the activity object is built, so time spent on the privacy or version dialog
     * counts toward the two seconds.
     */
    private val startTime = System.currentTimeMillis()
    /**
     * Only the version dialog is kept here. It is cleared on confirm and on a non-forced cancel,
     * so onResume does not bring back a dialog that was already answered.
     */
    private var currentDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so they are in place before any request below is made.
        Net.getInstanceLazy().netCallback = ActiveUserInvalidCallback()
        Net.getInstanceLazy().netListener = MpCallback()
        Net.getInstanceLazy().actionCallback = NoOpCallback()
        Net.getInstanceLazy().stringPairCallback = UrlConfigurator()
        // A user signed in earlier gets the socket's provider as a log-in gives it, before the first resume connects it.
        if (UserCache.getInstanceLazy().user.isLogin) SocketManager.getInstanceLazy().setSocketConnectProvider(SocketConfig(UserCache.getInstanceLazy().user))
        super.onCreate(savedInstanceState)
        // When the task is only brought to the front, this screen closes at once. It returns
        // before the layout or any check runs, so the launch flow does not start a second time.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish();
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_start)
        val mmkv = MMKV.defaultMMKV()
        // Stays false until the OK button below stores true, so the consent dialog is shown on
        // every launch until it is accepted.
        val isPrivacyAgreed = mmkv.decodeBool("isPrivacyAgree", false)

        if (!isPrivacyAgreed) {
            // 隐私策略未同意，显示弹窗
            showPrivacyDialog()
        } else {
            // 隐私策略已同意，执行正常流程
            checkVersion()
        }
    }

    override fun onResume() {
        super.onResume()
        currentDialog?.let { dialog ->
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }

    private fun showPrivacyDialog() {
        val screenWidth = DensityUtil.getScreenWidth()
        // The dialog is 80% of the screen width, for example 864 px on a 1080 px screen.
        val width = (screenWidth * 0.8).toInt()
        val dialog = CustomDialog.Builder(this)
            .setLayoutId(R.layout.transfer_yinsi_dialog)
            .setWidth(width)
            .build()
        privacyDialog = dialog

        dialog?.apply {
            // With cancel disabled, back or an outside touch does nothing; only the two buttons
            // close the dialog.
            setCancelable(false)
            show()
            val contentView = this.contentView

            val policyText = getString(R.string.privacy_policy_content2)
            val builder = SpannableStringBuilder(policyText)

            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startAgreementActivity(2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#1E90FF")
                    ds.isUnderlineText = false
                }
            }, builder.length - 42, builder.length - 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startAgreementActivity(1)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#1E90FF")
                    ds.isUnderlineText = false
                }
            }, builder.length - 35, builder.length - 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            contentView.findViewById<TextView>(R.id.tv_dialog_context).text = builder;
            contentView.findViewById<TextView>(R.id.tv_dialog_context).movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight stops the tapped link from being painted with a background.
            contentView.findViewById<TextView>(R.id.tv_dialog_context).highlightColor = 0

            ViewClickUtil.clickWithLifecycle(contentView.findViewById<Button>(R.id.tv_dialog_cancel), bindToLifecycle()) {
                privacyDialog?.dismiss()
                // Declining closes the screen without storing consent, so the next launch asks
                // again.
                finish()
            }

            ViewClickUtil.clickWithLifecycle(contentView.findViewById<Button>(R.id.tv_dialog_ok), bindToLifecycle()) {
                // Consent is stored first, so a later launch skips the dialog even if this launch
                // goes no further.
                MMKV.defaultMMKV().encode("isPrivacyAgree", true)
                App.getInstance().markPrivacyAgreed()

                if (!JPushHelper.isInit()) {
                    App.getInstance().initJPush()
                }
                // The version check starts before the dialog is dismissed. Its reply arrives
                // later, on the main thread.
                checkVersion()
                privacyDialog?.dismiss()
            }
        }
    }

    private fun checkVersion() {
        UserRepository.getVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(object : BaseNetObserver<BaseNetBean<VersionBean>>(this@StartActivity) {
                override fun onSuccess(t: BaseNetBean<VersionBean>) {
                    // 有版本数据且 isForceUpd 不为 2 时显示更新对话框
                    if (t.data != null) {
                        val version = t.data
                        // A value of 2 skips the dialog. A missing or null data also goes straight
                        // on to checkLoginState.
                        if (version?.isForceUpd != 2) {
                            val data = t.data ?: return
                            // isForceUpd 为 1 时为强制更新
                            showNewVersionDialog(
                                data.versionName ?: "",
                                data.explains ?: "",
                                data.isForceUpd == 1
                            )
                            // Returning here leaves checkLoginState to the version dialog's
                            // confirm or cancel handler, so it runs only once.
                            return
                        }
                    }

                    // 继续后续流程
                    checkLoginState()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtil.showToast(e.message)
                    // A failed version check does not block launch; the error is shown as a toast
                    // and the flow goes on.
                    checkLoginState()
                }
            })
    }

    private fun checkLoginState() {
        if (UserCache.getInstanceLazy().user.isLogin) {
            UserRepository.fetchReadyData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) // 确保在主线程更新 UI 或导航
                .compose(bindToLifecycle()) // 绑定生命周期

                .subscribe(object : BaseNetObserver<BaseNetBean<Ready>>(this@StartActivity) {
                    override fun onSuccess(t: BaseNetBean<Ready>) {
                        // For example, if the reply comes 1500 ms after startTime, the delay is
                        // 500 ms. A reply after 2300 ms navigates at once.
                        val elapsedTime = System.currentTimeMillis() - startTime

                        if (elapsedTime >= 2000) {
                            // --- 成功路径 ---
                            // 1. 总耗时超过2s，直接跳转主页面
                            startMainActivity()
                        } else {
                            // 2. 总耗时小于2s，延迟剩余时间后再跳转
                            delayNavigation(elapsedTime, false) // false 表示执行正常导航
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)

                        // 错误路径：同样执行 2s 检查
                        val elapsedTime = System.currentTimeMillis() - startTime

                        if (elapsedTime >= 2000) {
                            // 错误路径下也检查登录状态，决定跳转 Login 还是 Main
                            if (!UserCache.getInstanceLazy().user.isLogin) {
                                // 总耗时超过2s，未登录 -> 跳转登录页
                                val intent = Intent(this@StartActivity, LoginActivity::class.java)
                                startActivity(intent)
                                finish()
                            } else {
                                // 总耗时超过2s，已登录（即使数据失败） -> 跳转主页面
                                startMainActivity()
                            }
                        } else {
                            // 总耗时小于2s，延迟剩余时间后，执行跳转/导航逻辑
                            delayNavigation(elapsedTime, true) // true 表示执行登录页跳转（错误流程）
                        }
                    }
                })
        } else {
            // 未登录，直接执行 2s 延迟跳转到登录页
            delayNavigation()
        }
    }

    /**
     * 延迟到启动页满 2 秒后再执行跳转。
     * @param elapsedTime 已经耗费的时间（毫秒）
     * @param forceLogin 是否强制跳转登录页（用于处理数据错误的情况）
     */
    private fun delayNavigation(elapsedTime: Long = 0, forceLogin: Boolean = false) {
        // 计算实际需要延迟的时间
        val delay = 2000 - elapsedTime
        // The timer's one value is passed to DelayedNavigationObserver, which reads the login
        // status when the timer fires.
        Single.timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()) // 确保在主线程执行跳转
            .compose(bindUntilEvent(ActivityEvent.DESTROY)) // a start screen cleared away (an expired session's log-in) navigates no more
            .subscribe(DelayedNavigationObserver(forceLogin, this))
    }

    // 跳转到主页面
    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing removes the launch screen, so back from the next screen does not return here.
        finish()
    }

    private fun showNewVersionDialog(versionName: String, versionNote: String = "", isForce: Boolean) {

        try {

            // 1. 调用 DialogManager 创建对话框
            currentDialog = DialogManager.createNewVersionDialog(
                activity = this,
                lastVersion = versionName,
                lastVersionNote = versionNote,
                forceUpdate = isForce,
                // 2. 传入主按钮点击行为
                okListener = { onDialogConfirmClicked(it) },
                // 3. 传入辅助按钮点击行为
                cancelListener = { onDialogSecondaryClicked(it) },
            )

            // 4. 设置取消监听器
            if (currentDialog != null) {
                // Android calls this listener only on a cancel such as back or an outside touch,
                // not on dismiss(). The confirm path therefore does not run checkLoginState twice.
                currentDialog?.setOnCancelListener { dialog ->
                    onDialogCancelled(isForce, dialog)
                }
            }

            // 5. 显示对话框
            currentDialog?.show()
        } catch (e: Exception) {
            // If building the dialog throws, nothing calls checkLoginState, so the flow stops on
            // this screen.
            e.printStackTrace()
        }
    }

    // 辅助按钮点击行为
    private fun onDialogSecondaryClicked(it: View) {
        // The secondary button does not continue the launch flow; it hands control to
        // AppExit.exit.
        AppExit.exit(this)
    }

    // 对话框被取消
    private fun onDialogCancelled(isForce: Boolean, dialog: DialogInterface) {
        if (isForce) {
            // 强制更新时取消则关闭页面
            finish()
        } else {
            // 非强制更新时取消则继续启动流程
            checkLoginState()
            currentDialog= null
        }
    }

    private fun startAgreementActivity(type: Int = 0) {
        val intent = Intent(this, RegisterAgreementActivity::class.java)
        intent.putExtra("type", type)
        // This screen is not finished, so the privacy dialog is still there when the user comes
        // back.
        startActivity(intent)
    }

    // 主按钮点击：继续启动流程并关闭对话框
    private fun onDialogConfirmClicked(it: View) {
        // Confirm resumes the flow whether or not the update was forced.
        checkLoginState() // 状态检查并跳转
        currentDialog?.dismiss() // 手动关闭本次显示的 Dialog 实例
        currentDialog = null // 清空引用
    }

    /**
     * 延迟结束后执行跳转的 SingleObserver。
     */
    private class DelayedNavigationObserver(
        private val forceLogin: Boolean,
        private val activity: StartActivity // 持有外部 Activity 引用
    ) : SingleObserver<Long> {

        /**
         * The timer ends with the screen (bound to its destruction above).
         */
        override fun onSubscribe(d: Disposable) {
        }

        override fun onSuccess(t: Long) {
            // 在主线程执行跳转逻辑
            navigateNext(forceLogin)
        }

        // 跳转逻辑
        private fun navigateNext(forceLogin: Boolean) {
            // The main screen is opened only when the caller did not force log-in and the user is
            // still logged in; every other case opens LoginActivity.
            if (!forceLogin && UserCache.getInstanceLazy().user.isLogin) {
                // 已登录且非错误路径
                activity.startMainActivity()
            } else {
                // 未登录或错误路径
                val intent = Intent(activity, LoginActivity::class.java)
                activity.startActivity(intent)
                activity.finish()
            }
        }

        override fun onError(e: Throwable) {
            // A timer error is only printed, so no navigation happens after it.
            e.printStackTrace()
        }
    }

}
